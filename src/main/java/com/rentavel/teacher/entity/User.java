/*
 * Carries a single integer user id, exposed to Gson for JSON mapping.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

public class User {
	@Expose
	public  int id;
}
