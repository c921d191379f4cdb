/*
 * Event object signalling that downloaded data changed; it carries only its type code.
 */
package com.a1248e.GoldEduVideoPlatform.events;

public class DownloadedEvent {
	public static final int DOWNLOADED_DATA_CHANGED = 1;

	//share
	private int _eventType;
	
	public DownloadedEvent(int $_type){
		_eventType = $_type;
	}
	
	public int get_eventType(){
		return _eventType; 
	}
}
