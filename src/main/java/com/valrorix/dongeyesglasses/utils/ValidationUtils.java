/*
 * Accepts only 11-digit strings that start with 1 and have a second digit from 3 to 9.
 */
package com.valrorix.dongeyesglasses.utils;

public class ValidationUtils {

    public static boolean isMobile(String mobile) {
        if (mobile.length() != 11) {
            return false;
        }

        String telRegex = "[1][3456789]\\d{9}";//"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9中的一个,"\\d{9}"代表后面是可以是0～9的数字，有9位
        return mobile.matches(telRegex);
    }
}
