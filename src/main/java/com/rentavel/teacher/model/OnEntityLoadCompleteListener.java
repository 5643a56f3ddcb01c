/*
 * A generic pair of callbacks, one for a finished load and one for an error, each passing a T.
 */
package com.rentavel.teacher.model;

/***
 * 实体加载完成时的监听器接口
 */
public interface OnEntityLoadCompleteListener<T> {

	public void onEntityLoadComplete(T result);

	public void onError(T result);
}
