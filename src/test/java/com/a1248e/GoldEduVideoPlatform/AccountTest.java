/*
 * Drives the app's account screens end to end under Robolectric against the replacement server. It
 * covers login with its refusals and logout, remembered logins across restarts, mobile and email
 * registration, profile edits, password change and card binding. Each test first creates its
 * accounts straight at the server through post, reading the verification code from the server's
 * log, so it starts from a fresh random number. Nearly every UI step goes through tapFor, which
 * clears the shadow toasts, taps, and waits up to five seconds for one exact toast. The helpers
 * login and profile return the Screen they were given, so steps chain on one screen.
 */
package com.a1248e.GoldEduVideoPlatform;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.components.headImage.CircularImage;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.SimpleDataSaver;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.utils.MD5er;
import com.a1248e.GoldEduVideoPlatform.views.MainView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import host.Screen;
import replacementserver.ReplacementServer;

public class AccountTest extends AppTest {
    /**
     * One toast for both a wrong password and an unknown account, so the UI alone cannot tell
     * these cases apart.
     */
    private static final String FAILED = "登录失败!\n账号或密码错误!";

    @Test
    public void loginByAccountItsRefusalsAndLogout() throws Exception {
        String __un = newMobileAccount("abc123");
        // Forgot password leaves the app: Screen.outside collects the intents handed out instead
        // of opening them, and its first entry is checked.
        Screen __s = startToMainView().click("个人中心").click("点击登录").click("忘记密码");
        assertEquals("https://portal.example/Jump.aspx?jumpType=0", __s.outside.get(0).getDataString());
        // Each row is account, password and expected toast, run in order on the same form; only
        // the last row succeeds, so the main view is on top only after the loop.
        String[][] __tries = {{"", "", "账号不能为空！"}, {__un, "", "密码不能为空！"}, {__un, "abc124", FAILED},
                {"13000000000", "abc123", FAILED}, {__un, "abc123", "登录成功"}};
        for (String[] __t : __tries)
            tapFor(__s.type("acTxt_loginView", __t[0]).type("pwTxt_loginView", __t[1]), "loginBtn_loginView", __t[2]);
        assertTrue(__s.top() instanceof MainView);
        assertEquals(__un, text(__s, "userNameTxt_userCenter"));

        // The logout button and its toast carry the same text.
        tapFor(__s, "退出登录", "退出登录");
        __s.find("点击登录");
        // Logout must drop the stored cookies, and a fresh start through Screen.nextStart must
        // still show the login prompt.
        assertNull(SimpleDataSaver.getInstance().getLoginedCookiesData());
        Screen.nextStart().click("个人中心").find("点击登录");
    }

    @Test
    public void loginLogMasksThePasswordAndATokenStoredAgainStillAnswers() throws Exception {
        String __un = newMobileAccount("abc123");
        // System.out is swapped for a UTF-8 buffer only around the login and restored in finally,
        // so a failed login cannot leave the JVM printing into the buffer.
        PrintStream __out = System.out;
        ByteArrayOutputStream __log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(__log, true, "UTF-8"));
        Screen __s;
        try {
            __s = login(startToMainView(), __un, "abc123", true, "登录成功");
        } finally {
            System.setOut(__out);
        }
        // The login log must show the masked password and never the MD5 form that is sent to the
        // server.
        assertTrue(__log.toString("UTF-8").contains("[pw: ***]"));
        assertFalse(__log.toString("UTF-8").contains(MD5er.translatePw("abc123")));

