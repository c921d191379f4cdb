/*
 * Detects whether the previous run ended properly using a marker file in the app's private "flag"
 * directory. setFlag creates the file and delFlag removes it, so a file still present at the next
 * checkQuitStateLasttime means the run that set it never reached delFlag. The _lasttimeQuitStatus
 * field only stores a result that callers set and read; no method here fills it from the file.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;

import java.io.File;

/**
 * 管理(用来标识上次是否正常退出)
 _lasttimeQuitStatus 上次退出时标识状态
 is_lasttimeQuitStatus 返回上次退出时标识状态
 setFlag 设置退出未不正常退出flag
 delFlag 删除退出未不正常退出flag
 checkQuitStateLasttime 返回上次退出时标识状态
 */
public class QuitStateManager {
    private static QuitStateManager _instance = null;
    private static Boolean _constructorSwicher = false;
    private Context _c;
    private boolean _lasttimeQuitStatus = false;// false 标识上次退出状态为不正常退出，true 为正常退出

    private final String _flagDirName = "flag";
    private final String _flagFileName = "quitFlag.txt";

    public QuitStateManager(){
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("QuitStateManager is  singleton!!!");
        }
    }

    public static QuitStateManager getInstance() {
        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new QuitStateManager();
            _constructorSwicher = false;
        }
        return _instance;
    }

    /**
     * 返回上次退出时标识状态，true：上次正常退出，false：上次异常退出
     * */
    public boolean checkQuitStateLasttime(Context $_c){
        File __f = new File( $_c.getDir(_flagDirName, Context.MODE_PRIVATE).getPath() + File.separator + _flagFileName);
        // No file gives true, a normal last exit; an existing file gives false.
        return !__f.exists();
    }

    public void setFlag(Context $_c){
        File __f = new File( $_c.getDir(_flagDirName, Context.MODE_PRIVATE).getPath() + File.separator + _flagFileName);
        if(!__f.exists()) {
            try {
                __f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // deleteOnExit also asks the runtime to remove the file when the VM terminates normally,
        // so a normal shutdown clears it even without delFlag.
        __f.deleteOnExit();
    }
    public void delFlag(Context $_c){
        File __f = new File( $_c.getDir(_flagDirName, Context.MODE_PRIVATE).getPath() + File.separator + _flagFileName);
        if(__f.exists()) {
            __f.delete();
        }
    }

    public boolean is_lasttimeQuitStatus() {
        return _lasttimeQuitStatus;
    }

    public void set_lasttimeQuitStatus(boolean $_lasttimeQuitStatus) {
        this._lasttimeQuitStatus = $_lasttimeQuitStatus;
    }
}
