/*
 * Home view inflated into a FrameLayout, with a title, a find button and a category grid. The find
 * button opens Lj_FindPageActivity. A grid tap maps the position to a list or grid activity and
 * passes the category name as the "type" extra.
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.HomePageItemGvAdapter;

public class HomePage extends FrameLayout{
	
	private GridView _gv;
	/**
	 * Kept so the click listeners can resolve strings and start activities after construction.
	 */
	private Context _c;

	public HomePage(Context context) {
		super(context);
		_c = context;
		
		LayoutInflater.from(_c).inflate(R.layout.home_page_view, this);
		
		//title bar
		TextView __titleTxt = (TextView)findViewById(R.id.titleTxt_titleView);
		__titleTxt.setText(_c.getString(R.string.tab_homepage_main_view));
		
		ImageButton __find_btn = (ImageButton)findViewById(R.id.findBtn_homePageView);
		__find_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to onFindPage, which is the only route to the find activity from this
				// view.
				onFindPage();
			}
		});
		
		_gv = (GridView)findViewById(R.id.gv_homePageView);
		_gv.setAdapter(new HomePageItemGvAdapter(context));
		_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent __it = new Intent();
				// Position 1 opens the list activity with category1 and position 2 opens it with
				// category2. Position 3 opens Lj_GridViewActivity with category3. Position 0 and
				// any other position fall to the default, which uses category0. For example, a tap
				// at position 3 opens the grid activity, which shows the category3 name as its
				// title.
				switch (position){
					case 1:{
						__it.setClass(_c, Lj_ListViewActivity.class);
						__it.putExtra("type", _c.getResources().getString(R.string.video_category1_name));//传值到下一个页面
						break;
					}
					case 2:{
						__it.setClass(_c, Lj_ListViewActivity.class);
						__it.putExtra("type", _c.getResources().getString(R.string.video_category2_name));//传值到下一个页面
						break;
					}
					case 3:{
						__it.setClass(_c, Lj_GridViewActivity.class);
						__it.putExtra("type", _c.getResources().getString(R.string.video_category3_name));//传值到下一个页面
						break;
					}
					default:
						__it.setClass(_c, Lj_ListViewActivity.class);
						__it.putExtra("type", _c.getResources().getString(R.string.video_category0_name));//传值到下一个页面
					}
				
				// Every branch sets a class, so the intent always has a target.
				_c.startActivity(__it);
			}
		});
	}
	
	private void onFindPage(){
		Intent __it = new Intent();
		__it.setClass(_c, Lj_FindPageActivity.class);
		// Only this entry point passes findModel. Lj_GridViewActivity starts the same activity
		// without it.
		__it.putExtra("findModel", 0);
		_c.startActivity(__it);
	}
}
