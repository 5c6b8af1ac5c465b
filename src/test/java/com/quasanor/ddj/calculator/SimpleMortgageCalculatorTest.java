/*
 * Drives the calculator window through its own listeners via UserActions, using the real
 * calc.config and the skins and languages folders. Each test builds its own calculator; cleanUp
 * disposes it and deletes realty.jar and german.properties, which haveRealtyAndGerman copies from
 * stubs/ddj so they look already downloaded. Tests that rewrite calc.config read its bytes first
 * and write them back in finally, so a failing assertion leaves the file as it was. SkinLoader and
 * LanguageLoader hold their state in static fields shared across tests, which is why one test
 * resets those fields by reflection.
 */
package com.quasanor.ddj.calculator;

import static com.quasanor.ddj.calculator.UserActions.act;
import static com.quasanor.ddj.calculator.UserActions.button;
import static com.quasanor.ddj.calculator.UserActions.choose;
import static com.quasanor.ddj.calculator.UserActions.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class SimpleMortgageCalculatorTest
{
	private static final Path REALTY = Paths.get( "skins/realty.jar" );
	private static final Path GERMAN = Paths.get( "languages/german.properties" );

	private SimpleMortgageCalculator calc;

	@After
	public void cleanUp() throws Exception
	{
		calc.dispose();
		Files.deleteIfExists( REALTY );
		Files.deleteIfExists( GERMAN );
	}

	// components as the component site serves them, as if downloaded before
	private static void haveRealtyAndGerman() throws Exception
	{
		Files.copy( Paths.get( "stubs/ddj/skins/realty.jar" ), REALTY );
		Files.copy( Paths.get( "stubs/ddj/languages/german.properties" ), GERMAN );
	}

	@Test
	public void startTakesTheSkinAndLanguageOfCalcConfig()
	{
		calc = new SimpleMortgageCalculator();

		assertEquals( "downtown.jar", SkinLoader.getCurrentSkin() );
		assertEquals( SkinLoader.getInstance().getSize(), calc.getSize() );
		assertEquals( calc.getWidth(), SkinLoader.getInstance().getImage( calc ).getWidth( null ) );
		assertEquals( "Amount", calc.labels[0].getText() );
		assertEquals( "Calculate", calc.buttons[0].getLabel() );
		for( Button button : calc.buttons )
		{
			// Each button must have a width and lie inside the window, so a layout that skips a
			// button or places it off the skin fails.
			assertTrue( button.getWidth() > 0 && new Rectangle( calc.getSize() ).contains( button.getBounds() ) );
		}
	}

	@Test
	public void aStartWhoseSkinAndLanguageAreMissingTakesTheShippedOnes() throws Exception
	{
		Path config = Paths.get( "calc.config" );
		byte[] original = Files.readAllBytes( config );
		try {
			Files.write( config, "lastskin=missing.jar\nlastlanguage=missing.properties\n".getBytes() );

			// as in a program just started, no skin or language is loaded yet
			Field[] loaded = { SkinLoader.class.getDeclaredField( "skinMethod" ), LanguageLoader.class.getDeclaredField( "currentLanguage" ), LanguageLoader.class.getDeclaredField( "languageProperties" ) };
			for( Field field : loaded )
			{
				field.setAccessible( true );
			}
			// Static fields outlive earlier tests in this JVM, so they are reset here: skinMethod
			// becomes null, currentLanguage is emptied, and the loaded properties are cleared.
			loaded[0].set( null, null );
			loaded[1].set( null, "" );
			((Properties)loaded[2].get( null )).clear();
			calc = new SimpleMortgageCalculator();

			assertEquals( "downtown.jar", SkinLoader.getCurrentSkin() );
			assertEquals( SkinLoader.getInstance().getSize(), calc.getSize() );
			assertEquals( "Amount", calc.labels[0].getText() );
		}
		finally
		{
			Files.write( config, original );
		}
	}

	@Test
	public void calculateShowsThePaymentOrBadResult()
	{
		calc = new SimpleMortgageCalculator();
		calc.fields[0].setText( "200000" );
		calc.fields[1].setText( "5" );
		calc.fields[2].setText( "30" );

		act( calc.buttons[0] );
		// The payment is shown cut to whole units: 1073.64 for these inputs becomes 1073.
		assertEquals( "1073", calc.fields[3].getText() );

		calc.fields[0].setText( "" );
		// An empty amount makes the calculation fail, and the result field then shows Bad input.
		act( calc.buttons[0] );
		assertEquals( "Bad input", calc.fields[3].getText() );
	}

	@Test
	public void choosingASkinTakesItsSize() throws Exception
	{
		haveRealtyAndGerman();
		calc = new SimpleMortgageCalculator();
		Dimension before = calc.getSize();

		// haveRealtyAndGerman has already put realty.jar on disk, so the chooser can offer it
		// without a download.
		choose( calc, calc.buttons[1], chooser -> pick( chooser, "realty.jar" ) );

		assertEquals( "realty.jar", SkinLoader.getCurrentSkin() );
		assertEquals( SkinLoader.getInstance().getSize(), calc.getSize() );
		assertNotEquals( before, calc.getSize() );
	}

	@Test
	public void choosingALanguageRelabels() throws Exception
	{
		haveRealtyAndGerman();
		calc = new SimpleMortgageCalculator();

		choose( calc, calc.buttons[2], chooser -> pick( chooser, "german.properties" ) );

		assertEquals( "Betrag", calc.labels[0].getText() );
		assertEquals( "Berechnen", calc.buttons[0].getLabel() );
	}

	@Test
	public void theChoosersQuitChangesNothing() throws Exception
	{
		calc = new SimpleMortgageCalculator();

		choose( calc, calc.buttons[1], chooser ->
		{
			// Quit is button 1; it must close the chooser at once and leave the skin as it was.
			act( button( chooser, 1 ) );
			assertFalse( chooser.isShowing() );
		} );

		assertEquals( "downtown.jar", SkinLoader.getCurrentSkin() );
	}

	@Test
	public void draggingMovesTheWindow()
	{
		calc = new SimpleMortgageCalculator();
		Point start = calc.getLocation();

		calc.dispatchEvent( new MouseEvent( calc, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1 ) );
		calc.dispatchEvent( new MouseEvent( calc, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 30, 25, 1, false, MouseEvent.BUTTON1 ) );

		// Pressing at (10,10) and dragging to (30,25) must move the window by the difference,
		// (20,15).
		assertEquals( new Point( start.x + 20, start.y + 15 ), calc.getLocation() );
	}

	@Test
	public void quitStoresSkinAndLanguageAndKeepsTheOtherSettings() throws Exception
	{
		Path config = Paths.get( "calc.config" );
		byte[] original = Files.readAllBytes( config );
		boolean[] exited = { false };
		try {
			haveRealtyAndGerman();
			// exit is overridden so the test can see that Quit called it without the real exit
			// running.
			calc = new SimpleMortgageCalculator()
			{
				protected void exit()
				{
					exited[0] = true;
				}
			};
			// Loading through the loaders directly, rather than through the choosers, sets the
			// current skin and language that Quit must store.
			SkinLoader.getInstance().loadComponent( "realty.jar" );
			LanguageLoader.getInstance().loadComponent( "german.properties" );

			act( calc.buttons[3] );

			Properties stored = new Properties();
			stored.load( new ByteArrayInputStream( Files.readAllBytes( config ) ) );
			assertTrue( exited[0] );
			assertEquals( "realty.jar", stored.getProperty( "lastskin" ) );
			assertEquals( "german.properties", stored.getProperty( "lastlanguage" ) );
			// proxyport comes from the original file, so Quit must keep settings it does not
			// manage.
			assertEquals( "8088", stored.getProperty( "proxyport" ) );
		}
		finally
		{
			Files.write( config, original );
		}
	}
}
