/*
 * Loads a calculator skin from a jar in the skins directory and serves the calculator's requests
 * by calling one static method of the skin's class through reflection. loadComponent must succeed
 * first, because getSize, getImage and addWidgets all use the class, method and class loader it
 * stores in static fields. Each request passes an Object array and two Integers. The first Integer
 * selects the request, and the skin writes any result into the array. chooseSkin hands this loader
 * to a ComponentChooser, together with the config file, directory, extension and current skin.
 */
package com.quasanor.ddj.calculator;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/*******************************************************************************

	SkinLoader
	-loads .jar file with image and class file and load it into calculator

*******************************************************************************/
public class SkinLoader implements ComponentLoader, ComponentConstants
{
	private static String SKIN_METHOD="skinMethod";
	/**
	 * The parameter list a skin class must declare for its public method named by SKIN_METHOD;
	 * getMethod throws for any other signature.
	 */
	private static Class[] SKIN_METHOD_ARGS={Object[].class, Integer.class, Integer.class};
	private static Class skinClass=null;
	private static Method skinMethod=null;
	private static URLClassLoader skinClassLoader;
	/**
	 * Jar file name of the last skin that loaded, empty until one does; it is passed to the
	 * chooser as the current choice.
	 */
	private static String currentSkin="";

	private static final int IMAGE_TRACKER_ID=0;


	private static SkinLoader instance=new SkinLoader();

	/**
	 * Image cached by getImage and cleared when a new skin loads, so the next call reads that
	 * skin's image.
	 */
	private Image image;
	private SkinLoader(){}

	public static SkinLoader getInstance()
	{
		return instance;
	}

	public void chooseSkin(Frame frame)
	{
		try
		{
			new ComponentChooser(frame, getInstance(), SKIN_CONFIG_FILE, SKINS_DIRECTORY, SKINS_EXTENSION, currentSkin);	
		}
		catch (Exception e)
		{
			System.out.println("exception in SkinLoader.chooseSkin() " + e.toString());
		}

	}

	public void loadNewSkin(String name)
	{
		loadComponent(name);
	}

	public void loadComponent(String jarFileName)
	{
		try
		{
			URL url=new URL("jar:file:skins/"+jarFileName+"!/");
			// For a name such as retro followed by SKINS_EXTENSION, this yields retro and the
			// class skins.retro. A name without the extension makes indexOf return -1, so
			// substring throws and the catch below handles it.
			String skinName=jarFileName.substring(0,jarFileName.indexOf(SKINS_EXTENSION));
			String skinsClass="skins."+skinName;

			// The old loader is closed only after the new skin's class and method were found.
			URLClassLoader previousClassLoader=skinClassLoader;
			skinClassLoader=new URLClassLoader(new URL[] {url});

			skinClass=Class.forName(skinsClass, true, skinClassLoader);

			skinMethod=skinClass.getMethod(SKIN_METHOD, SKIN_METHOD_ARGS);

			currentSkin=jarFileName;

			image=null;

			// the previous skin's archive is read no more
			if(previousClassLoader != null)
			{
				previousClassLoader.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("exception in SkinLoader.loadNewSkin() " + e.toString());

			// with no skin loaded yet, as at a start whose skin is missing, take the one that ships with the calculator
			if(skinMethod == null && jarFileName.equals("downtown.jar") == false)
			{
				// The name check stops the retry from recursing when downtown.jar itself fails to
				// load.
				loadComponent("downtown.jar");
			}
		}
	}



	//called whenever catalog is to be downloaded
	public String getComponentDirectory()
	{
		return SKINS_DIRECTORY;
	}
	public String getComponentCatalogUrl()
	{
		return "http://www.calc-components.example/ddj/skins/skins.config";
	}

	public String getComponentCatalogFile()
	{
		return SKIN_CONFIG_FILE;
	}

	/**
	 * Asks the skin, with selector 1, to write its size into slot 0. Returns null when no skin is
	 * loaded or the call throws.
	 */
	public Dimension getSize()
	{
		Dimension size=null;

		try
		{
			Object[] mArgs= new Object[1];
			mArgs[0]=new Dimension();
			// skinMethod is looked up as a static method here, so invoke ignores the skinClass
			// passed as target.
			skinMethod.invoke(skinClass,mArgs,new Integer(1),new Integer(1));
			size=(Dimension)mArgs[0];
		}
		catch (Exception e)
		{
			System.out.println("exception in SkinLoader.getSize() " + e.toString());
		}

		return size;
	}

	/**
	 * Returns the cached image when there is one. Otherwise it asks the skin, with selector 3, for
	 * an image file name and loads skins/name from the skin jar through its class loader. It then
	 * waits on a MediaTracker and repaints the window. Returns null when the image is not found or
	 * loading throws.
	 */
	public Image getImage(Window window)
	{
		String imageName=null;

		Object mArgs[];

		//if we already have the image, return it
		if(image != null)
		{
			return image;
		}

		//first, get the name of the image
		try
		{
			mArgs=new Object[1];
			mArgs[0]=new String();

			skinMethod.invoke(skinClass,mArgs,new Integer(3),new Integer(1));

			imageName=(String)mArgs[0];
		}
		catch (Exception e)
		{
			System.out.println("exception in SkinLoader.getImage() getting image name" + e.toString());
		}

		//now, try to load the image
		try
		{
			URL url=skinClassLoader.findResource("skins/"+imageName);
			if(url != null)
			{
				image=Toolkit.getDefaultToolkit().getImage(url);
				MediaTracker tracker=new MediaTracker(window);
				tracker.addImage(image,IMAGE_TRACKER_ID);
				tracker.waitForID(IMAGE_TRACKER_ID);

				//wait while the image is still loading
				do
				{
					try
					{
						// Polls every 100 ms while the tracker still reports the image as loading.
						Thread.sleep(100);
					}
					catch (InterruptedException ie) {System.out.println("thread got interuppted");}
				}
				while(tracker.statusID(IMAGE_TRACKER_ID,false) != MediaTracker.COMPLETE && tracker.statusID(IMAGE_TRACKER_ID,false) == MediaTracker.LOADING);

				//repaint main window
				window.paint(window.getGraphics());
			}
			else
			{
				System.out.println("image url was null in SkinLoader.getImage");
			}
		}
 		catch(Exception e)
		{
			System.out.println("exception in SkinLoader.getImage() loading image " + e.toString());
		}

		return image;
	}


	/**
	 * Passes the window and widget arrays to the skin with selector 4 so the skin can set them up;
	 * nothing is read back.
	 */
	public void addWidgets(Window baseWindow, Button[] buttons, TextField[] display, Label[] labels)
	{
		Object mArgs[];
	

		try
		{
			mArgs=new Object[4];

			mArgs[0]=baseWindow;
			mArgs[1]=buttons;
			mArgs[2]=display;
			mArgs[3]=labels;

			skinMethod.invoke(skinClass,mArgs,new Integer(4),new Integer(1));
		}
		catch (Exception e)
		{
			System.out.println("exception in SkinLoader.AddWidgets() " + e.toString());
		}
	}

	public static String getCurrentSkin()
	{
		return currentSkin;
	}

}
