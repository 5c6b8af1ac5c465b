package com.quasanor.ddj.calculator;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class LanguageLoader implements ComponentLoader, ComponentConstants
{
	private static Properties languageProperties = new java.util.Properties();
	private static Frame frame;
	private static boolean languageChangedFlag = false;
	private static String currentLanguage = "";

	private static LanguageLoader instance = new LanguageLoader();

	private LanguageLoader() 
	{
	}

	/**
	 *  Returns the object LanguageLoader
	 */
	public static LanguageLoader getInstance()
	{
		return instance;
	}

	/**
	 *  Allows user to select language dialog
	 */
	public void chooseLanguage( Frame frm )
	{
		try {
            		new ComponentChooser( frm, getInstance(), LANGUAGE_CONFIG_FILE, LANGUAGES_DIRECTORY, LANGUAGES_EXTENSION, currentLanguage );
		}
		catch( Exception e ) {

            	System.out.println("exception in LanguageLoader.chooseLanguage() " + e.toString() );
       	 }
	    
	}
	
	/**
	 *  loads the selected language
	 */
	public void loadComponent( String newLanguage )
	{
		loadNewLanguage( newLanguage );
	}


	/**
	 *  loads a new language
	 */
	public void loadNewLanguage( Frame frm, String newLanguage )
	{
		frame = frm;
		loadNewLanguage( newLanguage );
	}	


	/**
	 *  loads a new language
	 */
	public void loadNewLanguage( String newLanguage )
	{
		languageChangedFlag = true;

		// the words in use are cleared only once the new file is open
		try( FileInputStream languageStream = new FileInputStream( LANGUAGES_DIRECTORY + "/" + newLanguage ) ) {

			languageProperties.clear();
			languageProperties.load( languageStream );
			currentLanguage = newLanguage;

		} catch( IOException e ) {
			System.out.println("problem loading language file " + e.toString() );

			// with no language loaded yet, as at a start whose language file is missing, take the default
			if( currentLanguage.length() == 0 && newLanguage.equals( DEFAULT_LANGUAGE ) == false )
			{
				loadNewLanguage( DEFAULT_LANGUAGE );
			}
		}

		frame.paint( frame.getGraphics() );
	}


	/**
	 *  returns components directory
	 */
	public String getComponentDirectory()
	{

		return LANGUAGES_DIRECTORY;

	}


	/**
	 *  returns URL for components catalog
	 */
	public String getComponentCatalogUrl()
	{

		return LANGUAGES_CATALOG_URL;  

	}

	/**
	 *  returns file name to use for components catalog
	 */
	public String getComponentCatalogFile()
	{

		return LANGUAGE_CONFIG_FILE;  

	}

	/**
	 *  returns true if the language has changed 
	 */
	public boolean hasLanguageChanged()
	{
		return languageChangedFlag;
	}


	/**
	 *  resets the language changed flag
	 */
	public void resetLanguageChanged()
	{
		languageChangedFlag = false;
	}


	/**
	 *  looks up the passed in key using the language properties file
	 *  returns "" if the string was not found
	 */
	public String lookUpString( String key )
	{
		String str =(String) languageProperties.get( key );

		if( str == null )
		{
			str = "";
		}
			
		return str;
	}


	/**
	 *  gets the current language
	 */
	public String getCurrentLanguage()
	{
		return currentLanguage;
	}


}
