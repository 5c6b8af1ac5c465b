/*
 * Exercises downloads from the component site. Before all tests it launches
 * stubs/ComponentServer.java in a separate JVM and waits until port 8088 accepts connections;
 * after all tests it stops that process. Each test opens a calculator, drives the skin or language
 * chooser through UserActions, and then checks the files on disk and the window. cleanUp disposes
 * the calculator and deletes the fetched catalogs and components, so no test sees another test's
 * downloads.
 */
package com.quasanor.ddj.calculator;

import static com.quasanor.ddj.calculator.UserActions.act;
import static com.quasanor.ddj.calculator.UserActions.button;
import static com.quasanor.ddj.calculator.UserActions.choose;
import static com.quasanor.ddj.calculator.UserActions.list;
import static com.quasanor.ddj.calculator.UserActions.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// runs the component site's stand-in of stubs/ on the port that calc.config names as the proxy
public class ComponentDownloadTest
{
	private static Process site;

	private SimpleMortgageCalculator calc;

	@BeforeClass
	public static void startComponentSite() throws Exception
	{
		site = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "stubs/ComponentServer.java" ).inheritIO().start();
		// Tries up to 201 connects, 100 ms apart (about 20 seconds), because the new JVM must
		// compile the source and bind first; the last failure is rethrown.
		for( int i=0; ; i++ )
		{
			try( Socket socket = new Socket( "localhost", 8088 ) )
			{
				return;
			}
			catch( IOException e )
			{
				if( i == 200 )
				{
					throw e;
				}
				Thread.sleep( 100 );
			}
		}
	}

	@AfterClass
	public static void stopComponentSite() throws Exception
	{
		site.destroy();
		site.waitFor();
	}

	@Before
	public void start()
	{
		calc = new SimpleMortgageCalculator();
	}

	@After
	public void cleanUp() throws Exception
	{
		calc.dispose();
		for( String name : new String[] { "skins.config", "languages.config", "skins/realty.jar", "languages/german.properties", "evil.jar" } )
		{
			Files.deleteIfExists( Paths.get( name ) );
		}
	}

	@Test
	public void refreshListsTheCatalogAndPickingASkinDownloadsIt() throws Exception
	{
		Dimension before = calc.getSize();

		choose( calc, calc.buttons[1], chooser ->
		{
			act( button( chooser, 0 ) );
			// Refresh must list exactly the two skins of the site's catalog, downtown.jar and
			// realty.jar.
			assertEquals( new HashSet<>( Arrays.asList( "downtown.jar", "realty.jar" ) ), new HashSet<>( Arrays.asList( list( chooser ).getItems() ) ) );
			pick( chooser, "realty.jar" );
		} );

		assertTrue( new File( "skins/realty.jar" ).isFile() );
		assertEquals( "realty.jar", SkinLoader.getCurrentSkin() );
		// The window takes the size the newly loaded skin reports, and that size differs from
		// downtown's.
		assertEquals( SkinLoader.getInstance().getSize(), calc.getSize() );
		assertNotEquals( before, calc.getSize() );
	}

	@Test
	public void pickingALanguageOfTheCatalogDownloadsItAndRelabels() throws Exception
	{
		choose( calc, calc.buttons[2], chooser ->
		{
			act( button( chooser, 0 ) );
			pick( chooser, "german.properties" );
		} );

		assertTrue( new File( "languages/german.properties" ).isFile() );
		assertEquals( "Betrag", calc.labels[0].getText() );
	}

	@Test
	public void anEntryOutsideTheFolderIsRefused() throws Exception
	{
		// This catalog's only entry names a file one folder above skins; picking it must create no
		// evil.jar and must keep downtown.jar as the skin.
		Files.write( Paths.get( "skins.config" ), "1.key=evil\nevil.file=../evil.jar\nevil.location=http://www.components.example/ddj/skins/realty.jar\n".getBytes() );

		choose( calc, calc.buttons[1], chooser -> pick( chooser, "../evil.jar" ) );

		assertFalse( new File( "evil.jar" ).exists() );
		assertEquals( "downtown.jar", SkinLoader.getCurrentSkin() );
	}
}
