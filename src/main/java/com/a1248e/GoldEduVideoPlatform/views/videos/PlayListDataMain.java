package com.a1248e.GoldEduVideoPlatform.views.videos;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;

import java.util.ArrayList;

/**
 * Single shared holder for a video list, created lazily by getInstance.
 */
public class PlayListDataMain {
	private ArrayList<VideoInfo> _dataArrList;
	private static PlayListDataMain _instance;//getInstance()这是共同访问点
	private static Boolean _constructorSwicher = false;//改变装入构造函数的参数，true允许装入，false不允许装入
	public PlayListDataMain(){//在外部调用时报异常
		if(!_constructorSwicher)//如果调用时候不是getInstance()，将出错！构造函数对外不开放，开放会出很多麻烦
			throw new IllegalArgumentException("SesionsEngine is "+" singleton!!!");
	}
	public static PlayListDataMain getInstance(){
		if (_instance == null) {  
			_constructorSwicher = true;
			_instance = new PlayListDataMain();
			_constructorSwicher = false;
		}
		return _instance;
	}

	public void setDataArr(ArrayList<VideoInfo> __getArr){
		_dataArrList = __getArr;
	}

	/**
	 * An empty or unset list is returned as null, so callers must handle null for an empty list.
	 */
	public ArrayList<VideoInfo> getDataArr(){
		if(_dataArrList == null || _dataArrList.size() == 0){
			return null;
		}else{
			return _dataArrList;
		}
	}

}
