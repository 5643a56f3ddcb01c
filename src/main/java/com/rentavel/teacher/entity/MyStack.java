/*
 * Keeps activities in a linked list used as a stack whose head is the top. pop and popAll finish
 * each activity they remove, while clear drops them without finishing; getLinkedLists hands out
 * the live list itself.
 */
package com.rentavel.teacher.entity;

import java.util.LinkedList;

/**
 * 
 * MyStack 类，用来实现 activity 的后进先出
 *
 */
public class MyStack<Activity> {
	
	private LinkedList<android.app.Activity> linkedList = new LinkedList<android.app.Activity>();
	
	//实现入栈
	public void push(android.app.Activity activity){
		linkedList.addFirst(activity);
	}
	
	//实现出栈
	public void pop(){
		// Throws NoSuchElementException when the stack is empty.
		linkedList.removeFirst().finish();
	}
	
	//全部出栈
	public void popAll(){
		while (!linkedList.isEmpty())
			linkedList.removeFirst().finish();
	}
	
	//取得某一个元素
	public android.app.Activity peek(){
		return linkedList.getFirst();
	}
	
	//判断是否为空
	public Boolean isEmpty(){
		return linkedList.size() > 0 ? false : true;
	}
	
	//清空
	public void clear(){
		linkedList.clear();
	}
	
	//获取Activity集合
	public LinkedList<android.app.Activity> getLinkedLists() {
		return linkedList;
	}
}
