/*
 * Holds one application Context, set through init, and lends it to the other managers for starting
 * activities and reading drawable and string resources. The single instance is made lazily by
 * getInstance. init must run before any other method, or the Context calls use a null field.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * ResourcesManager
 * singleton
 */
public class ResourcesManager
{


    private static Boolean _constructorSwicher =false;//构造器开关
    private static ResourcesManager _instance=null;
    //----------------------------------------------------
    private  Context _c;
    @SuppressWarnings("NullableProblems")
    public ResourcesManager()
    {
        if(_constructorSwicher==false)
        {
            throw  new IllegalArgumentException("ResourcesManager is  singleton!!!");
        }

    }

    static public ResourcesManager getInstance()
    {
        if(_instance==null)
        {
            // The public constructor throws unless this static switch is on, so only getInstance
            // can build the instance.
            _constructorSwicher=true;
            _instance = new ResourcesManager();
            _constructorSwicher=false;
        }
        return _instance;
    }



    // --------------------------------------------------
    public void init(Context $_c)
    {
        _c=$_c;
    }

    public void startActivity(Intent $_it)
    {
        // NEW_TASK is set because the stored Context may not be an Activity. setFlags replaces any
        // flags the caller had already set on the Intent.
        $_it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _c.startActivity($_it);
    }

    public Context getContext()
    {
         return _c;
    }

    public Drawable getDrawable(int $_id)
    {
        return _c.getResources().getDrawable($_id);
    }

    public String getString(int $_id)
    {
        return _c.getResources().getString($_id);
    }
}
