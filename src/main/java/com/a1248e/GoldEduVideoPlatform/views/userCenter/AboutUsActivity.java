/*
 * Shows a static about screen under the shared back-button title bar: onCreate inflates the
 * layout, plays the right-in transition and wires the back button to finish. finish is overridden
 * so that both the button and any other call to finish play the matching right-out transition.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	private ImageButton _back_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_us);
		
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		
		/*设置顶部返回+标题栏*/
		TextView titleTxt = (TextView)this.findViewById(R.id.titleTxt_titleViewWithBackBtn);
		titleTxt.setText(this.getString(R.string.aboutUs_inSetting));
		
		_back_btn = (ImageButton) this.findViewById(R.id.backBtn_titleViewWithBackBtn);
		_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}

}
