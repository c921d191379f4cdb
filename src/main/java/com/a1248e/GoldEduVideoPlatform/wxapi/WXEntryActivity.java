/*
 * Receives the result of a WeChat login request and hands it to the rest of the app. When the app
 * is not yet logged in, onCreate passes the launching intent to the application's WeChat API
 * object, which calls back onReq or onResp on this activity. On success, onResp posts the
 * authorization code on the default EventBus. On failure, it shows a toast. In both cases onResp
 * then closes the activity.
 */
package com.a1248e.GoldEduVideoPlatform.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.GoldEduVideoPlatformApp;
import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.events.authorization.WxCodeEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends BaseActivitySupport implements IWXAPIEventHandler{

	private final String TAG = "::WXEntryActivity::";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 完善本回调界面退出的问题：如果App已经登录，则回调的WXEntryActivity自动退出。
		AppRunningStateManager arsm = AppRunningStateManager.getInstance();
		// When already logged in, the intent is never handed to the SDK, so onResp does not run
		// and no code event is posted.
		if (arsm.get_isLogined()) {
			finish();
		} else {
			GoldEduVideoPlatformApp app = (GoldEduVideoPlatformApp)getApplication();
			// handleIntent parses the intent and dispatches to onReq or onResp on this handler.
			app.get_wxApi().handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only logs: an intent delivered to an existing instance is not passed to handleIntent.
		Log.e(TAG, "onNewIntent");
	}

    @Override
    public void onReq(BaseReq req) {
    	Log.e(TAG, "get onReq method");
    }

	@Override
	public void onResp(BaseResp resp) {
		// After the switch, every branch falls through to finish(), so the activity closes
		// whatever the result code.
		switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	        	// 由微信返回授权登录成功的结果。
	        	Log.i(TAG, "微信登录：OK");
	        	// The cast requires that an ERR_OK response here is a SendAuth.Resp; any other
	        	// type would throw ClassCastException.
	        	SendAuth.Resp wxResp = (SendAuth.Resp)resp;
	        	Log.i(TAG, "country: " + wxResp.country);
	        	Log.i(TAG, "errCode: " + wxResp.errCode);
	        	Log.i(TAG, "errStr: " + wxResp.errStr);
	        	Log.i(TAG, "openId: " + wxResp.openId);
	        	Log.i(TAG, "state: " + wxResp.state);
	        	Log.i(TAG, "transaction: " + wxResp.transaction);
	        	Log.i(TAG, "url: " + wxResp.url);

				// The activity does not wait for subscribers; it posts the code with the
				// configured app id and finishes.
				WxCodeEvent wxCodeEvent = new WxCodeEvent(WxCodeEvent.GOT_CODE, AppConfig.WX_APP_ID, wxResp.code);
				EventBus.getDefault().post(wxCodeEvent);
	            break;
	        case BaseResp.ErrCode.ERR_COMM:
	            Log.e(TAG, "微信登录：ERR_COMM");
	            // Error branches only log and toast; no WxCodeEvent is posted for them.
	            GlobalPublicMethordManager.getInstance().toast("ERR_COMM", Toast.LENGTH_LONG);
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	            //用户取消
	        	Log.e(TAG, "微信登录：用户取消");
				GlobalPublicMethordManager.getInstance().toast("微信取消登录！", Toast.LENGTH_LONG);
	            break;
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	            //授权被拒绝
	        	Log.e(TAG, "微信登录：拒绝");
				GlobalPublicMethordManager.getInstance().toast("微信拒绝登录！", Toast.LENGTH_LONG);
	            break;
	        case BaseResp.ErrCode.ERR_UNSUPPORT:
	            //不支持错误
	        	Log.e(TAG, "ERR_UNSUPPORT");
				GlobalPublicMethordManager.getInstance().toast("ERR_UNSUPPORT", Toast.LENGTH_LONG);
	            break;
	        case BaseResp.ErrCode.ERR_BAN:
	        	Log.e(TAG, "微信登录：ERR_BAN");
				GlobalPublicMethordManager.getInstance().toast("ERR_BAN", Toast.LENGTH_LONG);
	        	break;
	        // Catches any error code not listed above.
	        default:
	        	Log.e(TAG, "未知的微信授权登录返回结果！！！");
	        	GlobalPublicMethordManager.getInstance().toast("授权登录过程中发生未知的错误！", Toast.LENGTH_LONG);
	            break;
        }
		
		// 自动退出界面。
		finish();
	}
}
