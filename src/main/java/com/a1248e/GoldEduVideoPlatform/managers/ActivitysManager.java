/*
 * Singleton registry of open activities; it finds the most recently registered one to host a tip
 * dialog and can finish them all at once. Each add overload pushes onto its own stack and also
 * appends to a shared list, and the order of that list decides which activity is on top.
 * showPositiveTips builds an alert dialog on that top entry, and its button opens a link.
 * closeAllActivitys finishes every registered activity and empties all three collections.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;

import java.util.ArrayList;
import java.util.Stack;

public class ActivitysManager {
	
	//单例实例
	private static ActivitysManager _instance;
	//私有构造函数转换器
	private static Boolean _constructorSwicher = false;
	
	private Stack<Activity> _activityStack;
	private Stack<FragmentActivity> _fragmentActivityStack;
	/**
	 * Holds entries from both add overloads in registration order; its last element is treated as
	 * the top activity.
	 */
	private ArrayList<Object> _allActivitys;
	
	/**
	 * Public, but throws IllegalArgumentException unless getInstance has raised
	 * _constructorSwicher first, so only getInstance can create the single instance.
	 */
	public  ActivitysManager(){
		if(!_constructorSwicher){
			throw new IllegalArgumentException("ActivitysManager is  singleton!!!");
		}
		_activityStack = new Stack<Activity>();
		_fragmentActivityStack = new Stack<FragmentActivity>();
		_allActivitys = new ArrayList<Object>();
	}
	
	public static ActivitysManager getInstance(){
		if(_instance == null){
			_constructorSwicher = true;
			_instance = new ActivitysManager();
			_constructorSwicher = false;
		}
		return _instance;
	}
	
	public  void add(Activity $_a){
		_activityStack.add($_a);
		_allActivitys.add($_a);
	}
	/**
	 * Overloads are chosen by the argument's static type, so a FragmentActivity passed through an
	 * Activity reference goes into the activity stack instead; either way it reaches
	 * _allActivitys.
	 */
	public  void add(FragmentActivity $_a){
		_fragmentActivityStack.add($_a);
		_allActivitys.add($_a);
	}
	
	public void remove(Activity $_a){
		if($_a != null){
			_activityStack.remove($_a);
			_allActivitys.remove($_a);
		}
	}
	
	public  void remove(FragmentActivity $_a){
		if($_a != null){
			_fragmentActivityStack.remove($_a);
			_allActivitys.remove($_a);
		}
		
	}
	
	public void showPositiveTips(String $_tipsTitle,String $_tipsContent,String $_btnName, final String $_linkUrl){
		
		Object __top;
		BaseActivitySupport __baseActivitySupport = null;
		BaseActivity __baseActivity = null;
		Activity __activity = null;
		
		__top = getTopOne();
		if(__top instanceof BaseActivitySupport){
			System.out.println("顶层是BaseActivitySupport");
			__baseActivitySupport = (BaseActivitySupport) __top;
		}
		else if(__top instanceof BaseActivity){
			System.out.println("顶层是BaseActivity");
			__baseActivity = (BaseActivity) __top;
		}
		else{
			System.out.println("顶层是普通Activity");
			__activity = (Activity) __top;
		}
		
		AlertDialog.Builder __b;
		if(__baseActivitySupport != null){
			__b = new AlertDialog.Builder(__baseActivitySupport);
		}
		else if(__baseActivity != null){
			__b = new AlertDialog.Builder(__baseActivity);
		}
		else{
			__b = new AlertDialog.Builder(__activity);
		}
		
		__b.setTitle($_tipsTitle);
		__b.setIcon(R.drawable.ic_launcher);
		__b.setMessage($_tipsContent);
		__b.setPositiveButton($_btnName, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent __it = new Intent(Intent.ACTION_VIEW);
				__it.setData(Uri.parse($_linkUrl));
				ResourcesManager.getInstance().startActivity(__it);
				
			}
		});
		__b.create().show();
		
	}
	
	private Object getTopOne(){
		// Throws IndexOutOfBoundsException when nothing is registered, because the last index of
		// an empty list is -1.
		return _allActivitys.get(_allActivitys.size()-1);
	}
	
	public void closeAllActivitys(){
		for (Activity __activity : _activityStack) {
			__activity.finish();
		}
		_activityStack.clear();
		for (FragmentActivity __factivity : _fragmentActivityStack) {
			__factivity.finish();
		};
		_fragmentActivityStack.clear();
		_allActivitys.clear();
	}
}
