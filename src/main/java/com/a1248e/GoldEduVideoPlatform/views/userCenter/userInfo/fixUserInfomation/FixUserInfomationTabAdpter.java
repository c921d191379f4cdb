/*
 * Serves ViewPager pages from a caller-supplied fragment list and tab titles from a parallel title
 * list. It keeps references to both lists rather than its own copies.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter.userInfo.fixUserInfomation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FixUserInfomationTabAdpter extends FragmentPagerAdapter {
		
	private List<Fragment> _list_fragment;
	private List<String> _list_Title;

	public FixUserInfomationTabAdpter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {  
		super(fm);  
		this._list_fragment = list_fragment;  
		this._list_Title = list_Title;  
	}  


	@Override  
	public Fragment getItem(int position) {  
		return _list_fragment.get(position);  
	}  


	@Override  
	public int getCount() {  
		// The count comes from the titles, so the fragment list needs at least as many entries.
		// Otherwise getItem fails for the higher positions.
		return _list_Title.size();
	}  

	@Override  
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range. With two titles, position 3 maps to index 1.
		return _list_Title.get(position % _list_Title.size());  
	}  
}
