/*
 * Lets the user edit a nickname, capped at 15 characters, and send it to the server when the
 * submit view is tapped. A text watcher truncates over-long input and makes the submit view
 * clickable only while the trimmed text is non-empty. init fills the field from the "nickName"
 * extra. On a zero rcode the new name is posted on EventBus under the key "昵称", which
 * PersonInfoActivity uses to update the nickname it shows, and this screen then closes.
 */
package com.tordatia.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BasePo;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.MyApi;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.TextViewBgState;

import org.greenrobot.eventbus.EventBus;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextViewBgState modifyNickTv;
    private EditText modifyNickNameEt;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_nick_name);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("修改昵称");
        modifyNickTv = (TextViewBgState) findViewById(R.id.modify_nick_tv);
        modifyNickNameEt = (EditText) findViewById(R.id.modify_nick_name_et);
    }

    @Override
    protected void setListener() {
        modifyNickTv.setOnClickListener(this);
        modifyNickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncating calls setText, which fires this watcher again; on that pass the
                // length is exactly 15, so it stops there. For example, pasting 20 characters
                // keeps the first 15, puts the cursor back at the end (setText would otherwise
                // move it) and shows a toast.
                if (s.length() > 15) {
                    modifyNickNameEt.setText(s.toString().substring(0, 15));
                    modifyNickNameEt.setSelection(modifyNickNameEt.getText().length());
                    UIToast.showBaseToast(NickNameActivity.this, "昵称不能超过15个字符", R.style.AnimationToast);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickNameStr = modifyNickNameEt.getText().toString().trim();
                // The text is trimmed first, so a name of only spaces, such as "   ", leaves the
                // submit view unclickable.
                if ("".equals(nickNameStr)) {
                    modifyNickTv.notClickable();
                } else {
                    modifyNickTv.clickable();
                }

            }
        });
    }

    @Override
    protected void init() {
        String nickName = getIntent().getStringExtra("nickName");
        modifyNickNameEt.setText(nickName);
        // Places the cursor after the prefilled name, so typing appends to it.
        if (modifyNickNameEt.getText() != null) {
            modifyNickNameEt.setSelection(modifyNickNameEt.getText().length());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.modify_nick_tv:
                // The request is sent only when firstTip() returns false; otherwise the tap does
                // nothing here.
                if (!NotNetworkTipsUtils.firstTip()) {
                    modifyNickName();
                }
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickName() {
        final String nickNameStr = modifyNickNameEt.getText().toString().trim();
        ProgressSubscriber<BasePo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BasePo>() {
            @Override
            public void onNext(BasePo basePo) {
                // A null response does nothing. A non-zero rcode shows the server's rinfo text and
                // keeps the screen open, so the user can retry.
                if (basePo != null && basePo.getRcode() == 0) {
                    AccountUtils.getUserData(getApplicationContext(), true);
                    EventBus.getDefault().post(new EventBusManger("昵称", nickNameStr));
                    finish();
                } else if (basePo != null) {
                    UIToast.showBaseToast(NickNameActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);

        // Only the nickname slot is filled and the other fields are null. The trimmed text sent
        // here is the same value that is later posted in the event.
        MyApi.updataUserInfo(subscriber, "1", null, null, nickNameStr, null);
    }
}
