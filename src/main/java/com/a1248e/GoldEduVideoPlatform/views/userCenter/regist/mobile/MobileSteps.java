/*
 * A phone-number registration flow built as a view that swaps layouts in place: step 1 asks the
 * server whether a number can be registered, step 2 requests a verification code and checks the
 * code the user types, step 3 collects and confirms a password and submits the registration, and
 * step 4 offers to log in at once or close the activity. showStep inflates each step's layout, and
 * each server round trip goes through SesionsEngine.submit with one of the callback fields, which
 * advances to the next step on a success state. Values carried between steps live in fields: the
 * accepted phone number, the checked code and the plain password. The host activity must call
 * onDestroy so the EventBus registration and any pending requests and countdown are released.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.regist.mobile;

import android.graphics.Paint;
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
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistByMobileSeseionData;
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
import com.a1248e.GoldEduVideoPlatform.utils.TimerPro;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Keeps the FragmentActivity for inflating layouts, reaching resources, showing the loading dialog
 * through its support fragment manager and finishing it when the flow ends.
 */
public class MobileSteps extends FrameLayout{
    private FragmentActivity _activity;
    /**
     * The three start as empty strings. The phone number is set only after the server accepts it,
     * the code only after the server confirms it, and the plain password only when registration is
     * submitted, so that step 4 can log in with it.
     */
    private String _willRegUn,_orgPw,_inputVerifyCode;
    /**
     * Non-null only while step 2 is on screen. It is set to null whenever step 2 is left, and the
     * send-code button helpers check for null so that late responses or countdown ticks change
     * nothing once the button is gone.
     */
    private Button _sendCodeBtn;
    /**
     * The running countdown, or null when none is running; stopTimer is called before a new one is
     * created so that only one ticks at a time.
     */
    private TimerPro _tp;
    /**
     * Written by the countdown listener and read by freshSecoundsInUiThread, which shows whatever
     * value was written last.
     */
    private int _leftTime;
    /**
     * Starting value of the resend countdown. The first button text shown after a successful send
     * has 60 written into it, so a change here has to be made there too.
     */
    private final int _waittingTime = 60;
    /**
     * At most one loading dialog is shown at a time; null means none is showing.
     */
    private LoadingDialog _loadingView;

    public MobileSteps(FragmentActivity activity) {
        super(activity);
        _activity = activity;
        _willRegUn = "";
        _orgPw = "";
        _inputVerifyCode = "";
        // The view always opens on the phone-number step.
        showStep(1);
    }