        // the token is stored again, as another string of the same text, while a token request is out
        int[] __reply = {-1};
        // A one-element array lets the callback lambda write its result.
        HashMap<String, String> __args = new HashMap<>();
        __args.put("un", __un);
        SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN, "again", 0, SesionsProtocol.PROTOCOL_GET_USER_INFO,
                __args, r -> __reply[0] = r.get_replyResult(), new HashMap<String, String>());
        // The token is replaced by an equal but distinct String while the request is out; the
        // reply must still arrive with result 1 within five seconds.
        AppRunningStateManager.getInstance().set_sesionsToken(new String(AppRunningStateManager.getInstance().get_sesionsToken()));
        assertTrue(__s.waitFor(() -> __reply[0] == 1, 5000));
    }

    @Test
    public void rememberedLoginHoldsOnNextStartsUntilALoginElsewhere() throws Exception {
        String __un = newMobileAccount("abc123");
        // The first login taps markLogin so it is not remembered, the second is; a later start
        // must then show the account after a 1.5 s settle for the automatic login.
        login(startToMainView(), __un, "abc123", false, "登录成功");
        login(Screen.nextStart(), __un, "abc123", true, "登录成功");
        Screen __s = Screen.nextStart().click("个人中心");
        __s.settle(1500);
        assertEquals(__un, text(__s, "userNameTxt_userCenter"));

        // A login for the same account posted straight to the server stands for another device;
        // the next start must then show the logged-elsewhere toast and the login prompt.
        post("APP/appLogin.aspx", "action", "0x1000", "un", __un, "pw", MD5er.translatePw("abc123"));
        ShadowToast.reset();
        Screen __s2 = Screen.nextStart().click("个人中心");
        assertTrue(__s2.waitFor(() -> "您的账号曾在别处登录，请重新登录！".equals(__s2.latestToast()), 5000));
        __s2.find("点击登录");
    }

    @Test
    public void registerByMobileInFourStepsRefusingATakenNumberAndAWrongCode() throws Exception {
        // One number is registered beforehand so the taken-number refusal fires; the other is
        // fresh.
        String __taken = newMobileAccount("abc123"), __un = newMobile();
        Screen __s = startToMainView().click("个人中心").click("点击登录").click("注册账号");
        tapFor(__s.type("mobileTxt_mobileRegView_step1", __taken), "下一步", "您输入的手机号已被注册，请重新输入！");
        __s.type("mobileTxt_mobileRegView_step1", __un).click("下一步");
        assertTrue(__s.waitFor(() -> shows(__s, "发送验证码"), 5000));
        // The first code request is tapped offline and the second online, and the code is then
        // polled from the server log.
        __s.network(false).click("发送验证码");
        __s.network(true).click("发送验证码");
        assertTrue(__s.waitFor(() -> code(__un) != null, 5000));
        // A wrong code is refused before the real one from the log is typed.
        tapFor(__s.type("codeTxt_mobileRegView_step2", "000000"), "下一步", "您输入的验证码错误！请重新输入！");
        __s.type("codeTxt_mobileRegView_step2", code(__un)).click("下一步");
        assertTrue(__s.waitFor(() -> shows(__s, "提交"), 5000));
        // The password step of the mobile flow uses field ids named for the email flow.
        __s.type("pwTxt_emailRegView_step2", "abc123").type("confirmPwTxt_emailRegView_step2", "abc123").click("提交");
        assertTrue(__s.waitFor(() -> shows(__s, "立即登录"), 5000));
        tapFor(__s, "立即登录", "登录成功");
        assertTrue(__s.waitFor(() -> __s.top() instanceof MainView, 5000));
        assertEquals(__un, text(__s, "userNameTxt_userCenter"));
    }

    @Test
    public void registerByEmailInFourStepsThenActivateAndLogIn() throws Exception {
        // Both addresses embed a fresh random number so reruns against one server do not collide;
        // the first is registered directly so the taken check fires.
        String __taken = "kid" + newMobile() + "@mail.example", __un = "kid" + newMobile() + "@mail.example";
        post("APP/appReg.aspx", "action", "0x1010", "en", __taken, "pw", MD5er.translatePw("abc123"));
        Screen __s = startToMainView().click("个人中心").click("点击登录").click("注册账号").click("邮箱注册");
        tapFor(__s.type("emailTxt_emailRegView_step1", __taken), "下一步", "您输入的邮箱已被注册，请重新输入！");
        __s.type("emailTxt_emailRegView_step1", __un).click("下一步");
        assertTrue(__s.waitFor(() -> shows(__s, "提交"), 5000));
        __s.type("pwTxt_emailRegView_step2", "abc123").type("confirmPwTxt_emailRegView_step2", "abc123").click("提交");
        assertTrue(__s.waitFor(() -> shows(__s, "进入我的邮箱"), 5000));
        __s.click("进入我的邮箱");
        // Entering the mailbox only hands out an intent, whose URL is checked.
        assertTrue(__s.outside.get(0).getDataString().contains("/mailbox?to="));
        // Before activation the login is refused; the activation link the server logged is then
        // opened as a browser would, and the same button logs in.
        tapFor(__s, "已激活，去登录", "账号未激活，无法登录!");

        get(ReplacementServer.lastLog("activation link for " + __un + ": "));
        tapFor(__s, "已激活，去登录", "登录成功");
        assertTrue(__s.waitFor(() -> __s.top() instanceof MainView, 5000));
        assertEquals(__un, text(__s, "userNameTxt_userCenter"));
    }

    @Test
    public void profileShowsTheAccountAndItsChangesSurviveANewLogin() throws Exception {
        String __un = newMobileAccount("abc123");
        Screen __s = profile(login(startToMainView(), __un, "abc123", true, "登录成功"));
        // Thread count taken with the profile open, as the baseline for the check at the end.
        long __threads = requestThreads();
        assertEquals(__un, text(__s, "acTxt_userDetailView"));
        CircularImage __img = (CircularImage) __s.find("headItem_userDetailView");
        assertTrue(__s.waitFor(() -> __img.getDrawable() != null, 5000));

        tapFor(__s.click("nickNameItem_userDetailView").type("nicknameTxt_modifyNicknameView", "小明"), "提交", "修改昵称成功!");
        __s.click("birthdayItem_userDetailView");
        ((DatePicker) __s.find("datePicker_modifyBirthdayView")).updateDate(2015, 5, 7);
        tapFor(__s, "提交", "修改生日成功!");
        tapFor(__s.click("sexItem_userDetailView").click("女"), "提交", "修改性别成功!");
        assertEquals("小明 2015-6-7 女", profileText(__s));
        __s.click("backBtn_titleViewWithBackBtn");
        assertEquals("小明", text(__s, "userNameTxt_userCenter"));

        // Logging out and in again and reading the same three values shows the changes came back
        // from the server, not just from the views.
        __s.click("退出登录");
        profile(login(__s, __un, "abc123", true, "登录成功"));
        assertEquals("小明 2015-6-7 女", profileText(__s));
        // the header and the profile load their images without piling up request threads
        assertTrue(__s.waitFor(() -> requestThreads() <= __threads, 2000));
    }

    @Test
    public void passwordChangeIsCheckedByTheServerAndTheNewOneLogsIn() throws Exception {
        String __un = newMobileAccount("abc123");
        // The new password fields stay filled when the wrong old one is corrected.
        Screen __s = profile(login(startToMainView(), __un, "abc123", true, "登录成功")).click("修改密码");
        __s.type("oldTxt_modifyPwView", "abc124").type("newTxt_modifyPwView", "xyz789").type("confirmTxt_modifyPwView", "xyz789");
        tapFor(__s, "提交", "旧密码错误,修改密码失败!");
        tapFor(__s.type("oldTxt_modifyPwView", "abc123"), "提交", "修改密码成功!");
        __s.click("backBtn_titleViewWithBackBtn").click("退出登录");
        // After the change the old password gets the ordinary refusal toast.
        login(__s, __un, "abc123", true, FAILED);
        tapFor(__s.type("pwTxt_loginView", "xyz789"), "loginBtn_loginView", "登录成功");
    }

    @Test
    public void rightsCardIsRefusedAndTheRightsStay() throws Exception {
        String __un = newMobileAccount("abc123");
        Screen __s = profile(login(startToMainView(), __un, "abc123", true, "登录成功")).click("绑定卡号");
        tapFor(__s.type("cardTxt_registCardView", "8888-0001"), "绑定", "卡号无效，绑定失败。");
        __s.click("卡号说明");
        assertEquals("https://portal.example/Jump.aspx?jumpType=10", __s.outside.get(0).getDataString());
        // Two backs return to the user centre; the profile is reopened and its rate text must
        // still be empty.
        __s.click("backBtn_titleViewWithBackBtn").click("backBtn_titleViewWithBackBtn");
        assertEquals("", text(profile(__s), "rateTxt_userDetailView"));
    }

    /**
     * Opens the login form from the user centre; remember is on as the form comes, so markLogin is
     * tapped only to turn it off.
     */
    static Screen login(Screen $_s, String $_un, String $_pw, boolean $_remember, String $_toast) {
        $_s.click("个人中心").click("点击登录");
        if (!$_remember) $_s.click("markLogin_loginView");
        tapFor($_s.type("acTxt_loginView", $_un).type("pwTxt_loginView", $_pw), "loginBtn_loginView", $_toast);
        return $_s;
    }

    /** From the user centre's header to the loaded profile. */
    static Screen profile(Screen $_s) {
        // The change-password button showing is taken as the sign the profile has loaded.
        $_s.click("userNameTxt_userCenter");
        assertTrue($_s.waitFor(() -> shows($_s, "modifyPwBtn_userDetailView"), 5000));
        return $_s;
    }

    private static String profileText(Screen $_s) {
        // Joins nickname, birthday and sex with single spaces for one comparison.
        return text($_s, "nickNameTxt_userDetailView") + " " + text($_s, "birthdayTxt_userDetailView") + " " + text($_s, "sexTxt_userDetailView");
    }

    /** Taps $_key and waits for the toast $_toast. */
    static void tapFor(Screen $_s, String $_key, String $_toast) {
        // Resetting before the click keeps an earlier identical toast from satisfying the wait;
        // the failure message shows the expected and the last toast seen.
        ShadowToast.reset();
        $_s.click($_key);
        assertTrue($_toast + " / " + $_s.latestToast(), $_s.waitFor(() -> $_toast.equals($_s.latestToast()), 5000));
    }

    static String code(String $_number) {
        // The code the server logged for that number; tests poll it until it is non-null.
        return ReplacementServer.lastLog("verify code for " + $_number + ": ");
    }

    static String newMobile() {
        // Pads the random value to eight digits after the fixed prefix, e.g. 1234 gives
        // "13900001234", always eleven characters.
        return String.format("139%08d", new Random().nextInt(100_000_000));
    }

    /** Another device: a mobile account registered straight at the server. */
    private static String newMobileAccount(String $_pw) throws IOException {
        // Requests a code, then registers with that code and the password's MD5, both posted
        // straight to the server.
        String __un = newMobile();
        post("APP/sendCode.aspx", "action", "0xc001", "un", __un);
        post("APP/appReg.aspx", "action", "0xc002", "un", __un, "pw", MD5er.translatePw($_pw), "verifyCode", code(__un));
        return __un;
    }

    private static void post(String $_page, String... $_kv) throws IOException {
        StringBuilder __b = new StringBuilder();
        // Arguments alternate key and value; only values are URL-encoded and a trailing '&' is
        // left, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < $_kv.length; i += 2) __b.append($_kv[i]).append('=').append(URLEncoder.encode($_kv[i + 1], UTF_8)).append('&');
        // The server base comes from the goldedu.server property; if unset the text starts with
        // "null" and new URL throws MalformedURLException.
        HttpURLConnection __c = (HttpURLConnection) new URL(System.getProperty("goldedu.server") + $_page).openConnection();
        __c.setDoOutput(true);
        __c.getOutputStream().write(__b.toString().getBytes(UTF_8));
        // Reading the whole response waits until the server has handled the request.
        __c.getInputStream().readAllBytes();
    }

    /** A browser opening $_url. */
    static void get(String $_url) throws IOException {
        // Reads the whole body so the server finishes handling the request before the test goes
        // on.
        new URL($_url).openStream().readAllBytes();
    }
}
