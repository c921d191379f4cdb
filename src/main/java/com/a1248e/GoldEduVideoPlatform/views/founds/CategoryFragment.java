/*
 * Builds a dialog of option groups from category group data, lets the user pick options, and hands
 * the picked ids to a confirm listener. The caller supplies the data, optional preselected ids and
 * the listener before showing the dialog. onCreateDialog turns each group into an OptionsGroupView
 * inside a vertical container, adds a confirm button, and wraps everything in a scroll view. Picks
 * are read back from the group views on confirm and when state is saved; onSaveInstanceState
 * writes the data and picks to the bundle so restoreData can rebuild the same dialog after
 * recreation, while the listener is not saved.
 */
package com.a1248e.GoldEduVideoPlatform.views.founds;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.OptionalCategoryGroupData;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends DialogFragment{
	
	private ArrayList<OptionalCategoryGroupData> _data;
	
	/**
	 * Ids to show as already picked when the groups are built; the same array is passed to every
	 * group.
	 */
	private String[] _selecteds;
	
	private LinearLayout _optionsContainer;
	private ScrollView _sc;
	
	/**
	 * Receives the fragment and the ids picked across all groups; when a listener is set,
	 * dismissing is left to it.
	 */
	public interface IOnComfirmListener{
		public void onComfirm(DialogFragment f,String[] selecteds);
	}
	private IOnComfirmListener _callBack;
	//hand the selected ids to the caller, or just close when nobody listens
	private View.OnClickListener _onConfirmListener=new View.OnClickListener(){ public void onClick(View v) {
		if(_callBack!=null){
			_callBack.onComfirm(CategoryFragment.this,getAllSelected());
		}else{
			dismiss();
		}
	}};
	
	public void setData(ArrayList<OptionalCategoryGroupData> data){
		this._data=data;
	}
	
	/**
	 * Stores the preselected ids, then the data through the single-argument overload.
	 */
	public void setData(ArrayList<OptionalCategoryGroupData> data,String[] selecteds){
		this._selecteds=selecteds;
		setData(data);
	}
	
	public void setOnComfirmListener(IOnComfirmListener callBack){
		this._callBack=callBack;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//restore data first, the views below are built from it
		restoreData(savedInstanceState);
		
		_optionsContainer=new LinearLayout(getActivity());
		_optionsContainer.setOrientation(LinearLayout.VERTICAL);
		_optionsContainer.setBackgroundColor(0xffffffff);
		_optionsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		// With no data only the confirm button is shown, and confirming yields an empty array.
		if(_data!=null && _data.size()!=0){
		// add groups
		for(int i=0;i<_data.size();i++){
			OptionalCategoryGroupData oneData=_data.get(i);
			OptionsGroupView group=new OptionsGroupView(getActivity());
			group.setData(oneData.titleStr,oneData.itemsName,oneData.itemsId,_selecteds);
			_optionsContainer.addView(group);
		}
		}
		// add a confirm button
		Button btn=new Button(getActivity());
		btn.setText("确  定");
		btn.setTextColor(0xff000000);
		btn.setTextSize(15f);
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_style_orange));
		// The button is 100 dp by 30 dp, converted to pixels for the current screen, with a 20 dp
		// margin above and a 10 dp margin below.
		LinearLayout.LayoutParams lo=new LinearLayout.LayoutParams(DataTranslater.dp2px(getActivity(), 100),DataTranslater.dp2px(getActivity(), 30));
		lo.setMargins(0, DataTranslater.dp2px(getActivity(), 20), 0, DataTranslater.dp2px(getActivity(), 10));
		btn.setLayoutParams(lo);
		btn.setPadding(0, 0, 0, 0);
		_optionsContainer.addView(btn);
		btn.setOnClickListener(_onConfirmListener);
		
		//make it could scroll,when contants a lot
		_sc=new ScrollView(getActivity());
		_sc.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		_sc.addView(_optionsContainer);
		
		Dialog dialog=new Dialog(getActivity(), R.style.option_dialog);
		dialog.setContentView(_sc);
		
		//add margin..
		Window window=dialog.getWindow();
		// Side padding of 5 px with a MATCH_PARENT width lets the dialog span the screen except
		// for a small margin; its height follows the content.
		window.getDecorView().setPadding(5, 0, 5, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		return dialog;
	}

	/**
	 * Walks the container's children in order, skipping the button, and joins each group's picks;
	 * for example, groups picking [a] and [b, c] give [a, b, c].
	 */
	private String[] getAllSelected(){
		List<String> list=new ArrayList<String>();
		for(int i=0;i<_optionsContainer.getChildCount();i++){
			if(_optionsContainer.getChildAt(i) instanceof OptionsGroupView){
				OptionsGroupView group=(OptionsGroupView) _optionsContainer.getChildAt(i);
				ArrayList<String> groupSelecteds=group.getSelecteds();
				for(String id : groupSelecteds){
					list.add(id);
				}
			}
		}
		String[] result=new String[list.size()];
		list.toArray(result);
		return result;
	}
	/**
	 * Reads back what onSaveInstanceState wrote. A missing "selecteds" key, written only when
	 * something was picked, makes getStringArray return null; a count of 0 leaves _data as it was,
	 * and null parcels are skipped.
	 */
	private void restoreData(Bundle bundle){
		if(bundle!=null){
    		//restore status
    		_selecteds=bundle.getStringArray("selecteds");
    		
    		//restore data
    		int pNums=bundle.getInt("ParcelNums");
    		if(pNums!=0){
    			_data=new ArrayList<OptionalCategoryGroupData>();
    			for(int i=0;i<pNums;i++){
        			OptionalCategoryGroupData oneData=(OptionalCategoryGroupData) bundle.getParcelable("Parcel"+i);
               		if(oneData!=null){
               			_data.add(oneData);
               		}
        		}
    		}
    		
    	}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    	//parcel data
    	if(_data!=null && _data.size()!=0){
    		// Each group is stored under Parcel0, Parcel1 and so on, with the count under
    		// ParcelNums, which restoreData uses to read them back.
    		bundle.putInt("ParcelNums", _data.size());
	    	for(int i=0;i<_data.size();i++){
	    		bundle.putParcelable("Parcel"+i,_data.get(i));
	    	}
    	}else{
    		bundle.putInt("ParcelNums", 0);
    	}
    	
    	//save states
    	_selecteds=getAllSelected();
    	if(_selecteds.length !=0){
    		bundle.putStringArray("selecteds", _selecteds);
    	}
    	System.out.println("CategoryFragment状态保存好了");
        super.onSaveInstanceState(bundle);
    }
	
}
