/*
 * Backs a list view of sent-notice history entries with the same list handling as the notice
 * adapter: setSchoolNotices takes the caller's list or an empty one, and each edit method changes
 * it and calls notifyDataSetChanged. getView inflates a row only for a missing convertView, hides
 * its adapter_schoolhistorynotice_other section, and caches the child views in a ViewHolder tag.
 * Each bind fills title, time, receiver and icon, and the holder keeps the id, image flag and, for
 * several receivers, the full receiver string, so code holding a row can read them from its tag.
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
import com.rentavel.teacher.entity.SchoolNoticeHistory;

import java.util.ArrayList;

public class SchoolNoticeHistoryAdapter extends BaseAdapter {

	/**
	 * The caller's list by reference; never null once setSchoolNotices has run.
	 */
	private ArrayList<SchoolNoticeHistory> schoolNotices;
	private LayoutInflater inflater;
	
	/**
	 * Null becomes an empty list; no redraw happens here.
	 */
	public void setSchoolNotices(ArrayList<SchoolNoticeHistory> schoolNotices) {
	    
		if(schoolNotices != null)
			this.schoolNotices = schoolNotices;
		else 
			this.schoolNotices = new ArrayList<SchoolNoticeHistory>();
	}
	
	/**
	 * receiverNames is non-null only while the row shows an entry with several receivers.
	 */
	public class ViewHolder{		
		public TextView title;
		public TextView receiver;	
		public TextView readTimes;
		public TextView createTime;
		public int id;
		public Button btn_delete;
		public boolean imageFlag;
		public ImageView ivImageFlag;
		public LinearLayout layout_other;
		public String receiverNames;
	}
	
	public SchoolNoticeHistoryAdapter(Context context,ArrayList<SchoolNoticeHistory> schoolNotices){
		this.inflater = LayoutInflater.from(context);
		this.setSchoolNotices(schoolNotices);
	}
	
	/**
	 * 删除item
	 */
	public void removeItem(int position){
		// Out-of-range positions are ignored without a redraw.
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
	public void addItem(SchoolNoticeHistory newSchoolNotice){
			schoolNotices.add(newSchoolNotice);
			this.notifyDataSetChanged();
	}
	
	/**
	 * 增加多个item
	 */
	public void addItems(ArrayList<SchoolNoticeHistory> newSchoolNotices){
			// Redraws only when addAll reports a change, so an empty batch does nothing.
			if(schoolNotices.addAll(newSchoolNotices)){			
				this.notifyDataSetChanged();
			}
	}
	
	/**
	 * 将list内容赋值给adapterList
	 */
	public void changeData(ArrayList<SchoolNoticeHistory> allSchoolNotices){
		// Swaps in the new list (null gives an empty adapter) and redraws.
		this.setSchoolNotices(allSchoolNotices);		
		this.notifyDataSetChanged();
	 }
	
	@Override
	public int getCount() {
		return schoolNotices.size();
	}

	@Override
	public SchoolNoticeHistory getItem(int position) {
		return schoolNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The entry's own id is reported, not the position.
		return schoolNotices.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.adapter_schoolhistorynotice, null);
			// Hidden only at inflate time; recycled rows stay hidden because nothing here makes
			// the section visible again.
			convertView.findViewById(R.id.adapter_schoolhistorynotice_other).setVisibility(View.GONE);
			holder = new ViewHolder();			
			holder.receiver = (TextView) convertView.findViewById(R.id.adapter_schoolhistorynotice_receiver);
			holder.ivImageFlag = (ImageView) convertView.findViewById(R.id.item_img);
			holder.title = (TextView) convertView.findViewById(R.id.adapter_schoolhistorynotice_title);
			holder.readTimes = (TextView) convertView.findViewById(R.id.adapter_schoolhistorynotice_readTimes);
			holder.createTime = (TextView) convertView.findViewById(R.id.adapter_schoolhistorynotice_createTime);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SchoolNoticeHistory schoolNotice = schoolNotices.get(position);
		// A null entry skips binding, so the row keeps whatever it was last bound with.
		if (schoolNotice != null) {
			System.out.println(schoolNotice.getTitle());
			holder.title.setText("标题："+schoolNotice.getTitle());
			// The read-times text is cleared on each bind of a non-null entry.
			holder.readTimes.setText("");
			holder.createTime.setText(schoolNotice.getCreateTime());			
			String receiverNames = schoolNotice.getReceiverName();
			holder.imageFlag = schoolNotice.getImageFlag();
			// Null or empty receivers clear the receiver text. A comma means several
			// receivers: "A,B" shows 多人 and keeps "A,B" in holder.receiverNames. A single name is
			// shown as is. No receivers and a single name clear the names a recycled row kept,
			// which the click would open.
			if(receiverNames == null || receiverNames.equals("")){
				holder.receiver.setText("");
				holder.receiverNames = null;
			}else if(receiverNames.contains(",")){
				holder.receiver.setText("多人");
				holder.receiverNames = receiverNames;
			}else{
				holder.receiver.setText(schoolNotice.getReceiverName());
				holder.receiverNames = null;
			}
			holder.id = schoolNotice.getId();
			// Each branch sets an icon, so recycled rows do not carry the previous image.
			if(holder.imageFlag == false){
				holder.ivImageFlag.setImageResource(R.drawable.action_homework_his2);
			}else{
				holder.ivImageFlag.setImageResource(R.drawable.action_homework_his);
			}
		}
		return convertView;
	}
	
}
