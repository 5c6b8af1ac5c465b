/*******************************************************************************

	ComponentServer
	-stand-in for the component site, not the real one: a small HTTP server on
	 localhost, at the proxyport that calc.config names (8088 when none), that
	 answers a GET, whether it names a path or, as a proxy receives it, an
	 absolute http:// URI, with the file at that path under ./stubs, or 404
	-start it from the project root: java stubs/ComponentServer.java

*******************************************************************************/
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class ComponentServer
{
	public static void main(String[] args) throws Exception
	{
		Properties config=new Properties();
		config.load(new FileInputStream("calc.config"));
		int port=Integer.parseInt(config.getProperty("proxyport","8088"));
		Path root=Paths.get("stubs").toAbsolutePath().normalize();

		HttpServer server=HttpServer.create(new InetSocketAddress("localhost",port),0);
		server.createContext("/",exchange ->
		{
			Path file=root.resolve("."+exchange.getRequestURI().getPath()).normalize();
			if(file.startsWith(root) && Files.isRegularFile(file))
			{
				byte[] data=Files.readAllBytes(file);
				exchange.sendResponseHeaders(200,data.length);
				exchange.getResponseBody().write(data);
			}
			else
			{
				exchange.sendResponseHeaders(404,-1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("component site stand-in serving "+root+" on localhost:"+port);
	}
}
