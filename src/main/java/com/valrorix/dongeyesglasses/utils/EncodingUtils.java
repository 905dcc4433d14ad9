/*
 * Renders a string as a QR code bitmap with ZXing and can place a logo in its centre. createQRCode
 * encodes the content, copies the bit matrix into an ARGB pixel array of opaque black and white,
 * and passes the bitmap to addLogo when a logo is given. Null or empty content and a
 * WriterException during encoding both give null; only WriterException is caught, so other
 * exceptions reach the caller.
 */
package com.valrorix.dongeyesglasses.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @return 二维码Bitmap，失败时为null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // The hints ask for UTF-8 text and level H, ZXing's highest error correction, which
            // keeps the code readable with part of it hidden, as the centre logo does.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[widthPix * heightPix];
            // Pixels are stored row by row: point (x, y) lands at y * widthPix + x, so with a
            // width of 200 the point (3, 2) is index 403.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }

                }
            }

            // 利用rpgb数组生成二维码位图
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride is widthPix because each row in pixels is exactly widthPix entries long.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);
            }
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized code gives null and a missing or zero-sized logo leaves the code
        // unchanged, so the scale division below never divides by zero.
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }

        //获取图片宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if(srcWidth==0 || srcHeight==0){
            return null;
        }
        if(logoWidth==0 || logoHeight==0){
            return src;
        }
        //logo宽度缩放为二维码整体宽度的1/5
        float scaleFactor = (srcWidth*1.0f/5)/logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred position
            // puts it in the middle at one fifth of the code width: a 500 px code and a 200 px
            // logo give a factor of 0.5, so the logo drawn from x 150 to 350 lands on 200 to 300.
            // The same factor scales the height, keeping the logo's aspect ratio.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // The code is still good without its logo.
            bitmap = src;
            e.printStackTrace();
        }

        return bitmap;
    }
}
