/*
 * Backs a list of TeacherPhone rows, each showing a checkbox and the real name, and keeps the
 * selection in each item's selectFlag. Checkbox clicks and the bulk methods selectAll,
 * disSelectAll, switchSelect and addSelect change flags in receiveDatas and then redraw the list.
 * They then report the changed items and the flagged count through OnSelectedItemChanged, so the
 * owner can keep its own selection. updateListView swaps in another list, such as a filtered one,
 * and later bulk actions touch only that list.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Current rows; setDatas or updateListView may replace this list, and every count, lookup and
	 * bulk action uses whichever list is held at the time.
	 */
	private ArrayList<TeacherPhone> receiveDatas;

	private OnSelectedItemChanged callBack;

	public TeacherAdapter(Context context, ArrayList<TeacherPhone> list, OnSelectedItemChanged callBack) {
		inflater = LayoutInflater.from(context);
		this.receiveDatas = list;
		this.callBack = callBack;
	}

	/**
	 * Unlike updateListView, this does not call notifyDataSetChanged, so the rows redraw only at
	 * the next notify.
	 */
	public void setDatas(ArrayList<TeacherPhone> recieveDatas) {
		this.receiveDatas = recieveDatas;
	}

	public void updateListView(ArrayList<TeacherPhone> list) {
		this.receiveDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return receiveDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return receiveDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return receiveDatas.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its views are cached in a ViewHolder; recycled rows reuse the
		// cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_student, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.adapter_student_select);
			holder.tv = (TextView) convertView
					.findViewById(R.id.adapter_student_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TeacherPhone teacherPhone = receiveDatas.get(position);

		holder.id = teacherPhone.getId();
		holder.tv.setText(teacherPhone.getRealName());
		final CheckBox cb = holder.cb;
		// The listener is set again on every bind, so its captured position matches the row now
		// shown. It reads isChecked after the click has already toggled the box. A tick flags the
		// item and reports it; an untick reports only when the item was flagged.
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeacherPhone teacherPhone = receiveDatas.get(position);
				List<TeacherPhone> teacherPhoneList = new ArrayList<TeacherPhone>();
				if (cb.isChecked()) {
					teacherPhone.setSelectFlag(1);
					teacherPhoneList.add(teacherPhone);
					receiveDatas.set(position, teacherPhone);
					callBack.getSelectedItem(teacherPhoneList);
					callBack.getSelectedCount(getSelectedCount());
				} else {
					if (receiveDatas.contains(teacherPhone) && teacherPhone.getSelectFlag() == 1) {
						teacherPhone.setSelectFlag(0);
						teacherPhoneList.add(teacherPhone);
						receiveDatas.set(position, teacherPhone);
						callBack.getSelectedItem(teacherPhoneList);
						callBack.getSelectedCount(getSelectedCount());
					}
				}
			}
		});

		// Recycled rows still carry the previous item's tick, so the box is always reset from
		// selectFlag; setChecked does not fire the click listener.
		if (teacherPhone.getSelectFlag() == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

		return convertView;
	}

	/**
	 * getSelectedItem receives items whose selectFlag is already updated; getSelectedCount
	 * receives the number of flagged items in the current list.
	 */
	public interface OnSelectedItemChanged {
		public void getSelectedItem(List<TeacherPhone> selectedTeacherPhone);

		public void getSelectedCount(int count);
	}

	public class ViewHolder {
		public CheckBox cb;
		public TextView tv;
		public int id;
	}

	public void selectAll() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			receiveDatas.get(i).setSelectFlag(1);
		}
		notifyDataSetChanged();
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	public void disSelectAll() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			receiveDatas.get(i).setSelectFlag(0);
		}
		notifyDataSetChanged();
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	public void switchSelect() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			TeacherPhone teacherPhone = receiveDatas.get(i);
			if (teacherPhone.getSelectFlag() == 1) {
				receiveDatas.get(i).setSelectFlag(0);
			} else {
				receiveDatas.get(i).setSelectFlag(1);
			}
		}
		notifyDataSetChanged();
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	/**
	 * Matches preselected items to rows by getId, sets their flag and puts the incoming object in
	 * that row's place. ArrayList.set keeps the size, so the loop over receiveDatas goes on. A
	 * null list does nothing. The whole incoming list is then reported, so an item with no
	 * matching row is reported with the flag it arrived with.
	 */
	public void addSelect(List<TeacherPhone> list) {
		if (list != null) {
			for (TeacherPhone teacherPhone : list) {
				for (TeacherPhone oneReceiveDatas : receiveDatas) {
					if (oneReceiveDatas.getId() == teacherPhone.getId()) {
						teacherPhone.setSelectFlag(1);
						receiveDatas.set(receiveDatas.indexOf(oneReceiveDatas),
								teacherPhone);
					}
				}
			}
			notifyDataSetChanged();
			callBack.getSelectedItem(list);
			callBack.getSelectedCount(getSelectedCount());
		}
	}

	public ArrayList<TeacherPhone> getAllDatas() {
		return receiveDatas;
	}

	/**
	 * Counts flags in the current list only; after filtering, a ticked item outside the filter is
	 * not counted.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (TeacherPhone teacherPhone : receiveDatas) {
			if (teacherPhone.getSelectFlag() == 1) {
				count++;
			}
		}
		return count;
	}

}
