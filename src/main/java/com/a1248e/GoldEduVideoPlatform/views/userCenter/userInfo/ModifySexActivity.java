/*
 * Lets a logged-in user change the account's sex with a two-button radio group. init reads the
 * starting value from the "sex" intent extra, preselects the matching button and sizes both button
 * drawables. submitModify maps the checked button to 1 or 0 and closes without any request when
 * that equals the starting value. Otherwise it submits un, nickName, sex and birthday from a clone
 * of the current account through SesionsEngine under MODIFY_USER_INFO_IN_NICKNAME_AC. On state 1
 * for the same account, _modifyResultHandler writes the new sex into the live account, saves it
 * with SimpleDataSaver, posts a USER_INFO_CHANGED event on EventBus and closes. Dialog and request
 * teardown follow the add, remove and cancel pattern tied to onSaveInstanceState and onDestroy.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.UserInfoEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.SimpleDataSaver;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ModifySexActivity extends BaseActivitySupport {
    private  ImageButton _back_btn;
    /**
     * Null whenever no dialog is showing. The add and remove helpers test it so that at most one
     * dialog exists at a time.
     */
    private LoadingDialog _loadingView;

    private TextView _submitBtn;

    private RadioGroup _radioGroup;

    /**
     * The value the screen opened with, or -1 when the intent carried no "sex" extra. It is
     * compared with the checked button so that an unchanged choice is never submitted.
     */
    private int _currentSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_sex_view);
        // Without a logged-in account there is nothing to edit, so the screen closes before any
        // listener is wired.
        if(!AppRunningStateManager.getInstance().get_isLogined()){
            finish();
        }else{
            GlobalPublicMethordManager.getInstance().setRightIn(this);
            init();
            restroeUi(savedInstanceState);
        }
    }

    private void init() {
        _currentSex=getIntent().getIntExtra("sex",-1);
        TextView titleTxt=(TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
        titleTxt.setText("修改性别");
        _back_btn=(ImageButton)findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _submitBtn=(TextView) findViewById(R.id.submitBtn_modifySexView);
        // setFlags replaces every existing paint flag with the underline flag alone, so
        // anti-aliasing is switched back on below.
        _submitBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        _submitBtn.getPaint().setAntiAlias(true);//抗锯齿

        _submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });

        _radioGroup=(RadioGroup)findViewById(R.id.radioGroup_modifyNicknameView);
        // With -1 no button is checked. A value of 1 checks radio0, and any other value, 0
        // included, checks radio1.
        if(_currentSex!=-1){
            if(_currentSex==1){
                _radioGroup.check(R.id.radio0_modifyNicknameView);
            }else{
                _radioGroup.check(R.id.radio1_modifyNicknameView);
            }
        }
        RadioButton rd0 = (RadioButton)findViewById(R.id.radio0_modifyNicknameView);
        RadioButton rd1 = (RadioButton)findViewById(R.id.radio1_modifyNicknameView);

        // Each button gets its own Drawable. setCompoundDrawables draws with the bounds already
        // set on it, so both are fixed here to a 20dp square converted to pixels by
        // DataTranslater.dp2px.
        Drawable dw = getResources().getDrawable(R.drawable.lj_radiobutton);
        dw.setBounds(new Rect(0, 0, DataTranslater.dp2px(this,20), DataTranslater.dp2px(this,20)));
        Drawable dw1 = getResources().getDrawable(R.drawable.lj_radiobutton);
        dw1.setBounds(new Rect(0, 0, DataTranslater.dp2px(this, 20), DataTranslater.dp2px(this, 20)));

        rd0.setCompoundDrawables(dw, null, null, null);
        rd1.setCompoundDrawables(dw1, null, null, null);
    }

    private void restroeUi(Bundle savedInstanceState) {

    }

    /**
     * radio0 maps to 1 and any other id maps to 0, including -1, which RadioGroup returns when
     * nothing is checked. For example, opening without the extra and submitting with no choice
     * compares -1 with 0; they differ, so a request for sex 0 is sent.
     */
    private int translateId2Sex(int id){
        if(id==R.id.radio0_modifyNicknameView){
            return 1;
        }else{
            return 0;
        }
    }


    private void submitModify(){
        if(!AppRunningStateManager.getInstance().get_isLogined()){
            simpleToast("你还未登录，请登录后重试!",Toast.LENGTH_SHORT);
        }else{
            int currentCheck=translateId2Sex(_radioGroup.getCheckedRadioButtonId());
            // Example: the screen opened with sex 1 and radio0 still checked gives 1 == 1, so the
            // screen just closes.
            if(_currentSex==currentCheck){
                System.out.println("性别无变动，无需提交！");
                finish();
                return;
            }else {
                if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
                    addLoadingView();
                    // The new sex is set only on the object returned by clone(). The live
                    // account's sex field is written separately, in the callback, after the server
                    // reports success.
                    LoginedAccountCookiesData currentUnData=AppRunningStateManager.getInstance()
                            .get_currentLoginAccount().clone();
                    currentUnData.sex=currentCheck;

                    HashMap<String,String> args=new HashMap<>();
                    args.put("un",currentUnData.un);
                    // nickName and birthday are sent as the account holds them, alongside the new
                    // sex.
                    args.put("nickName",currentUnData.nickName);
                    args.put("sex",String.valueOf(currentUnData.sex));
                    args.put("birthday",currentUnData.birthday);

                    // Returned to the callback through get_markedData, so the reply can be matched
                    // to its account and the new sex applied without reading the radio group
                    // again.
                    HashMap<String,String> markedData=new HashMap<>();
                    markedData.put("un",currentUnData.un);
                    markedData.put("sex",String.valueOf(currentUnData.sex));

                    SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN,
                            SesionsTag.MODIFY_USER_INFO_IN_NICKNAME_AC,
                            0,
                            SesionsProtocol.PROTOCOL_MODIFY_USER_INFO,
                            args,
                            _modifyResultHandler,
                            markedData);
                }else{
                    simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void failHandler() {
        simpleToast("修改性别失败！",Toast.LENGTH_SHORT);
    }

    private void tokenFailHandler(String un){
        simpleToast("账号曾在别处登录，修改性别失败！",Toast.LENGTH_SHORT);
        GlobalPublicMethordManager.getInstance().boardcastTokenFail(un);
    }


    /**
     * The dialog is removed first for every outcome. Only state 1, while the account captured at
     * submit is still logged in, updates stored data and closes; if the login changed meanwhile,
     * the reply is dropped without a toast.
     */
    private SesionsEngine.ISesionsCallback _modifyResultHandler=new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            removeLoadingView();
            HashMap<String,String> markedData=(HashMap<String,String>)resultState.get_markedData();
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
                                    simpleToast("修改性别成功!",Toast.LENGTH_SHORT);
                                    //修改性别成功
                                    LoginedAccountCookiesData account=AppRunningStateManager.getInstance()
                                            .get_currentLoginAccount();
                                    // The value was written by String.valueOf of an int at submit,
                                    // so Integer.valueOf parses it back to that same number.
                                    account.sex=Integer.valueOf(markedData.get("sex"));

                                    // The save and the event come after the in-memory update, so
                                    // the saved copy and anything that handles the event and reads
                                    // the current account both see the new sex.
                                    SimpleDataSaver.getInstance().saveLoginAccount(account);

                                    UserInfoEvent event=new UserInfoEvent(UserInfoEvent.USER_INFO_CHANGED);
                                    event.set_un(markedData.get("un"));
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            }
                            break;
                        case 3:
                            // Broadcasts the account name captured at submit time rather than the
                            // current login.
                            tokenFailHandler(markedData.get("un"));
                            break;
                        default:
                            System.out.println("未知的错误");
                            failHandler();
                            break;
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

    /**
     * The dialog cannot be cancelled by the user; only the callback or cancelRequset dismisses it.
     */
    private void addLoadingView(){
        if(_loadingView==null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("修改性别中...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }
    }

    private void removeLoadingView() {
        if (_loadingView != null) {
            // dismissAllowingStateLoss lets this run from onSaveInstanceState without the
            // commit-after-save problem a plain dismiss would have.
            _loadingView.dismissAllowingStateLoss();
            _loadingView=null;
        }
    }

    private void simpleToast(String content,int persisTime){
        GlobalPublicMethordManager.getInstance().toast(content,persisTime);
    }

    /**
     * Runs from both onSaveInstanceState and onDestroy. Because removeLoadingView nulls the field,
     * a repeated call dismisses nothing.
     */
    private void cancelRequset(){
        removeLoadingView();
        SesionsEngine.getInstance().cancel(SesionsTag.MODIFY_USER_INFO_IN_NICKNAME_AC);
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
