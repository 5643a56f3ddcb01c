/*
 * Serializable result of a student deletion: Gson-exposed students and result strings, plus an
 * unannotated student list that starts empty rather than null.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeleteStudentInfo implements Serializable {
	
	private static final long serialVersionUID = 267682269732702004L;
	@Expose
	public String students;
	@Expose
	public String operateResult;
	public List<Student> list = new ArrayList<Student>();
	
}
