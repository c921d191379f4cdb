/*
 * Dialog fragment that builds a non-cancelable alert with a centered message, a positive button
 * and, only when a name is set, a negative button. The setters store text that onCreateDialog
 * reads, so names must be set before the dialog is created. Only setMsg also updates an already
 * shown dialog. Button clicks go to the hosting activity when it implements ISleepingTipsCallBack.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 自定义一个dialog
 */
public class UserDialog extends DialogFragment {
    private String _msg = "..."; //dialog 内容
    private String _positiveBtnName = "取消睡眠设置";
    private String _negativeBtnName = "";//只有一个按钮
    private TextView _msgTxt; //消息内容textview

    /**
     * Implemented by the host activity, not passed in, so the listener survives recreation of the
     * fragment.
     */
    public interface ISleepingTipsCallBack {
        void onPositive();
        void onNegative();
    }

    //region 可支持的方法
    public void setMsg(String msg) {
        _msg = msg;
        // Before onCreateDialog the TextView is still null and the text is only stored; afterwards
        // the visible message changes too.
        if (_msgTxt != null) //一般在create前调用
            _msgTxt.setText(_msg);
    }

    /**
     * @param msg 积极按钮的名称
     */
    public void setPositiveButtonName(String msg) {
        _positiveBtnName = msg;
    }

    /**
     * @param msg 消极按钮的名称
     * 默认是空不显示按钮
     */
    public void setNegativeButtonName(String msg) {
        _negativeBtnName = msg;
    }
    //endregion

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder tipContent = new AlertDialog.Builder(getContext());
        tipContent.setCancelable(false); //不可取消对话框
        tipContent.setTitle("提示");
        //设置显示文本信息
        _msgTxt = new TextView(getContext());
        _msgTxt.setText(_msg);
        _msgTxt.setTextSize(18);
        _msgTxt.setGravity(Gravity.CENTER);
        tipContent.setView(_msgTxt);
        tipContent.setPositiveButton(_positiveBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the activity does not implement the interface, the click only closes the
                // dialog.
                if (getActivity() instanceof ISleepingTipsCallBack) {
                    ISleepingTipsCallBack callBack = (ISleepingTipsCallBack) getActivity();
                    callBack.onPositive();
                }
            }
        });

        // The default empty name leaves the dialog with the positive button only.
        if (!_negativeBtnName.equals("")) {
            tipContent.setNegativeButton(_negativeBtnName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof ISleepingTipsCallBack) {
                        ISleepingTipsCallBack callBack = (ISleepingTipsCallBack) getActivity();
                        callBack.onNegative();
                    }
                }
            });
        }
        return tipContent.create();
    }
}
