/*
 * Event object reporting the result of adding or deleting one collection: one of four type
 * constants, plus the user name and collection id, both set after construction.
 */
package com.a1248e.GoldEduVideoPlatform.events;

public class CollectionsEvent {
	public static final int DELETEED_COLLECTION = 0;
	public static final int ADDED_COLLECTION = 1;
	public static final int DELETING_FAIL_COLLECTION = 2;
	public static final int ADDING_FAIL_COLLECTION = 3;
	//share
	private String _un;
	private int _eventType;
	/**
	 * Stays 0 until set_id is called.
	 */
	private int _id;
	
	public CollectionsEvent(int $_type){
		_eventType = $_type;
	}
	public void set_un(String $_name){
		_un = $_name;
	}
	public String get_un(){
		return  _un;
	}
	public int get_eventType(){
		return _eventType; 
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
}
