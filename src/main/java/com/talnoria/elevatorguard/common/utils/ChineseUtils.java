package com.talnoria.elevatorguard.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin helpers for the A-Z lists (SearchableBean and the select screens). Search keywords are
 * upper-cased before they are compared, so pinyin and abbreviations come out in upper case,
 * without tones, with ü written as V. Characters that are not Chinese are kept (upper-cased).
 */
public class ChineseUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * A Han ideograph, e.g. '北' is true, 'b' and '1' are false.
     */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * Full pinyin of every character joined, e.g. "北京" gives "BEIJING", "A座" gives "AZUO".
     * A null name gives "".
     */
    public static String getPinyin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            sb.append(charPinyin(name.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * First letter of each character's pinyin, e.g. "北京" gives "BJ". A null name gives "".
     */
    public static String getSuoXie(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String py = charPinyin(name.charAt(i));
            if (py.length() > 0) {
                sb.append(py.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * The first (most common) reading of a Chinese character, or the character itself otherwise.
     */
    private static String charPinyin(char c) {
        if (isChinese(c)) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0) {
                    return readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(c).toUpperCase(Locale.ROOT);
    }
}
