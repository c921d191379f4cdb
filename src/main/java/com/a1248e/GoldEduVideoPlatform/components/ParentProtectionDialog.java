/*
 * Guards opening a URL behind a simple addition question. The constructor builds the dialog and
 * sets the first question. The confirm button compares the trimmed input with the expected sum: on
 * a match it dismisses the dialog and starts an ACTION_VIEW intent for the URL, and otherwise it
 * shows a toast and asks a fresh question. Each instance can be used only once, because dismiss
 * drops the dialog and show then does nothing.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;

import java.util.Random;

public class ParentProtectionDialog {
	private Context _context;
	private EditText _inputTxt;
	private TextView _questionTxt;
	private String _questionWord;
	private String _answerWord;
	private Dialog _dialog;
	private String _url;

	public ParentProtectionDialog(Context context, String intentUrl){
		_context = context;
		_url = intentUrl;
		AlertDialog.Builder __b = new AlertDialog.Builder(context, R.style.dialog);
		View __v = LayoutInflater.from(context).inflate(R.layout.parent_protection_tips, null);
		_inputTxt = (EditText)__v.findViewById(R.id.answerTxt_parentProtectionTips);
		_questionTxt = (TextView)__v.findViewById(R.id.questionTxt_parentProtectionTips);
		_questionTxt.setText(_questionWord);
		freshQuestion();
		ImageView __closeBtn = (ImageView)__v.findViewById(R.id.closeBtn_parentProtectionTips);
		__closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//答对算术题后才打开链接
		Button __confirmBtn = (Button)__v.findViewById(R.id.confirmBtn_parentProtectionTips);
		__confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String __input = _inputTxt.getText().toString().trim();
				if (TextUtils.isEmpty(__input) || !__input.equals(_answerWord)){
					GlobalPublicMethordManager.getInstance().toast("输入错误，请重新计算后再次输入正确答案.", Toast.LENGTH_SHORT);
					freshQuestion();
				}else{
					dismiss();
					Intent __it = new Intent(Intent.ACTION_VIEW);
			        __it.setData(Uri.parse(_url));
			        // The NEW_TASK flag lets the intent start even when the stored context is not
			        // an Activity.
			        __it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					_context.startActivity(__it);
				}
			}
		});
		__b.setView(__v);
		_dialog = __b.create();
	}
	
	private void freshQuestion(){
		Random __r = new Random();
		// Each operand is 0 to 89, so answers range from 0 to 178; for 37 and 45 the question
		// reads "37+45=" and only the exact text "82" is accepted.
		int __a = __r.nextInt(90);
		int __b = __r.nextInt(90);
		_questionWord = __a + "+" + __b + "=";
		_answerWord = String.valueOf(__a + __b);
		_questionTxt.setText(_questionWord);
	}
	
	public void show(){
		if (_dialog != null){
			_dialog.show();
			WindowManager.LayoutParams __lp = _dialog.getWindow().getAttributes();
			// Sets the dialog window to 30 percent opacity after showing it.
			__lp.alpha = 0.3f;
			_dialog.getWindow().setAttributes(__lp);
		}
	}
	
	public void dismiss(){
		if (_dialog != null){
			_dialog.dismiss();
			_dialog = null;
		}
	}
}
