/*
 * Shows the logged-in account's avatar, nickname, sex, phone and birthday, and lets the user
 * change them or log out. Sex and birthday are picked in dialogs here and sent through
 * MyApi.updataUserInfo. The avatar goes through a camera or gallery pick, a square crop and an
 * upload. Nickname and phone are edited on other screens, whose results come back as EventBus
 * events handled by onEventMainThread; the activity registers on EventBus in onCreate and
 * unregisters in onDestroy. setListener relies on the views and dialog buttons that findViewById
 * stores. The exit dialog's confirm button sends the logout request, which on success clears the
 * stored account preferences and restarts at LoginActivity.
 */
package com.tordatia.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.btwo.androidlibrary.picture.Crop;
import com.btwo.androidlibrary.widget.ActionSheetDialog;
import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.base.po.BasePo;
import com.tordatia.bean.AccountModel;
import com.tordatia.login.LoginActivity;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.MyApi;
import com.tordatia.networks.ProgressListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.ProgressUploadSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.FileUtils;
import com.tordatia.utils.ImageUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.SharedPreferenceUtils;
import com.tordatia.utils.TimeUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.CircularImage;
import com.tordatia.widget.CustomLayoutDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private LinearLayout personAvatarLl;
    private CircularImage c_headerIv;
    private LinearLayout personNicknameLl;
    private TextView nickNameTv;
    private LinearLayout personSexLl;
    private TextView personSexTv;
    private LinearLayout personPhonLl;
    private TextView personPhoneTv;
    private LinearLayout personBirthdayLl;
    private TextView personBirthdayTv;
    private TextView exitLoginTv;
    private CustomLayoutDialog exitLoginDialog;

    /**
     * Account read from local storage in init. When it is null, none of the labels are filled in.
     */
    private AccountModel.Account account;

    private TextView cancelExitLoginTv;
    private TextView determineExitLoginTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts until onDestroy, so events posted while another screen, such as
        // NickNameActivity, is in front still reach this one.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusManger event) {
        // The key picks which label to update and getType carries the new text; NickNameActivity
        // posts "昵称" with the trimmed name. Events with any other key are ignored.
        if ("昵称".equals(event.getKey())) {
            nickNameTv.setText(event.getType());
        } else if ("手机号码".equals(event.getKey())) {
            personPhoneTv.setText(event.getType());
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_person_info);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {

        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("个人信息");

        personAvatarLl = (LinearLayout) findViewById(R.id.person_avatar_ll);
        c_headerIv = (CircularImage) findViewById(R.id.c_header);
        personNicknameLl = (LinearLayout) findViewById(R.id.person_nickname_ll);
        nickNameTv = (TextView) findViewById(R.id.person_nick_name_tv);
        personSexLl = (LinearLayout) findViewById(R.id.person_sex_ll);
        personSexTv = (TextView) findViewById(R.id.person_sex_tv);
        personPhonLl = (LinearLayout) findViewById(R.id.person_phone_ll);
        personPhoneTv = (TextView) findViewById(R.id.person_phone_tv);
        personBirthdayLl = (LinearLayout) findViewById(R.id.person_birthday_ll);
        personBirthdayTv = (TextView) findViewById(R.id.person_birthday_tv);
        exitLoginTv = (TextView) findViewById(R.id.person_exit_login_tv);

        // The exit dialog is built once. Its two buttons are looked up inside the dialog's own
        // layout, not the activity's, and setListener wires them to this activity's onClick.
        // Tapping outside the dialog does not close it.
        exitLoginDialog = new CustomLayoutDialog.Builder(this).create(R.layout.exit_login_dialog, 0.8f, 0f);
        cancelExitLoginTv = (TextView) exitLoginDialog.findViewById(R.id.cancel_exit_login_tv);
        determineExitLoginTv = (TextView) exitLoginDialog.findViewById(R.id.determine_exit_login_tv);
        exitLoginDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        personAvatarLl.setOnClickListener(this);
        personNicknameLl.setOnClickListener(this);
        personSexLl.setOnClickListener(this);
        personBirthdayLl.setOnClickListener(this);
        personPhonLl.setOnClickListener(this);
        exitLoginTv.setOnClickListener(this);
        cancelExitLoginTv.setOnClickListener(this);
        determineExitLoginTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        account = AccountUtils.getLoginAccount(this);
        if (account != null) {
            ImageUtils.displayHeader(account.getUserImg(), c_headerIv);
            nickNameTv.setText(account.getUserName());
            personSexTv.setText(account.getSex());
            // The birthday is stored as a numeric timestamp string and formatted for display; a
            // non-numeric value makes Long.parseLong throw NumberFormatException. When it is null,
            // the label keeps its layout text.
            if (account.getBirthday() != null) {
                personBirthdayTv.setText(TimeUtils.getTimeFromStamp(Long.parseLong(account.getBirthday())));
            }
            personPhoneTv.setText(account.getMobile());
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Rows that open another screen only set intent, which is started after the switch; the
        // other rows act right away. The avatar, sex, birthday and logout-confirm branches do
        // nothing when NotNetworkTipsUtils.firstTip() returns true.
        switch (v.getId()) {
            case R.id.person_avatar_ll:
                if (!NotNetworkTipsUtils.firstTip()) {
                    getStoragePermissions();
                    avatarMethod();
                }
                break;
            case R.id.person_nickname_ll:
                intent = new Intent(this, NickNameActivity.class);
                // Passes the nickname as currently shown, as the "nickName" extra that
                // NickNameActivity.init puts into its edit field.
                intent.putExtra("nickName", nickNameTv.getText().toString().trim());
                break;
            case R.id.person_sex_ll:
                if (!NotNetworkTipsUtils.firstTip()) {
                    sexMethod();
                }
                break;
            case R.id.person_birthday_ll:
                if (!NotNetworkTipsUtils.firstTip()) {
                    birthdayMethod();
                }
                break;

            case R.id.person_phone_ll:
                intent = new Intent(this, SetPhoneActivity.class);
                break;
            case R.id.person_exit_login_tv:
                exitLoginDialog.show();
                break;
            case R.id.cancel_exit_login_tv:
                if (exitLoginDialog.isShowing()) {
                    exitLoginDialog.dismiss();
                }
                break;

            case R.id.determine_exit_login_tv:
                if (!NotNetworkTipsUtils.firstTip()) {
                    eixtLogin();
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 弹框选择拍照或者相册
     */
    private void avatarMethod() {
        // Both choices end in onActivityResult: the gallery through Crop.pickImage, and the camera
        // through getImageFromCamera, whose result branch reads photoImgPath.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getImageFromCamera();
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Crop.pickImage(PersonInfoActivity.this);
                            }
                        }).show();
    }

    /**
     * 弹框选择男或者女
     */
    private void sexMethod() {
        // The label text of the chosen item is itself the value sent to the server and, on
        // success, shown in personSexTv.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updataSex("男");
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updataSex("女");
                            }
                        }).show();
    }

    /**
     * 修改性别
     *
     * @param sex
     */
    private void updataSex(final String sex) {
        ProgressSubscriber<BasePo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BasePo>() {
            @Override
            public void onNext(BasePo basePo) {
                // On success the label is set from the chosen value rather than from the response,
                // after AccountUtils is asked to refresh the stored user data.
                if (basePo != null && basePo.getRcode() == 0) {
                    AccountUtils.getUserData(getApplicationContext(), false);
                    personSexTv.setText(sex);
                } else {
                    UIToast.showBaseToast(PersonInfoActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);
        MyApi.updataUserInfo(subscriber, "3", null, null, null, sex);
    }

    /**
     * 时间选择器
     */
    private void birthdayMethod() {
        // The picker opens at 1990-01-01, which DateUtil.getDateForString splits into a list of
        // year, month and day.
        showDateDialog(DateUtil.getDateForString("1990-01-01"));
    }

    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        // The chained setters below pass the starting year, month and day each reduced by one, so
        // 1990-01-01 reaches the builder as 1989, 0 and 0.
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            // dates holds year, month and day. Month and day below 10 get a leading zero, so
            // {1995, 3, 7} becomes "1995-03-07", while {2001, 11, 25} stays "2001-11-25". The
            // result is sent through updataBrithDay.
            @Override
            public void onDateSelected(int[] dates) {
                //日期选择成功的回调
                final String birthDayStr = dates[0] + "-" + (dates[1] > 9 ? dates[1] : ("0" + dates[1])) + "-" + (dates[2] > 9 ? dates[2] : ("0" + dates[2]));
                updataBrithDay(birthDayStr);

            }

            @Override
            public void onCancel() {
                //日期选择取消的回调

            }
        })
                .setSelectYear(date.get(0) - 1)
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // The upper bound is today's year, month and day. The month and day come from two separate
        // getDateForString calls on DateUtil.getToday.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        builder.create().show();
    }

    /**
     * 修改生日
     *
     * @param birthDayStr
     */
    private void updataBrithDay(final String birthDayStr) {
        ProgressSubscriber<BasePo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BasePo>() {
            @Override
            public void onNext(BasePo basePo) {
                // As with sex, a zero rcode refreshes the stored user data and shows the picked
                // string. The label then shows the yyyy-MM-dd text rather than the TimeUtils
                // format that init uses for the stored timestamp.
                if (basePo != null && basePo.getRcode() == 0) {
                    AccountUtils.getUserData(getApplicationContext(), false);
                    personBirthdayTv.setText(birthDayStr);
                } else {
                    UIToast.showBaseToast(PersonInfoActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);

        // Only the birthday slot is filled and the other fields are null.
        MyApi.updataUserInfo(subscriber, "4", null, birthDayStr, null, null);
    }

    /**
     * 退出登录
     */
    private void eixtLogin() {

        // A plain rx Subscriber, unlike the ProgressSubscriber used by the other requests. Only
        // onNext does anything.
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo != null) {
                    if (baseObjPo.getRcode() == 0) {
                        // Clears the "account_pre" preferences before navigating. NEW_TASK with
                        // CLEAR_TASK then starts LoginActivity in a fresh task, removing the back
                        // stack that held this screen, and finish ends this activity as well.
                        SharedPreferenceUtils.clearPreference(PersonInfoActivity.this,"account_pre");
                        exitLoginDialog.dismiss();
                        Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        UIToast.showBaseToast(PersonInfoActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                    }
                }
            }
        };
        UserApi.exitLogin(subscriber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; a crop result always goes on, so handleCrop shows its error.
        if (resultCode == RESULT_OK || requestCode == 6709) {
            // 9162 takes the picked image's Uri from data. 1000 ignores data and builds a file Uri
            // from photoImgPath, skipping the crop when that path is null. Both go to beginCrop,
            // and the crop's result is handled under 6709.
            if (requestCode == 9162) {
                beginCrop(data.getData());
            } else if (requestCode == 6709) {
                handleCrop(resultCode, data);
            } else if (requestCode == 1000) {
                if (photoImgPath != null) {
                    beginCrop(Uri.fromFile(new File(photoImgPath)));
                }
            }
        }
    }

    // 剪切图片
    private void beginCrop(Uri source) {

        // Each crop writes to a new file named from the current millisecond time, for example
        // "Temp_123456789.jpg", in the crop directory given by FileUtils. asSquare keeps the crop
        // at a 1:1 ratio, and the result comes back through onActivityResult.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File cropFile = new File(FileUtils.getCropPathInStoragePath(fileName));
        Uri outputUri = Uri.fromFile(cropFile);
        Crop.of(source, outputUri).asSquare().start(this);
    }

    // 完成截图
    private void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK and 404 are handled, and any other code, such as a cancelled crop, is
        // ignored. 404 shows the message of the error that Crop.getError reads from the result.
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            String path = uri.getPath();
            uploadPictures(path);
        } else if (resultCode == 404) {
            UIToast.showBaseToast(this, Crop.getError(result).getMessage(), R.style.AnimationToast);
        }
    }

    private void uploadPictures(String path) {

        // Declared final so that the ProgressListener below can forward upload progress to it.
        final ProgressUploadSubscriber<BaseObjPo> subscriber = new ProgressUploadSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo basePo) {
                if (basePo.getRcode() == 0) {

                    // On a zero rcode, data is parsed as JSON and its "path" field is shown as the
                    // new avatar before the stored user data is refreshed.
                    String avatarPath = JSON.parseObject(basePo.getData().toString()).getString("path");
                    ImageUtils.displayHeader(avatarPath, c_headerIv);
                    AccountUtils.getUserData(PersonInfoActivity.this, true);
                } else {
                    UIToast.showBaseToast(PersonInfoActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                subscriber.onProgress(progress, total, done);
            }
        };
        // The upload uses the user id of the stored login account, read again here rather than
        // taken from the account field.
        AccountModel.Account account = AccountUtils.getLoginAccount(this);
        MyApi.userPicUpload(subscriber, account.getUserId(), path, progressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so the bus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
