/*
 * Keeps an in-memory, newest-first list of watched videos, capped at 50 entries and mirrored to
 * the history SQL table. The list stays null until init or getAllHistory loads it from the SQL
 * manager. Until then every add or delete returns false and writes nothing to the database. Adding
 * a video whose id is already listed moves that entry to the front instead of duplicating it, and
 * each change is also written through to HistorySqlManager. Callers only receive new lists, so
 * they cannot reorder or resize the managed list.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.sql.managers.HistorySqlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class HistoryManager {
    private static HistoryManager _instance = null;
    private static Boolean _constructorSwicher = false;

    private ArrayList<VideoInfo> _historys;

    private final int MAX_NUMS = 50;
    /**
     * The public constructor throws unless getInstance has raised the switch flag just before
     * calling it, so only getInstance can create the instance.
     */
    public HistoryManager(){
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("HistoryManager is  singleton!!!");
        }
    }
    public static HistoryManager getInstance() {

        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new HistoryManager();
            _constructorSwicher = false;
        }
        return _instance;
    }
    public void init() {
        _historys = HistorySqlManager.getInstance().getAllHistory();
        // Index 0 holds the newest entry, matching the insert at 0 in addOneHistory, so the rows
        // returned by the SQL manager are reversed before trimming.
        Collections.reverse(_historys);
        if(_historys.size() > MAX_NUMS) {
            _historys = splitData(_historys);
        }
    }
    /**
     * Returns the first MAX_NUMS entries, that is the newest 50; for example, 53 entries keep
     * indices 0 to 49. It needs at least MAX_NUMS elements, which holds because callers use it
     * only when the size exceeds MAX_NUMS.
     */
    private ArrayList<VideoInfo> splitData(ArrayList<VideoInfo> $_data) {
        ArrayList<VideoInfo> __tempList =new ArrayList<>();
        for(int i =0 ; i< MAX_NUMS; ++i){
            __tempList.add($_data.get(i));
        }
        return __tempList;
    }
    public boolean addOneHistory(VideoInfo $_videoInfo){
        if(_historys != null) {
            for (int i = 0; i < _historys.size(); ++i) {
                // An existing entry for the same video id is removed so that the re-added one
                // moves to the front instead of appearing twice.
                if (_historys.get(i).id == $_videoInfo.id) {
                    _historys.remove(i);
                    break;
                }
            }
            _historys.add(0, $_videoInfo);

            // Trimming only affects the in-memory list; the database write below still receives
            // the new entry.
            if(_historys.size() > MAX_NUMS) {
                _historys = splitData(_historys);
            }
            //database----------------------------------
            HistorySqlManager.getInstance().addOne($_videoInfo);

            return true;
        }
        return false;
    }
    public boolean addMultipleHistory(ArrayList<VideoInfo> $_videoInfos){
        if(_historys == null) {
            return false;
        }else {
            Iterator<VideoInfo> __it = _historys.iterator();//for 遍历 用迭代器安全;
            // Drops every current entry whose id occurs in the input, then the whole input goes to
            // the front in its given order; for example, [A,B,C] plus [C,D] becomes [C,D,A,B].
            while (__it.hasNext()) {
                VideoInfo __oneInfo = __it.next();
                for (int i = 0; i < $_videoInfos.size(); ++i) {
                    if (__oneInfo.id == $_videoInfos.get(i).id) {
                        __it.remove();
                        break;
                    }
                }
            }
            _historys.addAll(0, $_videoInfos);
            if (_historys.size() > MAX_NUMS) {
                _historys = splitData(_historys);
            }
            //database----------------------------------
            HistorySqlManager.getInstance().addMultiple($_videoInfos);
            return true;
        }
    }
    public boolean delOneHistory(int $_videoId){
        if(_historys != null) {
            // Removes only the first entry with this id; the database delete below is issued
            // whether or not an in-memory entry matched.
            for(int i =0 ; i< _historys.size(); ++i){
                if(_historys.get(i).id == $_videoId){
                    _historys.remove(i);
                    break;
                }
            }

            //database----------------------------------
            HistorySqlManager.getInstance().deleteOne($_videoId);

            return true;
        }
        return false;
    }
    public boolean delAllHistory(){
        if(_historys == null) {
            return false;
        }else {
            _historys.clear();
            //database----------------------------------
            HistorySqlManager.getInstance().deleteAll();
            return true;
        }
    }
    /**
     * Copies the references into a new list, so callers may change the copy's order or size freely
     * while the VideoInfo objects themselves are shared.
     */
    private ArrayList<VideoInfo> cloneData(ArrayList<VideoInfo> $_org) {
        ArrayList<VideoInfo> __clone = new ArrayList<>();
        for(VideoInfo __v : $_org) {
            __clone.add(__v);
        }
        return __clone;
    }
    public ArrayList<VideoInfo> getAllHistory(){
        // Loads lazily on the first read, which also enables the add and delete methods that
        // return false while the list is null.
        if (_historys == null){
            init();
        }
        return cloneData(_historys);
    }
}
