/*
 * Lets a logged-in user pick a new birthday on a date picker and send it to the server. onCreate
 * leaves at once when no one is logged in; otherwise init presets the picker from the "birthday"
 * intent extra. submitModify checks the input, shows a blocking dialog and submits a
 * modify-user-info request. The _modifyResultHandler callback dismisses that dialog and, on
 * success, writes the date into the logged-in account, saves it, posts a UserInfoEvent and closes.
 * Saving instance state or destroying the activity cancels any pending request through
 * cancelRequset.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 修改生日
 *
 */
public class ModifyBirthdayActivity extends BaseActivitySupport {
    private ImageButton _back_btn;
    private TextView _submitBtn;
    private DatePicker _datePicker;

    /**
     * Birthday as received in the intent, in year-month-day form. It is compared as a string with
     * the picker's output to skip submissions that change nothing.
     */
    private String _currentBirthday;

    /**
     * Non-null only between addLoadingView and removeLoadingView.
     */
    private LoadingDialog _loadingView;  // 正在请求数据时显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_birthday_view);

        // This runs before setRightIn and init. The return after finish keeps a logged-out user
        // from getting listeners or a preset picker.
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
        // Null when the extra is missing. The picker then keeps its default date, and any date
        // picked differs from null, so it will be submitted.
        _currentBirthday = getIntent().getStringExtra("birthday");
        ((TextView)(findViewById(R.id.titleTxt_titleViewWithBackBtn))).setText("修改生日日期");
        _back_btn = (ImageButton)(findViewById(R.id.backBtn_titleViewWithBackBtn));
        _back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _submitBtn = (TextView)(findViewById(R.id.submitBtn_modifyBirthdayView));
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

        _datePicker = (DatePicker)(findViewById(R.id.datePicker_modifyBirthdayView));
        // Only a string that splits into exactly three parts presets the picker. Integer.valueOf
        // throws NumberFormatException if a part is not a number.
        if (_currentBirthday != null) {
            String[] temArr = _currentBirthday.split("-");
            if (temArr.length == 3) {
                // The extra's month is 1-based but DatePicker months are 0-based, so "1990-3-15"
                // becomes init(1990, 2, 15). The null listener means picker changes raise no
                // callback.
                _datePicker.init(Integer.valueOf(temArr[0]), Integer.valueOf(temArr[1]) - 1, Integer.valueOf(temArr[2]), null);
            }
        }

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
        // Checks fill in useNetwork, currentUser and newBirthday first. The request block further
        // down runs only when every check has passed.
        boolean useNetwork = false;
        LoginedAccountCookiesData currentUser = null;
        String newBirthday = "";

        // Login is checked again because the state may have changed while this screen was open.
        if (AppRunningStateManager.getInstance().get_isLogined() == false) {
            simpleToast("你还未登录，请登录后重试!", Toast.LENGTH_SHORT);
        }
        else {
            // Turns the month back to 1-based, with no zero padding. Year 1990, month index 2, day
            // 15 gives "1990-3-15".
            newBirthday = _datePicker.getYear() + "-" + (_datePicker.getMonth()  + 1) + "-" +  _datePicker.getDayOfMonth();
            System.out.println("当前日期：" + newBirthday);
            // An unchanged date closes the screen without a request and without a toast.
            if (newBirthday.equals(_currentBirthday)) {
                System.out.println("日期无变动，无需提交！");
                this.finish();
            }
            else {
                if (AppRunningStateManager.getInstance().get_isNetworkAvaliable() == false) {
                    simpleToast("没有连接到互联网,请连接到互联网!", Toast.LENGTH_LONG);
                }
                else {
                    useNetwork = true;
                    // The dialog is not cancelable, so it stays up until the callback or
                    // cancelRequset removes it.
                    addLoadingView();
                    // Only the clone() result is edited here. The logged-in account's birthday
                    // changes only in the callback, after the server reports state 1.
                    currentUser = AppRunningStateManager.getInstance().get_currentLoginAccount().clone();
                    currentUser.birthday = newBirthday;
                }
            }

        }

        if (useNetwork) {
            // Every profile field is sent. Username, nickname and sex come from the account as
            // they are, and only the birthday is new.
            HashMap<String, String> args = new HashMap<>();

            args.put("un", currentUser.un);
            args.put("nickName", currentUser.nickName);
            args.put("sex", String.valueOf(currentUser.sex));
            args.put("birthday", currentUser.birthday);

            // Returned to the callback through get_markedData, so the result handler knows which
            // user and which date the request was for.
            HashMap<String, String> markedData = new HashMap<>();
            markedData.put("un", currentUser.un);
            markedData.put("birthday", currentUser.birthday);
            // cancelRequset cancels by this same tag.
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
     * 修改生日的结果
     */
    private SesionsEngine.ISesionsCallback _modifyResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            // Dismissing first means the dialog is cleared whatever the outcome.
            removeLoadingView();

            HashMap<String, String> markedData = (HashMap<String, String>)resultState.get_markedData();
            // The outer switch handles the request's own outcome. The inner switch reads the state
            // field of the server's reply.
            switch (resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_SUCCECC:
                    ServerReturnOrgData returnData = resultState.get_data();
                    switch (returnData.get_state()) {
                        // The server states handled are 0 (failure), 1 (success) and 3 (token
                        // failure). Any other value counts as failure.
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
                                simpleToast("修改生日成功!", Toast.LENGTH_SHORT);
                                LoginedAccountCookiesData temAccount = AppRunningStateManager.getInstance().get_currentLoginAccount();
                                // Edits the live account object, then persists it and posts an
                                // event carrying the username so other screens can react.
                                temAccount.birthday = markedData.get("birthday");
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
        simpleToast("修改生日失败！", Toast.LENGTH_SHORT);
    }

    /**
     * 账号曾在别处登录，token失效的处理
     * @param un
     */
    private void tokenFailHandler(String un) {
        simpleToast("账号曾在别处登录，修改生日失败！", Toast.LENGTH_SHORT);
        GlobalPublicMethordManager.getInstance().boardcastTokenFail(un);
    }

    /**
     * 添加正在提交的进度
     */
    private void addLoadingView() {
        // The null check stops a second dialog from being stacked while one is already showing.
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("修改生日中...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }
    }

    /**
     * 移除正在提交的进度
     */
    private void removeLoadingView() {
        // Clearing the field lets the callback, onSaveInstanceState and onDestroy each call this
        // in any order without dismissing twice.
        if(_loadingView != null) {
            _loadingView.dismiss();
            _loadingView = null;
        }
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
        // Asks the engine to drop the pending request under this activity's tag.
        SesionsEngine.getInstance().cancel(SesionsTag.MODIFY_USER_INFO_IN_NICKNAME_AC);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path: the back button, an unchanged date, success, and onCreate's
        // logged-out exit.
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
