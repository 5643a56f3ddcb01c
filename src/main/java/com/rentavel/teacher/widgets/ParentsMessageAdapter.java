/*
 * Turns a list of ParentsMessage items into rows for a ParentsMessageHistory screen. Each row
 * shows the title, the creation time, a receiver label shortened when long, and an icon chosen by
 * the message's image flag. The list is held by reference: the setter turns null into an empty
 * list, and the add, remove and replace methods notify attached lists. getView reuses recycled
 * rows through a ViewHolder tag, which also keeps the id, flag and full receiver name.
 */
package com.rentavel.teacher.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.activity.ParentsMessageHistory;
import com.rentavel.teacher.entity.ParentsMessage;

import java.util.ArrayList;

public class ParentsMessageAdapter extends BaseAdapter {
    private ArrayList<ParentsMessage> parentsMessageList;
    private LayoutInflater inflater;
    private ParentsMessageHistory parentsMessageHistory;

    public ParentsMessageAdapter(ParentsMessageHistory parentsMessageHistory, ArrayList<ParentsMessage> parentsMessageList) {
        // The list setter does not depend on the activity or the inflater, so running it first is
        // harmless.
        this.setParentsMessageList(parentsMessageList);
        this.parentsMessageHistory = parentsMessageHistory;
        this.inflater = LayoutInflater.from(parentsMessageHistory);
    }

    /**
     * Null becomes an empty list so counting and binding never see null. This method does not
     * notify.
     */
    public void setParentsMessageList(ArrayList<ParentsMessage> parentsMessageList) {
        if (parentsMessageList != null) this.parentsMessageList = parentsMessageList;
        else this.parentsMessageList = new ArrayList<ParentsMessage>();
    }

    public void addItem(ParentsMessage parentsMessage) {
        this.parentsMessageList.add(parentsMessage);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ParentsMessage> parentsMessages) {
        // Notifies even when nothing was added.
        this.parentsMessageList.addAll(parentsMessages);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without a redraw.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < parentsMessageList.size()) {
            parentsMessageList.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void changeData(ArrayList<ParentsMessage> parentsMessages) {
        setParentsMessageList(parentsMessages);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return parentsMessageList.size();
    }

    @Override
    public ParentsMessage getItem(int position) {
        return parentsMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return parentsMessageList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent. The child lookups happen once per new row and are
            // cached in the holder.
            convertView = inflater.inflate(R.layout.adapter_parentsmessagehistory, null);

            holder = new ViewHolder();
            holder.ivImageFlag = (ImageView) convertView.findViewById(R.id.item_img);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_parentsmessagehistory_title);
            holder.readTimes = (TextView) convertView.findViewById(R.id.adapter_parentsmessagehistory_readTimes);
            holder.createTime = (TextView) convertView.findViewById(R.id.adapter_parentsmessagehistory_createTime);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParentsMessage parentsMessage = parentsMessageList.get(position);
        // The holder keeps the full receiver name, while the text view below may show a shortened
        // one.
        holder.id = parentsMessage.getId();
        holder.imageFlag = parentsMessage.getImageFlag();
        holder.receiverName = parentsMessage.getReceiverName();
        holder.title.setText(parentsMessage.getTitle());
        holder.createTime.setText(parentsMessage.getCreateTime());
        // Names longer than 6 characters are cut to their first 5 and followed by "...". An
        // 8-character name shows 5 characters plus the ellipsis, and a 6-character name is shown
        // whole after the fixed label prefix.
        if (parentsMessage.getReceiverName().length() > 6)
            holder.readTimes.setText("接收人：" + parentsMessage.getReceiverName().substring(0, 5) + "...");
        else
            holder.readTimes.setText("接收人：" + parentsMessage.getReceiverName());
        // A false flag picks action_homework_his2 and a true flag picks action_homework_his, the
        // same pair the homework list uses.
        if (!holder.imageFlag) {
            holder.ivImageFlag.setImageResource(R.drawable.action_homework_his2);
        } else {
            holder.ivImageFlag.setImageResource(R.drawable.action_homework_his);
        }
        return convertView;
    }

    public class ViewHolder {
        /**
         * Boxed Integer, unlike the int id in the other adapters' holders.
         */
        public Integer id;
        public boolean imageFlag;
        public String receiverName;
        public ImageView ivImageFlag;
        public TextView title;
        public TextView readTimes;
        public TextView createTime;
    }
}
