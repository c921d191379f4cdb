/*
 * Lets a logged-in user submit an email address for binding and, once the server accepts it, swaps
 * its own content for a follow-up step whose button opens the address the server returned.
 * onCreateView builds a bare FrameLayout root holding the input step, and the bind button sends
 * the trimmed text through SesionsEngine. The engine reports back to _bindEmailResultHandler,
 * which dismisses the loading dialog and then either shows a failure toast or refills the root
 * with the next step. Destroying the view dismisses the dialog and cancels the request by its tag.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.fixUserInfomation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationBindEmailSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;

import java.util.HashMap;

public class BindingEmail extends Fragment {

    private EditText _inputTxt;
    /**
     * Root container returned from onCreateView; the success branch of the callback clears it and
     * inflates the next step into it.
     */
    private FrameLayout _vf;
    private LoadingDialog _loadingView;
    /**
     * Address sent back by the server on success, read later when the follow-up button is tapped.
     */
    private String _emailOfficialAdd;

    /**
     * Receives every outcome of the bind-email request, both server replies and transport
     * failures.
     */
    private SesionsEngine.ISesionsCallback _bindEmailResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData resultState) {
            // Runs before the switch so that every outcome, success or failure, closes the dialog
            // opened in startCheckEmail.
            removeLoadingView();
            HashMap<String, String> markedData = (HashMap<String, String>) resultState.get_markedData();
            switch (resultState.get_replyResult()){
                case SesionsResultState.REQUEST_SUCCECC: {
                    AuthorizationBindEmailSeseionData returnData =(AuthorizationBindEmailSeseionData) resultState.get_data();
                    switch (returnData.get_state()) {
                        // A server tip is shown only when it is non-empty; otherwise the generic
                        // failure message is shown.
                        case 0:
                        {
                            if (returnData.get_resultTips()!=null && returnData.get_resultTips().length()>0) {
                                failRequestHandler(returnData.get_resultTips());
                            }else {
                                failRequestHandler();
                            }
                        }
                        break;
                        case 1:
                        {
                            _emailOfficialAdd = returnData.get_address();
                            // Removes the input step so that only the follow-up step is visible.
                            _vf.removeAllViews();
                            // Inflating with _vf as the root attaches the layout and returns _vf,
                            // so findViewById searches the newly added step for the button.
                            Button enterEmailBtn =(Button) LayoutInflater.from(getContext()).inflate(R.layout.email_binding_part_step1, _vf).findViewById(R.id.enterMyEmailBtn_emailBindingView_step1);
                            enterEmailBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The stored address is parsed as a URI and handed to whatever
                                    // activity handles ACTION_VIEW for it.
                                    intent.setData(Uri.parse(_emailOfficialAdd));
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                        case 3:
                        {
                            // Shows the failure toast and also broadcasts a token failure for the
                            // account whose "un" was carried with the request.
                            failRequestHandler();
                            GlobalPublicMethordManager.getInstance().boardcastTokenFail(markedData.get("un"));
                        }
                        break;
                        // Any state other than 0, 1 or 3 is treated as a plain failure.
                        default: {
                            System.out.println("未知的错误");
                            failRequestHandler();
                        }
                        break;
                    }
                }
                break;
                case SesionsResultState.REQUEST_JSON_ERROR: {
                    System.out.println("REQUEST_JSON_ERROR");
                    failRequestHandler();
                }
                break;
                // A token mismatch at transport level only shows the failure toast; unlike state
                // 3, it broadcasts nothing.
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH: {
                    failRequestHandler();
                }
                break;
                default: {
                    System.out.println("REQUEST_FAIL");
                    failRequestHandler();
                }
                break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _vf = new FrameLayout(getContext());

        // Because _vf is passed as the root, the layout is attached to it, and stepView is _vf
        // itself.
        View stepView = inflater.inflate(R.layout.binding_email_in_fix_user_info, _vf);
        _inputTxt = (EditText) stepView.findViewById(R.id.emailTxt_fixUserInfo);
        Button bindBtn = (Button) stepView.findViewById(R.id.bindEmailBtn_fixUserInfo);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                startCheckEmail(_inputTxt.getText().toString().trim());
            }
        });
        return _vf;
    }

    private void startCheckEmail(String textContent) {
        // Checks run in a fixed order: empty input first, then network, then login, and each
        // failure gets its own toast.
        if (TextUtils.isEmpty(textContent)) {
            simpleToast("请输入邮箱",Toast.LENGTH_SHORT);
        } else {
            if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
                if (AppRunningStateManager.getInstance().get_isLogined()) {
                    addLoadingView("请稍候...");
                    HashMap<String,String> args = new HashMap<>();
                    // args is the request payload; markedData holds the same two entries and is
                    // read back in the callback through get_markedData.
                    args.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    args.put("email", textContent);
                    HashMap<String,String> markedData = new HashMap<>();
                    markedData.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
                    markedData.put("email", textContent);
                    SesionsEngine.getInstance().submit(
                            SesionsConnectingType.WITH_TOKEN,
                            SesionsTag.AUTH_USER_BIND_EMAIL,
                            0,
                            SesionsProtocol.PROTOCOL_AUTHORIZTION_USER_BIND_EMAIL,
                            args,
                            _bindEmailResultHandler,
                            markedData
                    );
                } else {
                    simpleToast("绑定失败！您还未登录!",Toast.LENGTH_LONG);
                }
            } else {
                simpleToast("没有连接到互联网,请连接到互联网!",Toast.LENGTH_LONG);
            }
        }
    }

    private void failRequestHandler() {
        simpleToast("绑定失败！请重试。" ,Toast.LENGTH_SHORT);
    }

    private void failRequestHandler(String customTips) {
        // A null tip shows nothing; the callback passes this overload only a tip it has already
        // checked is non-empty.
        if (customTips!=null) {
            simpleToast(customTips,Toast.LENGTH_SHORT);
        }
    }

    private void addLoadingView(String tips) {
        // Only one dialog at a time; a second call while one is showing keeps the first dialog and
        // its message.
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg(tips);
            // Not cancelable, so the dialog closes only through removeLoadingView.
            _loadingView.setCancelable(false);
            _loadingView.show(getFragmentManager(), "xxx");
        }
    }

    private void removeLoadingView() {
        if (_loadingView != null) {
            _loadingView.dismiss();
            // Cleared so the next addLoadingView creates a new dialog.
            _loadingView = null;
        }
    }

    private void simpleToast(String content,int persisTime) {
        GlobalPublicMethordManager.getInstance().toast(content, persisTime);
    }

    private void cancelRequset(){
        removeLoadingView();
        SesionsEngine.getInstance().cancel(SesionsTag.AUTH_USER_BIND_EMAIL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents the callback from reaching a fragment whose view is gone, and closes any open
        // dialog.
        cancelRequset();
    }

}
