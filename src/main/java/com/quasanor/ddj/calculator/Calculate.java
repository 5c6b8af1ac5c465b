/*
 * Computes a fixed monthly loan payment from three typed strings, stripping each to digits and
 * dots before parsing, and returns -1 when parsing or the arithmetic throws.
 */
package com.quasanor.ddj.calculator;

public class Calculate
{

	public static double  crunch( String ds_amount, String ds_interest, String ds_years )
	{
		double result = 0;
		double amount = 0;
		double interest = 0.0;
		int years = 0;

		try {

			// Empty input or input with several dots, such as "1.2.3", makes parsing throw, so the
			// method returns -1; a minus sign is stripped, so "-5" parses as 5.
			amount = Double.parseDouble( removeNonNumericChars(ds_amount) );
			interest = Double.parseDouble( removeNonNumericChars(ds_interest) );
			years = Integer.parseInt( removeNonNumericChars(ds_years) );
		}
		catch( Exception parseException )
		{
	
			System.out.println("problem with numbers passed in " + parseException.toString() );
			return -1;
		}
		
		try {

			interest = interest * .01;
	
			// This is the amortization formula with monthly rate r = interest/12 over years*12
			// months; 100000 at 6 for 30 years gives r = 0.005, 360 months and about 599.55.
			result = amount * ( ( interest / 12 ) / (1 - Math.pow( 1+(interest/12), -(years*12)) ) );

			// at a rate of zero the formula gives 0/0: the amount is paid back in equal months
			if( interest == 0 && years > 0 )
			{
				result = amount / (years*12);
			}
		}
		catch( Exception calcException )
		{
			System.out.println("problem calculating result " + calcException.toString() );
			return -1;
		}

		return result;
	}


	private static String removeNonNumericChars( String inStr )
	{
	    StringBuffer newStr = new StringBuffer();
	    for( int i=0; i < inStr.length(); i++ )
	    {
	      if( Character.isDigit(inStr.charAt(i)) )
	      {
	        newStr.append( inStr.charAt(i) );
	      }
	      else if( inStr.charAt(i) == '.' )
	      {
	      	newStr.append( inStr.charAt(i) );
	      }
	    }
    
	    System.out.println( "amount is " + newStr.toString() );
    
		return newStr.toString();
	}



}
