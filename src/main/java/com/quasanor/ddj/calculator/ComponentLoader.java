/*
 * Callbacks a ComponentChooser uses to load the chosen file and find its catalog.
 */
package com.quasanor.ddj.calculator;

public interface ComponentLoader
{

	public void loadComponent( String component );
	public String getComponentDirectory();
	public String getComponentCatalogUrl();
	public String getComponentCatalogFile();
	
}
