/*
 * Shows the logged-in account's profile in a screen that starts with a status text and swaps in a
 * filled detail layout once the server replies. onCreate calls startGetRemoteData, and the reply
 * goes to _remoteDataResultHandler. On success that handler copies the data into the stored login
 * account. For an authorization login it then runs a second request for the bound phone and email
 * before onGotRemoteDataSuc builds the view; other logins build it at once. The first reply is
 * parked in two fields so the second callback can still reach it. Once built, the screen listens
 * on EventBus for UserInfoEvent so changes posted for this account refresh the shown values, and
 * onDestroy unregisters and cancels both request tags.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.headImage.CircularImage;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AuthorizationCheckMobOrEmailBindStatusSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.UserInfoSeseionData;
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
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.RegistCardActivity;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.fixUserInfomation.FixUserInfomationActivity;
import com.android.volley.toolbox.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserInfoActivity extends BaseActivitySupport{
    /**
     * Account name from the launching intent's "un" extra. It is only shown in the account row;
     * both requests use the login account's name instead.
     */
    private String _currentUn;
    private ImageButton _back_btn;
    private RelativeLayout _container;
    /**
     * Null until onGotRemoteDataSuc inflates the detail layout. onEventMainThread checks it, so
     * change events that arrive earlier are ignored.
     */
    private View _detailContaier;
    /**
     * Status text shown before the detail layout exists. It is tappable only after a failure, when
     * a tap resends the user-info request. onGotRemoteDataSuc sets it to null once the detail
     * layout replaces it.
     */
    private TextView _tipsTxt;
    private RelativeLayout _registCardItem;
    private LinearLayout _sexItem;
    private LinearLayout _birthdayItem;
    private LinearLayout _nickNameItem;
    private TextView _modifyPasswordTxt;
    /**
     * Birthday and sex as currently shown, passed as extras when the matching edit screen opens.
     * Both the reply and later change events update them.
     */
    private String _currentBirthday = "";
    private int _currentSex;
    /**
     * Bound phone and email from the bind-status reply. They stay empty if that reply leaves a
     * value empty or the login is not an authorization login, and an empty value hides its row.
     */
    private String _bindedMob = "";
    private String _bindedEmail = "";
    /**
     * The user-info reply and its marked data, held while the bind-status request runs so that
     * request's callback can build the view from them.
     */
    private UserInfoSeseionData _requestRemoteData_returnData;
    private HashMap<String,String> _requestRemoteData_markedData;

    /**
     * Handles the user-info reply. A transport success still carries a state: 1 saves the data and
     * either builds the view or, for an authorization login, chains the bind-status request. State
     * 3 reports a token failure for the name in the marked data. State 0 and any other value show
     * the retry text, as does every non-success reply result.
     */
    private SesionsEngine.ISesionsCallback _remoteDataResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData $_resultState) {
            HashMap<String,String> __markedData = (HashMap<String,String>)$_resultState.get_markedData();
            switch ($_resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_SUCCECC:
                    UserInfoSeseionData __returnData = (UserInfoSeseionData) $_resultState.get_data();
                    switch (__returnData.get_state()) {
                        case 1:
                            // The local save comes before the branch, so the stored account is
                            // current even while the view waits for the second request.
                            writeNewInfoDataToLocal(__returnData,__markedData);
                            if(AppRunningStateManager.getInstance().get_isAuthrizationLogin()){
                                _requestRemoteData_markedData = __markedData;
                                _requestRemoteData_returnData = __returnData;
                                startGetBindMobAndEmailStatus();
                            }else{
                                onGotRemoteDataSuc(__returnData, __markedData);
                            }
                            break;
                        case 3:
                            tokenFailHandler(__markedData.get("un"));
                            break;
                        case 0:
                            failHandler();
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
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failHandler();
            }
        }
    };

    /**
     * Handles the bind-status reply with the same state and result handling as the user-info
     * handler. On state 1 it records the bound values and then builds the view.
     */
    private SesionsEngine.ISesionsCallback _checkAuthBindStatusResultHandler = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData $_resultState) {
            HashMap<String,String> __markedData = (HashMap<String,String>)$_resultState.get_markedData();
            switch ($_resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_SUCCECC:
                    AuthorizationCheckMobOrEmailBindStatusSeseionData __returnData = (AuthorizationCheckMobOrEmailBindStatusSeseionData) $_resultState.get_data();
                    switch (__returnData.get_state()) {
                        case 1:
                            if(__returnData.get_mobBind() != ""){
                                _bindedMob = __returnData.get_mobBind();
                            }
                            if(__returnData.get_emailBind() != ""){
                                _bindedEmail = __returnData.get_emailBind();
                            }
                            // Passes the parked user-info reply, because this reply carries only
                            // bind status. The fields were set just before this request was sent.
                            onGotRemoteDataSuc(_requestRemoteData_returnData,_requestRemoteData_markedData);
                            break;
                        case 3:
                            tokenFailHandler(__markedData.get("un"));
                            break;
                        case 0:
                            failHandler();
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
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    failHandler();
                    break;
                default:
                    System.out.println("REQUEST_FAIL");
                    failHandler();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_view);
        GlobalPublicMethordManager.getInstance().setRightIn(this);
        _currentUn = getIntent().getStringExtra("un");
        TextView __titleTxt = (TextView)findViewById(R.id.titleTxt_titleViewWithBackBtn);
        __titleTxt.setText(getString(R.string.member_info_module_name));
        _back_btn = (ImageButton)findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _container = (RelativeLayout)findViewById(R.id.container_userDetailView);
        _tipsTxt = (TextView)_container.findViewById(R.id.defaultTxt_userDetailView);
        // Placeholder until startGetRemoteData replaces it with the loading or not-logged-in text.
        _tipsTxt.setText("...");
        // The retry listener below is attached now but stays inert until onGotRemoteDataFail makes
        // the text clickable.
        _tipsTxt.setClickable(false);
        _tipsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGetRemoteData();
            }
        });

        // The first request is sent as soon as the screen is created, with no user action needed.
        startGetRemoteData();
    }

    /**
     * When logged in, shows a loading text, turns retry taps off while the request is pending, and
     * sends the user-info request with the token. The login name goes both into the request
     * arguments and into the marked data, which the callback reads back to match the reply to an
     * account. When not logged in, it only shows a not-logged-in message.
     */
    private void startGetRemoteData(){
        if(AppRunningStateManager.getInstance().get_isLogined()) {
            _tipsTxt.setText("加载数据中...");
            _tipsTxt.setClickable(false);
            HashMap<String, String> __args = new HashMap<String, String>();
            __args.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
            HashMap<String, String> __markedData = new HashMap<String, String>();
            __markedData.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
            SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN,SesionsTag.REQUEST_USER_INFO,0,SesionsProtocol.PROTOCOL_GET_USER_INFO,__args, _remoteDataResultHandler,__markedData);
        }else{
            onTryGetWhenUnlogined();
        }
    }

    /**
     * Same pattern for the bound phone and email check, with its own protocol and tag. It is
     * reached only from the user-info handler for an authorization login. The status text keeps
     * its loading message meanwhile.
     */
    private void startGetBindMobAndEmailStatus(){
        if(AppRunningStateManager.getInstance().get_isLogined()) {
            HashMap<String, String> __args = new HashMap<String, String>();
            __args.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
            HashMap<String, String> __markedData = new HashMap<String, String>();
            __markedData.put("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
            SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN,SesionsTag.REQUEST_VERIFY_CODE,0,SesionsProtocol.PROTOCOL_CHECK_AUTHORIZTION_USER_BIND_STATUS,__args, _checkAuthBindStatusResultHandler,__markedData);
        }else{
            onTryGetWhenUnlogined();
        }
    }

    /**
     * Leaves the status text in place and makes it tappable, so the listener set in onCreate
     * reruns startGetRemoteData.
     */
    private void onGotRemoteDataFail(){
        _tipsTxt.setText("加载数据失败，点击重试。");
        _tipsTxt.setClickable(true);
    }

    private void onTryGetWhenUnlogined(){
        _tipsTxt.setText("未登录，无法获取用户信息!");
        _tipsTxt.setClickable(false);
    }

    private void onGotRemoteDataSuc(UserInfoSeseionData $_data,HashMap<String,String> $_markedData) {
        // Registers for UserInfoEvent only now, once the views that onEventMainThread writes into
        // exist.
        EventBus.getDefault().register(this);
        _tipsTxt = null;
        // Removing all views drops the status text. Inflating with a root attaches the detail
        // layout to _container and returns that container, so later lookups search inside it.
        _container.removeAllViews();
        _detailContaier = getLayoutInflater().inflate(R.layout.user_detail_parts, _container);
        TextView __unTxt = (TextView) _detailContaier.findViewById(R.id.acTxt_userDetailView);
        __unTxt.setText(_currentUn);
        TextView __nickNameTxt = (TextView) _detailContaier.findViewById(R.id.nickNameTxt_userDetailView);
        __nickNameTxt.setText($_data.nickName);
        TextView __birthdayTxt = (TextView) _detailContaier.findViewById(R.id.birthdayTxt_userDetailView);
        __birthdayTxt.setText($_data.birthday);
        _currentBirthday = $_data.birthday;
        TextView __registDayTxt = (TextView) _detailContaier.findViewById(R.id.registTimeTxt_userDetailView);
        // An empty registration time is shown as a placeholder label instead of a blank.
        __registDayTxt.setText($_data.registTime.equals("") ? "未知" : $_data.registTime);
        TextView __sexTxt = (TextView) _detailContaier.findViewById(R.id.sexTxt_userDetailView);
        // A sex value of 1 shows one label; any other value shows the other.
        __sexTxt.setText($_data.sex == 1 ? "男" : "女");
        _currentSex = $_data.sex;
        TextView __rateTxt = (TextView) _detailContaier.findViewById(R.id.rateTxt_userDetailView);
        __rateTxt.setText(parseRateName($_data.rateName));
        // The head image loads from the account's image URL through an ImageLoader built on the
        // engine's request queue and the shared ImgLruCache.
        if (AppRunningStateManager.getInstance().get_isLogined()) {
            CircularImage __headImg = (CircularImage) _detailContaier.findViewById(R.id.headItem_userDetailView);
            __headImg.setImageUrl(AppRunningStateManager.getInstance().get_currentLoginAccount().imgUrl, new ImageLoader(SesionsEngine.getInstance().getQueue(), ImgLruCache.instance()));
        }

        _nickNameItem = (LinearLayout) _detailContaier.findViewById(R.id.nickNameItem_userDetailView);
        _nickNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname screen opens with no extra, unlike the birthday and sex screens
                // below.
                Intent __it = new Intent(UserInfoActivity.this, ModifyNicknameActivity.class);
                startActivity(__it);
            }
        });

        _birthdayItem = (LinearLayout) _detailContaier.findViewById(R.id.birthdayItem_userDetailView);
        _birthdayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent __it = new Intent(UserInfoActivity.this, ModifyBirthdayActivity.class);
                __it.putExtra("birthday", _currentBirthday);
                startActivity(__it);
            }
        });

        _sexItem = (LinearLayout) _detailContaier.findViewById(R.id.sexItem_userDetailView);
        _sexItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent __it = new Intent(UserInfoActivity.this, ModifySexActivity.class);
                __it.putExtra("sex", _currentSex);
                startActivity(__it);
            }
        });
        // This row sits under the rate item id but opens RegistCardActivity.
        _registCardItem = (RelativeLayout) _detailContaier.findViewById(R.id.rateItem_userDetailView);
        _registCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent __it = new Intent(UserInfoActivity.this, RegistCardActivity.class);
                startActivity(__it);
            }
        });

        _modifyPasswordTxt = (TextView)_detailContaier.findViewById(R.id.modifyPwBtn_userDetailView);
        // For an authorization login, the account-name row is hidden and the link below leads to
        // the fix-user-info screen. The link has a label only when neither phone nor email is
        // bound. For example, a bound phone with no email gives an empty link text, a shown phone
        // row and a hidden email row. Other logins get the modify-password label and both bound
        // rows hidden.
        if(AppRunningStateManager.getInstance().get_isAuthrizationLogin()){
            LinearLayout __ac_container = (LinearLayout)_detailContaier.findViewById(R.id.acTxtContainer_userDetailView);
            __ac_container.setVisibility(View.GONE);
            if(_bindedMob.equals("")&&_bindedEmail.equals("")){
                _modifyPasswordTxt.setText(getResources().getString(R.string.fix_user_info_module_name));
            }else {
                _modifyPasswordTxt.setText("");
            }
            if(!_bindedMob.equals("")) {
                TextView __mobTxt = (TextView) _detailContaier.findViewById(R.id.bindedMobTxt_userDetailView);
                __mobTxt.setText(_bindedMob);
            }else{
                LinearLayout __c_mob = (LinearLayout)_detailContaier.findViewById(R.id.bindedMobContainer_userDetailView);
                __c_mob.setVisibility(View.GONE);
            }
            if(!_bindedEmail.equals("")) {
                TextView __emailTxt = (TextView) _detailContaier.findViewById(R.id.bindedEmailTxt_userDetailView);
                __emailTxt.setText(_bindedEmail);
            }else{
                LinearLayout __c_email = (LinearLayout)_detailContaier.findViewById(R.id.bindedEmailContainer_userDetailView);
                __c_email.setVisibility(View.GONE);
            }
        }else{
            _modifyPasswordTxt.setText(getResources().getString(R.string.modify_pw_module_name));
            LinearLayout __c_mob = (LinearLayout)_detailContaier.findViewById(R.id.bindedMobContainer_userDetailView);
            __c_mob.setVisibility(View.GONE);
            LinearLayout __c_email = (LinearLayout)_detailContaier.findViewById(R.id.bindedEmailContainer_userDetailView);
            __c_email.setVisibility(View.GONE);
        }
        // The target screen is chosen at tap time from the current login kind, matching the label
        // chosen above.
        _modifyPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent __it;
                if(AppRunningStateManager.getInstance().get_isAuthrizationLogin()){
                    __it = new Intent(UserInfoActivity.this, FixUserInfomationActivity.class);
                }else{
                    __it = new Intent(UserInfoActivity.this, ModifyPasswordActivity.class);
                }
                startActivity(__it);
            }
        });

        // Underlines both link texts. setFlags replaces all paint flags, so antialiasing is
        // switched back on afterwards. The second lookup finds the same view as
        // _modifyPasswordTxt.
        TextView __registCardTxt = (TextView) _detailContaier.findViewById(R.id.registCardTxt_userDetailView);
        __registCardTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        __registCardTxt.getPaint().setAntiAlias(true);
        TextView __modifyPwTxt = (TextView) _detailContaier.findViewById(R.id.modifyPwBtn_userDetailView);
        __modifyPwTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        __modifyPwTxt.getPaint().setAntiAlias(true);
    }

    /**
     * Copies the reply into the stored login account only when logged in as the account named in
     * the marked data. This stops a reply for another account from being written over the current
     * one. It saves and posts USER_INFO_CHANGED only if at least one of the five compared fields
     * differs. In the reply handler, this post comes before onGotRemoteDataSuc registers this
     * screen, so the first view is filled from the reply, not from this event.
     */
    private void writeNewInfoDataToLocal(UserInfoSeseionData $_data,HashMap<String,String> $_markedData){
        if(AppRunningStateManager.getInstance().get_isLogined()&&AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals($_markedData.get("un"))) {
            LoginedAccountCookiesData __ac = AppRunningStateManager.getInstance().get_currentLoginAccount();
            if(!__ac.nickName.equals($_data.nickName)
                    || !__ac.birthday.equals($_data.birthday)
                    || !__ac.rate.equals($_data.rate)
                    || !__ac.rateName.equals($_data.rateName)
                    || __ac.sex != $_data.sex
                    ) {
                __ac.nickName = $_data.nickName;
                __ac.birthday = $_data.birthday;
                __ac.rate = $_data.rate;
                __ac.rateName = $_data.rateName;
                __ac.sex = $_data.sex;
                SimpleDataSaver.getInstance().saveLoginAccount(__ac);
                UserInfoEvent __event = new UserInfoEvent(UserInfoEvent.USER_INFO_CHANGED);
                __event.set_un(__ac.un);
                EventBus.getDefault().post(__event);
            }
        }
    }

    /**
     * Runs delTailString on the name with "," and then turns every remaining comma into a line
     * break. For example, if delTailString returns "A,B", the rate text shows A and B on separate
     * lines.
     */
    private String parseRateName(String $_name){
        return DataTranslater.delTailString($_name,",").replace(',','\n');
    }

    /**
     * Cancels pending requests under both tags this screen sends. The bind-status request uses the
     * REQUEST_VERIFY_CODE tag.
     */
    private void cancelRequset() {
        SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_USER_INFO);
        SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_VERIFY_CODE);
    }

    private void failHandler(){
        onGotRemoteDataFail();
    }

    /**
     * Shows the retry text and then broadcasts a token failure for the account name taken from the
     * reply's marked data.
     */
    private void tokenFailHandler(String $_un){
        onGotRemoteDataFail();
        GlobalPublicMethordManager.getInstance().boardcastTokenFail($_un);
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted UserInfoEvent once the
     * screen is registered. A change event refreshes the shown values only for the current login
     * account and only after the detail layout exists. Values are read from the stored account,
     * not from the event, which carries only the name. The close event just finishes the screen.
     */
    public void onEventMainThread(UserInfoEvent $_event) {
        switch ($_event.get_eventType()) {
            case UserInfoEvent.USER_INFO_CHANGED:
                if (AppRunningStateManager.getInstance().get_isLogined()
                        && AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals($_event.get_un())
                        && _detailContaier != null) {
                    LoginedAccountCookiesData __data = AppRunningStateManager.getInstance().get_currentLoginAccount();
                    TextView __nickNameTxt = (TextView) _detailContaier.findViewById(R.id.nickNameTxt_userDetailView);
                    __nickNameTxt.setText(__data.nickName);
                    TextView __birthdayTxt = (TextView) _detailContaier.findViewById(R.id.birthdayTxt_userDetailView);
                    __birthdayTxt.setText(__data.birthday);
                    _currentBirthday = __data.birthday;
                    TextView __sexTxt = (TextView) _detailContaier.findViewById(R.id.sexTxt_userDetailView);
                    __sexTxt.setText(__data.sex == 1 ? "男" : "女");
                    _currentSex = __data.sex;
                    TextView __rateTxt = (TextView) _detailContaier.findViewById(R.id.rateTxt_userDetailView);
                    __rateTxt.setText(parseRateName(__data.rateName));
                }
                break;
            case UserInfoEvent.USER_INFO_CHANGED_AND_CLOSE:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onGotRemoteDataSuc. The pending requests are cancelled
        // before the activity is torn down.
        EventBus.getDefault().unregister(this);
        cancelRequset();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Overridden so every close path, including the back button and the close event, makes the
        // setRightOut call that pairs with setRightIn in onCreate.
        super.finish();
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }
}
