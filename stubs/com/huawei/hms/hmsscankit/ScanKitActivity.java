// Stand-in for the camera of HMS Scan Kit (not served): takes the frame from the image file named by the
// system property "camera.image", decodes the QR code in it with zxing and returns it under "SCAN_RESULT";
// no file or no code gives RESULT_CANCELED.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ScanKitActivity extends Activity {
    static final String SCAN_TYPES = "SCAN_TYPES";
    public static final String CAMERA_IMAGE = "camera.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty(CAMERA_IMAGE));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
        }
        finish();
    }

    private String decode(String path) {
        Bitmap frame = null;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // No such image: the camera sees nothing.
            }
        }
        int types = getIntent().getIntExtra(SCAN_TYPES, 0);
        if (frame == null || (types != 0 && (types & HmsScan.QRCODE_SCAN_TYPE) == 0)) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
