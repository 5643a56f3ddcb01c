/*
 * Carries one authorization status integer, exposed to Gson for JSON mapping.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

public class AuthCheck {
	@Expose
	public int authStatus;
}
