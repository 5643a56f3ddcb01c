/*
 * Declares only a private timeout constant of 6 * 1000, that is 6000.
 */
package com.rentavel.teacher.model;

public class HttpUrlConnectionLoader2 {
	private static final int TIME_OUT = 6 * 1000;

}
