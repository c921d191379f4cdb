/*
 * Shows a two-page screen where the user binds a mobile number or an email address. Each page is a
 * fragment in a ViewPager that is linked to a TabLayout. The title bar's back button finishes the
 * activity. setRightIn in onCreate is paired with setRightOut in finish.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.fixUserInfomation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;

import java.util.ArrayList;

/**
 * 个人信息修改/绑定
 *
 */
public class FixUserInfomationActivity extends BaseActivitySupport {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_user_infomations);
		
		// Paired with setRightOut in finish, which runs for the back button as well.
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		
		//title bar
		TextView __titleTxt = (TextView)findViewById(R.id.titleTxt_titleViewWithBackBtn);
		__titleTxt.setText(getString(R.string.fix_user_info_module_name));
		
		ImageButton __back_btn = (ImageButton)findViewById(R.id.backBtn_titleViewWithBackBtn);
		__back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initTabs();
	}
	
	/**
	 * Builds the fragment list and the title list in the same order: index 0 is mobile and index 1
	 * is email. The adapter reads both lists by position, so they must stay aligned.
	 */
	private void initTabs(){
		TabLayout __tl = (TabLayout)findViewById(R.id.tl_tab);
    	ViewPager __vp_fixUserInfo_pager = (ViewPager)findViewById(R.id.vp_fixUserInfo);
		
		BindingMobile __BindingMobileFragment = new BindingMobile();
		BindingEmail __BindingEmailFragment = new BindingEmail();
			
		ArrayList<Fragment> __list_fragment = new ArrayList<Fragment>();
		__list_fragment.add(__BindingMobileFragment);
		__list_fragment.add(__BindingEmailFragment);
			
		ArrayList<String> __list_title = new ArrayList<String>();
		__list_title.add("绑定手机");
		__list_title.add("绑定邮箱");
			
	    //设置TabLayou标签的显示方式  
		__tl.setTabMode(TabLayout.MODE_FIXED);  
		__tl.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_orange));
	    __tl.addTab(__tl.newTab().setText(__list_title.get(0)));//添加tab选项卡  
		__tl.addTab(__tl.newTab().setText(__list_title.get(1)));
			
		// The adapter holds these lists as given. It takes its page count from the title list.
		FixUserInfomationTabAdpter __fAdapter = new FixUserInfomationTabAdpter(getSupportFragmentManager(), __list_fragment, __list_title);
		__vp_fixUserInfo_pager.setAdapter(__fAdapter);  
		// setupWithViewPager rebuilds the tabs from the adapter's page titles. The two addTab
		// calls above are replaced by tabs with the same texts.
		__tl.setupWithViewPager(__vp_fixUserInfo_pager);//将TabLayout和ViewPager关联起来。  
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so the exit transition goes with the closing activity.
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}

}
