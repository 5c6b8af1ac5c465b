/*
 * Runs a modal dialog that lists the components named in a local catalog file together with the
 * matching files already in a directory. Double-clicking an entry checks that its file name stays
 * inside that directory and downloads the file if no local copy exists. It then hands the name to
 * the ComponentLoader and closes. Refresh fetches the catalog again through the loader's URL and
 * rebuilds the list. The constructor shows the dialog itself, and it disposes the dialog before
 * showing it when there is nothing to list.
 */
package com.quasanor.ddj.calculator;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ComponentChooser extends Dialog implements ActionListener
{
	private java.awt.List list;
	private FilenameFilter filter;
	
	private Button refresh;
	private Button quit;
	
	/**
	 * Maps each file name to its ComponentInfo; the List items are these same names, so
	 * actionPerformed can look up the selected item directly.
	 */
	private HashMap hashComponents = null;
	private String directory = null;
	private String selectedName = null;
	private String extension = null;
	private String propertiesFile = null;
	private int type;
	private ComponentLoader parentLoader;

	public ComponentChooser(Frame parent, ComponentLoader loader, String propFile, String dir, String ext, String selected ) throws IOException
	{
		// The dialog is modal, so the show() at the end of the constructor blocks the caller until
		// the dialog is disposed.
		super(parent, true );

		directory = dir;
		selectedName = selected;

		// set member variables
		extension = ext;
		propertiesFile = propFile;
		parentLoader = loader;

		list = new java.awt.List(6, false );

		Panel panel = new Panel();

		refresh = new Button( LanguageLoader.getInstance().lookUpString("refresh") );
		quit = new Button( LanguageLoader.getInstance().lookUpString("quit") );
		
		// build the guis
		panel.setLayout( new FlowLayout() );

		list.addActionListener(this);
		refresh.addActionListener(this);
		quit.addActionListener(this);		

		panel.add(refresh);
		panel.add(quit);

		add( "Center", list );
		add( "South", panel );

		// When neither catalog entries nor local files exist, there is nothing to choose, so the
		// dialog is disposed before it is shown.
		if( listComponents() == false ) {

			dispose();
			return;
		}

		setSize(500,300);
		setLocation( 100, 200 );
		pack();

		show();
	}

	public void actionPerformed( ActionEvent e )
	{

		if( e.getSource() == list )
		{
			// An AWT List fires an action event when an item is double-clicked or Enter is pressed
			// on it.
			if( e.getID() == ActionEvent.ACTION_PERFORMED )
			{
				String chosenName = list.getSelectedItem();
	
				// load the selected component
				ComponentInfo info = (ComponentInfo)hashComponents.get( chosenName );

				// The file name comes from the catalog file, so it is resolved against the
				// directory before it becomes a download target; a name such as ../x is rejected
				// and the dialog closes.
				if( isInsideDirectory( directory, info.getFileName() ) == false ) {

					System.out.println( "component file is not inside " + directory + ": " + info.getFileName() );
					dispose();
					return;
				}

				if( info.getDownloaded() == false ) {

					setTitle( "Downloading " + info.getFileName() );

					// Saves to directory/fileName; if the download fails, the dialog closes
					// without loading anything.
					if( RemoteComponentLoader.requestComponent( info.getLocation(), (directory + "/" + info.getFileName() ) ) == false ) {

						dispose();
						return;
					}
				}
		
				// Only the file name is passed on; LanguageLoader, for example, opens it under its
				// own directory.
				parentLoader.loadComponent( chosenName );	
				dispose();
			}								
		}
		else if( e.getSource() == quit )
		{
			dispose();
		}
		else if( e.getSource() == refresh )
		{
			setTitle( "Downloading " + parentLoader.getComponentCatalogFile() );
			RemoteComponentLoader.requestComponent( parentLoader.getComponentCatalogUrl(), parentLoader.getComponentCatalogFile() );	
			listComponents();
		}

	}


	private static boolean isInsideDirectory( String dir, String name )
	{
		if( name == null || name.length() == 0 )
		{
			return false;
		}

		try {
			File base = new File( dir ).getCanonicalFile();
			File target = new File( base, name ).getCanonicalFile();
			// Appending the separator makes a sibling such as ./skins2 fail the test for ./skins,
			// and a name resolving to the directory itself also fails; canonical paths have .. and
			// links resolved first.
			return target.getPath().startsWith( base.getPath() + File.separator );
		}
		catch( IOException e )
		{
			return false;
		}
	}


	private boolean listComponents()
	{
		int selectedIndex = -1;
		int index = 0;

		list.clear();
				
		hashComponents = ListComponents.getComponents( propertiesFile, directory , extension );

		if( hashComponents.isEmpty() == true )
		{
			return false;
		}

		// HashMap order is unspecified, so index counts List positions as items are added, and the
		// preselection is matched by name rather than by catalog order.
		for( Iterator iter = hashComponents.keySet().iterator(); iter.hasNext(); index ++ )
		{
			String str = ((ComponentInfo)hashComponents.get( iter.next() )).getFileName();

			// see if this is the one to be selected
			if( str.equals( selectedName ) == true )
			{
				selectedIndex = index;
			}		

			list.add( str );
		}

		// select the index if it was other than default
		if( selectedIndex != -1 )
		{
			list.select( selectedIndex );
		}

		return true;
	}


}
