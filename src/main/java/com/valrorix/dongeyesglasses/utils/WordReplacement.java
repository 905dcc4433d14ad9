/*
 * Masks text shown in a view: the framework maps each char in getOriginal to the char at the same
 * index in getReplacement. So every char from 0 to 255 displays as '*', and other chars stay as
 * they are.
 */
package com.valrorix.dongeyesglasses.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 将输入的字符显示为*
 */
public class WordReplacement extends ReplacementTransformationMethod {

    String strWord = null;
    @Override
    protected char[] getOriginal() {
        strWord = "";
        for (char i = 0; i < 256; i++) {
            strWord += String.valueOf(i);
        }
        return strWord.toCharArray();
    }

    @Override
    protected char[] getReplacement() {
        char chars [] = new char[256];
        for (int i = 0; i < 256; i++) {
            chars[i] = '*';
        }
        return chars;
    }
}
