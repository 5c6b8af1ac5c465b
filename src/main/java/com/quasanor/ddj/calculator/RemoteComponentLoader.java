package com.quasanor.ddj.calculator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.swing.JOptionPane;

public class RemoteComponentLoader implements ComponentConstants
{

	// attempts to download a file from the supplied urlString & puts it in localFile
	public static boolean requestComponent( String urlString, String localFile )
	{
		System.out.println( "Now loading remote component " + urlString );

		// parse the URL to get host, port, options
		URL url = null;

		try {

			url = new URL( urlString );
		} catch( MalformedURLException e )
		{
			System.out.println("url was not properly formed in RemoteFileLoader.directRequestForFile " + e.toString() );
			return false;
		}

		String urlPathAndOptions = url.getFile();
		
		int urlPort = url.getPort();

		if( urlPort == -1 )
		{
			urlPort = 80; // http portnumber
		}

		String host = url.getHost();
		String hostNamePlusPort = host + ":" + urlPort;
		
		int bytesRead = 0;
		byte [] bytes = new byte[4096];

		// check for proxy settings from config file
		boolean useProxy = false;

		// if we should be using a proxy, then retrieve the values of hostname & port from the config file
		int proxyPort = 8088;
		String proxyHostName = null;

		String strProxy = SimpleMortgageCalculator.getApplicationProperty( PROXY_PROPERTY );
		String strPort;

		if( strProxy != null && strProxy.length() > 0 )
		{
			strPort = SimpleMortgageCalculator.getApplicationProperty( PROXY_PORT_PROPERTY );

			if( strPort != null && strPort.length() > 0 )
			{
				proxyPort = Integer.parseInt( strPort );
				proxyHostName = strProxy;
				useProxy = true;
			}
		}

		Socket socket = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		FileOutputStream fileStream = null;

		boolean downloaded = false;

		try {

			if( useProxy == true )
			{
				socket = new Socket( proxyHostName, proxyPort );
			}
			else
			{
				socket = new Socket( host, urlPort );
			}

			out = new DataOutputStream( socket.getOutputStream() );
			in = new DataInputStream( socket.getInputStream() );

			if( useProxy == true )
			{
				writeString( out, "GET http://" + hostNamePlusPort + urlPathAndOptions + " HTTP/1.0\r\n" );
			}
			else
			{
				writeString( out, "GET " + urlPathAndOptions + " HTTP/1.0\r\n" );
			}
			
			writeString( out, "\r\n" );

			boolean headerRemoved = false;
			int startOfData = 0;

			// read until bytesRead = -1; the first block holding the end of the header
			// is written from the start of the data, everything after it is written whole
			for( bytesRead =  in.read( bytes, 0, 4096 ); bytesRead != -1; bytesRead =  in.read( bytes, 0, 4096 ) )
			{

				if( headerRemoved == false )
				{

					startOfData = removeHeader( bytes );

					if( startOfData == -1 )
					{
						continue;
					}

					// only a 200 answer holds the component; the file is not written for an error
					String header = new String( bytes, 0, startOfData );

					if( header.startsWith( "200", header.indexOf( ' ' ) + 1 ) == false )
					{
						throw new IOException( "the server answered " + header.substring( 0, header.indexOf( '\n' ) ).trim() );
					}

					fileStream = new FileOutputStream( localFile );

					if( startOfData < bytesRead )
					{
						fileStream.write( bytes, startOfData, bytesRead - startOfData );
					}
					
					headerRemoved = true;

					continue;
				}

				fileStream.write( bytes, 0, bytesRead );
			}

			System.out.println( "done reading response" );
			downloaded = headerRemoved;

		} catch( IOException e ) 
		{
			System.out.println( "" );
			System.out.println( "Make sure that you set the proxy information if you are behind a firewall, ");
			System.out.println( "see the calc.config file!!  This application only supports http proxies. ");
			System.out.println( "" );
			System.out.println( "IOException " + e.toString() );
			JOptionPane.showMessageDialog( null, "The download did not succeed.  Please make sure that you have your proxy information set in the calc.config if you are behind a firewall", "Warning", JOptionPane.ERROR_MESSAGE );
			return false;
		} catch( Exception e )
		{
			System.out.println( "Other Exception " + e.toString() );
			return false;
		} finally
		{
			try {

				if( out != null )
				{
					out.close();
				}
	
				if( in != null )
				{
					in.close();
				}
	
				if( socket != null )
				{
					socket.close();
				}
	
				if( fileStream != null )
				{
					fileStream.close();

					// a download that broke off leaves no part of the file behind
					if( downloaded == false )
					{
						new File( localFile ).delete();
					}
				}
			} catch( Exception e )
			{
				System.out.println( "problem deallocating resources " + e.toString() );
			}

		}

		return downloaded;
	}


	private static int writeString( DataOutputStream out, String str ) throws IOException
	{
		
		for( int i=0; i < str.length(); i++ )
		{
        			out.writeByte( (byte)str.charAt(i) );
		}
		return str.length();
	}


	/** 
	*
	* finds the end of the header in the passed in ASCII response from a web server
	* note: the http header ends with an empty line; either "\n\r\n" or, in unix format, "\n\n"
	*
	* @param data the bytes read from a socket
	* @return the index where the data after the header starts, or -1 if the end of the header was not found
	*/
	private static int removeHeader( byte [] data )
	{
		int i = 0;
		
		for( i=0; i < data.length; i++ )
		{
			if( data[i] == '\n' )
			{

				if( data[i+1] == '\r' && data[i+2] == '\n' )
				{
					return i+3;
				}

				// handle unix format
				else if( data[i+1] == '\n' )
				{
					return i+2;
				}

			}
		}

		return -1;
	}

}
