/*
 * Builds common pop-ups from the Context given to the constructor. These are a Spinner filled from
 * a string array, a message dialog with one button that cannot be cancelled, and a cancelable
 * dialog that embeds such a spinner. getDialogIncludeSpinner builds its view through getSpinner,
 * so the spiAlign and adapter fields hold the spinner built most recently.
 */
package com.rentavel.teacher.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/*
 * 常用弹出界面集合：下拉框、提示对话框、包含下拉框的对话框
 */
public class PointOut {
	LayoutInflater inflater;
	private Context context;
	private Spinner spiAlign;
	private ArrayAdapter<String> adapter;
	public PointOut(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	
	/**
	 * simple_spinner_item draws the closed spinner and the dropdown layout draws the open list.
	 * Each call replaces spiAlign and adapter.
	 */
	public Spinner getSpinner(String[] aligns,AdapterView.OnItemSelectedListener onItemSelectedListener){
		spiAlign=new Spinner(context);
		adapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,aligns);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spiAlign.setAdapter(adapter);		
		spiAlign.setOnItemSelectedListener(onItemSelectedListener);	
		return spiAlign;		
	}
	/**
	 * 获取只有一个确定按钮的提示对话框(只带信息)
	 * @param message  提示信息
	 * @param onClickListener   监听按钮事件
	 * @return
	 */
	public Dialog getDialogInCludeMessage(String message,DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(context);
		// setCancelable(false) stops Back from closing the dialog, so the single positive button
		// is the way out.
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("\u6807\u9898")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("\u786e\u5b9a", onClickListener);
		return builder.create();
	}

	/**
	 * 获取包含spinner的对话框
	 * @param itemAligns
	 * @param onClickListener
	 * @param onItemSelectedListener 监听spinner选中项
	 * @return
	 */
	public Dialog getDialogIncludeSpinner(String[] itemAligns,DialogInterface.OnClickListener onClickListener,AdapterView.OnItemSelectedListener onItemSelectedListener) {
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(context);
		// Both buttons share one listener, which tells them apart by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("\u6807\u9898")
				.setView(getSpinner(itemAligns,onItemSelectedListener))
				.setCancelable(true)
				.setPositiveButton("\u786e\u5b9a", onClickListener)
				.setNegativeButton("\u53d6\u6d88", onClickListener);				
		return builder.create();
	}
}
