/*
 * Shows the local play history from HistoryManager in a list, with a button that clears it. The
 * adapter is bound to the ArrayList held in _listData, so the clear button empties and refills
 * that list in place before notifying the adapter. When the list is empty, at start or after
 * clearing, showEmptyTips replaces the list and the clear button with a tip.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.HistorysListItemAdapter;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.HistoryManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

	private ImageButton _back_btn;
	private ListView _ListView;
	private HistorysListItemAdapter _listAdapter;
	private ArrayList<VideoInfo> _listData;
	private Button _clearBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.history_view);
		
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		
		/*设置顶部返回+标题栏*/
		TextView titleTxt = (TextView)this.findViewById(R.id.titleTxt_titleViewWithBackBtn);
		titleTxt.setText(this.getString(R.string.history_module_name));
		
		_back_btn = (ImageButton) this.findViewById(R.id.backBtn_titleViewWithBackBtn);
		_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryActivity.this.finish();
			}
		});
		
		initListView();
		// Must run before the empty check below, because showEmptyTips hides _clearBtn.
		initClearBtn();
		
		if(_listData.size()==0)
			showEmptyTips();
		else
			((TextView)this.findViewById(R.id.tipsTxt_historyView)).setVisibility(View.GONE);
	}
	
	private void initListView(){
		// The adapter keeps this list object, so later updates must change it in place rather than
		// reassign _listData.
		_listData = HistoryManager.getInstance().getAllHistory();
		_listAdapter = new HistorysListItemAdapter(this,_listData);
		_ListView = (ListView) findViewById(R.id.list_historyView);
		_ListView.setDivider(getResources().getDrawable(R.drawable.linear_split_line));
		_ListView.setFooterDividersEnabled(true);
		_ListView.setAdapter(_listAdapter);
	}
	
	private void initClearBtn(){
		_clearBtn = (Button) findViewById(R.id.clearBtn_historyView);
		_clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryManager.getInstance().delAllHistory();
				_listData.clear();
				// Reloads from the manager instead of assuming the result is empty, so whatever
				// delAllHistory left behind is what gets shown.
				_listData.addAll(HistoryManager.getInstance().getAllHistory());
				_listAdapter.notifyDataSetChanged();
				
				if(_listData.size()==0)
					showEmptyTips();
			}
		});
	}
	
	private void showEmptyTips(){
		TextView tipsView = (TextView)this.findViewById(R.id.tipsTxt_historyView);
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText("没有播放记录");
		// Nothing is left to clear, so the button is hidden along with the list.
		_clearBtn.setVisibility(View.GONE);
		_ListView.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}

}
