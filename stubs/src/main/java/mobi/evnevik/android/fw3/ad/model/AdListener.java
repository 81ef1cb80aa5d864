/*
 * Stand-in for the maker's ad service: a listener handed along with an ad. Nothing here calls it.
 */
package mobi.evnevik.android.fw3.ad.model;

public interface AdListener {
}
