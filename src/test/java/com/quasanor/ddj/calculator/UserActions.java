package com.quasanor.ddj.calculator;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.function.Consumer;

/*
*
* what a user does to the calculator's window and its chooser dialog,
* sent through the components' own listeners
*/
class UserActions
{

	// a click on a button, or a double-click or Enter on a list item
	static void act( Component component )
	{
		component.dispatchEvent( new ActionEvent( component, ActionEvent.ACTION_PERFORMED, "" ) );
	}

	// opens the chooser with one of the calculator's buttons, hands it to the action and waits till the calculator is done
	static void choose( SimpleMortgageCalculator calc, Button button, Consumer<ComponentChooser> action ) throws Exception
	{
		Thread opener = new Thread( () -> act( button ) );
		opener.start();

		ComponentChooser chooser = (ComponentChooser)waitForWindow( ComponentChooser.class );
		try {
			action.accept( chooser );
		}
		finally
		{
			chooser.dispose();
			opener.join( 10000 );
		}
	}

	static Window waitForWindow( Class type ) throws InterruptedException
	{
		for( int i=0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				if( type.isInstance( window ) && window.isShowing() )
				{
					return window;
				}
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "no " + type.getSimpleName() + " showed" );
	}

	static List list( ComponentChooser chooser )
	{
		return (List)chooser.getComponent( 0 );
	}

	// 0 is Refresh, 1 is Quit
	static Button button( ComponentChooser chooser, int index )
	{
		return (Button)((Container)chooser.getComponent( 1 )).getComponent( index );
	}

	static void pick( ComponentChooser chooser, String name )
	{
		List list = list( chooser );
		list.select( Arrays.asList( list.getItems() ).indexOf( name ) );
		act( list );
	}
}
