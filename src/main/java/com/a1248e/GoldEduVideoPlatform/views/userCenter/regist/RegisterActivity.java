/*
 * Hosts registration with two tabs, mobile and email, showing one step view at a time inside
 * _inputPartContainer. switchTab tears down the current step view through removeParts, creates a
 * fresh EmailSteps or MobileSteps, restyles both tab buttons and adds the new view. onCreate opens
 * the mobile tab by default. Restore and destroy callbacks are forwarded to whichever step view is
 * held, and finish pairs the bottom-out transition with the bottom-in set in onCreate.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.regist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.regist.email.EmailSteps;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.regist.mobile.MobileSteps;

public class RegisterActivity extends BaseActivitySupport
{
  private LinearLayout _inputPartContainer;

  // tab
  private Button mobileTab_btn, emailTab_btn;

  private final int TAB_MOBILE = 1;
  private final int TAB_EMAIL = 2;

  private int _currentTab;

  private EmailSteps _emailParts;
  private MobileSteps _mobileParts;

  // 顶部标题栏
  private ImageButton _back_btn;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register_view);
    GlobalPublicMethordManager.getInstance().setBottomIn(this);

    // 0 matches neither tab code, so the default switchTab(TAB_MOBILE) below passes the same-tab
    // guard.
    _currentTab = 0;
    _inputPartContainer = (LinearLayout) findViewById(R.id.inputPart_registerView);

    // 注册页面
    mobileTab_btn = (Button) findViewById(R.id.mobile_btn_registerView);
    mobileTab_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        switchTab(TAB_MOBILE);
      }
    });
    emailTab_btn = (Button) findViewById(R.id.email_btn_registerView);
    emailTab_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        switchTab(TAB_EMAIL);
      }
    });


    // 顶部标题栏
    TextView titleTxt = (TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
    titleTxt.setText(this.getString(R.string.registion_module_name));
    _back_btn = (ImageButton) findViewById(R.id.backBtn_titleViewWithBackBtn);
    _back_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        RegisterActivity.this.finish();
      }
    });

    // 默认
    switchTab(TAB_MOBILE);
  }

  /**
   * 切换Tab
   *
   * @param tabType
   */
  private void switchTab(int tabType)
  {
    // Tapping the active tab again returns early and keeps what was typed. A real switch always
    // builds a new step view, so input on the tab being left is discarded.
    if (_currentTab == tabType)
    {
      return;
    }
    _currentTab = tabType;

    // removeParts calls onDestroy before removing each view, so at most one step view is alive at
    // a time.
    removeParts();

    switch (tabType)
    {
      case TAB_EMAIL://邮箱注册
        _emailParts = new EmailSteps(this);
        mobileTab_btn.setBackgroundResource(R.drawable.alpha_background);
        // The inactive tab gets a transparent background and grey text, and the active tab gets
        // regist_tab_bg and black text.
        mobileTab_btn.setTextColor(0xff999999);

        emailTab_btn.setBackgroundResource(R.drawable.regist_tab_bg);
        emailTab_btn.setTextColor(0xff000000);

        _inputPartContainer.addView(_emailParts);
        break;
      case TAB_MOBILE://手机注册
      // Any unknown tab code shows the mobile view.
      default:
        _mobileParts = new MobileSteps(this);
        mobileTab_btn.setBackgroundResource(R.drawable.regist_tab_bg);
        mobileTab_btn.setTextColor(0xff000000);

        emailTab_btn.setBackgroundResource(R.drawable.alpha_background);
        emailTab_btn.setTextColor(0xff999999);

        _inputPartContainer.addView(_mobileParts);
        break;
    }
  }

  private void removeParts()
  {
    if (_emailParts != null)
    {
      _emailParts.onDestroy();
      _inputPartContainer.removeView(_emailParts);
      _emailParts = null;
    }
    if (_mobileParts != null)
    {
      _mobileParts.onDestroy();
      _inputPartContainer.removeView(_mobileParts);
      _mobileParts = null;
    }
  }

  @Override
  public void finish()
  {
    super.finish();
    // The exit transition is applied after super.finish, mirroring setBottomIn in onCreate.
    GlobalPublicMethordManager.getInstance().setBottomOut(this);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // Step views receive the saved bundle before the framework restores the activity's own view
    // state.
    if (_emailParts != null)
    {
      _emailParts.onRestoreInstanceState(savedInstanceState);
    }
    if (_mobileParts != null)
    {
      _mobileParts.onRestoreInstanceState(savedInstanceState);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onDestroy()
  {
    // Only step views still held are destroyed here; removeParts nulls the ones it already
    // destroyed, so none is destroyed twice through these fields.
    if (_emailParts != null)
    {
      _emailParts.onDestroy();
    }
    if (_mobileParts != null)
    {
      _mobileParts.onDestroy();
    }
    super.onDestroy();
  }
}
