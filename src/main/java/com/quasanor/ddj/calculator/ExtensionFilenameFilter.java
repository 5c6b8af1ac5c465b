/*
 * Accepts directory entries whose names end with the extension, case-sensitively, so ".JAR" does
 * not match ".jar".
 */
package com.quasanor.ddj.calculator;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilenameFilter implements FilenameFilter {

	private String extension;

	public ExtensionFilenameFilter( String ext )
	{
		extension = ext;
	}

	public boolean accept( File dir, String name ) {
	
		return name.endsWith( extension );
	}
}
