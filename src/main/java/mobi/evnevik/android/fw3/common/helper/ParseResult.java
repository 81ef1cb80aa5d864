/*
 * Outcomes of resolving a promo link; getResultCode maps them in declaration order to codes 1 to
 * 4, so reordering the constants changes the tracked codes.
 */
package mobi.evnevik.android.fw3.common.helper;

public enum ParseResult {
    PARSE_RESULT_SUCCEED_GP,
    PARSE_RESULT_SUCCEED_APK,
    PARSE_RESULT_CANCEL,
    PARSE_RESULT_FAIL;

    public int getResultCode() {
        return ordinal() + 1;
    }
}
