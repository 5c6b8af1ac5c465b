/*
 * Tests RemoteComponentLoader.requestComponent against a one-shot server socket on port 8088.
 * answerOnce plays the server: it reads the request headers up to the blank line, then sends a
 * given header and part of a fixed body. One test checks that the saved file holds exactly the
 * body, whether the header lines end in CRLF or LF. The other checks that each failure returns
 * false, raises a dialog titled Warning and leaves no file.
 */
package com.quasanor.ddj.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the requests go to port 8088, where calc.config names the proxy
public class RemoteComponentLoaderTest
{
	private static final String URL = "http://localhost:8088/ddj/skins/skins.config";
	private static final byte[] BODY = "1.key=realty\nrealty.file=realty.jar\n".getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savesExactlyTheBodyAfterEitherEndOfHeader() throws Exception
	{
		for( String newline : new String[] { "\r\n", "\n" } )
		{
			File saved = folder.newFile();
			try( ServerSocket server = new ServerSocket( 8088 ) )
			{
				// The answer runs on its own thread because requestComponent holds this one until
				// it has read the reply.
				Thread answer = new Thread( () -> answerOnce( server, "HTTP/1.0 200 OK" + newline + "Content-Type: text/plain" + newline + newline, BODY.length ) );
				answer.start();

				assertTrue( RemoteComponentLoader.requestComponent( URL, saved.getPath() ) );
				answer.join();
			}
			assertArrayEquals( BODY, Files.readAllBytes( saved.toPath() ) );
		}
	}

	// sends the header and the first bodyLength bytes of the body; a body cut short ends in a reset
	private static void answerOnce( ServerSocket server, String header, int bodyLength )
	{
		try( Socket socket = server.accept() )
		{
			BufferedReader request = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			while( request.readLine().length() > 0 )
			{
			}
			OutputStream out = socket.getOutputStream();
			out.write( header.getBytes() );
			out.write( BODY, 0, bodyLength );
			// setSoLinger(true, 0) makes close abort the connection; when the whole body was sent,
			// the close is normal.
			socket.setSoLinger( bodyLength < BODY.length, 0 );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	// no server, a not-found answer, and a connection that breaks off in the body
	@Test
	public void aFailedDownloadShowsTheWarningAndLeavesNoFile() throws Exception
	{
		for( String failure : new String[] { "none", "HTTP/1.0 404 Not Found\r\n\r\n", "HTTP/1.0 200 OK\r\n\r\n" } )
		{
			AtomicReference<String> warning = new AtomicReference<>();
			// Watches on its own thread for the warning dialog, records its title and closes it.
			Thread reader = new Thread( () ->
			{
				try {
					JDialog dialog = (JDialog)UserActions.waitForWindow( JDialog.class );
					warning.set( dialog.getTitle() );
					dialog.dispose();
				}
				catch( InterruptedException e )
				{
				}
			} );
			reader.start();

			File saved = new File( folder.getRoot(), "skins.config" );
			try( ServerSocket server = failure.equals( "none" ) ? null : new ServerSocket( 8088 ) )
			{
				if( server != null )
				{
					// The 404 answer carries the whole body, so only its status can make the
					// request fail; the 200 answer stops after 10 bytes and resets.
					new Thread( () -> answerOnce( server, failure, failure.contains( "404" ) ? BODY.length : 10 ) ).start();
				}

				assertFalse( failure, RemoteComponentLoader.requestComponent( URL, saved.getPath() ) );
			}
			reader.join();
			assertEquals( "Warning", warning.get() );
			assertFalse( failure, saved.exists() );
		}
	}
}
