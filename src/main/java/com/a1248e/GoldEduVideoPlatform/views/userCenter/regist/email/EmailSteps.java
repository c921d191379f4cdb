/*
 * Runs a four-screen email sign-up inside one FrameLayout. Step 1 checks an email with the server,
 * step 2 takes and confirms a password and submits the registration, step 3 says an activation
 * mail was sent and opens the mail address the server returned, and step 4 offers that address
 * again or an immediate login. showStep inflates each screen fresh into this view, so findViewById
 * only finds widgets of the step on screen. The email, plain password and mail address live in
 * fields between steps. Server replies arrive through two session callbacks, and the login result
 * arrives as a LoginEvent through EventBus.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.regist.email;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistByEmailSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.login.LoginEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.LoginManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.MD5er;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class EmailSteps extends FrameLayout{

    /**
     * At most one loading dialog exists at a time, and null means none is showing. addLoadingView
     * ignores calls while one is up, so the first call's message stays until removeLoadingView
     * runs.
     */
    private LoadingDialog _loadingView;

    /**
     *reg data
     */
    private String _willRegUn;//将注册的用户名所属的邮箱
    /**
     * Plain, unhashed password, kept so the step 4 login can pass it to LoginManager. It is set
     * only after submitRegist's checks all pass.
     */
    private String _orgPw;
    private String _latestEmailAdd;//最新的邮箱跳转地址
    /**
     * Host activity, used for inflating layouts, analytics events, opening the mail address, the
     * dialog's fragment manager and finishing after a successful login.
     */
    private FragmentActivity _activity;


    /**
     * The fields start as empty strings rather than null, and the view opens on step 1.
     */
    public EmailSteps(FragmentActivity context) {
        super(context);
        _activity = context;
        _willRegUn = "";
        _orgPw = "";
        _latestEmailAdd = "";
        showStep(1);
    }

    /**
     * removeAllViews runs first, so only one step's layout is ever inside this view. Any number
     * other than 2, 3 or 4 (including 1) falls to the default and shows step 1.
     */
    private void showStep(int stepNum){
        removeAllViews();
        switch (stepNum){
            case 2:
                LayoutInflater.from(_activity).inflate(R.layout.email_regist_part_step2, this);
                TextView prevStepTxt = (TextView)findViewById(R.id.prevBtn_emailRegView_step2);
                setTextViewUnderline(prevStepTxt);
                prevStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back re-inflates step 1 from its layout, so the email box no
                        // longer holds the earlier text. _willRegUn keeps the old email until the
                        // next check succeeds.
                        showStep(1);
                    }
                });
                TextView submitStepTxt = (TextView)findViewById(R.id.submitBtn_emailRegView_step2);
                setTextViewUnderline(submitStepTxt);
                submitStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRegist();
                    }
                });
                /**
                 *友盟
                 */
                MobclickAgent.onEvent(_activity, UMEvents.FINISEH_EMAIL_REG_STEP0);
                break;
            case 3:
                LayoutInflater.from(_activity).inflate(R.layout.email_regist_part_step3, this);
                TextView tipsTxt = (TextView)findViewById(R.id.unTxt_emailRegView_step3);
                // _willRegUn was stored when the email check returned state 1. It is the email
                // that was sent, not whatever the box showed later.
                tipsTxt.setText("我们已经向您的邮箱("+_willRegUn+")发送了一封激活邮件，请点击邮件中的链接地址完成注册！");
                Button goActivateEmailBtn = (Button)findViewById(R.id.enterMyEmailBtn_emailRegView_step3);
                goActivateEmailBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Step 4 is shown before the viewer opens, so the user returns to the
                        // reopen and log-in buttons instead of this screen.
                        showStep(4);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // _latestEmailAdd comes from the registration reply's address; step 3 is
                        // only reached after that field is set.
                        intent.setData(Uri.parse(_latestEmailAdd));
                        _activity.startActivity(intent);
                    }
                });
                /**
                 *友盟
                 */
                MobclickAgent.onEvent(_activity, UMEvents.REG_EMAIL_SUCCESSED);
                break;
            case 4:
                LayoutInflater.from(_activity).inflate(R.layout.email_regist_part_step4, this);
                Button goActivateEmailAgainBtn = (Button)findViewById(R.id.enterMyEmailBtn_emailRegView_step4);
                goActivateEmailAgainBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(_latestEmailAdd));
                        _activity.startActivity(intent);
                    }
                });
                Button loginNowBtn = (Button)findViewById(R.id.registedBtn_emailRegView_step4);
                loginNowBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再次点击登录时已经注册过
                        if (!EventBus.getDefault().isRegistered(EmailSteps.this)){
                            EventBus.getDefault().register(EmailSteps.this);
                        }
                        // Logs in with the stored email and the plain password from step 2. The
                        // outcome comes back through onEventMainThread, which also removes the
                        // dialog shown next. The isRegistered check lets the button be tapped
                        // again after a failed login without registering twice.
                        LoginManager.getInstance().startLogin(_willRegUn, _orgPw, false);
                        addLoadingView("登录中...");
                    }
                });
                break;
            default:
                // Step 1, the start screen and the fallback for any unhandled step number.
                LayoutInflater.from(_activity).inflate(R.layout.email_regist_part_step1, this);
                TextView nextStepTxt = (TextView)findViewById(R.id.nextBtn_emailRegView_step1);
                setTextViewUnderline(nextStepTxt);
                nextStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckEmail();
                    }
                });
                /**
                 *友盟
                 */
                MobclickAgent.onEvent(_activity, UMEvents.CLICK_EMAIL_REG_BTN);
                break;
        }
    }

    private void startCheckEmail(){
        // This id only exists while step 1 is inflated, and this method is only wired to step 1's
        // next link.
        EditText emailTxt = (EditText)findViewById(R.id.emailTxt_emailRegView_step1);
        String email = emailTxt.getText().toString().trim();
        // The email is trimmed first, so input of only spaces counts as empty and gives a toast
        // without any request.
        if (TextUtils.isEmpty(email)){
            simpleToast("请输入邮箱", Toast.LENGTH_SHORT);
        }else{
            if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                addLoadingView("检查邮箱中...");
                // The email goes both into the request args and into markedData. The callback
                // reads it back from markedData, so it uses the value actually checked even if the
                // screen changes meanwhile.
                HashMap<String, String> args = new HashMap<>();
                args.put("un", email);
                HashMap<String, String> markedData = new HashMap<>();
                markedData.put("un", email);
                // CHECKING_TASK_ID tags the request so cancelRequset can cancel it later.
                SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, CHECKING_TASK_ID
                        , 0, SesionsProtocol.PROTOCOL_CHECKING_REGIST_EMAIL_ACCOUNT, args, _checkingResultHandler, markedData);
            }else{
                simpleToast("没有连接到互联网,请连接到互联网!", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     *检查邮箱结果处理
     */
    private void failcheckingHandler(){
        simpleToast("检查邮箱失败！请重试。", Toast.LENGTH_SHORT);
    }

    /**
     * Handles the email check reply. Every path first removes the loading dialog, and server state
     * 1 is the only case that moves on. For example, state 0 shows the already-registered toast
     * and stays on step 1, state 3 shows the bad-format toast, and any other state or a JSON,
     * token or other request failure shows the generic retry toast.
     */
    private SesionsEngine.ISesionsCallback _checkingResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            HashMap<String, String> markedData = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData returnData = result.get_data();
                    int state = returnData.get_state();
                    switch (state){
                        case 1:
                            // Only now does _willRegUn change, so a rejected email never reaches
                            // step 2.
                            _willRegUn = markedData.get("un");
                            showStep(2);
                            break;
                        case 0:
                            simpleToast("您输入的邮箱已被注册，请重新输入！", Toast.LENGTH_SHORT);
                            break;
                        case 3:
                            simpleToast("您输入的邮箱格式不正确，请重新输入！", Toast.LENGTH_SHORT);
                            break;
                        default:
                            System.out.println("未知的错误");
                            failcheckingHandler();
                            break;
                    }
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    failcheckingHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failcheckingHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failcheckingHandler();
                    break;
            }
        }
    };

    /**
     *提交注册|结果dealer
     */
    private void submitRegist(){
        // The checks run in a fixed order: empty password, empty confirmation, length 6 to 12
        // after trimming, equality, then network. For example, "abc12" typed twice fails at the
        // length check with 5 characters, before equality is looked at. "  abcdef  " passes as
        // "abcdef".
        EditText pwTxt = (EditText)findViewById(R.id.pwTxt_emailRegView_step2);
        EditText confirmPwTxt = (EditText)findViewById(R.id.confirmPwTxt_emailRegView_step2);
        String pw = pwTxt.getText().toString().trim();
        String confirmPw = confirmPwTxt.getText().toString().trim();
        if (TextUtils.isEmpty(pw)){
            simpleToast("请输入密码", Toast.LENGTH_SHORT);
        }else if (TextUtils.isEmpty(confirmPw)){
            simpleToast("请再次输入新密码", Toast.LENGTH_SHORT);
        }else{
            if (pw.length()>=6&&pw.length()<=12){
                if (pw.equals(confirmPw)){
                    if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                        addLoadingView("注册中...");
                        // The plain password is saved before pw is overwritten with the MD5er
                        // result. From here on, both the request and markedData carry only the
                        // hashed value.
                        _orgPw = pw;
                        pw = MD5er.translatePw(pw);//进行加密
                        HashMap<String, String> args = new HashMap<>();
                        // Sent under the key "en"; the email is the one confirmed in step 1, not
                        // re-read from any field.
                        args.put("en", _willRegUn);
                        args.put("pw", pw);
                        args.put("os", DataTranslater.getOsInformations());
                        HashMap<String, String> markedData = new HashMap<>();
                        markedData.put("un", _willRegUn);
                        markedData.put("pw", pw);
                        SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, REG_TASK_ID
                                , 0, SesionsProtocol.PROTOCOL_REG_BY_EMAIL, args, _regResultHandler, markedData);
                    }else{
                        simpleToast("没有连接到互联网,请连接到互联网!", Toast.LENGTH_LONG);
                    }
                }else{
                    simpleToast("两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
                }
            }else{
                simpleToast("用户密码长度必须为6-12位", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Handles the registration reply and always removes the dialog first. The data is cast to
     * RegistByEmailSeseionData to reach the address and tips. State 1 stores the mail address and
     * shows step 3. States 0 and 3 give specific toasts, and state 8 shows the server's own tip
     * text. Any other state or request failure gives the generic retry toast.
     */
    private SesionsEngine.ISesionsCallback _regResultHandler = new SesionsEngine.ISesionsCallback(){
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            HashMap<String, String> map = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()) {
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    normalRegFailHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    normalRegFailHandler();
                    break;
                case SesionsResultState.REQUEST_SUCCECC:
                    RegistByEmailSeseionData returnData = (RegistByEmailSeseionData)result.get_data();
                    int state = returnData.get_state();
                    switch (state){
                        case 1:
                            _latestEmailAdd = returnData.get_address();
                            showStep(3);
                            break;
                        case 0:
                            simpleToast("注册失败！\n此邮箱已被注册过！", Toast.LENGTH_SHORT);
                            break;
                        case 3:
                            simpleToast("注册失败！邮箱格式不正确！", Toast.LENGTH_SHORT);
                            break;
                        case 8:
                            // When state 8 comes with an empty tip, nothing is shown and the user
                            // stays on step 2.
                            if (returnData.get_otherTips().length()!=0){
                                simpleToast(returnData.get_otherTips(), Toast.LENGTH_SHORT);
                            }
                            break;
                        default:
                            System.out.println("未知的错误");
                            normalRegFailHandler();
                            break;
                    }
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    normalRegFailHandler();
                    break;
            }
        }
    };

    private void normalRegFailHandler(){
        simpleToast("注册失败！请重试！", Toast.LENGTH_SHORT);
    }

    /**
     *EvenBus回调
     * @param event
     */
    public void onEventMainThread(final LoginEvent event){
        removeLoadingView();
        switch (event.get_eventType()){
            case LoginEvent.LOGIN_SUCESSED:
                simpleToast("登录成功", Toast.LENGTH_LONG);
                _activity.finish();
                break;
            case LoginEvent.LOGIN_FAIL_UNKNOW:
                simpleToast("登录失败！\n发生了一个未知的错误!", Toast.LENGTH_LONG);
                break;
            case LoginEvent.SERVER_UNRECIVED:
                simpleToast("登录失败！\n超时或服务器无响应!", Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_FAIL_NORAML:
                simpleToast("登录失败!\n账号或密码错误!", Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_FAIL_UNREGISTED:
                simpleToast("账号未激活，无法登录!", Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_FAIL_CUSTOM_TIPS:
                simpleToast(event.get_otherTips(), Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGOUT:
                simpleToast("注销登录", Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays until a reply or event calls
     * removeLoadingView.
     */
    private void addLoadingView(String tips){
        if (_loadingView==null){
            _loadingView = new LoadingDialog();
            _loadingView.setMsg(tips);
            _loadingView.setCancelable(false);
            _loadingView.show(_activity.getSupportFragmentManager(), "xxx");
        }
    }

    /**
     * The field is reset to null so the next addLoadingView builds and shows a new dialog.
     */
    private void removeLoadingView(){
        if (_loadingView!=null){
            _loadingView.dismiss();
            _loadingView = null;
        }
    }

    private void simpleToast(String content, int persistTime){
        GlobalPublicMethordManager.getInstance().toast(content, persistTime);
    }

    /**
     * setFlags replaces every paint flag with the underline flag alone. That clears anti-aliasing,
     * so it is set again on the next line.
     */
    private void setTextViewUnderline(TextView textView){
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * These tags link each submit to its cancel. The check and registration requests use different
     * tags, so they can be cancelled one by one.
     */
    private static final String CHECKING_TASK_ID = SesionsTag.CHECKING_EMAIL;
    private static final String REG_TASK_ID = SesionsTag.REGIST_EMAIL;

    /**
     *取消联网请求 | recycler
     */
    private void cancelRequset(){
        // The dialog goes first, so nothing stays blocking the screen once the pending check and
        // registration requests are cancelled.
        removeLoadingView();
        SesionsEngine.getInstance().cancel(CHECKING_TASK_ID);
        SesionsEngine.getInstance().cancel(REG_TASK_ID);
    }

    /**
     * Only drops the dialog and pending requests; the bundle is not read and the displayed step is
     * not restored from it.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState){
        cancelRequset();
    }

    public void onDestroy(){
        // The view only registers with EventBus after the step 4 login tap, so the check avoids
        // unregistering a view that was never registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        cancelRequset();
    }
}
