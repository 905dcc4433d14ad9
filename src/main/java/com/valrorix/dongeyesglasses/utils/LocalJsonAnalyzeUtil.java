/*
 * Reads a text file from the app's assets as UTF-8 and turns JSON text into an object of a given
 * class with Gson. The two-argument JsonToObject parses a string, and the file version reads
 * through getJson first.
 */
package com.valrorix.dongeyesglasses.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * Json转换工具类
 */
public class LocalJsonAnalyzeUtil {

    /**
     * 获取本地json字符串数据
     */
    public static String getJson(Context context, String jsonFileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(jsonFileName),"utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with no separator. If an
                // IOException occurs, the stack trace is printed and whatever text was read so far
                // is returned, which may be an empty string.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * json数据转换为对象
     */
    public static <T> T JsonToObject(String jsonString, Class<T> cls) {
        return new Gson().fromJson(jsonString, cls);
    }

    /**
     * 本地json文件转换为对象
     */
    public static <T> T JsonToObject(Context context, String jsonFileName, Class<T> cls) {
        String jsonString = getJson(context, jsonFileName);

        return new Gson().fromJson(jsonString, cls);
    }
}
