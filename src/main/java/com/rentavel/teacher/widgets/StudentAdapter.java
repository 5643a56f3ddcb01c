/*
 * Shows students as checkbox rows and tracks selection in each Student's select flag, where 1
 * means selected and any other value unselected. A checkbox click, or selectAll, disSelectAll,
 * switchSelect or addSelect, updates flags in the shared list and then calls the
 * OnSelectedItemChanged callback: first with the changed students, then with the selected count
 * recounted over the whole list. getView sets each checkbox from the flag, so notifyDataSetChanged
 * keeps the rows in step with the data.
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
import com.rentavel.teacher.entity.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生适配器
 * 
 */
public class StudentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Taken by reference with no null check; getCount and every loop require it to be non-null.
	 */
	private ArrayList<Student> receiveDatas;
	private OnSelectedItemChanged callBack;

	public StudentAdapter(Context context, ArrayList<Student> receiveDatas,
			OnSelectedItemChanged callBack) {
		this.inflater = LayoutInflater.from(context);
		this.receiveDatas = receiveDatas;
		this.callBack = callBack;
	}

	/**
	 * 设置数据源
	 * 
	 * @param receiveDatas
	 */
	public void setDatas(ArrayList<Student> receiveDatas) {
		// Replaces the list without redrawing, unlike updateListView.
		this.receiveDatas = receiveDatas;
	}

	/**
	 * 更新listview
	 * 
	 * @param receiveDatas
	 */
	public void updateListView(ArrayList<Student> receiveDatas) {
		this.receiveDatas = receiveDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return receiveDatas.size();
	}

	@Override
	public Student getItem(int position) {
		return receiveDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return receiveDatas.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		final Student student = receiveDatas.get(position);
		holder.id = student.getId();
		holder.tv.setText(student.getName());
		final CheckBox cb = holder.cb;
		// Set on every bind, replacing the listener a recycled checkbox had, so a click always
		// acts on the position bound last.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state after the click sets the flag: checked gives 1, unchecked
				// gives 0, and either way that one student is reported and then the full count,
				// e.g. two of five selected plus one click gives 3.
				Student item = receiveDatas.get(position);
				List<Student> selectedItems = new ArrayList<Student>();
				if (cb.isChecked()) {
					item.setSelectFlag(1);
					selectedItems.add(item);
					receiveDatas.set(position, item);
					callBack.getSelectedItem(selectedItems);
					callBack.getSelectedCount(getSelectedCount());
				} else {
					if (receiveDatas.contains(item)) {
						if (item.getSelectFlag() == 1) {
							item.setSelectFlag(0);
						}
						selectedItems.add(item);
						receiveDatas.set(position, item);
						callBack.getSelectedItem(selectedItems);
						callBack.getSelectedCount(getSelectedCount());
					}
				}
			}
		});
		// setChecked does not fire the click listener, so binding a row never reports to the
		// callback.
		if (student.getSelectFlag() == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		return convertView;
	}

	/**
	 * 统计选中的item数量
	 * 
	 * @return 选中的item数量
	 */
	private int getSelectedCount() {
		// Recounts the whole list on each call instead of keeping a running total.
		int count = 0;
		for (Student item : receiveDatas) {
			if (item.getSelectFlag() == 1) {
				count = count + 1;
			}
		}
		return count;
	}

	public void selectAll() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			receiveDatas.get(i).setSelectFlag(1);
		}
		this.notifyDataSetChanged();
		// The whole list is reported as changed, not only students whose flag moved.
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	public void disSelectAll() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			receiveDatas.get(i).setSelectFlag(0);
		}
		this.notifyDataSetChanged();
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	/**
	 * Inverts each flag: 1 becomes 0 and any other value becomes 1, so flags 1,0,2 become 0,1,1.
	 */
	public void switchSelect() {
		for (int i = 0; i < receiveDatas.size(); i++) {
			Student item = receiveDatas.get(i);
			if (item.getSelectFlag() == 1) {
				receiveDatas.get(i).setSelectFlag(0);
			} else {
				receiveDatas.get(i).setSelectFlag(1);
			}
		}
		this.notifyDataSetChanged();
		callBack.getSelectedItem(receiveDatas);
		callBack.getSelectedCount(getSelectedCount());
	}

	/**
	 * Matches students by id; each match's slot is replaced by the passed object flagged 1, so the
	 * list then holds the caller's instances. A null list does nothing; otherwise the whole passed
	 * list is reported, including students with no matching id, whose flags stay unchanged.
	 */
	public void addSelect(List<Student> list) {
		if (list != null) {
			for (Student item : list) {
				for (Student receiveData : receiveDatas) {
					if (receiveData.getId() == item.getId()) {
						item.setSelectFlag(1);
						receiveDatas.set(receiveDatas.indexOf(receiveData), item);
					}
				}
			}
			this.notifyDataSetChanged();
			callBack.getSelectedItem(list);
			callBack.getSelectedCount(getSelectedCount());
		}
	}

	public class ViewHolder {
		public CheckBox cb;
		public TextView tv;
		public int id;
	}

	/**
	 * Returns the live list, so caller edits change the adapter's data without a redraw.
	 */
	public ArrayList<Student> getAllDatas() {
		return receiveDatas;
	}

	/**
	 * getSelectedItem receives the students just changed and getSelectedCount the total selected
	 * afterwards; each change calls them in that order.
	 */
	public interface OnSelectedItemChanged {

		abstract void getSelectedItem(List<Student> selectedItem);

		abstract void getSelectedCount(int count);

	}
}
