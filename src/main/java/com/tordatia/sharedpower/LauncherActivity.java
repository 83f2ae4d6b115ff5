/*
 * Splash screen that runs a 3-second fade-in and, for a user with a saved access token, fetches a
 * launch ad at the same time, then goes to the ad page, an automatic login or the login screen.
 * The animation end and the ad response can come in either order. Each one sets its own flag, and
 * whichever arrives second does the navigation. A fresh ad is cached in shared preferences as JSON
 * under a data key; if the request fails or is rejected, the cached ad may be used instead.
 * Without any ad, toLogin signs in again with the stored mobile and password and opens
 * LoginActivity if that fails.
 */
package com.tordatia.sharedpower;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tordatia.LauncherAdActivity;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.AdBean;
import com.tordatia.login.LoginActivity;
import com.tordatia.networks.AdApi;
import com.tordatia.networks.UserApi;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.JsonUtils;
import com.tordatia.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LauncherActivity extends BaseActivity implements Animation.AnimationListener {

    private View mView;

    /**
     * Saved login read in init; if it is null, the user goes straight to LoginActivity when the
     * animation ends.
     */
    private AccountModel.Account account = null;

    private boolean isLauncherFinish = false;//动画是否结束
    private boolean isAdFinish = false;//广告获取是否结束
    private boolean hasAccessToken = false;//AccessToken是否存在（为true时不为空）

    /**
     * Ad to show, taken from the network response or the preference cache; null at decision time
     * leads to toLogin.
     */
    private AdBean adBean = null;

    @Override
    protected void setLayout() {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_launcher, null);
        setContentView(mView);
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        isLauncherFinish = false;
        isAdFinish = false;
        account = AccountUtils.getLoginAccount(this);
        // Only a non-null, non-empty token starts the ad request; otherwise no request is made and
        // isAdFinish stays false.
        if (account != null && account.getAccess_token() != null && !"".equals(account.getAccess_token())) {
            hasAccessToken = true;
            loadAd();

        } else {
            hasAccessToken = false;
        }

        // Fades from half to full opacity over 3000 ms, and this activity receives onAnimationEnd.
        Animation anima = new AlphaAnimation(0.5f, 1.0f);
        anima.setDuration(3000);//设置动画持续时间
        anima.setAnimationListener(this);
        mView.startAnimation(anima);

    }

    /**
     * Called only from init once a token has been found, so account is non-null when the request
     * parameters are read.
     */
    private void loadAd() {

        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The ad step counts as finished even on failure; the cached ad, if any, stands
                // in, and if the animation has already ended the choice is made right here.
                isAdFinish = true;
                try {
                    String ad_message = SharedPreferenceUtils.getPreference(LauncherActivity.this, "ad_launcher_pre", "ad_launcher_key", "");
                    // An empty string is the default, returned when no ad has been cached yet.
                    if (!ad_message.equals("")) {
                        JSONObject adCacheJson = new JSONObject(ad_message);
                        adBean = JsonUtils.fromJson(adCacheJson.optString("data"), AdBean.class);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (isLauncherFinish) {
                    if (adBean != null) {
                        toAdPage();
                    } else {
                        toLogin();
                    }
                }
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                isAdFinish = true;
                // An rcode of 0 counts as success; any other code falls back to the cache branch
                // below.
                if (baseObjPo.getRcode() == 0) {

                    try {
                        // The response data goes through a fastjson string round trip to become an
                        // AdBean.
                        adBean = JSON.parseObject(JSON.toJSONString(baseObjPo.getData()), AdBean.class);
                        // Navigation is started before the cache write, and the write still runs
                        // afterwards.
                        if (isLauncherFinish) {
                            toAdPage();
                        }

                        // Cache layout: an outer JSON object whose data field holds the ad as a
                        // Gson JSON string, the form the cache readers parse with optString.
                        JSONObject adJson = new JSONObject();
                        String data = new Gson().toJson(adBean);
                        adJson.put("data", data);
                        SharedPreferenceUtils.setPreferences(LauncherActivity.this, "ad_launcher_pre", "ad_launcher_key", adJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // If the animation is still running, the cache is not read here, so adBean
                    // stays null and onAnimationEnd then takes the toLogin path.
                    if (isLauncherFinish) {
                        try {
                            String ad_message = SharedPreferenceUtils.getPreference(LauncherActivity.this, "ad_launcher_pre", "ad_launcher_key", "");
                            if (!ad_message.equals("")) {
                                JSONObject adCacheJson = new JSONObject(ad_message);
                                adBean = JsonUtils.fromJson(adCacheJson.optString("data"), AdBean.class);
                            }
                            if (adBean != null) {
                                toAdPage();
                            } else {
                                toLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        String token = account.getAccess_token();
        String entry = " pps";
        String adSlotType = "1280,720";
        AdApi.getAdData(subscriber, token, entry, adSlotType);
    }

    /**
     * Hands the ad to LauncherAdActivity as an intent extra and finishes the splash.
     */
    private void toAdPage() {
        Intent intent = new Intent(this, LauncherAdActivity.class);
        intent.putExtra("adBean", adBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // No saved account at all: login screen directly, with no ad and no automatic login.
        if (account == null) {
            startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
            finish();
        } else {

            // Marks the animation as done; if the ad result is already in, routing happens now,
            // otherwise the subscriber routes when the result arrives.
            isLauncherFinish = true;
            if (isAdFinish) {
                if (adBean != null) {
                    toAdPage();
                } else {
                    toLogin();
                }
            }
            // A saved account without a token never requested an ad, so this is its only route
            // onward.
            if (!hasAccessToken) {
                toLogin();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * Logs in again with the stored mobile and password. On rcode 0 the returned account, its
     * token and the stored password go to AccountUtils.getGoLoginOrRegisterUserData. A null
     * response, any other rcode or an error opens LoginActivity and finishes.
     */
    private void toLogin() {

        final Subscriber<AccountModel> subscriber = new Subscriber<AccountModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNext(AccountModel accountModel) {
                if (accountModel != null && accountModel.getRcode() == 0) {

                    AccountUtils.getGoLoginOrRegisterUserData(getApplicationContext(), accountModel.getData(), accountModel.getData().getAccess_token(), account.getPassword(), true);

                } else {
                    Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };

        UserApi.login(subscriber, account.getMobile(), account.getPassword());
    }


}
