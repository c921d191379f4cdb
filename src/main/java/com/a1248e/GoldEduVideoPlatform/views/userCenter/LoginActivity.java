/*
 * Login screen offering account/password login and WeChat authorization, with results arriving as
 * EventBus events. startLogin validates input and hands off to LoginManager, while a modal
 * LoadingDialog blocks the screen until a LoginEvent closes it. WeChat login takes two steps: a
 * WxCodeEvent only stores the code and sets _waitLoginWx, and onResumeFragments later starts the
 * real login. The dialog is dismissed in onSaveInstanceState and shown again on recreation if
 * LoginManager is still logging in; the checkbox and any pending code are kept in the Bundle.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.GoldEduVideoPlatformApp;
import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.events.authorization.WxCodeEvent;
import com.a1248e.GoldEduVideoPlatform.events.login.LoginEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.LoginManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.regist.RegisterActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivitySupport {
	private final String TAG = "::LogingActivity::";
	
	private ImageButton _back_btn;
	private Button _loginBtn;
	private TextView _registBtn,_forgetBtn;
	private LoadingDialog _loadingView;
	private CheckBox _cb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_view);

		// An already logged-in user has nothing to do here, so the activity closes at once and
		// init is skipped.
		if (AppRunningStateManager.getInstance().get_isLogined()) {
			finish();
		} else {
			GlobalPublicMethordManager.getInstance().setBottomIn(this);
			
			init();
			restroeUi(savedInstanceState);
		}
	}
	
	private void init(){
		// Registered before any login can start, so no LoginEvent or WxCodeEvent meant for this
		// screen is missed; onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		/*设置顶部返回+标题栏*/
		TextView titleTxt = (TextView)this.findViewById(R.id.titleTxt_titleViewWithBackBtn);
		titleTxt.setText(this.getString(R.string.login_module_name));
		
		_back_btn = (ImageButton) this.findViewById(R.id.backBtn_titleViewWithBackBtn);
		_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		
		_registBtn = (TextView)findViewById(R.id.goRegistBtn_loginView);
		_registBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置一条向下的直线  
		_registBtn.getPaint().setAntiAlias(true);// 抗锯齿,使写出来的字迹更流畅 
 		_registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes login first so the register screen replaces it rather than stacking above
				// it.
				LoginActivity.this.finish();
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
 		
 		Button wxBtn = (Button)findViewById(R.id.wxBtn_loginView);
 		wxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Authorization needs an installed client that supports the API; each missing case
				// gets its own toast instead of a request.
				IWXAPI wxApi = ((GoldEduVideoPlatformApp) getApplication()).get_wxApi();
 				if(wxApi.isWXAppInstalled()){
 					if (wxApi.isWXAppSupportAPI()) {
 						// The authorization result comes back later as a WxCodeEvent handled
 						// below, not as a return value here.
 						SendAuth.Req req = new SendAuth.Req();
 						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test_lyc";
 						wxApi.sendReq(req);
 					} else {
						GlobalPublicMethordManager.getInstance().toast("您的微信版本太旧，请升级后重试！", Toast.LENGTH_LONG);
					}
 				}else{
					GlobalPublicMethordManager.getInstance().toast("未安装微信客户端！无法登录！", Toast.LENGTH_LONG);
				}
			}
		});
 		
 		_forgetBtn=(TextView)findViewById(R.id.foregetBtn_loginView);
 		_forgetBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置一条向下的直线  
 		_forgetBtn.getPaint().setAntiAlias(true);// 抗锯齿,使写出来的字迹更流畅 
 		_forgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://portal.example/Jump.aspx?jumpType=0"));
				startActivity(intent);
			}
		});
 		
 		_loginBtn=(Button) findViewById(R.id.loginBtn_loginView);
		_loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin();
			}
		});
		
		_cb = (CheckBox) findViewById(R.id.markLogin_loginView);
	}
	
	private void restroeUi(Bundle savedInstanceState){
		// Only a recreated activity has state to restore; a fresh start keeps the defaults.
		if(savedInstanceState != null){
			// The dialog was dismissed in onSaveInstanceState, so it is shown again if
			// LoginManager reports the login is still running.
			if(LoginManager.getInstance().get_isLogining()){
				addLoadingView();
			}
			_cb.setChecked(savedInstanceState.getBoolean("checkBoxState", false));
			_waitLoginWx = savedInstanceState.getBoolean("waitLoginWx",false);
			_wxCode = savedInstanceState.getString("wxCode");
		}
	}
	
	private void startLogin() {
		EditText accountEdit = (EditText) findViewById(R.id.acTxt_loginView);
		EditText pwEdit = (EditText) findViewById(R.id.pwTxt_loginView);

		// Both fields are trimmed, so input made only of spaces counts as empty.
		String account = accountEdit.getText().toString().trim();
		String password = pwEdit.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
			simpleToast("账号不能为空！", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password)) {
			simpleToast("密码不能为空！", Toast.LENGTH_SHORT);
		} else {
			// The dialog is only shown once a request will really be sent, because only a
			// LoginEvent dismisses it.
			if (AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
				addLoadingView();
				LoginManager.getInstance().startLogin(account, password,_cb.isChecked());
			} else {
				simpleToast("没有连接到互联网,无法登录!", Toast.LENGTH_SHORT);
			}
		}
	}
	
	private void addLoadingView() {
		// The null check keeps at most one dialog, so a restore and a new login cannot stack two.
		if (_loadingView == null) {
			_loadingView = new LoadingDialog();
			_loadingView.setMsg("正在登陆");
			// Not cancelable, so the user cannot dismiss it while the login is pending; only
			// removeLoadingView closes it.
			_loadingView.setCancelable(false);
			_loadingView.show(this.getSupportFragmentManager(), "xxx");
		}
	}

	private void removeLoadingView() {
		if (_loadingView != null) {
			// dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has
			// been saved, which is the case when this runs from onSaveInstanceState.
			_loadingView.dismissAllowingStateLoss();
			_loadingView = null;
		}
	}
	
	/**
	 * Every listed event type closes the dialog; success also closes the screen, while each
	 * failure leaves it open with a toast so the user can retry.
	 */
	public void onEventMainThread(LoginEvent event) {
		switch(event.get_eventType()){
		case LoginEvent.LOGIN_SUCESSED:
			removeLoadingView();
			simpleToast("登录成功", Toast.LENGTH_LONG);
			this.finish();
			break;
		case LoginEvent.LOGIN_FAIL_UNKNOW:
			removeLoadingView();
			simpleToast("登录失败！\n发生了一个未知的错误!", Toast.LENGTH_LONG);
			break;
		case LoginEvent.SERVER_UNRECIVED:
			removeLoadingView();
			simpleToast("登录失败！\n超时或服务器无响应!", Toast.LENGTH_LONG);
			break;
		case LoginEvent.LOGIN_FAIL_NORAML:
			removeLoadingView();
			simpleToast("登录失败!\n账号或密码错误!", Toast.LENGTH_LONG);
			break;
		case LoginEvent.LOGIN_FAIL_UNREGISTED:
			removeLoadingView();
			simpleToast("账号未激活，无法登录!", Toast.LENGTH_LONG);
			break;
		case LoginEvent.LOGIN_FAIL_CUSTOM_TIPS:
			removeLoadingView();
			simpleToast(event.get_otherTips(), Toast.LENGTH_LONG);
			break;
		case LoginEvent.LOGOUT:
			removeLoadingView();
			simpleToast("注销登录", Toast.LENGTH_SHORT);
			break;
		case LoginEvent.LOGIN_FAIL_AUTORIZATION:
			removeLoadingView();
			simpleToast("授权登录失败!\n请稍后再试!",Toast.LENGTH_LONG);
			break;
		}
	}
	
	private String _wxCode;
	private Boolean _waitLoginWx = false;
	/**
	 * Only records the code and sets the flag; onResumeFragments starts the login, once the
	 * activity has resumed and showing the DialogFragment is allowed.
	 */
	public void onEventMainThread(WxCodeEvent event){
		Log.e(TAG, "授权回来了，等待onResumeFragments执行。。。。。");
		_waitLoginWx = true;
		_wxCode = event.get_code();
	}
	private void startWxLogin(){
		addLoadingView();
		LoginManager.getInstance().startLoginByWx(_wxCode);
	}
	
	private void simpleToast(String content,int persistTime){
		GlobalPublicMethordManager.getInstance().toast(content, persistTime);
	}
	
	@Override
	public void finish() {
		super.finish();
		GlobalPublicMethordManager.getInstance().setBottomOut(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Dismissed before saving so the framework does not restore a dialog that the new
		// instance's _loadingView would not reference; restroeUi shows it again if needed.
		removeLoadingView();
		outState.putBoolean("checkBoxState", _cb.isChecked());
		// The pending flag and code survive recreation, so a code that arrived just before the
		// activity was rebuilt still triggers a login on resume.
		outState.putBoolean("waitLoginWx", _waitLoginWx);
		outState.putString("wxCode", _wxCode);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResumeFragments() {
		// Clearing the flag before starting keeps a later resume from sending the same code twice.
		if (_waitLoginWx) {
			Log.i(TAG, "微信授权成功后恢复来FragmentActivity.即将添加loading画面！");
			_waitLoginWx = false;
			startWxLogin();
		}
		super.onResumeFragments();
	}
}
