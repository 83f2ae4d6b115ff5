/*
 * Receives WeChat Pay results. WeChat opens this activity, or delivers a new intent to it, and the
 * intent is passed to the IWXAPI, which calls back onResp. onResp shows a toast for the error
 * code, posts event "103" on success, and then closes the activity.
 */
package com.tordatia.sharedpower.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordatia.utils.EventBusManger;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * 日志
	 */
	private final static String TAG = WXPayEntryActivity.class.getSimpleName();
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent reads the WeChat payload from the launching intent and calls onReq or
		// onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() pointing at the latest callback when an
		// existing instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) { }

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			// Success is posted on the default EventBus as an EventBusManger carrying "103", for
			// subscribers elsewhere to act on.
			EventBus.getDefault().post(new EventBusManger("103"));
		} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
			Toast.makeText(this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
			Toast.makeText(this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
			Toast.makeText(this, "支付失败,该微信版本尚不支持微信支付,请更新微信版本", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			Toast.makeText(this, "支付失败,用户取消了该订单", Toast.LENGTH_SHORT).show();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			Toast.makeText(this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
		}
		// Runs for every code, including codes not matched above, which show no toast.
		finish();
	}
}
