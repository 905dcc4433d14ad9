/*
 * Covers the user centre tab of MainActivity2 and the screens its grid opens, for a logged-in user
 * whose data sits in the server's store. Tests seed the store directly or through the app's
 * repositories, open a grid cell with open, wait with eventually for loads and assert on lists,
 * charts, dialogs and toasts. Form tests drive pickers, input dialogs and a gallery pick, then
 * read the store to see what was sent. png builds a one-colour picture that showsAvatar and a
 * drawn pixel can tell apart from the default icon. The personal-information test pauses and
 * resumes the main screen by hand so that its return refresh runs.
 */
package com.valrorix.dongeyesglasses.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.valrorix.dongeyesglasses.AppHost;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.repository.TrainingRepository;
import com.valrorix.dongeyesglasses.model.repository.UserCenterRepository;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.ui.usercenter.ChartForVisionActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.DailyReportActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.PersonalInformationActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ReviewDataActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ReviewRecordActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.UsageRecordActivity;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Store;

/** The user centre tab and the screens its grid opens, for a logged-in user against the server stand-in. */
public class UserCentreTest extends LoggedInUser {

    /** Taps a cell of the user centre grid and starts the screen it opens. */
    private static Activity open(MainActivity2 main, int position) {
        // The grid must already be laid out, since the cell is taken as child at the same index as
        // the adapter position, and the id passed is that position too.
        GridView grid = main.findViewById(R.id.userGridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return AppHost.follow(main);
    }

    /**
     * Opaque ARGB colour; after a round crop the centre pixel of the avatar must still be exactly
     * this value.
     */
    private static final int AVATAR_COLOUR = 0xFF3366CC;

    /** A picture for an avatar, all in one colour. */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 120 by 60 is not square and unlike the default icon, so a picture that was loaded can be
        // told apart by its width; the image is drawn with the JVM's ImageIO, since the tests run
        // off device.
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 60; y++) image.setRGB(x, y, AVATAR_COLOUR);
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The view shows a picture Glide loaded (cropped to the view), no longer the default icon. */
    private static boolean showsAvatar(ImageView view) {
        Drawable d = view.getDrawable();
        // Decodes the default icon only to learn its width; any bitmap of another width counts as
        // the loaded avatar.
        int icon = BitmapFactory.decodeResource(view.getResources(), R.mipmap.image_default_icon).getWidth();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() != icon;
    }

    private static void vision(String od, String os, String ou, String odGlasses, String osGlasses, String ouGlasses) {
        // Posts straight through the repository for user 10001 and blocks on the answer; the first
        // three values are naked right, left and both eyes, the last three with glasses.
        assertEquals(200, new TrainingRepository().updateVision("10001", od, os, ou, odGlasses, osGlasses, ouGlasses).blockingGet().getCode());
    }

    private static float y(LineData data, int set, int index) {
        return data.getDataSetByIndex(set).getValues().get(index).getY();
    }

