/*
 * Feeds a ListView with TeacherPhone rows. Row views are recycled through ViewHolder, and the
 * class implements SectionIndexer so a letter index can jump to a group. For each row, getView
 * asks getSectionForPosition for the row's letter code, then getPositionForSection for the first
 * row with that code, and shows the header only when the two agree. updateListView swaps in a
 * whole new list and triggers the redraw; getSections always returns null.
 */
package com.rentavel.teacher.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;

import java.util.List;

/**
 * 学校通讯录的适配器：按首字母分组，每组第一行显示字母标题。Rows must already be sorted by first
 * letter. Each row (item_teacherphone) is the letter header over the name and the phone number.
 */
public class SortTeacherPhoneAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows in display order; getCount, getItem and both section lookups read it directly, so it
	 * must never be null.
	 */
	private List<TeacherPhone> list = null;
	private Context mContext;

	/**
	 * The list is kept, not copied, so changes made to it appear only after notifyDataSetChanged.
	 */
	public SortTeacherPhoneAdapter(Context mContext, List<TeacherPhone> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<TeacherPhone> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		TeacherPhone mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the root layout params of item_teacherphone are not
			// applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_teacherphone, null);
			viewHolder.tv_firstLetter = (TextView) view.findViewById(R.id.item_teacherphone_firstLetter);
			viewHolder.tv_realName = (TextView) view.findViewById(R.id.item_teacherphone_realName);
			viewHolder.tv_phoneNum = (TextView) view.findViewById(R.id.item_teacherphone_phoneNum);
			view.setTag(viewHolder);
		} else {
			// The holder stored in the tag lets a recycled view skip the three findViewById
			// lookups.
			viewHolder = (ViewHolder) view.getTag();
		}

		// Only the first row of a letter group shows the header.
		int section = getSectionForPosition(position);
		// For letters A, A, B: row 2 has section 66 and the first B row is 2, so its header shows;
		// row 1 has section 65, whose first row is 0, so its header is hidden.
		if (position == getPositionForSection(section)) {
			viewHolder.tv_firstLetter.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_firstLetter.setVisibility(View.GONE);
		}
		// The letter is set even when hidden: SchoolPhone reads it back from the holder.
		viewHolder.tv_firstLetter.setText(mContent.getFirstLetter());
		viewHolder.tv_realName.setText(mContent.getRealName());
		viewHolder.tv_phoneNum.setText(mContent.getPhoneNum());
		// These values are never drawn; they ride on the holder so click handlers can read them
		// from the clicked view.
		viewHolder.id = mContent.getId();
		viewHolder.sendFlag = mContent.getSendFlag();
		viewHolder.selectFlag = mContent.getSelectFlag();
		return view;
	}

	/**
	 * The section is the character code of the first letter, e.g. "B" gives 66.
	 */
	public int getSectionForPosition(int position) {
		// charAt(0) throws on an empty first letter.
		return list.get(position).getFirstLetter().charAt(0);
	}

	/**
	 * The first row whose upper-cased first letter is the section, or -1.
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so each lookup costs time in proportion to the list
		// length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// Returned when no row has that letter, e.g. when an index letter has no group.
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	public class ViewHolder {
		public TextView tv_firstLetter;
		public TextView tv_realName;
		public TextView tv_phoneNum;
		public int id;
		/** 0: 点击拨号；1: 点击打开详情 */
		public Integer sendFlag;
		public int selectFlag;
	}
}
