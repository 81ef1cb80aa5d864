/*
 * Names two languages, Chinese and English, as enum constants.
 */
package mobi.evnevik.android.fw3.common.helper;

public enum Language {
    CHINESE,
    ENGLISH
}
