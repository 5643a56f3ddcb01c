/*
 * Carries a client download URL and version code, both exposed to Gson.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

public class Client {
	@Expose
	public  String clientDownUrl;
	@Expose
	public int versionCode;
}
