package mobi.evnevik.android.fbifingerprint;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
