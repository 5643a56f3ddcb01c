/*
 * Turns a list of Student records into rows showing the student's name and each parent's name and
 * phone number. The list is held by reference: the setter turns null into an empty list, and the
 * add, remove and replace methods notify attached lists. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Student;

import java.util.ArrayList;

public class ParaentsPhoneAdapter extends BaseAdapter {
    private ArrayList<Student> listPhoneNumber;
    private LayoutInflater inflater;


    public ParaentsPhoneAdapter(Context context, ArrayList<Student> listPhoneNumber) {
        inflater = LayoutInflater.from(context);
        setListPhoneNumber(listPhoneNumber);
    }

    /**
     * Null becomes an empty list so getCount and getView never see null. This method does not
     * notify by itself.
     */
    public void setListPhoneNumber(ArrayList<Student> listPhoneNumber) {
        if (listPhoneNumber != null) this.listPhoneNumber = listPhoneNumber;
        else this.listPhoneNumber = new ArrayList<Student>();
    }

    public void addPhoneNumber(Student newHoneNumber) {
        listPhoneNumber.add(newHoneNumber);
        this.notifyDataSetChanged();
    }

    /**
     * Notifies even when the argument added nothing.
     */
    public void addPhoneNumbers(ArrayList<Student> newPhoneNumber) {
        listPhoneNumber.addAll(newPhoneNumber);
        this.notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to size-1 are ignored without a redraw.
     */
    public void removePhonerNumber(int position) {
        if (position >= 0 && position < listPhoneNumber.size()) {
            listPhoneNumber.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void changeData(ArrayList<Student> newAllPhoneNumber) {
        // The size check passes for any list, so only null is turned away. A null argument keeps
        // the current rows and skips the notify, unlike the setter, which would swap in an empty
        // list.
        if (newAllPhoneNumber != null && newAllPhoneNumber.size() >= 0) {
            setListPhoneNumber(newAllPhoneNumber);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listPhoneNumber.size();
    }

    @Override
    public Student getItem(int position) {
        return listPhoneNumber.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the student's own id, while holder.id below stores the position.
        return listPhoneNumber.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent. The child lookups are cached in the holder so recycled
            // rows skip them.
            convertView = inflater.inflate(R.layout.adapter_paraents_phonenumber, null);
            holder = new ViewHolder();
            holder.studentName = (TextView) convertView.findViewById(R.id.adapter_phonenumber_studentName);
            holder.fatherName = (TextView) convertView.findViewById(R.id.adapter_phonenumber_father_name);
            holder.fatherPhoneNum = (TextView) convertView.findViewById(R.id.adapter_phonenumber_fatherPhone);
            holder.motherName = (TextView) convertView.findViewById(R.id.adapter_phonenumber_mother_name);
            holder.motherPhoneNum = (TextView) convertView.findViewById(R.id.adapter_phonenumber_motherPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Student student = listPhoneNumber.get(position);
        // Records the row position, not the student's id.
        holder.id = position;
        // All five texts are reset on every bind so a recycled row shows only the current student.
        holder.studentName.setText(student.getName());
        holder.fatherName.setText(student.getFatherName());
        holder.motherName.setText(student.getMotherName());
        holder.fatherPhoneNum.setText(student.getFatherPhoneNum());
        holder.motherPhoneNum.setText(student.getMotherPhoneNum());
        return convertView;
    }

    public class ViewHolder {
        public int id;
        public TextView studentName;
        public TextView fatherName;
        public TextView fatherPhoneNum;
        public TextView motherName;
        public TextView motherPhoneNum;
    }
}
