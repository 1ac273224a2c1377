/*
 * Checks an 18-character ID number in order, format, then birth date, then check character, and
 * returns the code of the first stage that fails.
 */
package com.ixraro.mgp.sdk.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号校验
 */
public class IdCardUtil {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private final String idCard;

    public IdCardUtil(String idCard) {
        // Null becomes empty and fails the format check with 1; upper-casing lets a trailing
        // lowercase x pass.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    /**
     * @return 0 有效；1 位数或字符不对；2 出生日期不对；3 校验码不对
     */
    public int isCorrect() {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        String birth = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (Integer.parseInt(birth.substring(0, 4)) < 1900 || date.after(new Date())) {
                return 2;
            }
        } catch (ParseException e) {
            return 2;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // The first 17 digits are weighted and summed, and sum % 11 indexes CHECK_CODE: remainder
        // 2 requires 'X', remainder 0 requires '1'.
        return CHECK_CODE[sum % 11] == idCard.charAt(17) ? 0 : 3;
    }
}
