/*
 * Shows one titled group of multi-select check boxes in an auto-fitting grid. setData copies names
 * and ids into lists the grid adapter already holds, then asks the grid to rebind. The adapter
 * builds or reuses a layout that wraps a CheckBox and tags it with a CheckBoxHolder carrying the
 * option id, checking the box when that id is among the given selected ids. getSelecteds walks the
 * grid's current children and collects the ids of checked holders. Names and ids must line up
 * index by index.
 */
package com.a1248e.GoldEduVideoPlatform.views.founds;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.NoScrollGridView;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;

import java.util.ArrayList;

/**
 * 分组选项类。
 * 一个标题加上一组可多选的CheckBox。
 */
public class OptionsGroupView extends LinearLayout {

	/**
	 * The adapter holds this same list, so setData fills it in place instead of replacing it.
	 */
	private ArrayList<String> _dataName;
	private ArrayList<String> _dataId;
	private NoScrollGridView _cb_container;
	private GroupGvAdapter _ad;
	private TextView _titleTxt;


	private String[] _selecteds;

	/**
	 * 初始视图基本布局。
	 */
	public OptionsGroupView(Context $context) {
		super($context);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 0, 0, DataTranslater.dp2px($context, 5));
		_dataName= new ArrayList<String>();
		_dataId= new ArrayList<String>();
		LayoutInflater.from($context).inflate(
				R.layout.category_group_item_top, this);
		/**
		 * 代码创建GridView 列数自动适应
		 */
		_cb_container = new NoScrollGridView($context);
		// Columns stretch to fill the width, with the column width set to 120 dp converted as 120
		// × density + 0.5 and truncated; for example, density 2.0 gives 240 px.
		_cb_container.setNumColumns(GridView.AUTO_FIT);
		_cb_container.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		//列宽为120dp
		_cb_container.setColumnWidth((int)(120*$context.getResources().getDisplayMetrics().density+0.5f));
		_cb_container.setVerticalSpacing(10);
		_cb_container.setHorizontalSpacing(10);
		_cb_container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The adapter is given _dataName itself, so later changes to it show after
		// notifyDataSetChanged.
		_ad = new GroupGvAdapter(_dataName);
		_cb_container.setAdapter(_ad);
		addView(_cb_container);

		// The title view comes from the top layout inflated above.
		_titleTxt=(TextView) findViewById(R.id.categoryGroupItemTitleTxt);
	}

	/**
	 * 设定此组的数据。
	 * @param $_title 标题
	 * @param $_dataName 选项名称
	 * @param $_dataId 选项id 与名称index同步的
	 * @param $_selecteds 已选中的id 可以为null
	 */
	public void setData(String $_title,ArrayList<String> $_dataName,ArrayList<String>$_dataId,
			String[] $_selecteds) {
		_titleTxt.setText($_title);
		// With null or empty names only the title changes, and the previous options and selection
		// stay as they were.
		if ($_dataName==null||$_dataName.size()==0) {
			return;//无数据 直接返回
		}
		this._dataId.clear();
		// Ids are copied using the id list's own size, and getView reads _dataId.get(position) for
		// each name position, so both lists need the same length.
		for (int i = 0; i < $_dataId.size(); i++) {
			_dataId.add($_dataId.get(i));
		}
		this._dataName.clear();
		for (int i = 0; i < $_dataName.size(); i++) {
			_dataName.add($_dataName.get(i));
		}
		// The array is kept by reference and is read each time an option view is bound.
		_selecteds=$_selecteds;
		_ad.notifyDataSetChanged();// 通知变化
	}

	/**
	 * 获取用户已选择的id
	 */
	public ArrayList<String> getSelecteds() {
		ArrayList<String> __result = new ArrayList<String>();
		// Only the grid's current child views are read, and children that are not the LinearLayout
		// cells built in getView are skipped.
		for (int i = 0; i < _cb_container.getChildCount(); i++) {
			if (_cb_container.getChildAt(i) instanceof LinearLayout) {
				CheckBoxHolder __hd = (CheckBoxHolder) _cb_container
						.getChildAt(i).getTag();
				if (__hd.cb.isChecked()) {
					__result.add(__hd.id);
				}

			}

		}
		return __result;

	}

	private class GroupGvAdapter extends BaseAdapter {

		private ArrayList<String> _data;

		public GroupGvAdapter(ArrayList<String>$_data) {
			super();
			_data=$_data;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout __cb_parent;
			// A new cell is built only when there is no view to reuse; its holder keeps the
			// CheckBox so that reused cells can be rebound without a lookup.
			if (convertView == null) {
				__cb_parent = new LinearLayout(getContext());
				final int __padding = DataTranslater.dp2px(getContext(), 5);
				final CheckBox __cb = new CheckBox(getContext());
				LayoutParams __lo = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				__lo.setMargins(__padding, __padding, 0, 0);
				__cb.setLayoutParams(__lo);
				__cb.setTextColor(Color.BLACK);
				__cb.setButtonDrawable(R.drawable.checkbox_style_category);
				__cb.setTextSize(17f);
				__cb_parent.addView(__cb);
				// 添加id与CheckBox的关系
				CheckBoxHolder __hd = new CheckBoxHolder();
				__hd.cb = __cb;
				__cb_parent.setTag(__hd);
			} else {
				__cb_parent=(LinearLayout) convertView;
			}
			// A reused view takes this position's name, id and selection.
			CheckBoxHolder __hd = (CheckBoxHolder) __cb_parent.getTag();
			__hd.cb.setText(_data.get(position));
			__hd.id = _dataId.get(position);
			// Each cell is unchecked first so that a reused view doesn't keep an earlier
			// position's state, and is then checked if its id equals any selected id.
			__hd.cb.setChecked(false);
			if (_selecteds != null) {
				for (String __selectedId : _selecteds) {
					if (TextUtils.equals(__selectedId, __hd.id)) {
						__hd.cb.setChecked(true);
						break;
					}
				}
			}
			return __cb_parent;
		}

	}

	/**
	 * 固定每个CheckBox关系
	 */
	public class CheckBoxHolder {
		/**
		 * Ties the CheckBox in each grid cell to the id of the option it currently shows.
		 */
		CheckBox cb;
		String id;
	}

}
