/*
 * Holds one component's file name, the catalog URL to fetch it from, and whether a local copy
 * exists; ListComponents fills it and ComponentChooser reads it.
 */
package com.quasanor.ddj.calculator;

public class ComponentInfo
{
	private String fileName = "";
	private String location = "";
	private boolean downloaded = false;

	public ComponentInfo()
	{
	}
	
	public void setFileName( String name )
	{
		fileName = name;
	}
	
	public void setLocation( String loc )
	{
		location = loc;
	}
	
	public void setDownloaded( boolean b )
	{
		downloaded = b;
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public boolean getDownloaded()
	{
		return downloaded;
	}

}