    private static Bitmap draw(View view) {
        // The view must be laid out first: Bitmap.createBitmap throws IllegalArgumentException for
        // a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Fills the review form: naked and corrected vision, both spheres and the adjustment range. */
    private static void fillReview(Activity form, int sphere) {
        int[] visions = {R.id.nakedRightTV, R.id.nakedLeftTV, R.id.nakedDoubleTV, R.id.correctionRightTV, R.id.correctionLeftTV, R.id.correctionDoubleTV};
        // Picker indices 4 to 9 give 4.4 to 4.9, as the stored review shows.
        for (int i = 0; i < visions.length; i++) pick(form, visions[i], 4 + i);
        // With 62 the right sphere shows -0.5 and the left, at 63, -0.25; the adjustment range at
        // index 9 shows 5.0.
        pick(form, R.id.ballRightTV, sphere);
        pick(form, R.id.ballLeftTV, sphere + 1);
        pick(form, R.id.adjustmentRangeTV, 9);
    }

    @Test
    public void theHeaderShowsProfileMembershipAndTrainingSummary() throws Exception {
        user.nickName = "小明的视觉训练眼镜";
        user.sex = 1;
        user.avatar = png();
        user.avatarType = "image/png";
        user.avatarVersion = 1;
        // The two uploads a day earlier and the three of today give two wear days.
        upload(86400 + 120, 10, 1);
        upload(86400 + 60, 10, 1);
        upload(180, 10, 1);
        upload(120, 10, 1);
        upload(60, 10, 1);
        MainActivity2 main = userCentre();
        // The profile and the summary come from separate answers, so the wait covers one field of
        // each.
        eventually(() -> text(main, R.id.userIDTV).equals("10001") && text(main, R.id.wearDaysValueTV).equals("2"));
        // The nine-character nickname is cut to its first seven characters plus three dots.
        assertEquals("小明的视觉训练...", text(main, R.id.userNameTV));
        ImageView sex = main.findViewById(R.id.userSexIV);
        assertEquals(View.VISIBLE, sex.getVisibility());
        // sex 1 shows the male icon; a non-member sees the no-VIP badge and the join button.
        assertEquals(R.mipmap.image_male, shadowOf(sex.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.image_no_vip_icon, shadowOf(main.findViewById(R.id.vipStatusIV).getBackground()).getCreatedFromResId());
        assertEquals(main.getString(R.string.text_handling_membership), text(main, R.id.goToBuyBtn));
        assertEquals("普通用户", text(main, R.id.expireDateTV));
        assertEquals("未开通", text(main, R.id.specificTimeTV));
        assertEquals("0.1", text(main, R.id.wearTotalDurationValueTV));
        assertEquals("3", text(main, R.id.averageWearDurationValueTV));
        assertEquals("累计佩戴(小时)", text(main, R.id.wearTotalDurationTitleTV));
        assertEquals("佩戴天数(天)", text(main, R.id.wearDaysTitleTV));
        ImageView photo = main.findViewById(R.id.user_photo);
        // The avatar is fetched and decoded after the rest, so it gets its own wait.
        eventually(() -> showsAvatar(photo));
    }

    @Test
    public void usageRecordShowsItsEmptyViewThenTheDaysWorn() throws Exception {
        MainActivity2 main = userCentre();
        Activity record = open(main, 0);
        assertTrue(record instanceof UsageRecordActivity);
        // An empty answer changes nothing that could be waited on, so the test watches the
        // screen's view model until the list arrives.
        UserCenterViewModel answers = new ViewModelProvider((UsageRecordActivity) record).get(UserCenterViewModel.class);
        eventually(() -> answers.showTimeList.getValue() != null);
        assertTrue(answers.showTimeList.getValue().isEmpty());
        assertEquals(View.VISIBLE, record.findViewById(R.id.warningTV).getVisibility());
        record.finish();

        // Both uploads fall on today, so the second opening lists a single day.
        upload(180, 10, 1);
        upload(60, 10, 1);
        Activity again = open(main, 0);
        ListView list = again.findViewById(R.id.recordListView);
        eventually(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.warningTV).getVisibility());
        View day = list.getChildAt(0);
        assertEquals(LocalDate.now().toString(), ((TextView) day.findViewById(R.id.dateTV)).getText().toString());
        // The session is read from the table's second row, and its first and third cells are
        // expected to show the start time and the length.
        TableRow session = (TableRow) ((ViewGroup) day.findViewById(R.id.usageRecordTable)).getChildAt(1);
        String begin = LocalDateTime.now().minusSeconds(180).format(DateTimeFormatter.ofPattern("HH:mm"));
        assertEquals(begin, ((TextView) session.getChildAt(0)).getText().toString());
        assertEquals("3min", ((TextView) session.getChildAt(2)).getText().toString());
    }

    @Test
    public void dailyReportDrawsEffectiveAndIneffectiveWearAndMarksATouchedPoint() throws Exception {
        // The uploads with 0 as their second argument are the ones counted in data set 1: today
        // has 3 in set 0 and none in set 1, yesterday none in set 0 and 2 in set 1.
        upload(86400 + 120, 0, 1);
        upload(86400 + 60, 0, 1);
        upload(180, 10, 1);
        upload(120, 10, 1);
        upload(60, 10, 1);
        Activity report = open(userCentre(), 3);
        assertTrue(report instanceof DailyReportActivity);
        LineChart chart = report.findViewById(R.id.thisWeekChart);
        eventually(() -> chart.getData() != null && chart.getData().getDataSetCount() == 2);
        LineData data = chart.getData();
        // Seven entries, one per day, with today last at index 6.
        assertEquals(7, data.getDataSetByIndex(0).getValues().size());
        assertEquals(3f, y(data, 0, 6), 0f);
        assertEquals(0f, y(data, 1, 6), 0f);
        assertEquals(0f, y(data, 0, 5), 0f);
        assertEquals(2f, y(data, 1, 5), 0f);

        // A first draw lays the chart out so a touch can be mapped to a value.
        draw(chart);
        float right = chart.getWidth(), top = 0; // the corner nearest to today's (the last) top value
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the top right corner make a tap, which highlights the
        // value nearest to it, today's.
        touch(chart, MotionEvent.ACTION_DOWN, right, top, now);
        touch(chart, MotionEvent.ACTION_UP, right, top, now + 50);
        // MPAndroidChart fills a marker's content while drawing it, so the text is only set after
        // this second draw.
        draw(chart);
        TextView mark = ((View) chart.getMarker()).findViewById(R.id.markview_text);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd")) + "\n3分钟", mark.getText().toString());
    }

    @Test
    public void visionChartSwitchesBetweenNakedAndCorrectedVision() throws Exception {
        // Two records with different values, so each data set holds two points in order of entry.
        vision("4.6", "4.5", "4.7", "4.9", "4.8", "5.0");
        vision("4.7", "4.6", "4.8", "5.0", "4.9", "5.1");
        ChartForVisionActivity screen = (ChartForVisionActivity) open(userCentre(), 4);
        LineChart chart = screen.findViewById(R.id.lineChart);
        eventually(() -> chart.getData() != null && chart.getData().getDataSetCount() == 3);
        // Set 0 follows the left eye, set 1 the right and set 2 both eyes: the first record's
        // naked 4.5, 4.6 and the second's naked both-eyes 4.8.
        assertEquals(4.5f, y(chart.getData(), 0, 0), 0.001f);
        assertEquals(4.6f, y(chart.getData(), 1, 0), 0.001f);
        assertEquals(4.8f, y(chart.getData(), 2, 1), 0.001f);

        // Switching is immediate, with no reload: the same sets now show the glasses values 4.8,
        // 4.9 and the second record's 5.1.
        screen.findViewById(R.id.chooseCorrectBtn).performClick();
        assertEquals(4.8f, y(chart.getData(), 0, 0), 0.001f);
        assertEquals(4.9f, y(chart.getData(), 1, 0), 0.001f);
        assertEquals(5.1f, y(chart.getData(), 2, 1), 0.001f);

        screen.findViewById(R.id.chooseNakedBtn).performClick();
        assertEquals(4.5f, y(chart.getData(), 0, 0), 0.001f);
    }

    @Test
    public void reviewDataIsSubmittedFromThePickersAndStored() throws Exception {
        Activity form = open(userCentre(), 2);
        assertTrue(form instanceof ReviewDataActivity);
        // The form's own refractive status is left untouched, and the store is expected to get 3
        // for it.
        fillReview(form, 62);
        assertEquals("5.0", text(form, R.id.adjustmentRangeTV));
        form.findViewById(R.id.submitBtn).performClick();
        // A successful submit finishes the form, so its finishing marks the answer's arrival.
        eventually(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Store.Optometry review = user.optometry.get(0);
        assertEquals("review", review.kind);
        assertEquals("3", review.fields.get("refractiveStatus"));
        assertEquals("4.4", review.fields.get("odPreVision"));
        assertEquals("4.9", review.fields.get("ouCorrectVision"));
        assertEquals("-0.5", review.fields.get("odBallscope"));
        assertEquals("-0.25", review.fields.get("osBallscope"));
        assertEquals("5.0", review.fields.get("adjustRange"));
    }

    @Test
    public void reviewRecordsListTheSubmittedReviews() throws Exception {
        // Sent directly for user 10001: naked and corrected vision, status 3, then right and left
        // sphere, two more values, right and left axial, and two last values.
        assertEquals(200, (int) new UserCenterRepository().setReviewData("10001", "4.6", "4.5", "4.7", "4.9", "4.8", "5.0", "3",
                "-1.25", "-1.0", "-0.5", "-0.25", "90", "85", "--", "8.0").blockingGet().getCode());
        Activity records = open(userCentre(), 5);
        assertTrue(records instanceof ReviewRecordActivity);
        ListView list = records.findViewById(R.id.reviewRecordListView);
        eventually(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.dateTV)).getText().toString());
        // The row shows the first naked value 4.6, the second sphere -1.0 and the second axial 85.
        assertEquals("4.6", ((TextView) row.findViewById(R.id.tv_od_pre_vision)).getText().toString());
        assertEquals("-1.0", ((TextView) row.findViewById(R.id.tv_os_ball)).getText().toString());
        assertEquals("85", ((TextView) row.findViewById(R.id.tv_os_axial)).getText().toString());
        assertEquals(View.GONE, records.findViewById(R.id.warningTV).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalInformationChangesEachFieldAndTheAvatarAndTheHeaderShowsThemOnReturn() throws Exception {
        user.realName = "王小明";
        user.birthday = "2012-05-01";
        user.sex = 1;
        MainActivity2 main = userCentre();
        View window = main.getWindow().getDecorView();
        Bitmap screen = draw(window);
        // With native graphics the decor view draws real pixels, so the top row can be compared
        // with the middle of the page.
        assertNotEquals("the recoloured status bar stays a strip at the top, and the page shows below it",
                screen.getPixel(window.getWidth() / 2, 1), screen.getPixel(window.getWidth() / 2, window.getHeight() / 2));
        // Pausing the main screen by hand lets the later resume run the refresh done on return to
        // it.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        Activity info = open(main, 1);
        assertTrue(info instanceof PersonalInformationActivity);
        // The page loads the profile asynchronously, so it waits for the birthday and the nickname
        // together.
        eventually(() -> text(info, R.id.birthdayTV).equals("2012-05-01") && text(info, R.id.nickNameTV).equals("小明"));
        assertEquals("小明", text(info, R.id.nickNameTV));
        assertEquals("王小明", text(info, R.id.realNameTV));
        assertEquals(info.getString(R.string.text_male), text(info, R.id.sexTV));

        info.findViewById(R.id.nickNameLayout).performClick();
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("小红");
        // The nickname and the real name are each sent when the dialog's positive button is
        // pressed, and the page shows the new value after the answer.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        eventually(() -> text(info, R.id.nickNameTV).equals("小红"));
        info.findViewById(R.id.realNameLayout).performClick();
        input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("李小红");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        eventually(() -> text(info, R.id.realNameTV).equals("李小红"));

        info.findViewById(R.id.birthdayLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog needs a pass of the looper to lay out, or its wheels would have no
        // size to drag by.
        idle(10);
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        NumberPicker year = wheels.get(0);
        assertEquals(2012, year.getValue());
        long t = SystemClock.uptimeMillis();
        // A step is a third of the wheel's height, one of the three rows it shows; dragging down
        // by about three steps turns the year back.
        float x = year.getWidth() / 2f, y = year.getHeight() / 2f, step = year.getHeight() / 3f;
        touch(year, MotionEvent.ACTION_DOWN, x, y, t);
        // A short first move precedes the long one, so the drag has begun scrolling before most of
        // the distance is covered.
        touch(year, MotionEvent.ACTION_MOVE, x, y + step / 2, t + 500);
        touch(year, MotionEvent.ACTION_MOVE, x, y + step * 3, t + 1000);
        touch(year, MotionEvent.ACTION_UP, x, y + step * 3, t + 1500);
        assertTrue(year.getValue() < 2012);
        // The expected text is built from what the wheels hold after the drag, for example 2011,
        // 5, 1 as 2011-05-01.
        String birthday = String.format("%04d-%02d-%02d", year.getValue(), wheels.get(1).getValue(), wheels.get(2).getValue());
        withText(picker.getWindow().getDecorView(), info.getString(R.string.widgets_confirm)).performClick();
        eventually(() -> text(info, R.id.birthdayTV).equals(birthday));
        assertEquals(birthday, user.birthday);

        info.findViewById(R.id.sexLayout).performClick();
        // Item 1 is female, which the store keeps as sex 0, while 1 showed male.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        eventually(() -> text(info, R.id.sexTV).equals(info.getString(R.string.text_female)));
        assertEquals("小红", user.nickName);
        assertEquals("李小红", user.realName);
        assertEquals(0, user.sex);

        // Mounted storage and the two storage permissions are set first, as the gallery choice
        // needs them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.avatarLayout).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // The content resolver serves the png bytes for this URI, and handing back a result for
        // the pick intent gives the page that photo as the chosen picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        eventually(() -> info.getString(R.string.text_avatar_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("image/png", user.avatarType);
        eventually(() -> showsAvatar(info.findViewById(R.id.avatarIV)));
        View avatar = info.findViewById(R.id.avatarIV);
        // The centre pixel lies inside the round crop, so it must be exactly the picture's colour.
        assertEquals("the round avatar shows the picture inside", AVATAR_COLOUR, draw(avatar).getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));

        info.finish();
        // Resumes the paused main screen by calling Activity's hidden performResume, which runs
        // the refresh that puts the new name, sex icon and avatar in the header.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        eventually(() -> text(main, R.id.userNameTV).equals("小红"));
        assertEquals(R.mipmap.image_female, shadowOf(((ImageView) main.findViewById(R.id.userSexIV)).getDrawable()).getCreatedFromResId());
        eventually(() -> showsAvatar(main.findViewById(R.id.user_photo)));
    }

    @Test
    public void theFormsRefuseIncompleteInput() throws Exception {
        MainActivity2 main = userCentre();
        Activity form = open(main, 2);
        form.findViewById(R.id.submitBtn).performClick();
        // An empty submit lists all nine missing fields in one toast and sends nothing.
        assertEquals("请完成：裸眼视力-右眼、裸眼视力-左眼、裸眼视力-双眼、矫正视力-右眼、矫正视力-左眼、矫正视力-双眼、"
                + "屈光度-右眼球镜、屈光度-左眼球镜、调节幅度、的填写。", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.presbyopiaRB).performClick();
        // With presbyopia chosen, the nine filled fields are still not enough, so a different
        // reminder shows and nothing is stored.
        fillReview(form, 3);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.text_tips_need_add), ShadowToast.getTextOfLatestToast());
        assertTrue(user.optometry.isEmpty());
        form.finish();

        Activity info = open(main, 1);
        eventually(() -> text(info, R.id.nickNameTV).equals("小明"));
        info.findViewById(R.id.nickNameLayout).performClick();
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(" ");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(info.getString(R.string.text_input_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("小明", user.nickName);
    }
}
