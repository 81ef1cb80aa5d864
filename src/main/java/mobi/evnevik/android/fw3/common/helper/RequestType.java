/*
 * Lists nine request kinds as plain enum constants without data.
 */
package mobi.evnevik.android.fw3.common.helper;

public enum RequestType {
    CKU,
    WECHAT,
    UPDATE,
    EXIT,
    LIST,
    GIFT,
    OWN,
    NOTIFYCKU,
    NOTIFYCKUICON
}
