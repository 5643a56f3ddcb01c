/*
 * A compound LinearLayout holding a title, a list of check rows, a toggle button that selects or
 * clears every row, and a confirm button that passes the selection to a listener. setData must run
 * before the list shows anything. It builds a MutipleChoiceAdapter, whose SparseBooleanArray
 * stores each row's checked state by position. Every selection method and both listeners read or
 * write that same map through getIsSelected. curWillCheckAll decides what the toggle does on its
 * next press and flips after each press made while data is present.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavel.teacher.R;

public class CustomMultipleChoiceView extends LinearLayout {
    private TextView tv_title;
    private ListView lv_context;
    private Button btn_selected;
    private Button btn_ensure;
    private String[] data;

    /**
     * Starts false, so initView shows the second label and the first press of the toggle clears
     * every row.
     */
    private boolean curWillCheckAll;

    private MutipleChoiceAdapter mAdapter;

    public CustomMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomMultipleChoiceView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        // Inflated with a null parent and then added as the only child, so the layout root's
        // params are dropped.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_mutiplechoice_view, null);
        tv_title = (TextView) view.findViewById(R.id.custom_mutiplechoice_title);
        lv_context = (ListView) view.findViewById(R.id.custom_mutiplechoice_context_lv);
        btn_selected = (Button) view.findViewById(R.id.custom_mutiplechoice_selectall_btn);
        btn_ensure = (Button) view.findViewById(R.id.custom_mutiplechoice_ensure_btn);

        // The field is still false at this point, so the else branch sets the starting label.
        if (curWillCheckAll) btn_selected.setText("全选");
        else btn_selected.setText("反选");

        MyOnClickListener myOnClickListener = new MyOnClickListener();
        MyListViewOnItemClickListener myListViewOnItemClickListener = new MyListViewOnItemClickListener();

        btn_selected.setOnClickListener(myOnClickListener);
        btn_ensure.setOnClickListener(myOnClickListener);
        lv_context.setOnItemClickListener(myListViewOnItemClickListener);
        addView(view);
    }

    /**
     * Null data throws. isSelected may be null, which leaves the new adapter's starting state as
     * it is; otherwise its length must match, so 3 items with 2 flags throws. A fresh adapter
     * replaces any earlier one, so earlier selections are lost.
     */
    public void setData(String[] data, boolean[] isSelected) {
        if (data == null) throw new IllegalArgumentException("data is null");
        this.data = data;
        mAdapter = new MutipleChoiceAdapter(data, getContext());
        if (isSelected != null) {
            if (isSelected.length != data.length) throw new IllegalArgumentException("data's length not equal the isSelected's length");
            // Flags are copied by index into the new adapter's map before the adapter is attached
            // to the list.
            for (int i = 0; i < isSelected.length; i++) mAdapter.getIsSelected().put(i, isSelected[i]);
        }
        lv_context.setAdapter(mAdapter);
    }

    public void setTitle(String title) {
        if (tv_title != null) tv_title.setText(title);
    }

    public void setOnSelectedListener(OnSelectedListener l) {
        onSelectedListener = l;
    }

    /**
     * Does nothing before setData. It marks every index true, then notifies so the visible rows
     * redraw their checkboxes.
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                mAdapter.getIsSelected().put(i, true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                mAdapter.getIsSelected().put(i, false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * SparseBooleanArray.get returns false for a missing key, so a row that was never set becomes
     * true when flipped.
     */
    public void reverseSelect() {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                mAdapter.getIsSelected().put(i, !mAdapter.getIsSelected().get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_mutiplechoice_selectall_btn:
                    if (data != null) {
                        // Acts on the current flag, sets the label that initView pairs with the
                        // opposite flag, and then flips it. Starting from false: the first press
                        // clears all and the flag becomes true, and the second press selects all
                        // and the flag returns to false.
                        if (curWillCheckAll) {
                            selectAll();
                        } else {
                            deselectAll();
                        }
                        if (curWillCheckAll) {
                            ((Button) v).setText("反选");
                        } else {
                            ((Button) v).setText("全选");
                        }
                        curWillCheckAll = !curWillCheckAll;
                    }
                    break;
                case R.id.custom_mutiplechoice_ensure_btn:
                    // Does nothing before setData or while no listener is registered. Otherwise it
                    // hands over the adapter's selection map.
                    if (onSelectedListener != null && mAdapter != null) {
                        onSelectedListener.onSelected(mAdapter.getIsSelected());
                    }
                    break;
            }
        }
    }

    private class MyListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Expects each row's tag to be the adapter's ViewHolder. It toggles that checkbox and
            // writes the new state at the row's position, so the map matches the screen without a
            // redraw.
            MutipleChoiceAdapter.ViewHolder holder = (MutipleChoiceAdapter.ViewHolder) view.getTag();
            holder.cb.toggle();
            mAdapter.getIsSelected().put(position, holder.cb.isChecked());
        }
    }

    /**
     * Set through setOnSelectedListener and null until then, in which case confirm does nothing.
     */
    private OnSelectedListener onSelectedListener;

    public interface OnSelectedListener{
        void onSelected(SparseBooleanArray isSeleted);
    }
}
