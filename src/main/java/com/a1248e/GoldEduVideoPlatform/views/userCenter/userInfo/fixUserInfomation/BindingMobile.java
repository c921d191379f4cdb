/*
 * Binds a phone number to the logged-in account in two steps: first ask the server to send a
 * verification code to the typed number, then submit the number together with the code. A
 * successful code request locks the number field and starts a TimerPro countdown. Each tick stores
 * the remaining count and hands a runnable to the UI thread to relabel the send button, which is
 * re-enabled when the count reaches zero or when the request fails. A successful bind copies any
 * new rate values into the saved login account, posts two UserInfoEvents on the default EventBus
 * and finishes the host activity. Both requests share one loading dialog, and destroying the view
 * cancels both requests, stops the timer and drops the button reference.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.fixUserInfomation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationBindMobSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.UserInfoEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.SimpleDataSaver;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.CustomLog;
import com.a1248e.GoldEduVideoPlatform.utils.TimerPro;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BindingMobile extends Fragment {
    private EditText _inputPhoneNumTxt;
    private EditText _inputCodeTxt;
    private Button _sendCodeBtn;
    /**
     * Countdown timer; non-null from a successful code request until the count hits zero or the
     * view is destroyed.
     */
    private TimerPro _tp;
    /**
     * Written by the timer listener and read by freshSecoundsInUiThread, which is how the tick
     * value reaches the UI thread.
     */
    private int _leftTime;
    /**
     * Starting count for the timer, and the number first shown on the button after a code is sent.
     */
    private final int _waittingTime = 60;
    private LoadingDialog _loadingView;

    /**
     * Handles the bind request; only state 1 counts as success.
     */
    private SesionsEngine.ISesionsCallback _bindMobResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            // Dismisses first so that every branch below leaves the dialog closed.
            removeLoadingView();
            HashMap<String, String> markedData = (HashMap<String, String>) resultState.get_markedData();
            switch (resultState.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC: {
                    AuthorizationBindMobSeseionData returnData =(AuthorizationBindMobSeseionData) resultState.get_data();
                    switch (returnData.get_state()) {
                        case 0:
                        {
                            if (returnData.get_resultTips()!=null && returnData.get_resultTips().length()>0) {
                                failBindMobHandler(returnData.get_resultTips());
                            }else {
                                failBindMobHandler();
                            }
                        }
                        break;
                        case 1:
                        {
                            simpleToast("绑定手机成功。", Toast.LENGTH_SHORT);

                            // Account fields are touched only if the user is still logged in when
                            // the reply arrives.
                            if (AppRunningStateManager.getInstance().get_isLogined()) {
                                String currentRate = AppRunningStateManager.getInstance().get_currentLoginAccount().rate;
                                String currentRateName = AppRunningStateManager.getInstance().get_currentLoginAccount().rateName;
                                LoginedAccountCookiesData account = AppRunningStateManager.getInstance().get_currentLoginAccount();
                                boolean changed = false;
                                // A returned value replaces the stored one only if it is non-empty
                                // and different; for example, stored "A" with returned "" is kept,
                                // while returned "B" replaces it and sets changed.
                                if (!returnData.get_rate().equals("") && !returnData.get_rate().equals(currentRate)) {
                                    account.rate = returnData.get_rate();
                                    changed = true;
                                }if (!returnData.get_rateName().equals("") && !returnData.get_rateName().equals(currentRateName)) {
                                    account.rateName = returnData.get_rateName();
                                    changed = true;
                                }
                                // Saves only when at least one of the two fields was replaced,
                                // which avoids a needless write.
                                if (changed) {
                                    SimpleDataSaver.getInstance().saveLoginAccount(account);
                                }
                            }

                            CustomLog.i("rate",returnData.get_rate());
                            CustomLog.i("rate",returnData.get_rateName());


                            // Two events are posted in order, each carrying the "un" from the
                            // request's marked data, before the host activity is finished.
                            UserInfoEvent event = new UserInfoEvent(UserInfoEvent.USER_INFO_CHANGED);
                            event.set_un(markedData.get("un"));
                            EventBus.getDefault().post(event);

                            UserInfoEvent event1 = new UserInfoEvent(UserInfoEvent.USER_INFO_CHANGED_AND_CLOSE);
                            event1.set_un(markedData.get("un"));
                            EventBus.getDefault().post(event1);
                            getActivity().finish();
                        }
                        break;
                        case 3:
                        {
                            // Failure toast plus a token-failure broadcast for the requesting
                            // account, the same handling as state 3 in the code request.
                            failBindMobHandler();
                            GlobalPublicMethordManager.getInstance().boardcastTokenFail(markedData.get("un"));
                        }
                        break;
                        default: {
                            System.out.println("未知的错误");
                            failBindMobHandler();
                        }
                        break;
                    }
                }
                break;
                case SesionsResultState.REQUEST_JSON_ERROR: {
                    System.out.println("REQUEST_JSON_ERROR");
                    failBindMobHandler();
                }
                break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH: {
                    failBindMobHandler();
                }
                break;
                default: {
                    System.out.println("REQUEST_FAIL");
                    failBindMobHandler();
                }
                break;
            }
        }
    };

    /**
     * Handles the verification-code request; every failure path goes through
     * failRequestVerifyCodeHandler, which re-enables the send button.
     */
    private SesionsEngine.ISesionsCallback _requestCodeResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            removeLoadingView();
            HashMap<String, String> markedData = (HashMap<String, String>) resultState.get_markedData();
            switch (resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_SUCCECC: {
                    // No cast here, since only the state and tips of the base data are read.
                    ServerReturnOrgData returnData = resultState.get_data();
                    switch (returnData.get_state()) {
                        case 0: {
                            if (returnData.get_resultTips()!=null && returnData.get_resultTips().length()>0) {
                                failRequestVerifyCodeHandler(returnData.get_resultTips());
                            }else {
                                failRequestVerifyCodeHandler();
                            }
                        }
                        break;
                        case 1: {
                            // Locking the field keeps the number that startBindMob reads equal to
                            // the one the code was sent to.
                            _inputPhoneNumTxt.setEnabled(false);
                            // Only the label changes; the button remains disabled from
                            // setSendCodeBtnDisClickable until the countdown ends.
                            freshSendCodeBtnText("重新发送（" + _waittingTime + "）");
                            _tp = new TimerPro(_waittingTime);
                            _tp.registListener(new TimerPro.ITimerProListener() {
                                @Override
                                public void tickTock(int leftTime) {
                                    // Stores the count, then uses runOnUiThread because the
                                    // runnable changes the button.
                                    _leftTime = leftTime;
                                    getActivity().runOnUiThread(freshSecoundsInUiThread);
                                }
                            });
                            _tp.start();
                        }
                        break;
                        case 3: {
                            failRequestVerifyCodeHandler();
                            GlobalPublicMethordManager.getInstance().boardcastTokenFail(markedData.get("un"));
                        }
                        break;
                        default: {
                            System.out.println("未知的错误");
                            failRequestVerifyCodeHandler();
                        }
                        break;
                    }
                }
                break;
                case SesionsResultState.REQUEST_JSON_ERROR: {
                    System.out.println("REQUEST_JSON_ERROR");
                    failRequestVerifyCodeHandler();
                }
                break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH: {
                    failRequestVerifyCodeHandler();
                }
                break;
                default: {
                    System.out.println("REQUEST_FAIL");
                    failRequestVerifyCodeHandler();
                }
                break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is the fragment's whole content.
        View content = inflater.inflate(R.layout.binding_mobile_in_fix_user_info, null);
        _inputPhoneNumTxt = (EditText) content.findViewById(R.id.mobileTxt_fixUserInfo);
        _inputCodeTxt =(EditText) content.findViewById(R.id.codeTxt_fixUserInfo);
        _sendCodeBtn = (Button) content.findViewById(R.id.sendMobCode_fixUserInfo);
        _sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequestCode();
            }
        });

        Button bindBtn =(Button) content.findViewById(R.id.bindBtn_fixUserInfo);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBindMob();
            }
        });
        return  content;
    }

    private void startBindMob(){
        if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
            if (AppRunningStateManager.getInstance().get_isLogined()) {
                // Read from the field at bind time; after a successful code request that field is
                // disabled, so its value cannot change.
                String inputedPhone = _inputPhoneNumTxt.getText().toString().trim();
                String inputedCode = _inputCodeTxt.getText().toString().trim();
                // Only the code is checked for emptiness before the bind is sent.
                if (inputedCode.isEmpty()) {
                    simpleToast("请输入验证码!", Toast.LENGTH_SHORT);
                } else {
                    addLoadingView("绑定中...");
                    HashMap<String,String> args = new HashMap<>();
                    args.put("un",AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    args.put("phoneNum", inputedPhone);
                    args.put("verifyCode", inputedCode);

                    HashMap<String,String> markedData = new HashMap<>();
                    markedData.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    markedData.put("phoneNum", inputedPhone);
                    markedData.put("verifyCode", inputedCode);

                    // Sent under its own tag, so cancelRequset can cancel it separately from the
                    // code request.
                    SesionsEngine.getInstance().submit(
                            SesionsConnectingType.WITH_TOKEN,
                            SesionsTag.AUTH_USER_BIND_MOB,
                            0,
                            SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_MOB,
                            args,
                            _bindMobResultHandler,
                            markedData
                    );
                }
            } else {
                simpleToast("绑定失败！您还未登录!",Toast.LENGTH_LONG);
            }
        } else {
            simpleToast("绑定失败！\n没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
        }
    }

    private void failBindMobHandler() {
        simpleToast("绑定手机失败！" , Toast.LENGTH_SHORT);
    }

    private void failBindMobHandler(String customTips) {
        if (customTips!=null) {
            simpleToast(customTips,Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs on the UI thread for each tick; at zero or below it restores the send button and drops
     * the timer reference, ending the countdown.
     */
    private Runnable freshSecoundsInUiThread = new Runnable() {
        @Override
        public void run() {
            // For example, a count of 0 shows "已发送（0）", and setSendCodeBtnClickable then
            // immediately replaces that label.
            freshSendCodeBtnText("已发送（" + _leftTime + "）");
            if (_leftTime <= 0) {
                setSendCodeBtnClickable();
                _tp = null;
            }
        }
    };

    private void startRequestCode() {
        if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
            if (AppRunningStateManager.getInstance().get_isLogined()) {
                String inputed = _inputPhoneNumTxt.getText().toString().trim();
                if (inputed.isEmpty()) {
                    simpleToast("请输入手机号!",Toast.LENGTH_SHORT);
                } else {
                    addLoadingView("发送验证码...");
                    // Disabled before submitting so repeated taps cannot send a second request;
                    // every failure path enables it again.
                    setSendCodeBtnDisClickable("发送中");
                    HashMap<String,String> args = new HashMap<>();
                    args.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    args.put("phoneNum", inputed);

                    HashMap<String,String> markedData = new HashMap<>();
                    markedData.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    markedData.put("phoneNum", inputed);

                    SesionsEngine.getInstance().submit(
                            SesionsConnectingType.WITH_TOKEN,
                            SesionsTag.REQUEST_VERIFY_CODE,
                            0,
                            SesionsProtocol.PROTOCOL_AUTHORIZTION_GET_MOB_VERIFY_CODE,
                            args,
                            _requestCodeResultHandler,
                            markedData
                    );
                }
            } else {
                simpleToast("发送验证码失败！您还未登录!",Toast.LENGTH_LONG);
            }
        } else {
            simpleToast("发送验证码失败！\n没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
        }
    }

    /**
     * Also re-enables the send button disabled in startRequestCode so the user can try again.
     */
    private void failRequestVerifyCodeHandler() {
        simpleToast("发送验证码失败！请重试。" , Toast.LENGTH_SHORT);
        setSendCodeBtnClickable();
    }

    private void failRequestVerifyCodeHandler(String customTips) {
        if (customTips!=null) {
            simpleToast(customTips,Toast.LENGTH_SHORT);
        }
        // Runs even when the tip is null, so the button is always re-enabled on failure.
        setSendCodeBtnClickable();
    }

    private void setSendCodeBtnClickable() {
        // The null check matters because onDestroyView nulls the button, while a late reply or
        // timer tick can still call this helper.
        if (_sendCodeBtn != null) {
            _sendCodeBtn.setText("发送验证码");
            _sendCodeBtn.setEnabled(true);
            // The green drawable marks the enabled state, and setSendCodeBtnDisClickable swaps in
            // the gray one.
            _sendCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_style_green_lite));
        }
    }

    private void setSendCodeBtnDisClickable(String btnText) {
        if (_sendCodeBtn != null) {
            _sendCodeBtn.setText(btnText);
            _sendCodeBtn.setEnabled(false);
            _sendCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
        }
    }

    private void freshSendCodeBtnText(String btnText) {
        // Changes only the label and leaves the enabled state and background as they are.
        if (_sendCodeBtn != null) {
            _sendCodeBtn.setText(btnText);
        }
    }

    private void stopTimer() {
        if (_tp != null) {
            _tp.stop();
            // Cleared so that a new countdown starts from a fresh TimerPro.
            _tp = null;
        }
    }

    private void simpleToast(String content,int persisTime) {
        GlobalPublicMethordManager.getInstance().toast(content, persisTime);
    }

    private void addLoadingView(String tips) {
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg(tips);
            _loadingView.setCancelable(false);
            _loadingView.show(getFragmentManager(), "xxx");
        }
    }

    private void removeLoadingView() {
        if (_loadingView != null) {
            _loadingView.dismiss();
            _loadingView = null;
        }
    }

    /**
     * Closes the dialog, stops the countdown and cancels both requests by tag, so no callback runs
     * after the view is gone.
     */
    private void cancelRequset(){
        removeLoadingView();
        stopTimer();
        SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_VERIFY_CODE);
        SesionsEngine.getInstance().cancel(SesionsTag.AUTH_USER_BIND_MOB);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequset();
        // Set to null after cancelling, so any later call to the button helpers does nothing.
        _sendCodeBtn = null;
    }
}
