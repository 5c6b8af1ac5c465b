/*
 * Undecorated main window of the mortgage calculator. It reads calc.config, restores the last skin
 * and language, and lets the user drag the window, compute a payment, switch skin or language, and
 * quit. Language changes reach the widgets through paint: LanguageLoader sets a flag and repaints,
 * and paint relabels the widgets while that flag is set. The static applicationProperties serve
 * the whole process; RemoteComponentLoader reads proxy settings from them, and quitting writes the
 * last skin and language back.
 */
package com.quasanor.ddj.calculator;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SimpleMortgageCalculator extends Frame
                             implements MouseListener,
                                        MouseMotionListener,
                                        ActionListener,
					ComponentConstants
{

	/**
	 * Last pointer position in screen coordinates; press and each drag update it, so the next drag
	 * moves the window by the difference.
	 */
	int xLocation;
	int yLocation;
	
	Graphics offscreenGraphics;
	
	private Image backgroundImage = null;
	/**
	 * Static so that getApplicationProperty works without an instance; the constructor loads it
	 * once.
	 */
	private static Properties applicationProperties = new java.util.Properties();
	
	/**
	 * Index 0 is calculate, 1 skins, 2 languages and 3 quit; fields 0 to 2 take amount, rate and
	 * term, field 3 shows the result, and the labels follow the same order.
	 */
	Button[] buttons;
	TextField[] fields;

	Label[] labels;

	public static void main ( String [] args )
	{

		new SimpleMortgageCalculator();
	}

	SimpleMortgageCalculator()
	{
		// With no title bar, moving the window depends on mouseDragged.
		setUndecorated(true);

		// A missing or unreadable calc.config is only reported, and the defaults below supply the
		// skin and language.
		try( FileInputStream configStream = new FileInputStream( CALCULATOR_CONFIG_FILE ) ) {

				applicationProperties.load( configStream );

		} catch( Exception e ) {
	
				System.out.println("problem loading properties file on startup " + e.toString() );
		}

	    addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
        				dispose();
					System.exit(0);
			}
		});

		addMouseListener(this);
		addMouseMotionListener(this);

		setResizable( false );

		// The widgets start blank; paint sets their text once a language has loaded.
		buttons = new Button[4];
		fields = new TextField[4];
		labels = new Label[4];

		buttons[0] = new Button("");
		buttons[1] = new Button("");
		buttons[2] = new Button("");
		buttons[3] = new Button("");

		buttons[0].addActionListener(this);
		buttons[1].addActionListener(this);
		buttons[2].addActionListener(this);
		buttons[3].addActionListener(this);
	
		add(buttons[0]);
		add(buttons[1]);
		add(buttons[2]);
		add(buttons[3]);

		fields[0] = new TextField( 15 );
		fields[1] = new TextField( 6 );
		fields[2] = new TextField( 4 );
		fields[3] = new TextField( 10 );
		
		add(fields[0]);
		add(fields[1]);
		add(fields[2]);
		add(fields[3]);

		labels[0] = new Label("");
		labels[1] = new Label("");
		labels[2] = new Label("");
		labels[3] = new Label("");

		add(labels[0]);
		add(labels[1]);
		add(labels[2]);
		add(labels[3]);

		// load the skin and language as per the last use
		String propSkin = applicationProperties.getProperty( LAST_SKIN_PROPERTY );
		String propLanguage = applicationProperties.getProperty( LAST_LANGUAGE_PROPERTY );

		if( propSkin == null )
		{
			propSkin = "downtown.jar";
		}

		if( propLanguage == null )
		{
			propLanguage = DEFAULT_LANGUAGE;
		}

		// The skin loads first because the size is read from it; passing this to the language
		// loader stores the frame that later loadComponent calls repaint.
		SkinLoader.getInstance().loadNewSkin( propSkin );
		LanguageLoader.getInstance().loadNewLanguage( this, propLanguage );

		// resize the window based on the new skin
		Dimension dim = SkinLoader.getInstance().getSize();

		setSize( (int)dim.getWidth(), (int)dim.getHeight() );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frameSize = getBounds();
		
		// Centers the window: a 1280x1024 screen and a 400x300 frame give location (440, 362).
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

		this.setVisible(true);

		backgroundImage = SkinLoader.getInstance().getImage( this );

		SkinLoader.getInstance().addWidgets( this, buttons, fields, labels );

	}

	/**
	 * Calling paint directly skips AWT's default background clear before the skin image is
	 * redrawn.
	 */
	public void update( Graphics g ) 
	{

		paint(g);
	}

	protected void exit()
	{
		System.exit(0);
	}

	public void paint(Graphics g)
	{
		
		if( LanguageLoader.getInstance().hasLanguageChanged() == true )
		{
			// assume the dirty flag has been set due to language change
			// update labels & buttons to use new language

			if( buttons != null && labels != null )
			{
				LanguageLoader loader = LanguageLoader.getInstance();
			
				buttons[0].setLabel( loader.lookUpString("calculate" ));

				buttons[1].setLabel( loader.lookUpString("skins" ));
				buttons[2].setLabel( loader.lookUpString("languages" ));
				buttons[3].setLabel( loader.lookUpString("quit" ));

				labels[0].setText( loader.lookUpString("amount" ));
				labels[1].setText( loader.lookUpString("rate" ));
				labels[2].setText( loader.lookUpString("term" ));
				labels[3].setText( loader.lookUpString("result" ));
			}
		}

		if( backgroundImage != null ) 
		{
			// first, draw the background image
			Dimension dim = SkinLoader.getInstance().getSize();

			// createImage returns null while the frame is not displayable, and then nothing is
			// drawn.
			Image offscreenImage = createImage( (int)dim.getWidth(), (int)dim.getHeight() );        // create offscreen image
  
			if( offscreenImage != null ) 
			{
				offscreenImage.getGraphics().drawImage(backgroundImage, 0, 0, this);
				g.drawImage( offscreenImage, 0, 0, this );
			}
		}
	}

	public void mouseClicked( MouseEvent e )
	{
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	public void mousePressed( MouseEvent e )
	{
		Point point = toScreenCoordinates( e.getPoint() );
		xLocation = point.x;
		yLocation = point.y;
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	/**
	 * Moves the window by the pointer's movement since the last event: pressed at (500,400) and
	 * dragged to (510,395), the window moves 10 right and 5 up.
	 */
	public void mouseDragged( MouseEvent e )
	{
		Point loc = location();
		Point evPoint = toScreenCoordinates( e.getPoint() );

		int xpress = xLocation - evPoint.x;
		int ypress = yLocation - evPoint.y;

		move( loc.x-xpress, loc.y-ypress );
		xLocation = evPoint.x;
		yLocation = evPoint.y;
	}

	public void mouseMoved( MouseEvent e )
	{
	}

	public void actionPerformed( ActionEvent e )
	{
		// calculate the monthly payment
		if( e.getSource() == buttons[0] )
		{
			// crunch gives -1 for bad input and NaN when rate and term are both zero; neither
			// passes result > 0, so the badresult text appears. A positive payment is truncated,
			// so 599.55 shows as 599.
			double result = Calculate.crunch( fields[0].getText(), fields[1].getText(), fields[2].getText() );
	
			if( result > 0 )
			{
				fields[3].setText("" + (int)result );
			}
			else {
	
				fields[3].setText( LanguageLoader.getInstance().lookUpString("badresult" ) );
			}
		}
		else if( e.getSource() == buttons[1] )
		{

				// Once chooseSkin returns, the size, image and widgets are reloaded from whatever
				// skin is current.
				SkinLoader.getInstance().chooseSkin( this );

				// update the size of the window based on whatever skin the user selected
				Dimension dim = SkinLoader.getInstance().getSize();
			 
				setSize( (int)dim.getWidth(), (int)dim.getHeight() );

				// make sure the background image is refreshed
				backgroundImage = SkinLoader.getInstance().getImage( this );

				// force a repaint of this window
				paint( getGraphics() );

				SkinLoader.getInstance().addWidgets( this, buttons, fields, labels );
		}
		else if( e.getSource() == buttons[2] )
		{
				// Nothing is refreshed here; picking a language sets LanguageLoader's flag and
				// repaints this frame, and paint then relabels the widgets.
				LanguageLoader.getInstance().chooseLanguage( this );
		}
		else if( e.getSource() == buttons[3] )
		{

			// get the currently last settings & store away for future use
				try {

					String propSkin = SkinLoader.getInstance().getCurrentSkin();
					String propLanguage = LanguageLoader.getInstance().getCurrentLanguage();	

					applicationProperties.setProperty( LAST_SKIN_PROPERTY, propSkin );
					applicationProperties.setProperty( LAST_LANGUAGE_PROPERTY, propLanguage );

					// The constructor reads these values on the next start; a store failure is
					// only printed, and the application exits anyway.
					applicationProperties.store(new FileOutputStream( CALCULATOR_CONFIG_FILE ), "SimpleMortageCaculator properties file" );
				} 
				catch( Exception exception )
				{
					System.out.println("problem storing properties file on shutdown " + exception.toString() );
				}

				exit();
		}

	}


	/**
	 * location() is the frame's top-left corner on screen, so adding a component-relative point
	 * gives screen coordinates.
	 */
	private  Point toScreenCoordinates( Point p )
	{
		Point newPoint = location();
		newPoint.x = newPoint.x + p.x;
		newPoint.y = newPoint.y + p.y;
		return newPoint;
	}


	/*
	*
	* looks up the application configuration properties
	* returns null if the property was not found
	*/
	public static String getApplicationProperty( String key )
	{
		// Returns null for any key absent from calc.config, including when the file failed to
		// load.
		return applicationProperties.getProperty( key );
	}

}
