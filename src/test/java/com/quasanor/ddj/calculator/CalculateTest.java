/*
 * Checks that Calculate.crunch reads numbers past symbols and words, and returns -1 for
 * non-numeric input or a fractional third argument.
 */
package com.quasanor.ddj.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculateTest
{

	@Test
	public void crunchReadsOnlyTheDigitsAndPoints()
	{
		assertEquals( 1073.64, Calculate.crunch( "$200,000", "5.0 %", "30 years" ), 0.01 );
	}

	@Test
	public void crunchGivesMinusOneForInputThatIsNoNumber()
	{
		assertEquals( -1, Calculate.crunch( "abc", "5", "30" ), 0 );
		assertEquals( -1, Calculate.crunch( "200000", "5", "30.5" ), 0 );
	}
}
