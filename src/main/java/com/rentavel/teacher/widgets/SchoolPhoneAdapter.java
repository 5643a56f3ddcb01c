/*
 * Backs a list view of teacher names and phone numbers. setListPhoneNumber takes the caller's list
 * or an empty one; the add and remove methods edit that list and redraw, while changeData ignores
 * a null list instead of clearing the rows. getView inflates a row only when none is recycled,
 * caches the name and number views in a ViewHolder tag, and on each bind sets both texts and
 * stores the teacher's id in the holder.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.utils.Log;

import java.util.ArrayList;

public class SchoolPhoneAdapter extends BaseAdapter {
	
	public class ViewHolder{
		public int id;
		public Integer teacherId;
		public TextView realName;
		public TextView phoneNum;
		public ImageView imgPhone;
	}
	
	/**
	 * The caller's list by reference; never null after setListPhoneNumber.
	 */
	private ArrayList<TeacherPhone> listPhoneNumber;
	private LayoutInflater inflater;	
	
	/**
	 * 设置当前数据对象，适用于第一次加载数据的情况
	 */
	public void setListPhoneNumber(ArrayList<TeacherPhone> listPhoneNumber){
		
		// Null becomes an empty list; no redraw is triggered here.
		if(listPhoneNumber != null)
			this.listPhoneNumber = listPhoneNumber;
		else
			this.listPhoneNumber = new ArrayList<TeacherPhone>();
	}
		
	
	/**
	* 构造方法
	*/
	public SchoolPhoneAdapter(Context context,ArrayList<TeacherPhone> listPhoneNumber){
		this.inflater = LayoutInflater.from(context);
		this.setListPhoneNumber(listPhoneNumber);
	}
	
	/**
	 * 增加电话号码，适用于向本地列表对象中增加
	 * */
	public void addPhoneNumber(TeacherPhone newHoneNumber){		
		listPhoneNumber.add(newHoneNumber);
		this.notifyDataSetChanged();
	}
	/**
	 * 增加电话号码，适用于向本地列表对象中增加
	 * */
	public void addPhoneNumbers(ArrayList<TeacherPhone> newPhoneNumber){		
		// Unlike the notice adapters, this redraws even when the batch is empty.
		listPhoneNumber.addAll(newPhoneNumber);
		this.notifyDataSetChanged();
	}
	/**
	 * 删除电话号码，适用于向本地列表对象中删除
	 * */
	public void removePhonerNumber(int position){
		// Negative or too-large positions are ignored without a redraw.
		if(position<0){
			return;
		}
		if(position<listPhoneNumber.size()){
			listPhoneNumber.remove(position);
			this.notifyDataSetChanged();
		}	
	}
	
	/**
	 * 刷新phoneNumber列表内容
	 */
	public void changeData(ArrayList<TeacherPhone> teacherList){
		Log.i("MyInfo", "changeData");
		// A null list keeps the current rows rather than emptying the adapter.
		if(teacherList == null){
			return;
		}
		if(teacherList.size()<0){
			return;
		}
		this.setListPhoneNumber(teacherList);
		this.notifyDataSetChanged();
	 }
		
	@Override
	public int getCount() {
		return listPhoneNumber.size();
	}

	@Override
	public TeacherPhone getItem(int position) {
		return listPhoneNumber.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Reports the teacher's id, so ids follow items when rows are removed.
		return listPhoneNumber.get(position).getId();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
				
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; recycled rows reuse the tagged
		// holder.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.adapter_school_phonenumber, null);
	 				
			holder = new ViewHolder();
			holder.id =position;
			holder.realName = (TextView) convertView.findViewById(R.id.adapter_phonenumber_name);
			holder.phoneNum = (TextView)convertView.findViewById(R.id.adapter_phonenumber_phoneNumber);
					
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		TeacherPhone teacher = listPhoneNumber.get(position);		
		holder.realName.setText(teacher.getRealName());
		holder.phoneNum.setText(teacher.getPhoneNum());
		// Refreshed on every bind, so a recycled row's tag names the teacher it now shows.
		holder.teacherId = teacher.getId();
		Log.i("MyInfo", "教师主键=" + teacher.getId());
		return convertView;
	}
	
}