    /**
     * Clears the previous step's views before inflating the next layout, so findViewById
     * afterwards only finds views of the current step. Cases 2, 3 and 4 are explicit, and 1 or any
     * other value falls to the default phone-number step; each case also logs an analytics event.
     */
    private void showStep(int step){
        removeAllViews();
        switch (step){
            case 2:
                LayoutInflater.from(_activity).inflate(R.layout.mobile_regist_part_step2,this);
                TextView __prevStepTxt_step2 = (TextView) findViewById(R.id.prevBtn_mobileRegView_step2);
                setTextViewUnderline(__prevStepTxt_step2);
                __prevStepTxt_step2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back from step 2 drops the button reference and stops the
                        // countdown, so no tick tries to update a button that is no longer shown.
                        _sendCodeBtn = null;
                        stopTimer();
                        showStep(1);
                    }
                });

                TextView __nextStepTxt = (TextView) findViewById(R.id.nextBtn_mobileRegView_step2);
                setTextViewUnderline(__nextStepTxt);
                __nextStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckCode();
                    }
                });

                _sendCodeBtn = (Button) findViewById(R.id.sendCode_mobileRegView_step2);
                _sendCodeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled before the request goes out, so repeated taps
                        // cannot send several requests. It is enabled again on failure, on the
                        // limit reply or when the countdown reaches zero.
                        setSendCodeBtnDisClickable("发送中...");
                        startRequestCode();
                    }
                });
                MobclickAgent.onEvent(_activity,UMEvents.FINISEH_MOB_REG_STEP0);
                break;
            case 3:
                // Step 3 reuses the email registration password layout, which is why the view IDs
                // read below belong to that layout.
                LayoutInflater.from(_activity).inflate(R.layout.email_regist_part_step2,this);
                TextView __prevStepTxt = (TextView) findViewById(R.id.prevBtn_emailRegView_step2);
                setTextViewUnderline(__prevStepTxt);
                __prevStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back from step 3 returns to step 1, not step 2; the saved number and
                        // code stay in their fields until a later check overwrites them.
                        showStep(1);
                    }
                });

                TextView __submitStepTxt = (TextView) findViewById(R.id.submitBtn_emailRegView_step2);
                setTextViewUnderline(__submitStepTxt);
                __submitStepTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRegist();
                    }
                });
                MobclickAgent.onEvent(_activity,UMEvents.FINISEH_MOB_REG_STEP1);
                break;
            case 4:
                LayoutInflater.from(_activity).inflate(R.layout.mobile_regist_part_step4,this);
                Button __loginBtn = (Button) findViewById(R.id.loginNowBtn_mobileRegView_step4);
                __loginBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Registers for LoginEvent only when a login is started, and the check
                        // keeps repeated taps from registering twice; the result arrives in
                        // onEventMainThread.
                        if(!EventBus.getDefault().isRegistered(MobileSteps.this)){
                            EventBus.getDefault().register(MobileSteps.this);
                        }
                        // Logs in with the plain password kept in _orgPw, not the transformed one
                        // that was sent at registration.
                        LoginManager.getInstance().startLogin(_willRegUn, _orgPw, false);
                        addLoadingView("登录中...");
                    }
                });

                Button __finishBtn = (Button) findViewById(R.id.finishBtn_mobileRegView_step4);
                __finishBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _activity.finish();
                    }
                });
                MobclickAgent.onEvent(_activity,UMEvents.REG_MOB_SUCCESSED);
                break;
            // The default branch covers step 1 as well as any step number without its own case.
            default:
                LayoutInflater.from(_activity).inflate(R.layout.mobile_regist_part_step1,this);
                TextView __nextStepTxt_step1 = (TextView) findViewById(R.id.nextBtn_mobileRegView_step1);
                setTextViewUnderline(__nextStepTxt_step1);
                __nextStepTxt_step1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCheckPhoneNum();
                    }
                });
                MobclickAgent.onEvent(_activity,UMEvents.CLICK_MOB_REG_BTN);
                break;
        }

    }

    /**
     * Trims the input and checks it before going to the server: an empty field or no network only
     * shows a toast. The number is put in both the request arguments and the marked data, and the
     * callback reads the marked copy, so the number saved is the one the server checked even if
     * the field is edited while the request runs.
     */
    private void startCheckPhoneNum(){
        EditText __phoneNumTxt = (EditText) findViewById(R.id.mobileTxt_mobileRegView_step1);
        String __phoneNum = __phoneNumTxt.getText().toString().trim();
        if(TextUtils.isEmpty(__phoneNum)){
            simpleToast("请输入手机号码",Toast.LENGTH_SHORT);
        }else{
            if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                addLoadingView("检查手机号码中...");
                HashMap<String,String> __args = new HashMap<String, String>();
                __args.put("un",__phoneNum);

                HashMap<String,String> __markedData = new HashMap<String, String>();
                __markedData.put("un",__phoneNum);

                // The tag is what cancelRequset passes to cancel this request, and the response
                // comes back through _checkingResultHandler.
                SesionsEngine.getInstance().submit(
                        SesionsConnectingType.NORMAL,
                        SesionsTag.CHECKING_MOBILE,
                        0,
                        SesionsProtocol.PROTOCOL_CHECK_MOBILE_NUM,
                        __args,
                        _checkingResultHandler,
                        __markedData
                );
            }else{
                simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Removes the loading dialog first, then acts on the server state: 0 means the number is
     * already registered, 1 saves the number and moves to step 2, 3 means a bad format, and any
     * other state or transport result shows the generic failure toast.
     */
    private SesionsEngine.ISesionsCallback _checkingResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            // The marked data is the map handed to submit in startCheckPhoneNum, which is why the
            // unchecked cast holds.
            HashMap<String,String> __markedData = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData __returnData = result.get_data();
                    //判断手机状态
                    switch (__returnData.get_state()){
                        case 0:
                            simpleToast("您输入的手机号已被注册，请重新输入！",Toast.LENGTH_SHORT);
                            break;
                        case 1:
                            _willRegUn = __markedData.get("un");
                            showStep(2);
                            break;
                        case 3:
                            simpleToast("您输入的手机号格式不正确，请重新输入！",Toast.LENGTH_SHORT);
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

    private void failcheckingHandler(){
        simpleToast("检查手机号失败！请重试。",Toast.LENGTH_SHORT);
    }

    /**
     * No loading dialog is shown here, because the disabled button already shows progress. When
     * there is no network the button is enabled again at once, since no callback will arrive to do
     * it.
     */
    private void startRequestCode(){
        if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
            HashMap<String,String> __args = new HashMap<String, String>();
            __args.put("un",_willRegUn);

            HashMap<String,String> __markedData = new HashMap<String, String>();
            __markedData.put("un",_willRegUn);

            SesionsEngine.getInstance().submit(
                    SesionsConnectingType.NORMAL,
                    SesionsTag.REQUEST_VERIFY_CODE,
                    0,
                    SesionsProtocol.PROTOCOL_GET_VERIFY_CODE,
                    __args,
                    _requestCodeResultHandler,
                    __markedData
            );
        }else{
            simpleToast("发送验证码失败！\n没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
            setSendCodeBtnClickable();
        }

    }

    /**
     * A success state of 1 starts the resend countdown and leaves the button disabled. State 3
     * enables the button again with a daily-limit message, and state 0, unknown states and
     * transport failures all go through failRequestVerifyCodeHandler, which also enables the
     * button.
     */
    private SesionsEngine.ISesionsCallback _requestCodeResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            HashMap<String,String> __markedData = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData __returnData = result.get_data();
                    switch (__returnData.get_state()){
                        case 0:
                            failRequestVerifyCodeHandler();
                            break;
                        case 1:
                            freshSendCodeBtnText("已发送（60）");
                            // Stops any earlier countdown, for example one left over from a send
                            // before going back a step, before replacing it.
                            stopTimer();
                            _tp = new TimerPro(_waittingTime);
                            _tp.registListener(new TimerPro.ITimerProListener() {
                                @Override
                                public void tickTock(int leftTime) {
                                    _leftTime = leftTime;
                                    // The tick is posted with runOnUiThread, so the button update
                                    // runs on the UI thread whatever thread calls tickTock.
                                    _activity.runOnUiThread(freshSecoundsInUiThread);
                                }
                            });
                            _tp.start();
                            break;
                        case 3:
                            setSendCodeBtnClickable();
                            simpleToast("此手机号获取验证码次数太多；\n请明天再试!",Toast.LENGTH_SHORT);
                            break;
                        default:
                            System.out.println("未知的错误");
                            failRequestVerifyCodeHandler();
                            break;
                    }
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    failRequestVerifyCodeHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failRequestVerifyCodeHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failRequestVerifyCodeHandler();
                    break;
            }
        }
    };

    /**
     * Shows the remaining count on the button and ends the countdown at zero. When _leftTime
     * reaches 0, the text first becomes "已发送（0）" and is then replaced at once by
     * setSendCodeBtnClickable, and _tp is cleared so the next send starts from a null timer.
     */
    private Runnable freshSecoundsInUiThread = new Runnable() {
        @Override
        public void run() {
            freshSendCodeBtnText("已发送（"+_leftTime+"）");
            if(_leftTime<=0){
                setSendCodeBtnClickable();
                _tp = null;
            }
        }
    };

    /**
     * Every failure path of the code request ends here, so every one of them enables the button
     * again.
     */
    private void failRequestVerifyCodeHandler(){
        simpleToast("发送验证码失败！请重试。",Toast.LENGTH_SHORT);
        setSendCodeBtnClickable();
    }

    /**
     * Restores the button's label, enabled state and green background; it does nothing when the
     * step-2 button is not on screen.
     */
    private void setSendCodeBtnClickable(){
        if(_sendCodeBtn!=null){
            _sendCodeBtn.setText("发送验证码");
            _sendCodeBtn.setEnabled(true);
            _sendCodeBtn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.btn_style_green_lite));
        }

    }

    /**
     * The disabled look used while a send is in progress; it does nothing when the button
     * reference is null.
     */
    private void setSendCodeBtnDisClickable(String btnText){
        if(_sendCodeBtn!=null){
            _sendCodeBtn.setText(btnText);
            _sendCodeBtn.setEnabled(false);
            _sendCodeBtn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.btn_gray));
        }

    }

    /**
     * Changes only the label, leaving the enabled state as it is; the countdown uses it for every
     * tick.
     */
    private void freshSendCodeBtnText(String btnText){
        if(_sendCodeBtn!=null){
            _sendCodeBtn.setText(btnText);
        }

    }

    /**
     * Calling this twice is harmless, because the field is cleared after the first stop.
     */
    private void stopTimer(){
        if(_tp!=null){
            _tp.stop();
            _tp = null;
        }
    }

    /**
     * Reads the code from the step-2 field and sends it with the saved number. The code is also
     * put in the marked data, so the value stored on success is the one the server checked.
     */
    private void startCheckCode(){
        EditText __inputCodeTxt = (EditText) findViewById(R.id.codeTxt_mobileRegView_step2);
        String __code = __inputCodeTxt.getText().toString().trim();
        if(TextUtils.isEmpty(__code)){
            simpleToast("请输入验证码",Toast.LENGTH_SHORT);
        }else{
            if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                addLoadingView("检查手机验证码...");
                HashMap<String,String> __args = new HashMap<String, String>();
                __args.put("un",_willRegUn);
                __args.put("verifyCode",__code);

                HashMap<String,String> __markedData = new HashMap<String, String>();
                __markedData.put("un",_willRegUn);
                __markedData.put("verifyCode", __code);

                SesionsEngine.getInstance().submit(
                        SesionsConnectingType.NORMAL,
                        SesionsTag.CHECKING_MOBILE_CODE,
                        0,
                        SesionsProtocol.PROTOCOL_CHECK_VERIFY_CODE,
                        __args,
                        _checkCodeResultHandler,
                        __markedData
                );
            }else{
                simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * On state 1 the button reference is dropped and the countdown stopped before moving to step
     * 3, so a tick still queued finds a null button and changes nothing. State 0 means a wrong
     * code, and every other outcome shows the generic failure toast.
     */
    private SesionsEngine.ISesionsCallback _checkCodeResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            HashMap<String,String> __markedData = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData __returnData = result.get_data();
                    switch (__returnData.get_state()){
                        case 0:
                            simpleToast("您输入的验证码错误！请重新输入！",Toast.LENGTH_LONG);
                            break;
                        case 1:
                            _sendCodeBtn = null;
                            stopTimer();
                            _inputVerifyCode = __markedData.get("verifyCode");
                            showStep(3);
                            break;
                        default:
                            System.out.println("未知的错误");
                            failCheckingVerifyCodeHandler();
                            break;
                    }
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    failCheckingVerifyCodeHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failCheckingVerifyCodeHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failCheckingVerifyCodeHandler();
                    break;
            }
        }
    };

    private void failCheckingVerifyCodeHandler(){
        simpleToast("检查验证码失败！请重试。",Toast.LENGTH_SHORT);

    }

    /**
     * 向服务器提交注册信息
     */
    private void submitRegist() {
        // The checks run in order: empty password, empty confirmation, trimmed length outside 6 to
        // 12, then equality. For example, "abc12" has length 5 and is rejected for length, while
        // "abc123" with confirmation "abc124" reaches the mismatch toast. Only after the network
        // check is the plain password stored and the request sent.
        EditText __pwTxt = (EditText) findViewById(R.id.pwTxt_emailRegView_step2);

        EditText __confirmPwTxt = (EditText) findViewById(R.id.confirmPwTxt_emailRegView_step2);
        String __inputPw = __pwTxt.getText().toString().trim();
        String __confirmPw = __confirmPwTxt.getText().toString().trim();
        if (TextUtils.isEmpty(__inputPw)) {
            simpleToast("请输入密码",Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(__confirmPw)) {
            simpleToast("请再次输入新密码",Toast.LENGTH_SHORT);
        } else if (__inputPw.length() < 6 || __inputPw.length() > 12) {
            simpleToast("用户密码长度必须为6-12位",Toast.LENGTH_SHORT);
        } else if (__inputPw.equals(__confirmPw)) {
            if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                addLoadingView("注册中...");
                // The untransformed password is kept only so that step 4 can log in with it.
                _orgPw = __inputPw;
                // The server receives the output of MD5er.translatePw instead of the typed
                // password.
                String __pw = MD5er.translatePw(__inputPw);

                HashMap<String,String> __args = new HashMap<String, String>();
                __args.put("un",_willRegUn);
                __args.put("pw",__pw);
                // Sends the code confirmed in step 2 together with the registration.
                __args.put("verifyCode", _inputVerifyCode);
                __args.put("os", DataTranslater.getOsInformations());

                HashMap<String,String> __markedData = new HashMap<String, String>();
                __markedData.put("un",_willRegUn);
                __markedData.put("pw",__pw);

                SesionsEngine.getInstance().submit(
                        SesionsConnectingType.NORMAL,
                        SesionsTag.REGIST_MOBILE,
                        0,
                        SesionsProtocol.PROTOCOL_REG_BY_MOBILE,
                        __args,
                        _regResultHandler,
                        __markedData
                );
            }else{
                simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
            }

        } else {
            simpleToast("两次输入的密码不一致，请重新输入",Toast.LENGTH_SHORT);
        }
    }

    /**
     * The response data is cast to the registration-specific type to reach its extra tips text.
     * State 1 moves to step 4, states 0 and 3 have fixed messages, and state 8 shows the server's
     * own text.
     */
    private SesionsEngine.ISesionsCallback _regResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            HashMap<String,String> __markedData = (HashMap<String, String>) result.get_markedData();
            switch (result.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    RegistByMobileSeseionData __returnData = (RegistByMobileSeseionData) result.get_data();
                    switch (__returnData.get_state()){
                        case 0:
                            simpleToast("注册失败！\n此手机已被注册过！",Toast.LENGTH_SHORT);
                            break;
                        case 1:
                            showStep(4);
                            break;
                        case 3:
                            simpleToast("注册失败！手机格式不正确！",Toast.LENGTH_SHORT);
                            break;
                        case 8:
                            //其他的提示
                            if(__returnData.get_otherTips().length()!=0){
                                simpleToast(__returnData.get_otherTips(),Toast.LENGTH_SHORT);
                            }
                            break;
                        default:
                            System.out.println("未知的错误");
                            normalRegFailHandler();
                            break;
                    }
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    normalRegFailHandler();
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    normalRegFailHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    normalRegFailHandler();
                    break;
            }
        }
    };

    private void normalRegFailHandler(){
        simpleToast("注册失败！请重试！",Toast.LENGTH_SHORT);
    }

    /**
     * EventBus delivers to this method on the main thread because of its name. Only a successful
     * login finishes the activity; the other listed types only show a toast, and types not listed
     * are ignored. The subscription stays active until onDestroy.
     */
    public void onEventMainThread(LoginEvent event){
        removeLoadingView();
        switch (event.get_eventType()){
            case LoginEvent.LOGIN_FAIL_NORAML:
                simpleToast("登录失败!\n账号或密码错误!",Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_SUCESSED:
                simpleToast("登录成功",Toast.LENGTH_LONG);
                _activity.finish();
                break;
            case LoginEvent.LOGIN_FAIL_UNKNOW:
                simpleToast("登录失败！\n发生了一个未知的错误!",Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGOUT:
                simpleToast("注销登录",Toast.LENGTH_SHORT);
                break;
            case LoginEvent.SERVER_UNRECIVED:
                simpleToast("登录失败！\n超时或服务器无响应!",Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_FAIL_UNREGISTED:
                simpleToast("账号未激活，无法登录!",Toast.LENGTH_LONG);
                break;
            case LoginEvent.LOGIN_FAIL_CUSTOM_TIPS:
                simpleToast(event.get_otherTips(),Toast.LENGTH_LONG);
                break;
        }
    }

    /**
     * When a dialog is already up, the call is ignored, along with its new text. The dialog cannot
     * be cancelled by the user and closes only through removeLoadingView, which the callbacks, the
     * login event and cancelRequset call.
     */
    private void addLoadingView(String tips){
        if(_loadingView==null){
            _loadingView = new LoadingDialog();
            _loadingView.setMsg(tips);
            _loadingView.setCancelable(false);
            // The string is the fragment tag used when the dialog is added to the support fragment
            // manager.
            _loadingView.show(_activity.getSupportFragmentManager(), "xxx");
        }
    }

    /**
     * Clearing the field lets the next addLoadingView show a fresh dialog.
     */
    private void removeLoadingView(){
        if(_loadingView!=null){
            _loadingView.dismiss();
            _loadingView = null;
        }
    }

    /**
     * Every message in this view goes through the shared toast helper.
     */
    private void simpleToast(String content,int persistTime){
        GlobalPublicMethordManager.getInstance().toast(content,persistTime);
    }

    private void setTextViewUnderline(TextView textView) {
        // setFlags replaces all of the paint's flags, so the anti-alias flag it removes is turned
        // back on in the next line.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * Closes the dialog, stops the countdown and asks the engine to cancel requests under all four
     * tags this view uses, whichever step is showing.
     */
    private void cancelRequset(){
        removeLoadingView();
        stopTimer();

        SesionsEngine.getInstance().cancel(SesionsTag.CHECKING_MOBILE);
        SesionsEngine.getInstance().cancel(SesionsTag.CHECKING_MOBILE_CODE);
        SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_VERIFY_CODE);
        SesionsEngine.getInstance().cancel(SesionsTag.REGIST_MOBILE);
    }

    /**
     * This overload takes a Bundle rather than the Parcelable of the View's own restore hook, so
     * it runs only when the host calls it; it drops pending work instead of restoring any step.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        cancelRequset();
    }

    /**
     * Unregisters only if the login button had registered this view, then cancels pending requests
     * and the countdown; the host must call it when it is destroyed.
     */
    public void onDestroy(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        cancelRequset();
    }
}
