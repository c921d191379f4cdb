/*
 * Lets a logged-in user type a new nickname and send it to the server. onCreate leaves at once
 * when no one is logged in; otherwise init sets up the back and submit buttons. submitModify trims
 * the entered text and rejects it when empty, too long or when there is no network. It then shows
 * a blocking dialog and submits a modify-user-info request. The _modifyResultHandler callback
 * dismisses that dialog and, on success, writes the nickname into the logged-in account, saves it,
 * posts a UserInfoEvent and closes. Saving instance state or destroying the activity cancels any
 * pending request.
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
import com.a1248e.GoldEduVideoPlatform.utils.DataCheck;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivitySupport {
    private ImageButton _back_btn;
    private TextView _submitBtn;

    /**
     * Non-null only between addLoadingView and removeLoadingView.
     */
    private LoadingDialog _loadingView;  // 正在请求数据时显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nickname_view);

        // This runs before setRightIn and init. The return after finish keeps a logged-out user
        // from getting any listeners.
        if (AppRunningStateManager.getInstance().get_isLogined() == false) {
            this.finish();  // 退出
            return;
        }
        // Paired with setRightOut in the finish override.
        GlobalPublicMethordManager.getInstance().setRightIn(this);

        init();
        restroeUi(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void init() {
        ((TextView)(findViewById(R.id.titleTxt_titleViewWithBackBtn))).setText("修改昵称");
        _back_btn = (ImageButton)(findViewById(R.id.backBtn_titleViewWithBackBtn));
        _back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _submitBtn = (TextView)(findViewById(R.id.submitBtn_modifyNicknameView));
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        _submitBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _submitBtn.getPaint().setAntiAlias(true);
        _submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });

    }

    /**
     * 恢复UI组件
     * @param savedInstanceState
     */
    private void restroeUi(Bundle savedInstanceState) {

    }

    /**
     * 提交修改
     */
    private void submitModify() {
        // Checks fill in useNetwork, currentUser and nickName first. The request block further
        // down runs only when every check has passed.
        boolean useNetwork = false;
        LoginedAccountCookiesData currentUser = null;
        String nickName = "";

        // Login is checked again because the state may have changed while this screen was open.
        if (AppRunningStateManager.getInstance().get_isLogined() == false) {
            simpleToast("你还未登录，请登录后重试!", Toast.LENGTH_SHORT);
        }
        else {
            // The text field is read only at submit time. Leading and trailing spaces are removed,
            // so input made only of spaces is treated as empty.
            nickName = ((EditText) (findViewById(R.id.nicknameTxt_modifyNicknameView))).getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                simpleToast("请输入昵称", Toast.LENGTH_SHORT);
            }
            else if (checkLengthIllegal(nickName)) {
                simpleToast("昵称长度超出允许的范围（8个汉字或16个英文字母）！", Toast.LENGTH_SHORT);
            }
            else if (AppRunningStateManager.getInstance().get_isNetworkAvaliable() == false) {
                simpleToast("没有连接到互联网,请连接到互联网!", Toast.LENGTH_LONG);
            }
            else {
                // Unlike the birthday screen, there is no check for an unchanged value, so the
                // current nickname is sent again if retyped.
                useNetwork = true;
                addLoadingView();
                // Only the clone() result is edited here. The logged-in account's nickname changes
                // only in the callback, after the server reports state 1.
                currentUser = AppRunningStateManager.getInstance().get_currentLoginAccount().clone();
                currentUser.nickName = nickName;
            }
        }

        if (useNetwork) {
            // Every profile field is sent. Username, sex and birthday come from the account as
            // they are, and only the nickname is new.
            HashMap<String, String> args = new HashMap<>();

            args.put("un", currentUser.un);
            args.put("nickName", currentUser.nickName);
            args.put("sex", String.valueOf(currentUser.sex));
            args.put("birthday", currentUser.birthday);

            // Returned to the callback through get_markedData, so the result handler knows which
            // user and which nickname the request was for.
            HashMap<String, String> markedData = new HashMap<>();
            markedData.put("un", currentUser.un);
            markedData.put("nickName", currentUser.nickName);
            // This uses the same tag and protocol as the birthday screen, and cancelRequset
            // cancels by this tag.
            SesionsEngine.getInstance().submit(
                    SesionsConnectingType.WITH_TOKEN,
                    SesionsTag.MODIFY_USER_INFO_IN_NICKNAME_AC,
                    0,
                    SesionsProtocol.PROTOCOL_MODIFY_USER_INFO,
                    args,
                    _modifyResultHandler,
                    markedData
            );

        }
    }

    /**
     * 修改昵称的结果
     */
    private SesionsEngine.ISesionsCallback _modifyResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            // Dismissing first means the dialog is cleared whatever the outcome.
            removeLoadingView();

            HashMap<String, String> markedData;
            markedData = (HashMap<String, String>)resultState.get_markedData();
            // The outer switch handles the request's own outcome. The inner switch reads the state
            // field of the server's reply.
            switch (resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData returnData = resultState.get_data();
                    // The server states handled are 0 (failure), 1 (success) and 3 (token
                    // failure). Any other value counts as failure.
                    switch (returnData.get_state()) {
                        case 0:
                        {
                            failHandler();
                            break;
                        }
                        case 1:
                        {
                            // The change is applied only if the same username is still logged in.
                            // Otherwise nothing is shown and the screen stays open.
                            if (AppRunningStateManager.getInstance().get_isLogined() && AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals(markedData.get("un"))) {
                                simpleToast("修改昵称成功!", Toast.LENGTH_SHORT);
                                LoginedAccountCookiesData temAccount = AppRunningStateManager.getInstance().get_currentLoginAccount();
                                // Edits the live account object, then persists it and posts an
                                // event carrying the username so other screens can react.
                                temAccount.nickName = markedData.get("nickName");
                                SimpleDataSaver.getInstance().saveLoginAccount(temAccount);
                                UserInfoEvent event = new UserInfoEvent(UserInfoEvent.USER_INFO_CHANGED);
                                event.set_un(markedData.get("un"));
                                EventBus.getDefault().post(event);
                                finish();
                            }
                            break;
                        }
                        case 3:
                        {
                            // Unlike state 0, this also broadcasts the token failure for the
                            // username the request was sent for.
                            tokenFailHandler( markedData.get("un"));
                            break;
                        }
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
                // A token mismatch at the request level only shows the generic failure toast, with
                // no broadcast.
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH: {
                    failHandler();
                    break;
                }
                default: {
                    System.out.println("REQUEST_FAIL");
                    failHandler();
                    break;
                }
            }
        }
    };

    /**
     * 保存信息失败的处理
     */
    private void failHandler() {
        simpleToast("修改昵称失败！", Toast.LENGTH_SHORT);
    }

    /**
     * 账号曾在别处登录，token失效的处理
     * @param un
     */
    private void tokenFailHandler(String un) {
        simpleToast("账号曾在别处登录，修改昵称失败！", Toast.LENGTH_SHORT);
        GlobalPublicMethordManager.getInstance().boardcastTokenFail(un);
    }

    /**
     * 添加正在提交的进度
     */
    private void addLoadingView() {
        // The null check stops a second dialog from being stacked while one is already showing.
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("修改昵称中...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }
    }

    /**
     * 移除正在提交的进度
     */
    private void removeLoadingView() {
        // Clearing the field lets the callback, onSaveInstanceState and onDestroy each call this
        // without dismissing twice.
        if(_loadingView != null) {
            _loadingView.dismiss();
            _loadingView = null;
        }
    }

    /***
     * 检测字符串的长度
     *
     * @param content 待检测的字符串
     * @return true:如果长度超出预期;false:如果长度不超出预期
     */
    private boolean checkLengthIllegal(String content) {
        int codeNum = content.length();
        int chineseNum = DataCheck.checkChineseNum(content);
        // The limit is on content.length() plus the value DataCheck.checkChineseNum returns, and a
        // total above 16 is rejected. A 16-letter name for which that call returns 0 scores
        // exactly 16 and passes.
        if (codeNum + chineseNum > 16) {
            return true;
        }
        return false;
    }

    /**
     * 简单的toast反馈
     * @param content
     * @param persistTime
     */
    private void simpleToast(String content, int persistTime) {
        GlobalPublicMethordManager.getInstance().toast(content, persistTime);
    }

    /**
     * 取消所有的请求
     */
    private void cancelRequset() {
        removeLoadingView();
        // Asks the engine to drop the pending request under this tag.
        SesionsEngine.getInstance().cancel(SesionsTag.MODIFY_USER_INFO_IN_NICKNAME_AC);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path: the back button, success, and onCreate's logged-out exit.
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A request still in flight when state is saved is cancelled and its dialog removed. The
        // user has to submit again.
        cancelRequset();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request so no response is handled for a destroyed activity.
        cancelRequset();
        super.onDestroy();
    }
}
