/*
 * Holds the first-letter key, exposed to Gson, that subclasses fill in and the pinyin comparator
 * sorts on.
 */
package com.rentavel.teacher.contacts;

import com.google.gson.annotations.Expose;

public class SortModel {

	@Expose
	protected String firstLetter;

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
