/*
 * Covers WeChat sign-in and what follows it, using helpers shared from AccountTest: binding a
 * mobile number with the SMS code the server records, binding an email through the link the server
 * logs, and the toasts for a cancelled or denied WeChat answer. wxLogin uses tapFor on the WeChat
 * button with the success toast, then expects the main view with the generic WeChat user name.
 * Each binding is checked on the profile page, and the mobile one again after a logout and a fresh
 * WeChat login.
 */
package com.a1248e.GoldEduVideoPlatform;

import static com.a1248e.GoldEduVideoPlatform.AccountTest.code;
import static com.a1248e.GoldEduVideoPlatform.AccountTest.profile;
import static com.a1248e.GoldEduVideoPlatform.AccountTest.tapFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.a1248e.GoldEduVideoPlatform.views.MainView;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Screen;
import replacementserver.ReplacementServer;

public class WxLoginTest extends AppTest {

    @Test
    public void wechatLoginThenBindAMobileWhichTheNextWechatLoginFinds() {
        Screen __s = profile(wxLogin(startToMainView())).click("完善信息");
        String __mob = AccountTest.newMobile();
        __s.type("mobileTxt_fixUserInfo", __mob).click("发送验证码");
        // The code is read back from the server once it has been sent; a wrong code is tried first
        // and must be refused.
        assertTrue(__s.waitFor(() -> code(__mob) != null, 5000));
        tapFor(__s.type("codeTxt_fixUserInfo", "000000"), "bindBtn_fixUserInfo", "验证码错误或已过期");
        tapFor(__s.type("codeTxt_fixUserInfo", code(__mob)), "bindBtn_fixUserInfo", "绑定手机成功。");
        assertTrue(__s.waitFor(() -> __s.top() instanceof MainView, 5000));
        assertEquals(__mob, text(profile(__s), "bindedMobTxt_userDetailView"));

        __s.click("backBtn_titleViewWithBackBtn").click("退出登录");
        // A new WeChat login after logging out shows the same bound number, so the binding is kept
        // on that account.
        assertEquals(__mob, text(profile(wxLogin(__s)), "bindedMobTxt_userDetailView"));
    }

    @Test
    public void bindAnEmailThroughTheMailedLink() throws Exception {
        String __mail = "kid" + AccountTest.newMobile() + "@mail.example";
        Screen __s = profile(wxLogin(startToMainView())).click("完善信息").click("绑定邮箱");
        __s.type("emailTxt_fixUserInfo", __mail).click("bindEmailBtn_fixUserInfo");
        assertTrue(__s.waitFor(() -> shows(__s, "进入我的邮箱"), 5000));
        __s.click("进入我的邮箱");
        // The mailbox button sends an outside intent whose address names the mailbox to open.
        assertTrue(__s.outside.get(0).getDataString().contains("/mailbox?to="));

        // Fetching the logged link performs the binding, as following the mail would; the profile
        // then shows the address.
        AccountTest.get(ReplacementServer.lastLog("email binding link for " + __mail + ": "));
        __s.click("backBtn_titleViewWithBackBtn").click("backBtn_titleViewWithBackBtn");
        assertEquals(__mail, text(profile(__s), "bindedEmailTxt_userDetailView"));
    }

    @Test
    public void wechatCancelAndDenialShowTheirToasts() {
        Screen __s = startToMainView().click("个人中心").click("点击登录");
        Application __app = RuntimeEnvironment.getApplication();
        Object[][] __answers = {{BaseResp.ErrCode.ERR_USER_CANCEL, "微信取消登录！"}, {BaseResp.ErrCode.ERR_AUTH_DENIED, "微信拒绝登录！"}};
        // Each pair is an error code and the toast it must produce; after each, the login screen
        // stays on top.
        for (Object[] __a : __answers) {
            // WeChat's answer to the sign-in request
            __app.startActivity(new Intent().setClassName(__app, __app.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(WXAPIFactory.KEY_ERR, (int) __a[0]));
            assertTrue(__s.waitFor(() -> __a[1].equals(__s.latestToast()), 5000));
            assertTrue(__s.top() instanceof LoginActivity);
        }
    }

    private static Screen wxLogin(Screen $_s) {
        tapFor($_s.click("个人中心").click("点击登录"), "微信登录", "登录成功");
        assertTrue($_s.waitFor(() -> $_s.top() instanceof MainView, 5000));
        // A WeChat login shows the generic name until a profile is filled in.
        assertEquals("微信用户", text($_s, "userNameTxt_userCenter"));
        return $_s;
    }
}
