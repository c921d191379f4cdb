/*
 * Lets a logged-in user bind a card number to their account, then applies the server's answer
 * locally. onCreate closes the screen at once when nobody is logged in; otherwise init wires the
 * back, description and submit buttons. submit checks the input, shows a blocking loading dialog
 * and sends a session request tagged "registCard_RegistCardActivity", with the user name both as
 * an argument and as marked data. _regResultHandler later gets the reply, removes the dialog and
 * branches on the reply result and then on the returned state. The same tag lets cancelRequset
 * drop the pending request when state is saved or the activity is destroyed.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.RegistCardSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.UserInfoEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.SimpleDataSaver;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RegistCardActivity extends BaseActivitySupport {
    private ImageButton _back_btn;
    /**
     * Non-null only while a request is pending; addLoadingView and removeLoadingView rely on null
     * meaning no dialog is shown, which avoids stacking dialogs or dismissing one twice.
     */
    private LoadingDialog _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_card_view);
        // The login check comes after setContentView; when it fails, init never runs, so no
        // listeners are attached before the activity finishes.
        if (!AppRunningStateManager.getInstance().get_isLogined())
            finish();
        else {
            GlobalPublicMethordManager.getInstance().setRightIn(this);
            init();
            restroeUi(savedInstanceState);
        }
    }

    private void init() {
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
        titleTxt.setText(getString(R.string.registcard_module_name));
        _back_btn = (ImageButton) findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView _discriptionBtn = (TextView) findViewById(R.id.discriptionBtn_registCardView);
        // Underlines the description text so it reads as a link; the click below opens it in an
        // external viewer through ACTION_VIEW.
        _discriptionBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _discriptionBtn.getPaint().setAntiAlias(true);
        _discriptionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/Jump.aspx?jumpType=10"));
                startActivity(intent);
            }
        });

        Button _submitBtn = (Button) findViewById(R.id.submitBtn_registCardView);
        _submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Records an analytics event each time init runs, apart from the submit event recorded in
        // submit.
        MobclickAgent.onEvent(this, "clickBindCardBtn_z1");
    }

    private void restroeUi(Bundle savedInstanceState) {
    }

    private void submit() {
        // The login is checked again because the session may have ended while this screen stayed
        // open, and the user name read below needs a current account.
        if (!AppRunningStateManager.getInstance().get_isLogined()) {
            simpleToast("你还未登录，请登录后重试!", Toast.LENGTH_SHORT);
            return;
        }
        TextView codeTxt = (TextView) findViewById(R.id.cardTxt_registCardView);
        // Surrounding spaces are trimmed first, so input of only spaces counts as empty and is
        // rejected.
        String code = codeTxt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            simpleToast("卡号不能为空！", Toast.LENGTH_SHORT);
            return;
        }
        if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
            // The dialog is shown only on the path that actually sends a request; with no network
            // the method just shows a toast and leaves no dialog behind.
            addLoadingView();
            String un = AppRunningStateManager.getInstance()
                    .get_currentLoginAccount().un;
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("un", un);
            args.put("cardNo", code);
            // markedData travels with the request and comes back in the reply, so the handler can
            // compare the reply with the account that was logged in when it was sent.
            HashMap<String, String> markedData = new HashMap<String, String>();
            markedData.put("un", un);
            // The tag passed here must match the one in cancelRequset, or the cancel would not
            // reach this request.
            SesionsEngine.getInstance().submit(
                    2, "registCard_RegistCardActivity", 0,
                    64001, args, _regResultHandler,
                    markedData);
            MobclickAgent.onEvent(this, "submitBindCard_z1");
        } else
            simpleToast("没有连接到互联网,请连接到互联网!", Toast.LENGTH_LONG);
    }

    /**
     * Runs when the session engine delivers the reply. Only reply result 1 is read as a
     * RegistCardSeseionData; every other reply result shows the generic failure toast.
     */
    private SesionsEngine.ISesionsCallback _regResultHandler = new SesionsEngine.ISesionsCallback() {

        @Override
        public void onSesionResponse(SesionsOrgData result) {
            removeLoadingView();
            HashMap<String, String> markedData = (HashMap<String, String>) result
                    .get_markedData();
            switch (result.get_replyResult()) {
                case 1:
                    RegistCardSeseionData returnData = (RegistCardSeseionData) result
                            .get_data();
                    switch (returnData.get_state()) {
                        case 1:
                            MobclickAgent.onEvent(RegistCardActivity.this, "finishedBingCard_z1");
                            // The result is applied only when the same user is still logged in. If
                            // the user logged out or switched accounts (marked "un" is A, current
                            // account is B), nothing is shown or saved and the screen stays open.
                            if (AppRunningStateManager.getInstance()
                                    .get_isLogined()
                                    && AppRunningStateManager.getInstance()
                                    .get_currentLoginAccount().un
                                    .equals(markedData.get("un"))) {
                                simpleToast("绑定成功!", Toast.LENGTH_SHORT);
                                LoginedAccountCookiesData account = AppRunningStateManager
                                        .getInstance().get_currentLoginAccount();
                                // The returned rate and rate name overwrite the cached account,
                                // which saveLoginAccount then persists. A UserInfoEvent of type 1
                                // carrying the user name is posted so other screens can refresh.
                                account.rate = returnData.get_rate();
                                account.rateName = returnData.get_rateName();
                                SimpleDataSaver.getInstance().saveLoginAccount(
                                        account);
                                UserInfoEvent event = new UserInfoEvent(1);
                                event.set_un(markedData.get("un"));
                                EventBus.getDefault().post(event);
                                finish();
                            }
                            break;
                        case 3:
                            // Shows a toast and broadcasts a token failure for the user name that
                            // made the request, which may differ from the current account.
                            tokenFailHandler(markedData.get("un"));
                            break;
                        case 8:
                            // The server's own tip text is preferred; a null or empty tip falls
                            // back to a fixed message.
                            if (returnData.get_otherTips() != null && !TextUtils.isEmpty(returnData.get_otherTips()))
                                simpleToast(returnData.get_otherTips(), Toast.LENGTH_LONG);
                            else
                                simpleToast("绑定失败！发生一个未知的错误！", Toast.LENGTH_SHORT);
                            break;
                        default:
                            System.out.println("未知的错误");
                            failHandler();
                            break;
                    }
                    break;
                case 2:
                    System.out.println("REQUEST_JSON_ERROR");
                    failHandler();
                    break;
                case 5:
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
     * Creates the dialog only when none exists, so a second submit while waiting does not stack
     * dialogs. It is not cancelable, so it stays until the reply or cancelRequset removes it.
     */
    private void addLoadingView() {
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("正在绑定...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }

    }

    private void removeLoadingView() {

        if (_loadingView != null) {
            _loadingView.dismiss();
            _loadingView = null;
        }

    }

    private void failHandler() {
        simpleToast("绑定卡号失败！", Toast.LENGTH_SHORT);
    }

    private void tokenFailHandler(String un) {
        simpleToast("账号曾在别处登录，绑定卡号失败！", Toast.LENGTH_SHORT);
        GlobalPublicMethordManager.getInstance().boardcastTokenFail(un);
    }

    private void simpleToast(String content, int persisTime) {
        GlobalPublicMethordManager.getInstance().toast(content, persisTime);
    }

    /**
     * Dismisses the dialog and cancels the pending session by its tag; the dialog step does
     * nothing when no dialog is shown.
     */
    private void cancelRequset() {
        removeLoadingView();
        SesionsEngine.getInstance().cancel("registCard_RegistCardActivity");
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with setRightIn in onCreate; every exit through finish passes here, including the
        // back button and a successful bind.
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The request and the dialog are dropped before the state is written, so a restored
        // instance starts with no pending bind and no dialog.
        cancelRequset();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        cancelRequset();
        super.onDestroy();
    }

}
