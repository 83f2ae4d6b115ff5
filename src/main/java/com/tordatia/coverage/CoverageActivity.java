/*
 * Builds the socket fault-report screen. The user types or scans a socket code, picks one of five
 * fault categories, adds an optional memo, and submits through ChargeApi.coverageFeedBack.
 * Scanning opens ScanCoverageActivity, which posts an EventBusManger keyed "报障二维码". This activity
 * stays registered on the default EventBus from onCreate to onDestroy, and copies that event's
 * type into the code field. faultType holds "1" to "5" to match the highlighted category and is
 * reset to "1" in init. The code is capped at 12 characters while typing and must have at least 6
 * on submit.
 */
package com.tordatia.coverage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BasePo;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoverageActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleTV;
    private ImageView scanCoverageIv;
    private EditText qrCodeEt;
    private TextView notChargedTv;
    private TextView qrCodeDamageTv;
    private TextView codeDamageTv;
    private TextView socketIsDamageTv;
    private Button coverageSubmitBtn;
    private TextView otherQuestionTv;
    private EditText coverageMemoEt;

    private String faultType = "";
    private String memo = "";
    private String deviceCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy. Without that pairing the bus
        // would keep delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusManger event) {
        // Events with any other key are ignored. After the text is set, the cursor moves to the
        // end.
        if("报障二维码".equals(event.getKey())){
            // Setting the text fires the watcher below, so a scanned code longer than 12
            // characters is also cut to 12.
            qrCodeEt.setText(event.getType());
            qrCodeEt.setSelection(qrCodeEt.getText().toString().length());
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_coverage);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("设备报障");

        scanCoverageIv = (ImageView) findViewById(R.id.scan_coverage_iv);
        qrCodeEt = (EditText) findViewById(R.id.coverage_qr_code_et);
        notChargedTv = (TextView) findViewById(R.id.not_charged_tv);
        qrCodeDamageTv = (TextView) findViewById(R.id.qr_code_damage_tv);
        codeDamageTv = (TextView) findViewById(R.id.code_damage_tv);
        socketIsDamageTv = (TextView) findViewById(R.id.socket_is_damage_tv);
        coverageSubmitBtn = (Button) findViewById(R.id.coverage_submit_btn);
        otherQuestionTv = (TextView) findViewById(R.id.other_question_tv);
        coverageMemoEt = (EditText) findViewById(R.id.coverage_memo_et);
    }

    @Override
    protected void setListener() {
        scanCoverageIv.setOnClickListener(this);
        notChargedTv.setOnClickListener(this);
        qrCodeDamageTv.setOnClickListener(this);
        codeDamageTv.setOnClickListener(this);
        socketIsDamageTv.setOnClickListener(this);
        coverageSubmitBtn.setOnClickListener(this);
        otherQuestionTv.setOnClickListener(this);
        qrCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, pasting 14 characters keeps the first 12 and shows the limit toast.
                // The setText inside re-enters this method with 12 characters, which is not over
                // the limit, so the loop ends there.
                if(s.length() > 12) {
                    qrCodeEt.setText(s.toString().substring(0,12));
                    qrCodeEt.setSelection(qrCodeEt.getText().length());
                    UIToast.showBaseToast(CoverageActivity.this, "插座编号最多输入12位数", R.style.AnimationToast);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void init() {
        // Highlighting the first category and setting faultType to "1" together keeps the screen
        // and the submitted value in agreement from the start.
        setQuestionBgAndFontColor(notChargedTv,qrCodeDamageTv,codeDamageTv,socketIsDamageTv,otherQuestionTv);

        faultType = "1";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The scanner is opened without finishing this screen, so it is still registered when
            // the scan result is posted.
            case R.id.scan_coverage_iv:
                Intent intent = new Intent(CoverageActivity.this,ScanCoverageActivity.class);
                startActivity(intent);
                break;
            case R.id.not_charged_tv:
                // Each case passes the chosen view first and the remaining four after it. Then it
                // sets the matching faultType, so exactly one category is highlighted at a time.
                setQuestionBgAndFontColor(notChargedTv,qrCodeDamageTv,codeDamageTv,socketIsDamageTv,otherQuestionTv);
                faultType = "1";
                break;
            case R.id.qr_code_damage_tv:
                setQuestionBgAndFontColor(qrCodeDamageTv,notChargedTv,codeDamageTv,socketIsDamageTv,otherQuestionTv);
                faultType = "2";
                break;
            case R.id.code_damage_tv:
                setQuestionBgAndFontColor(codeDamageTv,qrCodeDamageTv,notChargedTv,socketIsDamageTv,otherQuestionTv);
                faultType = "3";
                break;
            case R.id.socket_is_damage_tv:
                setQuestionBgAndFontColor(socketIsDamageTv,qrCodeDamageTv,codeDamageTv,notChargedTv,otherQuestionTv);
                faultType = "4";
                break;
            case R.id.other_question_tv:
                setQuestionBgAndFontColor(otherQuestionTv,qrCodeDamageTv,codeDamageTv,notChargedTv,socketIsDamageTv);
                faultType = "5";
                break;
            case R.id.coverage_submit_btn:
                // When firstTip() returns true the report is not submitted.
                if (NotNetworkTipsUtils.firstTip()) return;
                submitQuestion();
                break;
            default:
                break;
        }
    }

    private void submitQuestion(){
        // The code is trimmed before checking. Empty input asks for a code, and 1 to 5 characters
        // asks for at least 6. For example, "12345" is rejected and "123456" is sent.
        deviceCode = qrCodeEt.getText().toString().trim();
        if(deviceCode == null || "".equals(deviceCode)){
            UIToast.showBaseToast(this, "请输入插座编号", R.style.AnimationToast);
            return;
        }else if(deviceCode.length() < 6){
            UIToast.showBaseToast(this, "插座编号最少输入6位数", R.style.AnimationToast);
            return;
        }
        // The memo is trimmed and may be empty; it is sent as is.
        memo = coverageMemoEt.getText().toString().trim();

        HttpOnNextListener<BasePo> onNextListener = new HttpOnNextListener<BasePo>() {
            @Override
            public void onNext(BasePo basePo) {
                // A zero rcode closes the screen; any other value shows the server's rinfo and
                // leaves the form filled.
                if(basePo.getRcode() == 0){
                    finish();
                }else{
                    UIToast.showBaseToast(CoverageActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                }
            }
        };
        ProgressSubscriber<BasePo> basePoProgressSubscriber = new ProgressSubscriber<>(onNextListener, this);
        ChargeApi.coverageFeedBack(basePoProgressSubscriber,deviceCode,faultType,memo);
    }

    /**
     * Gives the first view the highlighted text colour and background, and resets the other four
     * to the plain style. Callers must pass all five category views, so none keeps a stale
     * highlight.
     */
    private void setQuestionBgAndFontColor(TextView selectQuestionTv,TextView notQuestionTv,
                                           TextView notQuestionTv2,TextView notQuestionTv3,
                                           TextView notQuestionTv4){
        selectQuestionTv.setTextColor(getResources().getColor(R.color.color_ea5519));
        selectQuestionTv.setBackground(getResources().getDrawable(R.drawable.rectangle_f6f6f6_ea5519));

        notQuestionTv.setTextColor(getResources().getColor(R.color.color_464646));
        notQuestionTv.setBackground(getResources().getDrawable(R.drawable.rectangle_f6f6f6));

        notQuestionTv2.setTextColor(getResources().getColor(R.color.color_464646));
        notQuestionTv2.setBackground(getResources().getDrawable(R.drawable.rectangle_f6f6f6));

        notQuestionTv3.setTextColor(getResources().getColor(R.color.color_464646));
        notQuestionTv3.setBackground(getResources().getDrawable(R.drawable.rectangle_f6f6f6));

        notQuestionTv4.setTextColor(getResources().getColor(R.color.color_464646));
        notQuestionTv4.setBackground(getResources().getDrawable(R.drawable.rectangle_f6f6f6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
