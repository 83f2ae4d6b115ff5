/*
 * Shows a launch ad for three seconds with a skip button, then moves to MainActivity. init reads
 * the AdBean from the intent, fills the views and posts countdown one second later. countdown then
 * reposts itself each second until seconds reaches 0. Tapping the image stops the countdown and
 * opens the campaign page above MainActivity, while tapping skip or running out of time goes
 * through toMain. Every exit path removes countdown from handler, so a pending tick cannot start
 * MainActivity a second time.
 */
package com.tordatia;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.bean.AdBean;
import com.tordatia.chargingprocess.PublicHTMLActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.ImageUtils;

/**
 * 启动广告页：展示广告3秒，可跳过；点击广告打开活动链接（返回时回到地图首页）
 */
public class LauncherAdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView adIv;
    private TextView adNameTv;
    private TextView skipTv;

    private AdBean adBean;
    /**
     * Each tick decrements before checking, so 3 shows "跳过 2" after one second and "跳过 1" after
     * two, and switches to the main page after three.
     */
    private int seconds = 3;//倒计时秒数
    private Handler handler = new Handler();

    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds <= 0) {
                toMain();
            } else {
                skipTv.setText("跳过 " + seconds);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_launcher_ad);
    }

    @Override
    protected void findViewById() {
        adIv = (ImageView) findViewById(R.id.ad_iv);
        adNameTv = (TextView) findViewById(R.id.ad_name_tv);
        skipTv = (TextView) findViewById(R.id.skip_tv);
    }

    @Override
    protected void setListener() {
        adIv.setOnClickListener(this);
        skipTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The launching intent must carry a serializable AdBean under "adBean", and every later
        // step reads from it.
        adBean = (AdBean) getIntent().getSerializableExtra("adBean");
        adNameTv.setText(adBean.getCampaignName());
        ImageUtils.display(adBean.getCampaignIcon(), adIv);
        skipTv.setText("跳过 " + seconds);
        handler.postDelayed(countdown, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv:
                // 首页在下，活动页在上，返回即回到地图
                handler.removeCallbacks(countdown);
                Intent html = new Intent(this, PublicHTMLActivity.class);
                html.putExtra("title", adBean.getCampaignName());
                html.putExtra("url", adBean.getCampaignLink());
                // Both intents start in one call with MainActivity first, so the campaign page
                // sits on top and Back lands on the map.
                startActivities(new Intent[]{new Intent(this, MainActivity.class), html});
                finish();
                break;
            case R.id.skip_tv:
                toMain();
                break;
        }
    }

    private void toMain() {
        handler.removeCallbacks(countdown);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdown);
        super.onDestroy();
    }
}
