/*
 * Backs a list view of school notices from one list that setSchoolNotices never leaves null. The
 * add, remove and changeData methods edit or swap that list and then call notifyDataSetChanged so
 * the view redraws. getView inflates a row only when no recycled row is given, caches its child
 * views in a ViewHolder stored as the view's tag, and on every bind refills title, sender, time, a
 * sender-type label and an icon from the notice at that position.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.SchoolNotice;

import java.util.ArrayList;

public class SchoolNoticeAdapter extends BaseAdapter {

	/**
	 * Holds the caller's own list, not a copy, so edits made here and by the caller are seen by
	 * both.
	 */
	private ArrayList<SchoolNotice> schoolNotices;
	private LayoutInflater inflater;
	
	/**
	 * A null argument becomes a new empty list, so getCount and the edit methods need no null
	 * checks; unlike changeData, this does not redraw the view.
	 */
	public void setSchoolNotices(ArrayList<SchoolNotice> schoolNotices) {
	    
		if(schoolNotices != null)
			this.schoolNotices = schoolNotices;
		else 
			this.schoolNotices = new ArrayList<SchoolNotice>();
	}
	
	/**
	 * Looked up once per inflated row; id, imageFlag, type and noticeId are copied from the notice
	 * on each bind, so they match the item the row currently shows.
	 */
	public class ViewHolder{		
		public TextView title;
		public TextView senderName;
		public TextView createTime;
		public TextView disPlayType;
		public int id;
		public Button btn_delete;
		public boolean imageFlag;
		private ImageView ivImageFlag;
		public Integer type;
		public LinearLayout layout_other;
		public int noticeId;//学校通知表主键ID
	}
	
	public SchoolNoticeAdapter(Context context,ArrayList<SchoolNotice> schoolNotices){
		this.inflater = LayoutInflater.from(context);
		this.setSchoolNotices(schoolNotices);
	}
	
	/**
	 * 删除item
	 */
	public void removeItem(int position){
		// Negative positions and positions at or past the end are ignored, so a bad index neither
		// throws nor triggers a redraw.
		if(position<0){
			return;
		}
		if(position<schoolNotices.size()){
			schoolNotices.remove(position);
			this.notifyDataSetChanged();
		}	
	}
	
	/**
	 * 增加item
	 */
	public void addItem(SchoolNotice newSchoolNotice){
			schoolNotices.add(newSchoolNotice);
			this.notifyDataSetChanged();
	}
	
	/**
	 * 增加多个item
	 */
	public void addItems(ArrayList<SchoolNotice> newSchoolNotices){
			// addAll returns false for an empty batch, so adding nothing skips the redraw.
			if(schoolNotices.addAll(newSchoolNotices)){			
				this.notifyDataSetChanged();
			}
	}
	
	/**
	 * 将list内容赋值给adapterList
	 */
	public void changeData(ArrayList<SchoolNotice> allSchoolNotices){
		// The earlier list is dropped, and a null argument leaves the adapter empty.
		this.setSchoolNotices(allSchoolNotices);		
		this.notifyDataSetChanged();
	 }
	
	@Override
	public int getCount() {
		return schoolNotices.size();
	}

	@Override
	public SchoolNotice getItem(int position) {
		return schoolNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the notice itself, so an item keeps its id when earlier rows are removed.
		return schoolNotices.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.adapter_schoolnotice, null);
			holder = new ViewHolder();
			holder.ivImageFlag = (ImageView) convertView.findViewById(R.id.item_img);
			holder.title = (TextView) convertView.findViewById(R.id.adapter_schoolnotice_title);
			holder.senderName = (TextView) convertView.findViewById(R.id.adapter_schoolnotice_senderName);
			holder.createTime = (TextView) convertView.findViewById(R.id.adapter_schoolnotice_createTime);
			holder.disPlayType = (TextView) convertView.findViewById(R.id.adapter_schoolnotice_type);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SchoolNotice schoolNotice = schoolNotices.get(position);
		holder.title.setText("标题："+schoolNotice.getTitle());
		holder.senderName.setText("来自:" + schoolNotice.getSenderName());	
		holder.createTime.setText(schoolNotice.getCreateTime());
		holder.type = schoolNotice.getType();
		// 1, 2 and 3 pick the labels 管理员, 教师 and 家长.
		if(holder.type == 1){
			holder.disPlayType.setText("管理员");
		}else if(holder.type == 2){
			holder.disPlayType.setText("教师");
		}else if(holder.type == 3){
			holder.disPlayType.setText("家长");
		}
		holder.id = schoolNotice.getId();
		holder.imageFlag = schoolNotice.getImageFlag();
		holder.noticeId = schoolNotice.getNoticeId();
		// Both branches set the icon, false giving action_homework_his2 and true
		// action_homework_his, so a recycled row never keeps the previous item's image.
		if(holder.imageFlag == false){
			holder.ivImageFlag.setImageResource(R.drawable.action_homework_his2);
		}else if(holder.imageFlag == true){
			holder.ivImageFlag.setImageResource(R.drawable.action_homework_his);
		}	
		return convertView;
	}
	
}
