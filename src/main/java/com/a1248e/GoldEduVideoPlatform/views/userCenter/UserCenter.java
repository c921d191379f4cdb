/*
 * Builds the user-center tab as a FrameLayout. The constructor inflates the layout, wires the menu
 * rows to start their activities, draws the current login state and then registers on the default
 * EventBus. freshLoginState reads AppRunningStateManager and LoginManager to pick one of three
 * states. showLoginState swaps the header inside _loginStateContainer and shows or hides the
 * logout, collection and card rows to match. Login and logout events re-run that choice, while
 * user-info events only rewrite the name and rate texts of a logged-in header already on screen.
 * The bus registration lasts until dispose is called.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.headImage.CircularImage;
import com.a1248e.GoldEduVideoPlatform.events.UserInfoEvent;
import com.a1248e.GoldEduVideoPlatform.events.login.LoginEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.LoginManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.UserInfoActivity;
import com.android.volley.toolbox.ImageLoader;

import de.greenrobot.event.EventBus;

public class UserCenter extends FrameLayout
{
  /**
   * Holds this view itself, so lookups through it search the layout that was inflated into this
   * FrameLayout.
   */
  private View _skin;

  /**
   * State codes passed to showLoginState; any value other than the logged-in and logging-in codes
   * falls through to the not-logged-in header.
   */
  private final int UN_LOGIN_STATE = 0;
  private final int LOGINED_STATE = 1;
  private final int LOGINING_STATE = 2;

  private LinearLayout _loginStateContainer;
  private Button _loginBtn;
  private RelativeLayout _collectionBtn;
  private RelativeLayout _historyBtn;
  private RelativeLayout _settingBtn;
  private RelativeLayout _registCardBtn;
  private Button _logoutBtn;

  private Context _c;

  public UserCenter(Context context)
  {
    super(context);
    _c = context;
    // 加载布局文件
    LayoutInflater.from(_c).inflate(R.layout.user_view, this);
    _skin = this;

    // 顶部标题栏
    TextView titleTxt = (TextView) findViewById(R.id.titleTxt_titleView);
    titleTxt.setText(_c.getString(R.string.tab_user_main_view));

    _loginStateContainer = (LinearLayout) _skin.findViewById(R.id.loginStateContainer);

    _collectionBtn = (RelativeLayout) _skin.findViewById(R.id.collectionBtn_userView);
    _collectionBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Login is checked at click time, not at construction, so the row follows the current
        // state; otherwise a short toast says collections need a login.
        if (AppRunningStateManager.getInstance().get_isLogined())
        {
          Intent intent = new Intent(_c, CollectionActivity.class);
          _c.startActivity(intent);
        }
        else
        {
          Toast.makeText(_c, "未登录，无法查看“收藏”", Toast.LENGTH_SHORT).show();
        }
      }
    });

    _historyBtn = (RelativeLayout) _skin.findViewById(R.id.playingHistoryBtn_userView);
    _historyBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(_c, HistoryActivity.class);
        _c.startActivity(intent);
      }
    });

    _settingBtn = (RelativeLayout) _skin.findViewById(R.id.settingBtn_userView);
    _settingBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(_c, SettingActivity.class);
        _c.startActivity(intent);
      }
    });

    _registCardBtn = (RelativeLayout) _skin.findViewById(R.id.regitCardBtn_userView);
    _registCardBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(_c, RegistCardActivity.class);
        _c.startActivity(intent);
      }
    });

    // 退出登录
    _logoutBtn = (Button) _skin.findViewById(R.id.logoutBtn_userView);
    _logoutBtn.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // This listener does not redraw the header itself; that happens only when a LoginEvent of
        // type LOGOUT reaches onEventMainThread.
        LoginManager.getInstance().logout();
        Toast.makeText(_c, "退出登录", Toast.LENGTH_SHORT).show();
      }
    });

    // The first state is drawn directly, because the bus does not deliver ordinary events posted
    // before register to this view.
    freshLoginState();
    EventBus.getDefault().register(this);
  }

  /**
   * 刷新登录状态，分锁定登录中，已登录，未登录三种状态
   */
  private void freshLoginState()
  {
    // Logged-in wins over logging-in, so the logged-in header shows if both flags are true; the
    // not-logged-in header is used only when neither holds.
    if (AppRunningStateManager.getInstance().get_isLogined())
    {
      showLoginState(LOGINED_STATE);
    }
    else if (LoginManager.getInstance().get_isLogining())
    {
      showLoginState(LOGINING_STATE);
    }
    else
    {
      showLoginState(UN_LOGIN_STATE);
    }
  }

  private void showLoginState(int stateType)
  {
    // The container holds exactly one header at a time, which lets the UserInfoEvent handler read
    // child 0.
    _loginStateContainer.removeAllViews();

    View view = null;
    switch (stateType)
    {
      case LOGINED_STATE:
        view = LayoutInflater.from(_c).inflate(R.layout.logined_state_user_view, null);
        // Tapping the logged-in header opens UserInfoActivity with the current account's un passed
        // under the extra key "un".
        view.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Intent intent = new Intent(_c, UserInfoActivity.class);
            intent.putExtra("un", AppRunningStateManager.getInstance().get_currentLoginAccount().un);
            _c.startActivity(intent);
          }
        });

        TextView nameTxt = (TextView) view.findViewById(R.id.userNameTxt_userCenter);
        freshNameTxt(nameTxt);

        TextView rateNameTxt = (TextView) view.findViewById(R.id.userRateTxt_userCenter);
        // The rate name goes through delTailString with "," and then has each remaining comma
        // turned into a slash, so a result of "a,b" shows as "a/b".
        rateNameTxt.setText(
          DataTranslater.delTailString(AppRunningStateManager.getInstance().get_currentLoginAccount().rateName, ",").replace(',', '/'));

        CircularImage headImg = (CircularImage) view.findViewById(R.id.headImg_userCenter);
        // Each time this header is built it loads through the app's shared Volley request queue,
        // while bitmaps share the ImgLruCache instance.
        headImg.setImageUrl(AppRunningStateManager.getInstance().get_currentLoginAccount().imgUrl, new ImageLoader(SesionsEngine.getInstance().getQueue(), ImgLruCache.instance()));

        // Only the logged-in state shows these three rows. The UserInfoEvent handler treats a
        // visible logout button as proof that the logged-in header is child 0.
        _logoutBtn.setVisibility(View.VISIBLE);
        _collectionBtn.setVisibility(View.VISIBLE);
        _registCardBtn.setVisibility(View.VISIBLE);
        break;
      case LOGINING_STATE:
        view = LayoutInflater.from(_c).inflate(R.layout.loging_state_user_view, null);
        _logoutBtn.setVisibility(View.GONE);
        _collectionBtn.setVisibility(View.GONE);
        _registCardBtn.setVisibility(View.GONE);
        break;
      case UN_LOGIN_STATE:
      // Unknown state codes land here and get the not-logged-in header, whose tap opens
      // LoginActivity.
      default:
        _logoutBtn.setVisibility(View.GONE);
        _collectionBtn.setVisibility(View.GONE);
        _registCardBtn.setVisibility(View.GONE);
        view = LayoutInflater.from(_c).inflate(R.layout.not_logined_state_user_view, null);
        view.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Intent intent = new Intent(_c, LoginActivity.class);
            _c.startActivity(intent);
          }
        });
        break;
    } //switch

    _loginStateContainer.addView(view);
  } //private void showLoginState(int stateType)

  /**
   * 刷新姓名部分
   *
   * @param textView
   */
  protected void freshNameTxt(TextView textView)
  {
    // For an authorization login an empty nickname is shown as a fixed label; otherwise an empty
    // nickname is replaced by the account un. A non-empty nickname is shown as it is in both
    // cases.
    String nickName = AppRunningStateManager.getInstance().get_currentLoginAccount().nickName;
    if (AppRunningStateManager.getInstance().get_isAuthrizationLogin())
    {
      if (nickName.equals(""))
      {
        nickName = "第三方授权用户";
      }
      textView.setText(nickName);
    }
    else
    {
      if (nickName.equals(""))
      {
        nickName = AppRunningStateManager.getInstance().get_currentLoginAccount().un;
      }
      textView.setText(nickName);
    }
  }

  /**
   * 登录状态改变时
   *
   * @param event
   */
  public void onEventMainThread(LoginEvent event)
  {
    // Only successful login and logout rebuild the header; every other login event type is
    // ignored.
    switch (event.get_eventType())
    {
      case LoginEvent.LOGIN_SUCESSED:
      case LoginEvent.LOGOUT:
        freshLoginState();
        break;
      default:
        break;
    }
  }

  /**
   * 用户信息发生改变时
   *
   * @param event
   */
  public void onEventMainThread(UserInfoEvent event)
  {
    switch (event.get_eventType())
    {
      case UserInfoEvent.USER_INFO_CHANGED:
        // All three checks must pass: someone is logged in, the event names that account's un, and
        // the logout button is visible. The last one guarantees child 0 is the logged-in header
        // holding the name and rate text views.
        if (AppRunningStateManager.getInstance().get_isLogined()
          && AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals(event.get_un())
          && _logoutBtn.getVisibility() == View.VISIBLE)
        {
          // The texts are updated in place instead of rebuilding the header, so the head image is
          // not requested again.
          TextView nameTxt = (TextView) _loginStateContainer.getChildAt(0).findViewById(R.id.userNameTxt_userCenter);
          freshNameTxt(nameTxt);

          TextView rateNameTxt = (TextView) _loginStateContainer.getChildAt(0).findViewById(R.id.userRateTxt_userCenter);
          rateNameTxt.setText(
            DataTranslater.delTailString(AppRunningStateManager.getInstance().get_currentLoginAccount().rateName, ",").replace(',', '/'));
        }
        break;
      default:
        break;
    }
  }

  public void dispose()
  {
    // Pairs with the register call in the constructor; after this the view stops reacting to login
    // and user-info events.
    EventBus.getDefault().unregister(this);
  }
}
