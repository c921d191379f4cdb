/*
 * Shows a three-page introduction in a ViewPager, with three ImageView dots marking the current
 * page, and moves on to MainView when onStartApp is invoked. onCreate inflates all three page
 * layouts once. An anonymous PagerAdapter then adds and removes those same View objects, so no
 * page is ever re-inflated. MyOnPageChangeListener redraws the dots whenever a page is selected.
 */
package com.a1248e.GoldEduVideoPlatform.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;

import java.util.ArrayList;

/**
 * 欢迎引导页面
 *
 */
public class IntroductionActivity extends BaseActivity {

	private ViewPager _vp;
	
	/**
	 * Indicator dots for pages 0, 1 and 2; the selected one shows page_now and the others show
	 * page.
	 */
	private ImageView _Page0;
	
	private ImageView _Page1;
	
	private ImageView _Page2;
	
	private int _currIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);//界面跳转动作
		
		_currIndex = 0;
		
		_vp = (ViewPager) findViewById(R.id.pages_introductionView);
		_vp.setOnPageChangeListener(new MyOnPageChangeListener());// 设置监听事件
		
		_Page0 = (ImageView) findViewById(R.id.page0_introductionView);
		_Page1 = (ImageView) findViewById(R.id.page1_introductionView);
		_Page2 = (ImageView) findViewById(R.id.page2_introductionView);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// A null root leaves each inflated view detached, which is required because the adapter
		// adds it to the ViewPager itself.
		View view1 = inflater.inflate(R.layout.introduction_page1, null);
		View view2 = inflater.inflate(R.layout.introduction_page2, null);
		View view3 = inflater.inflate(R.layout.introduction_page3, null);
		
		final ArrayList<View>pageViews = new ArrayList<View>();
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			// instantiateItem returns the page View itself as its key, so an identity comparison
			// is enough to match a view to its key.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return pageViews.size();
			}
			
			// Removes the pre-inflated view but keeps it in pageViews; a later instantiateItem for
			// the same position adds that very object back.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
		};
		
		_vp.setAdapter(pagerAdapter);
	}

	/**
	 * The back key's down event returns false without calling super, so the default back handling
	 * is skipped on this screen; every other key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
            return false;  
        }else {  
            return super.onKeyDown(keyCode, event);  
        }  
    }  
	
	/**
	 * Opens MainView with no viewIndex extra, so it starts on tab 0, then finishes so this screen
	 * is not left behind it.
	 */
	public void onStartApp(View v){
		Intent intent = new Intent(this,MainView.class);
		startActivity(intent);
		finish();
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener {
		public void onPageSelected(int position) {
			// Each case marks the selected dot and resets the dots of the neighbouring pages; a
			// position outside 0 to 2 changes no image but is still stored in _currIndex.
			switch (position) {
			case 0:
				_Page0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				_Page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				
				break;
			case 1:
				_Page1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				_Page0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				_Page2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:
				_Page2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				_Page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;		
			default:
				break;
			}
			_currIndex = position;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
	
}
