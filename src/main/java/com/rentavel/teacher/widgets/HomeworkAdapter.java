/*
 * Backs a list of Homework2 items for an AssignHomework screen. Each item becomes a row with
 * subject, date, title, grade and class, plus an icon chosen by the item's image flag. The list is
 * held by reference and can be replaced or edited through the mutators. Every mutator except
 * sethomeWorks calls notifyDataSetChanged so attached lists redraw. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag. It also copies the id, title, flag and publisher
 * into that holder for code that reads the tag.
 */
package com.rentavel.teacher.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavel.teacher.R;
import com.rentavel.teacher.activity.AssignHomework;
import com.rentavel.teacher.entity.Homework2;

import java.util.ArrayList;

public class HomeworkAdapter extends BaseAdapter {
    private ArrayList<Homework2> homeWorks;
    private LayoutInflater inflater;
    private AssignHomework assignHomework;


    public HomeworkAdapter(AssignHomework assignHomework, ArrayList<Homework2> homeWorks) {
        this.inflater = LayoutInflater.from(assignHomework);
        // Only the list is touched here, so setting it before assignHomework has no effect on the
        // result.
        sethomeWorks(homeWorks);
        this.assignHomework = assignHomework;
    }

    /**
     * Null becomes an empty list, so getCount never sees null. A non-null list is kept as the same
     * instance. This method does not notify; changeData wraps it with a notify.
     */
    public void sethomeWorks(ArrayList<Homework2> homeWorks) {
        if (homeWorks != null) this.homeWorks = homeWorks;
        else this.homeWorks = new ArrayList<Homework2>();
    }

    /**
     * Out-of-range positions are ignored quietly. For example, position 5 on a list of 3 does
     * nothing.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < homeWorks.size()) {
            homeWorks.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void addItem(Homework2 newHomework) {
        homeWorks.add(newHomework);
        this.notifyDataSetChanged();
    }

    public void addItems(ArrayList<Homework2> homeworks) {
        // addAll returns false when nothing was added, such as with an empty argument, and then no
        // redraw is requested.
        if (homeWorks.addAll(homeworks)) this.notifyDataSetChanged();
    }

    public void changeData(ArrayList<Homework2> homeworks) {
        sethomeWorks(homeworks);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return homeWorks.size();
    }

    public Homework2 getItem(int position) {
        return homeWorks.get(position);
    }

    public long getItemId(int position) {
        // The row id is the homework's own id, widened to long.
        return getItem(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // New rows are inflated with a null parent. The child lookups run only once per row
            // and are then reused from the tag.
            convertView = inflater.inflate(R.layout.adapter_assignhomework, null);
            holder = new ViewHolder();
            holder.subjectName = (TextView) convertView
                    .findViewById(R.id.adapter_assignhomework_subject);
            holder.createDate = (TextView) convertView.findViewById(R.id.adapter_assignhomework_time);
            holder.readTimes = (TextView) convertView.findViewById(R.id.adapter_assignhomework_readTimes);
            holder.gradeName = (TextView) convertView.findViewById(R.id.adapter_assignhomework_gradeId);
            holder.clasName = (TextView) convertView.findViewById(R.id.adapter_assignhomework_classId);
            holder.ivImageFlag = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row never keeps data from its
        // previous item.
        Homework2 homework = homeWorks.get(position);
        holder.createDate.setText(homework.getCreateDate());
        holder.subjectName.setText(homework.getSubjectName());
        // The view held as readTimes receives the homework's title.
        holder.readTimes.setText(homework.getTitle());
        holder.gradeName.setText(homework.getGradeName());
        holder.clasName.setText(homework.getClassName());
        holder.id = homework.getId();
        holder.title = homework.getTitle();
        holder.imageFlag = homework.getImageFlag();
        holder.publisher = homework.getPublisher();
        // A false flag picks action_homework_his2 and a true flag picks action_homework_his.
        if (!holder.imageFlag) {
            holder.ivImageFlag.setImageResource(R.drawable.action_homework_his2);
        } else if (holder.imageFlag) {
            holder.ivImageFlag.setImageResource(R.drawable.action_homework_his);
        }
        return convertView;

    }

    /**
     * A per-row cache holding the child views found at inflation and the values of the item last
     * bound to that row.
     */
    public class ViewHolder {
        public int id;
        public boolean imageFlag;
        public String title;
        public ImageView ivImageFlag;
        public TextView subjectName;
        public TextView createDate;
        public TextView readTimes;
        public TextView gradeName;
        public TextView clasName;
        public LinearLayout layout_other;
        public Button btn_delete;
        public String publisher;
    }
}
