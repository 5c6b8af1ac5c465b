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
				Thread answer = new Thread( () -> answerOnce( server, "HTTP/1.0 200 OK" + newline + "Content-Type: text/plain" + newline + newline ) );
				answer.start();

				assertTrue( RemoteComponentLoader.requestComponent( URL, saved.getPath() ) );
				answer.join();
			}
			assertArrayEquals( BODY, Files.readAllBytes( saved.toPath() ) );
		}
	}

	private static void answerOnce( ServerSocket server, String header )
	{
		try( Socket socket = server.accept() )
		{
			BufferedReader request = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			while( request.readLine().length() > 0 )
			{
			}
			OutputStream out = socket.getOutputStream();
			out.write( header.getBytes() );
			out.write( BODY );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	@Test
	public void aFailedDownloadShowsTheWarning() throws Exception
	{
		AtomicReference<String> warning = new AtomicReference<>();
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

		assertFalse( RemoteComponentLoader.requestComponent( URL, new File( folder.getRoot(), "skins.config" ).getPath() ) );
		reader.join();
		assertEquals( "Warning", warning.get() );
	}
}
