/*
 * Builds the map of available components by merging a catalog properties file with the files found
 * in a local directory. Catalog entries come from key, file and location properties and start as
 * not downloaded. Each local file with the extension then marks its catalog entry as downloaded,
 * or is added as a new entry with no location. A missing catalog file only prints a message, so
 * the local files are still listed.
 */
package com.quasanor.ddj.calculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class ListComponents
{

	public static HashMap getComponents( String propFile, String directory, String extension )
	{
		
		HashMap hash = new HashMap();
		Properties properties = new java.util.Properties();
        
		try( FileInputStream catalogStream = new FileInputStream( propFile ) ) {
            	properties.load( catalogStream );
        	} catch( IOException e ) 
		{
				System.out.println("problem reading the properties file " + propFile );
		}

		Enumeration propertyNames = properties.propertyNames();	

		String propertyName;
		
		while( propertyNames.hasMoreElements() )
		{
			propertyName = (String) propertyNames.nextElement();

			// Each property named like x.key gives a key k, and k.file and k.location describe one
			// component; for example, a.key=s1 with s1.file=blue.jar yields an entry for blue.jar.
			if( propertyName.endsWith( ".key" ) == true )
			{
				ComponentInfo info = new ComponentInfo();
				
				String key = properties.getProperty( propertyName );
				String fileName = properties.getProperty( key + ".file" );
				String location = properties.getProperty( key + ".location" );
				
				info.setFileName( fileName );
				info.setLocation( location );
				info.setDownloaded( false );

				// The map is keyed by file name, so when two catalog entries name the same file,
				// only the one enumerated last is kept.
				hash.put( fileName, info );
			}
		}

		// process the local file system for any files with the appropriate extension
		File directoryFile = new File( directory );
		String [] fileList = directoryFile.list( new ExtensionFilenameFilter( extension ) );

		// File.list returns null when the directory is missing or unreadable; in that case only
		// the catalog entries are returned.
		if( fileList == null )
		{
			return hash;
		}

		for( int i=0; i < fileList.length; i++ )
		{
			String str = fileList[i];

			// lookup this file name to see if its in the hash
			ComponentInfo compInfo = (ComponentInfo)hash.get( str );

			// Matching is by exact file name against the catalog's .file values.
			if( compInfo != null ) // file already in list of catalog
			{

				compInfo.setDownloaded( true );
				hash.put( str, compInfo );
				
			} 
			else // already downloaded but doesn't exist in catalog
			{

				compInfo = new ComponentInfo();
				compInfo.setFileName( str );
				compInfo.setDownloaded( true );
				hash.put( str, compInfo );
			}
		}

		return hash;
	}

}
