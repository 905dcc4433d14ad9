/*
 * Measures a string's length with each character in the range U+4E00 to U+9FA5 counted twice, and
 * checks that length against bounds; also holds two byte helpers. For example, "ab中" has 3 chars
 * plus 1 match in range, so its length is 4.
 */
package com.valrorix.dongeyesglasses.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMinUtil {

    /**
     * 字符串长度是否达到最小长度
     */
    public static boolean minStringLength(String str,int length){

        int count = getStringLength(str);

        if (count>=length){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 字符串长度过滤
     */
    public static boolean matchStringLength(String str, int minLength, int maxLength){

        int count = getStringLength(str);

        if (count>=minLength && count <= maxLength){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获得字符串长度，总长度+中文个数
     */
    public static int getStringLength(String str){

        int sl = 0;

        // A null or empty string has length 0, so getChineseCount is never given null from here.
        if( TextUtils.isEmpty(str) ){
            return  sl;
        }

        int l = str.length();

        int count = getChineseCount(str);

        sl = l + count;

        return sl;
    }

    /**
     * 获取字符串中中文的个数
     */
    public static int getChineseCount(String str){
        int count = 0;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The pattern has no groups, so groupCount is 0 and each match adds exactly one.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        // Fills the array from index 7 down, so the most significant bit comes first. For example,
        // 5 becomes [0,0,0,0,0,1,0,1].
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte)(b & 1);
            b = (byte)(b >> 1);
        }
        return array;
    }

    //四个字节（高位在前）转为int
    public static int byteArrayToInt(byte[] b) {
        // Needs at least 4 bytes and uses only the first 4. Masking with 0xFF stops sign
        // extension. For example, {0,0,1,2} gives 258.
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF)<<24 ;
    }
}
