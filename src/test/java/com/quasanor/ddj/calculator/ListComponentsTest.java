/*
 * Checks that ListComponents.getComponents merges a catalog file with a folder. Both the catalog's
 * entries and the files with the given suffix appear, keyed by file name. An entry counts as
 * downloaded only when its file is present on disk, and it keeps the catalog's location.
 */
package com.quasanor.ddj.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListComponentsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mergesTheCatalogWithTheFilesOnDisk() throws Exception
	{
		File catalog = folder.newFile( "skins.config" );
		Files.write( catalog.toPath(), ( "1.key=a\na.file=a.jar\na.location=http://site.example/a.jar\n"
			+ "2.key=b\nb.file=b.jar\nb.location=http://site.example/b.jar\n" ).getBytes() );
		File directory = folder.newFolder( "skins" );
		new File( directory, "a.jar" ).createNewFile();
		new File( directory, "c.jar" ).createNewFile();
		// notes.txt lacks the .jar suffix, so it must not appear; c.jar is on disk but absent from
		// the catalog, and it still counts as downloaded.
		new File( directory, "notes.txt" ).createNewFile();

		HashMap components = ListComponents.getComponents( catalog.getPath(), directory.getPath(), ".jar" );

		assertEquals( new HashSet<>( Arrays.asList( "a.jar", "b.jar", "c.jar" ) ), components.keySet() );
		assertTrue( ((ComponentInfo)components.get( "a.jar" )).getDownloaded() );
		assertFalse( ((ComponentInfo)components.get( "b.jar" )).getDownloaded() );
		assertEquals( "http://site.example/b.jar", ((ComponentInfo)components.get( "b.jar" )).getLocation() );
		assertTrue( ((ComponentInfo)components.get( "c.jar" )).getDownloaded() );
	}
}
