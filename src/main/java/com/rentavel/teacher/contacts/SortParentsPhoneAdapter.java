/*
 * Binds a student list to rows showing the student's name and both parents' names and phone
 * numbers, with a letter header on the first row of each letter group. For each row getView asks
 * getSectionForPosition for the first char of the row's letter, then getPositionForSection for the
 * first row holding that char. The header shows only when the two match, so the list must arrive
 * grouped by letter. updateListView swaps in a new list and notifies the list view to redraw.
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
import com.rentavel.teacher.entity.Student;

import java.util.List;

public class SortParentsPhoneAdapter extends BaseAdapter implements SectionIndexer
{
	private List<Student> list = null;
	private Context mContext;

	public SortParentsPhoneAdapter(Context mContext, List<Student> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<Student> list){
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
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolderParentsPhone viewHolder = null;
		Student mContent = list.get(position);
		// Inflate and look up the six text views only for a fresh row; a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			viewHolder = new ViewHolderParentsPhone();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_parentsphone, null);
			viewHolder.tv_firstLetter = (TextView) view.findViewById(R.id.item_parentsphone_firstLetter);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.item_parentsphone_studentName);
			viewHolder.tv_fatherName = (TextView) view.findViewById(R.id.item_parentsphone_father_name);
			viewHolder.tv_fatherPhoneNum = (TextView) view.findViewById(R.id.item_parentsphone_fatherPhone);
			viewHolder.tv_motherName = (TextView) view.findViewById(R.id.item_parentsphone_mother_name);
			viewHolder.tv_motherPhoneNum = (TextView) view.findViewById(R.id.item_parentsphone_motherPhone);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderParentsPhone) view.getTag();
		}

		int section = getSectionForPosition(position);

		// Example: letters A, A, B give sections 65, 65, 66; row 1 maps back to row 0, so its
		// header hides.
		if (position == getPositionForSection(section)) {
			viewHolder.tv_firstLetter.setVisibility(View.VISIBLE);
			viewHolder.tv_firstLetter.setText(mContent.getFirstLetter());
		} else {
			viewHolder.tv_firstLetter.setVisibility(View.GONE);
		}
		viewHolder.tv_name.setText(mContent.getName());
		viewHolder.tv_fatherName.setText(mContent.getFatherName());
		viewHolder.tv_motherName.setText(mContent.getMotherName());
		viewHolder.tv_fatherPhoneNum.setText(mContent.getFatherPhoneNum());
		viewHolder.tv_motherPhoneNum.setText(mContent.getMotherPhoneNum());
		// Rebound on every call, so a recycled row always carries the student now shown in it.
		viewHolder.tv_name.setTag(mContent);
		viewHolder.id=mContent.getId();
		viewHolder.studentNO = mContent.getStudentNO();
		viewHolder.selectFlag = mContent.getSelectFlag();
		return view;
	}

	public int getSectionForPosition(int position) {
		// Throws on an empty letter string; "B" gives 66.
		return list.get(position).getFirstLetter().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan on each call; returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * The student id, number and select flag are copied in on each bind.
	 */
	public class ViewHolderParentsPhone {
		private TextView tv_firstLetter;
		private TextView tv_name;
		private TextView tv_fatherName;
		private TextView tv_motherName;
		private TextView tv_fatherPhoneNum;
		private TextView tv_motherPhoneNum;
		private int id ;
		private String studentNO ;
		private int selectFlag;
	}
}
