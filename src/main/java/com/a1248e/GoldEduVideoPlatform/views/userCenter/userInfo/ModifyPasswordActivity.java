/*
 * Lets a logged-in user change their password. onCreate closes the screen at once when nobody is
 * logged in; otherwise it wires the back and submit buttons. submitModify checks the three fields
 * in a fixed order. When they pass, it sends the account name and the MD5er-hashed old and new
 * passwords through SesionsEngine under the MODIFY_PASSWORD tag, with a loading dialog the user
 * cannot cancel. The reply arrives in _modifyResultHandler, which removes the dialog and turns the
 * reply result and server state into a toast, a token-failure broadcast or closing the screen. The
 * _loadingView field is shared by the add and remove helpers, and cancelRequset tears down the
 * dialog and the pending request when state is saved or the activity is destroyed.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.MD5er;

import java.util.HashMap;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivitySupport {

    private ImageButton _back_btn;

    private TextView _submitBtn;

    /**
     * Null whenever no dialog is showing. addLoadingView and removeLoadingView test it so that at
     * most one dialog exists and it is dismissed only once.
     */
    private LoadingDialog _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the login check, so init's findViewById calls always have
        // views to find.
        setContentView(R.layout.modify_pw_view);
        // With no logged-in account there is no user name to send, so the screen closes without
        // wiring any listener.
        if(!AppRunningStateManager.getInstance().get_isLogined()){
            finish();
        }else{
            // Paired with setRightOut in finish.
            GlobalPublicMethordManager.getInstance().setRightIn(this);
            init();
            restroeUi(savedInstanceState);
        }

    }

    private void init() {
        TextView titleTxt=(TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
        titleTxt.setText(getString(R.string.modify_pw_module_name));
        _back_btn=(ImageButton)findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _submitBtn=(TextView) findViewById(R.id.submitBtn_modifyPwView);
        // setFlags replaces every existing paint flag with the underline flag alone, which is why
        // anti-aliasing has to be switched back on in the next line.
        _submitBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        _submitBtn.getPaint().setAntiAlias(true);//抗锯齿

        _submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });
    }

    private void restroeUi(Bundle savedInstanceState) {

    }

    private void submitModify(){
        // Login is checked again on each tap because the login state can change after onCreate
        // ran.
        if(!AppRunningStateManager.getInstance().get_isLogined()) {
            simpleToast("你还未登录，请登录后再修改密码!", Toast.LENGTH_SHORT);
        }
        else {
            EditText oldTxt=(EditText)findViewById(R.id.oldTxt_modifyPwView);
            EditText newTxt=(EditText)findViewById(R.id.newTxt_modifyPwView);
            EditText confirmTxt=(EditText)findViewById(R.id.confirmTxt_modifyPwView);
            // Every field is trimmed, so surrounding spaces are dropped and a field holding only
            // spaces counts as empty.
            String oldPw=oldTxt.getText().toString().trim(),newPw=newTxt.getText().toString().trim(),confirmPw=confirmTxt.getText().toString().trim();
            if (TextUtils.isEmpty(oldPw)){
                simpleToast("请输入旧密码", Toast.LENGTH_SHORT);
            }
            else if (TextUtils.isEmpty(newPw)){
                simpleToast("请输入新密码", Toast.LENGTH_SHORT);
            }
            else if (TextUtils.isEmpty(confirmPw)){
                simpleToast("请再次输入新密码", Toast.LENGTH_SHORT);
            }
            else{
                // The range is inclusive and applies only to the trimmed new password: lengths 6
                // and 12 pass, while 5 and 13 fail. The old password has no length check.
                if (newPw.length()<6||newPw.length()>12){
                    simpleToast("新密码长度必须为6-12位", Toast.LENGTH_SHORT);
                }
                else{
                    // Matching is checked only after the length check, so a too-short pair that
                    // also differs shows the length message first.
                    if (newPw.equals(confirmPw)){
                        if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                            addLoadingView();
                            // The new password is hashed once and reused for both the request and
                            // markedData.
                            String pw=MD5er.translatePw(newPw);
                            HashMap<String,String> args=new HashMap<>();
                            args.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                            args.put("opw",MD5er.translatePw(oldPw));
                            args.put("npw",pw);
                            // markedData travels with the request and comes back through
                            // get_markedData, which tells the callback which account the reply
                            // belongs to.
                            HashMap<String,String> markedData=new HashMap<>();
                            markedData.put("un",AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                            markedData.put("pw",pw);
                            SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN,
                                    SesionsTag.MODIFY_PASSWORD,
                                    0,
                                    SesionsProtocol.PROTOCOL_MODIFY_PW,
                                    args,
                                    _modifyResultHandler,
                                    markedData);
                        }
                        else{
                            simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
                        }
                    }
                    else{
                        simpleToast("两次输入的新密码不一致，请重新输入", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    private void failHandler() {
        simpleToast("修改密码失败！",Toast.LENGTH_SHORT);
    }

    private void tokenFailHandler(String un){
        simpleToast("账号曾在别处登录，修改密码失败！", Toast.LENGTH_SHORT);
        GlobalPublicMethordManager.getInstance().boardcastTokenFail(un);
    }

    /**
     * The dialog is removed first, whatever the outcome. The screen closes only for state 1 when
     * the same account is still logged in; if the user logged out or switched accounts meanwhile,
     * the reply is dropped without a toast.
     */
    private SesionsEngine.ISesionsCallback _modifyResultHandler=new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            removeLoadingView();
            // This is the markedData map passed to submit, so "un" holds the account name captured
            // at submit time.
            HashMap<String,String> markedData=(HashMap<String, String>) resultState.get_markedData();
            switch(resultState.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData returnedData=resultState.get_data();
                    switch (returnedData.get_state()){
                        case 0:
                            failHandler();
                            break;
                        case 1:
                            if(AppRunningStateManager.getInstance().get_isLogined()){
                                String un=AppRunningStateManager.getInstance().get_currentLoginAccount().un;
                                if(un.equals(markedData.get("un"))) {
                                    simpleToast("修改密码成功!",Toast.LENGTH_SHORT);
                                    //修改密码成功
                                    ModifyPasswordActivity.this.finish();
                                }
                            }
                            break;
                        case 4:
                            simpleToast("旧密码错误,修改密码失败!",Toast.LENGTH_SHORT);
                            break;
                        // State 3 broadcasts the name captured at submit time, not the current
                        // login.
                        case 3:
                            tokenFailHandler(markedData.get("un"));
                            break;
                        default:
                            System.out.println("未知的错误");
                            failHandler();
                    }
                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("REQUEST_JSON_ERROR");
                    failHandler();
                    break;
                // At this level a token mismatch shows only the generic failure toast and sends no
                // broadcast.
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failHandler();
                    break;
            }
        }
    };


    private void addLoadingView(){
        if(_loadingView==null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("修改密码中...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }
    }

    /**
     * dismissAllowingStateLoss lets this run from onSaveInstanceState, after which a plain dismiss
     * could not commit.
     */
    private void removeLoadingView() {
        if (_loadingView != null) {
            _loadingView.dismissAllowingStateLoss();
            _loadingView=null;
        }
    }

    private void simpleToast(String content,int persisTime){
        GlobalPublicMethordManager.getInstance().toast(content,persisTime);
    }

    /**
     * Runs from both onSaveInstanceState and onDestroy. Because removeLoadingView nulls the field,
     * the second call finds no dialog to dismiss.
     */
    private void cancelRequset(){
        removeLoadingView();
        SesionsEngine.getInstance().cancel(SesionsTag.MODIFY_PASSWORD);
    }

    @Override
    public void finish() {
        // Every exit goes through here, including the early finish in onCreate, so setRightOut
        // also runs when setRightIn was skipped.
        super.finish();
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //取消当前的网络请求
        cancelRequset();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        cancelRequset();
        super.onDestroy();
    }
}
