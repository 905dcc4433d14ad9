/*
 * Lets the user view and edit the profile rows for avatar, nickname, real name, birthday and sex.
 * Each row opens a dialog, date picker or image source chooser, and a chosen value goes to
 * setPersonalInformation with a type number (0 nickname, 1 real name, 2 birthday, 3 sex) or, for
 * the avatar, to setPersonalAvatar with a local file path. Two profile queries fill the rows, and
 * each accepted change, arriving through personalAvatarCode or through errorLiveData with the
 * success code, runs both queries again. Photos come from the camera into cameraFile or from the
 * gallery, copied into a crop file.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.CircleImageView;
import com.valrorix.dongeyesglasses.view.FileStorage;
import com.valrorix.dongeyesglasses.view.widget.datepicker.CustomDatePicker;
import com.valrorix.dongeyesglasses.view.widget.datepicker.DateFormatUtils;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息: shows the stored profile and changes nickname, real name, birthday, sex and avatar.
 * Each change is sent on its own and the profile is read again once the server accepts it. The
 * user screen reloads the profile when it resumes, so nothing is handed back to it.
 */
public class PersonalInformationActivity extends BaseActivity {
    /**
     * REQUEST_CAMERA and REQUEST_ALBUM tell the two image sources apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CODE_PERMISSION = 33;
    private UserCenterViewModel viewModel = null;
    private CircleImageView avatarIV;
    private TextView nickNameTV, realNameTV, birthdayTV, sexTV;
    /**
     * Built once by initDatePicker in init, before any click can reach it.
     */
    private CustomDatePicker mDatePicker;
    //拍照时照片的保存文件
    private File cameraFile = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_personal_information));
        avatarIV = findViewById(R.id.avatarIV);
        nickNameTV = findViewById(R.id.nickNameTV);
        realNameTV = findViewById(R.id.realNameTV);
        birthdayTV = findViewById(R.id.birthdayTV);
        sexTV = findViewById(R.id.sexTV);
        initDatePicker();

        findViewById(R.id.avatarLayout).setOnClickListener(v -> chooseAvatar());
        findViewById(R.id.nickNameLayout).setOnClickListener(v -> showInputDialog(0, getString(R.string.text_nick_name), nickNameTV));
        findViewById(R.id.realNameLayout).setOnClickListener(v -> showInputDialog(1, getString(R.string.text_real_name), realNameTV));
        // The picker gets the current row text, which is the not-set placeholder when no birthday
        // is stored.
        findViewById(R.id.birthdayLayout).setOnClickListener(v -> mDatePicker.show(birthdayTV.getText().toString()));
        // Sex is sent as type 3 with "1" for male and "0" for female, matching the 1 and 0 reading
        // in the observer below.
        findViewById(R.id.sexLayout).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_sex))
                .setItems(new String[]{getString(R.string.text_male), getString(R.string.text_female)},
                        (dialog, which) -> viewModel.setPersonalInformation(ShareUtils.getLoginUserId(), 3, which == 0 ? "1" : "0"))
                .show());

        viewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        viewModel.newQueryPersonalInformationDataBean.observe(this, bean -> {
            showText(nickNameTV, bean.getNickName());
            // 1 male, 0 female; any other value counts as not set.
            showText(sexTV, bean.getSex() == 1 ? getString(R.string.text_male) : bean.getSex() == 0 ? getString(R.string.text_female) : null);
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                // With an empty avatar the image view keeps whatever it already shows.
                Glide.with(this).load(bean.getAvatar()).placeholder(R.mipmap.image_default_icon).into(avatarIV);
            }
        });
        // The newer profile query has no real name or birthday; the full one supplies them.
        viewModel.queryPersonalInformationDataBean.observe(this, bean -> {
            showText(realNameTV, bean.getRealName());
            showText(birthdayTV, bean.getBirthday());
        });
        // Any value posted here counts as a successful upload; the code itself is not checked.
        viewModel.personalAvatarCode.observe(this, code -> {
            hideLoading();
            toastSuccess(getString(R.string.text_avatar_updated));
            queryInformation();
        });
        // A saved field also arrives through errorLiveData, with code 200.
        viewModel.errorLiveData.observe(this, errorBean -> {
            hideLoading();
            // A null code counts as failure and goes to the error toast.
            if (errorBean.getCode() != null && errorBean.getCode() == UrlConstants.SUCCESS) {
                toastSuccess(errorBean.getMessage());
                queryInformation();
            } else {
                toastError(errorBean.getMessage());
            }
        });
        // Initial load; later loads follow each accepted change and each reconnect.
        queryInformation();
    }

    private void queryInformation() {
        // Both queries go out together and each fills different rows, so the order of their
        // replies does not matter.
        viewModel.newQueryPersonalInformation(ShareUtils.getLoginUserId());
        viewModel.queryPersonalInformation(ShareUtils.getLoginUserId());
    }

    private void showText(TextView textView, String text) {
        // Empty or null shows the not-set text, which showInputDialog later recognises so the
        // field starts empty.
        textView.setText(TextUtils.isEmpty(text) ? getString(R.string.text_not_set) : text);
    }

    private void initDatePicker() {
        // 1900-01-01 and the current time are passed as the picker's bounds, so a future birthday
        // cannot be chosen.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long endTimestamp = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, timestamp ->
                viewModel.setPersonalInformation(ShareUtils.getLoginUserId(), 2, DateFormatUtils.long2Str(timestamp, false)),
                beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * type: 0 nickname, 1 real name. The dialog starts with the shown value unless it is unset.
     */
    private void showInputDialog(int type, String title, TextView textView) {
        EditText editText = new EditText(this);
        String current = textView.getText().toString();
        // Compared with the placeholder text, so a stored value equal to that text would also
        // start empty.
        if (!current.equals(getString(R.string.text_not_set))) {
            editText.setText(current);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(getString(R.string.text_cancel_button), null)
                .setPositiveButton(getString(R.string.text_commit_button), (dialog, which) -> {
                    // Trimmed, so input of only spaces is rejected as empty; for example "  abc "
                    // is sent as "abc".
                    String value = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        toastError(getString(R.string.text_input_empty));
                    } else {
                        viewModel.setPersonalInformation(ShareUtils.getLoginUserId(), type, value);
                    }
                })
                .show();
    }

    private void chooseAvatar() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.text_take_photo), getString(R.string.text_choose_from_album)},
                        (dialog, which) -> {
                            if (which == 0) {
                                // Both permissions must already be granted; otherwise they are
                                // requested and nothing opens on this tap.
                                if (hasPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    takePhoto();
                                }
                            } else if (hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // ACTION_PICK on the images collection returns a content Uri in
                                // data, which onActivityResult copies into a file.
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                            }
                        })
                .show();
    }

    /**
     * Missing permissions are requested and false is returned; the user picks again once granted.
     */
    private boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission and requests the whole set, so with camera granted
        // but storage missing both are asked for again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
                return false;
            }
        }
        return true;
    }

    private void takePhoto() {
        // Kept in a field so onActivityResult can find the file the camera wrote to; it is
        // replaced on each tap.
        cameraFile = new FileStorage().createIconFile();
        try {
            // FileProvider gives the camera app a content Uri it may write through, together with
            // the grant flags below.
            Uri uri = FileProvider.getUriForFile(this, "com.valrorix.dongeyesglasses.fileprovider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // No external storage for the photo, or no camera app.
            toastError(getString(R.string.text_avatar_file_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either source end here with no message.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The null check covers a camera result arriving while no file is set in this instance.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            uploadAvatar(cameraFile);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // The picked image is copied into the crop file, so a file path can be uploaded.
            File file = new FileStorage().createCropFile();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // openInputStream can return null; turning that into a FileNotFoundException, an
                // IOException, lets the one catch below handle it.
                if (in == null) {
                    throw new FileNotFoundException(data.getData().toString());
                }
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read returns -1 at end of stream; a 20 KB image
                // takes three reads of 8, 8 and 4 KB.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                // Open and copy failures both show this toast and skip the upload.
                toastError(getString(R.string.text_avatar_file_failed));
                return;
            }
            // Runs only after the try block has closed both streams, so the copied file is
            // complete.
            uploadAvatar(file);
        }
    }

    private void uploadAvatar(File file) {
        // The loading view is hidden again by the avatar or error observer when the reply arrives.
        showLoading(null, null);
        viewModel.setPersonalAvatar(file.getAbsolutePath());
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        // After a reconnect the profile is read again so the rows show current server data.
        queryInformation();
    }
}
