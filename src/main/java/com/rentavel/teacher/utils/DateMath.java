package com.rentavel.teacher.utils;

import java.text.NumberFormat;

public class DateMath {

	public static int percent( long p1, long p2 )
	{   
		float p3;
		NumberFormat nf   =   NumberFormat.getInstance(); 
		// Sets the maximum number of digits allowed in the fraction portion of a number.
		nf.setMaximumFractionDigits( 2 ); 	     
		p3 =  ( float )p1 / ( float )p2 * 100 ;  
		// "MyInfo" 作为关键字,便于查log
		Log.i("MyInfo","DateMath.percent=  "+p3);
		return new Float(p3).intValue();

	}
}
