/*
 * Stand-in for the maker's ad service: what it reports its ads to.
 */
package mobi.evnevik.android.fw3;

public interface TCUCKUCallBack {
    void onCKUStateChanged(LocalADShowControls control, boolean ckuMain);
}
