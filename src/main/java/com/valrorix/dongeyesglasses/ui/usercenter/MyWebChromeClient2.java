package com.valrorix.dongeyesglasses.ui.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.valrorix.dongeyesglasses.R;

import java.io.File;

/**
 * Chrome client of the service pages. A page's file input opens a camera capture (request code 1,
 * photo written to getTakePicUri()) or a file picker (request code 2) from the activity; the
 * activity's onActivityResult hands the result to getUploadFiles() and clears it.
 */
public class MyWebChromeClient2 extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> uploadFiles;
    private Uri takePicUri;

    public MyWebChromeClient2(Activity activity) {
        this.activity = activity;
    }

    public ValueCallback<Uri[]> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFiles(ValueCallback<Uri[]> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public Uri getTakePicUri() {
        return takePicUri;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser the page opened before and never got an answer for is released first.
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
        }
        uploadFiles = filePathCallback;
        if (fileChooserParams.isCaptureEnabled()) {
            takePicture();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.text_take_photo), activity.getString(R.string.text_choose_from_album)},
                        (dialog, which) -> {
                            if (which == 0) {
                                takePicture();
                            } else {
                                start(fileChooserParams.createIntent(), 2);
                            }
                        })
                .setOnCancelListener(dialog -> cancel())
                .show();
        return true;
    }

    private void takePicture() {
        try {
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "service_" + System.currentTimeMillis() + ".jpg");
            takePicUri = FileProvider.getUriForFile(activity, "com.valrorix.dongeyesglasses.fileprovider", file);
        } catch (IllegalArgumentException e) {
            // No external storage: there is nowhere the camera could write the photo.
            cancel();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, 1);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    private void cancel() {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }
}
