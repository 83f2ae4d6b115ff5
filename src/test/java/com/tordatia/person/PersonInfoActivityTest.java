/*
 * Drives the profile screen for a logged-in user whose sex, birthday and avatar URL are seeded on
 * the server. It covers reading those fields, changing sex and birthday, and replacing the avatar
 * from the album or camera through the android-crop screen. It also covers upload progress and
 * logging out. open() runs before each test and drains the intents person has already started for
 * a result, so avatarSheet() and cropAndCheckUpload() each see only the request their own taps
 * caused. find() and clickText() search a dialog's view tree to click items by their text.
 */
package com.tordatia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.soundcloud.android.crop.CropImageActivity;
import com.tordatia.AppTestBase;
import com.tordatia.base.po.BasePo;
import com.tordatia.login.LoginActivity;
import com.tordatia.networks.ProgressUploadSubscriber;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class PersonInfoActivityTest extends AppTestBase {
    private static final String MOBILE = "13900000001";
    private PersonInfoActivity person;

    @Before
    public void open() throws Exception {
        // The birthday is stored as a millisecond string from parsing 1992-03-04 in the default
        // time zone, and the screen must show it back as that date. userImg points at a file the
        // server itself serves, so the avatar can load.
        server.addUser(MOBILE, "123456", "小明", 10).fluentPut("sex", "女").fluentPut("userImg", server.origin() + "/files/ad.png")
                .put("birthday", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1992-03-04").getTime()));
        MainActivity main = login(MOBILE, "123456");
        click(main, R.id.flayout_avatar);
        person = next(PersonInfoActivity.class);
        while (shadowOf(person).getNextStartedActivityForResult() != null) ; // 忘掉此前启动过的页面
    }

    @Test
    public void showsAccountAndChangesSexAndBirthday() {
        assertEquals("小明 女 1992-03-04 " + MOBILE, text(person, R.id.person_nick_name_tv) + " " + text(person, R.id.person_sex_tv)
                + " " + text(person, R.id.person_birthday_tv) + " " + text(person, R.id.person_phone_tv));
        // The avatar counts as loaded once the header ImageView holds a GlideDrawable.
        waitFor("avatar", () -> ((ImageView) person.findViewById(R.id.c_header)).getDrawable() instanceof GlideDrawable);

        click(person, R.id.person_sex_ll);
        clickText("男");
        waitFor("sex", () -> "男".equals(text(person, R.id.person_sex_tv)));
        assertEquals("男", server.user(MOBILE).getString("sex"));
        // 改完刷新了保存的账户：它仍带着登录的 token，下一个请求（改生日）照样成功
        waitFor("account refreshed", () -> "男".equals(AccountUtils.getLoginAccount(person).getSex()));

        // 生日选择器总从 1990-01-01 打开
        click(person, R.id.person_birthday_ll);
        Dialog d = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) find(d.getWindow().getDecorView(), v -> v instanceof DatePicker);
        // DatePicker months are zero-based, so January reads as 0. updateDate(1995, 5, 20)
        // therefore means June 20, expected as "1995-06-20".
        assertEquals("1990-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        picker.updateDate(1995, 5, 20);
        clickText("确定");
        waitFor("birthday", () -> "1995-06-20".equals(text(person, R.id.person_birthday_tv)));
        // The server keeps the birthday as epoch milliseconds, so it is formatted back to a date
        // to compare.
        assertEquals("1995-06-20", new SimpleDateFormat("yyyy-MM-dd").format(server.user(MOBILE).getLongValue("birthday")));
    }

    @Test
    public void avatarFromAlbumIsCroppedSquareAndUploaded() throws Exception {
        IntentForResult pick = avatarSheet("相册");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(person.getCacheDir(), "album.jpg");
        // A 300x200 JPEG in the cache directory plays the picked album image; its URI comes back
        // as the result data.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndCheckUpload();
    }

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        // 先取消一次：什么也不传
        shadowOf(person).receiveResult(avatarSheet("相册").intent, Activity.RESULT_CANCELED, null);
        // After a cancelled pick, no crop or other request may follow.
        assertNull(shadowOf(person).getNextStartedActivityForResult());

        IntentForResult camera = avatarSheet("拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 相机把照片写到 EXTRA_OUTPUT 指向的缓存文件（FileProvider 的 cache-path）
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data. The screen must read the file it named in
        // EXTRA_OUTPUT, so the 200x320 JPEG is written to that file name inside the cache
        // directory.
        try (OutputStream out = new FileOutputStream(new File(person.getCacheDir(), output.getLastPathSegment()))) {
            ImageIO.write(new BufferedImage(200, 320, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(person).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndCheckUpload();
    }

    @Test
    public void uploadInOneChunkFillsTheProgress() {
        // A single callback reporting 1135 of 1135 bytes, marked done, must leave the progress
        // dialog full at 1135/1135.
        ProgressUploadSubscriber<BasePo> upload = new ProgressUploadSubscriber<>(null, person);
        upload.onStart();
        upload.onProgress(1135, 1135, true);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("1135/1135", progress.getProgress() + "/" + progress.getMax());
    }

    @Test
    public void logOut() throws Exception {
        // Kept before logging out so the old token can be tried against the server afterwards.
        String token = AccountUtils.getLoginAccount(person).getAccess_token();
        click(person, R.id.person_exit_login_tv);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancel_exit_login_tv).performClick();
        // Cancel must only close the dialog and keep the profile open.
        assertTrue(!d.isShowing() && !person.isFinishing());
        click(person, R.id.person_exit_login_tv);
        d.findViewById(R.id.determine_exit_login_tv).performClick();
        next(LoginActivity.class);
        assertNull(AccountUtils.getLoginAccount(person));
        // Requests orders directly with the old token. The answer must ask for login again, so
        // logging out must also end the token on the server side.
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/n/user/orders").openConnection();
        c.setRequestProperty("token", token);
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("请先登录"));
    }

    // 头像 → 弹框选一项，返回页面发出的取图请求
    private IntentForResult avatarSheet(String item) {
        // Both storage permissions are granted on the application before the tap, so the chosen
        // item goes on to start its request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(person, R.id.person_avatar_ll);
        clickText(item);
        // Returns the request the chosen item started, or null if it started none.
        return shadowOf(person).getNextStartedActivityForResult();
    }

    // 在 android-crop 的裁剪页点完成，把它的结果交回；然后查上传（进度框）、服务器上的方图和页面上的头像
    private void cropAndCheckUpload() throws Exception {
        IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        // Runs the real crop screen from the intent the profile started after receiving the image.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done is clicked again on each poll until isSaving() reports true, so a click before the
        // crop view is ready is simply retried.
        waitFor("crop view", () -> {
            cropper.findViewById(R.id.btn_done).performClick();
            return cropper.isSaving();
        });
        waitFor("crop saved", cropper::isFinishing);
        // Passes the crop screen's own result code and intent back to the profile, as its return
        // would.
        shadowOf(person).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The upload counts as finished when the progress dialog closes.
        waitFor("upload", () -> !progress.isShowing());
        // Downloads the avatar from the URL the server now holds in userImg.
        byte[] img = new URL(server.user(MOBILE).getString("userImg")).openStream().readAllBytes();
        // The progress maximum must end up equal to the uploaded file's byte count.
        waitFor("progress", () -> progress.getMax() == img.length); // 进度条以上传文件的大小为满
        BufferedImage up = ImageIO.read(new ByteArrayInputStream(img));
        // The crop must give a non-empty square whether the source was 300x200 or 200x320.
        assertTrue(up.getWidth() > 0 && up.getWidth() == up.getHeight());
        waitFor("avatar shown", () -> ((ImageView) person.findViewById(R.id.c_header)).getDrawable() instanceof GlideDrawable);
    }

    // 点最新对话框里写着 text 的一项
    private static void clickText(String text) {
        // Matches the dialog item whose full text equals the given text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    }

    /**
     * Depth-first search in pre-order: the view itself is tested before its children, and the
     * first match wins. Null is returned when nothing matches. A view that is not a ViewGroup ends
     * the loop at once.
     */
    private static View find(View v, Predicate<View> which) {
        if (which.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), which);
            if (f != null) return f;
        }
        return null;
    }
}
