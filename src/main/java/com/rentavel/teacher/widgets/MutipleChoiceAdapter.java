/*
 * Shows the strings of data as check boxes and ticks each row from isSelected. The caller reads
 * and changes isSelected through getIsSelected; the adapter itself never writes it. A change
 * appears on screen only when getView binds that row's view again.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

/**
 * 多选列表的适配器：每行一个带文字的复选框，选中状态按行号存在 isSelected 中。The row is the
 * check box itself, built in code; it takes no clicks, so the list's item click toggles it.
 */
public class MutipleChoiceAdapter extends BaseAdapter {
	private String[] data;
	private Context context;
	/** Key i stands for data[i]; a key never put reads as not selected. */
	private SparseBooleanArray isSelected = new SparseBooleanArray();

	public MutipleChoiceAdapter(String[] data, Context context) {
		this.data = data;
		this.context = context;
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.cb = new CheckBox(context);
			holder.cb.setClickable(false);
			holder.cb.setFocusable(false);
			// 8 dp in pixels: at density 2.0 this is (int) 16.0 = 16 px. The left padding stays as
			// the CheckBox has it.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			holder.cb.setPadding(holder.cb.getPaddingLeft(), pad, pad, pad);
			convertView = holder.cb;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cb.setText(data[position]);
		// Set on every bind, whether the view is new or recycled, since a reused view still shows
		// the previous row's state.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public class ViewHolder {
		public CheckBox cb;
	}
}
