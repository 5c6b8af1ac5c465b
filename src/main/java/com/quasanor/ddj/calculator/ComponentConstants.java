/*
 * Shared names for the config files, component directories, file extensions, catalog URLs and
 * default components used by the loaders and the main window; classes implement this interface to
 * use them unqualified.
 */
package com.quasanor.ddj.calculator;

public interface ComponentConstants
{
	public static final String SKIN_CONFIG_FILE = "skins.config";
	public static final String LANGUAGE_CONFIG_FILE = "languages.config";
	public static final String CALCULATOR_CONFIG_FILE = "calc.config";

	public static final String SKINS_DIRECTORY = "./skins";
	public static final String LANGUAGES_DIRECTORY = "./languages";
	
	public static final String LAST_SKIN_PROPERTY = "lastskin";
	public static final String LAST_LANGUAGE_PROPERTY = "lastlanguage";

	public static final String PROXY_PROPERTY = "proxy";
	public static final String PROXY_PORT_PROPERTY = "proxyport";

	
	public static final String SKINS_EXTENSION = ".jar";
	public static final String LANGUAGES_EXTENSION = ".properties";

	/**
	 * Each catalog URL is fetched over plain HTTP and saved under the matching config file name
	 * above.
	 */
	public static final String SKINS_CATALOG_URL = "http://www.components.example/ddj/skins/skins.config";
	public static final String LANGUAGES_CATALOG_URL = "http://www.components.example/ddj/languages/languages.config";
	
	public static final String DEFAULT_SKIN = "realty.jar";
	public static final String DEFAULT_LANGUAGE = "english.properties";
}
