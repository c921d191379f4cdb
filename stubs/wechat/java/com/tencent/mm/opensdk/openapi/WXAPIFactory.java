// Stand-in for the WeChat open SDK (sign-in service), app's calls only.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    /** The answer's errCode in the intent to WXEntryActivity (a test hands ERR_USER_CANCEL etc. this way). */
    public static final String KEY_ERR = "_wxapi_baseresp_errcode";

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature are ignored, unlike the real SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context.getApplicationContext());
    }

    /**
     * 微信视为已安装且够新；授权请求立即成功，结果像微信一样交给<包名>.wxapi.WXEntryActivity。
     * 授权码为"<设备上的微信用户>.<一次性部分>"，服务器凭前者找到同一账号（真服务器用 code 向微信换 openid）。
     */
    private static final class WXApiImpl implements IWXAPI {
        private static final String KEY_CODE = "_wxapi_sendauth_resp_code";
        private static final String KEY_STATE = "_wxapi_sendauth_resp_state";
        private final Context _c;

        WXApiImpl(Context c) {
            _c = c;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the real SDK checks whether WeChat is installed.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the real SDK, no WeChat app is opened: sign-in succeeds at once with a
            // generated code delivered to the app's own WXEntryActivity.
            if (!(req instanceof SendAuth.Req))
                return false;
            String __pkg = _c.getPackageName();
            Intent __i = new Intent();
            __i.setComponent(new ComponentName(__pkg, __pkg + ".wxapi.WXEntryActivity"));
            __i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SharedPreferences __sp = _c.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
            if (!__sp.contains("user"))
                __sp.edit().putString("user", newId()).commit();
            __i.putExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
            __i.putExtra(KEY_CODE, __sp.getString("user", "") + "." + newId());
            __i.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            _c.startActivity(__i);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(KEY_ERR))
                return false;
            SendAuth.Resp __resp = new SendAuth.Resp();
            __resp.errCode = intent.getIntExtra(KEY_ERR, BaseResp.ErrCode.ERR_COMM);
            __resp.code = intent.getStringExtra(KEY_CODE);
            __resp.state = intent.getStringExtra(KEY_STATE);
            handler.onResp(__resp);
            return true;
        }

        private static String newId() {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
