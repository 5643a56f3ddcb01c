/*
 * Turns a part of a total into a whole-number percentage, logging the float value first.
 */
package com.rentavel.teacher.utils;

import java.text.NumberFormat;

public class DateMath {

	public static int percent( long part, long total )
	{   
		float percent;
		NumberFormat nf   =   NumberFormat.getInstance(); 
		// Sets the maximum number of digits allowed in the fraction portion of a number.
		nf.setMaximumFractionDigits( 2 ); 	     
		percent =  ( float )part / ( float )total * 100 ;  
		// "MyInfo" 作为关键字,便于查log
		Log.i("MyInfo","DateMath.percent=  "+percent);
		// intValue truncates, so 1 of 3 gives 33.33 and then 33.
		return new Float(percent).intValue();

	}
}
