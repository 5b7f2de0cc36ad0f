// Stand-in ticketing server (stubs/server): the app's server cannot be had, so this answers its calls on
// 127.0.0.1 (http :80, https :443 with stubs/server/stub-keystore.p12, XML-RPC :8888) from the data file
// stubs/server/data.json and its in-memory state. Started by ServerListener (tests) or Main (a person).
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

public final class StubServer {
	private static Dispatcher dispatcher;

	private StubServer() {
	}

	/** Starts the server once per JVM; a port already taken is taken to be a stand-in started elsewhere. */
	public static synchronized void start() throws Exception {
		if (dispatcher != null) {
			return;
		}
		Catalog catalog = Catalog.load(Log.file("stubserver.data", "stubs/server/data.json"));
		Dispatcher d = new Dispatcher(catalog, new State(catalog));
		MovieArea movies = new MovieArea();
		Dispatcher.Area[] areas = {new ShellArea(), new AccountArea(), movies, new HotelArea(),
				new ShowArea(), new PayArea()};
		for (Dispatcher.Area a : areas) {
			a.register(d);
		}
		String bind = System.getProperty("stubserver.bind", "127.0.0.1");
		try {
			// Jetty sends header names as written ("Set-Cookie"), which the app's cookie code matches exactly
			QueuedThreadPool pool = new QueuedThreadPool();
			pool.setDaemon(true);
			pool.setName("stubserver");
			Server server = new Server(pool);
			ServerConnector http = new ServerConnector(server);
			http.setHost(bind);
			http.setPort(Integer.getInteger("stubserver.http.port", 80));
			SslContextFactory.Server ssl = new SslContextFactory.Server();
			ssl.setKeyStorePath(Log.file("stubserver.keystore", "stubs/server/stub-keystore.p12").getAbsolutePath());
			ssl.setKeyStorePassword(System.getProperty("stubserver.keystore.password", "stubpass"));
			ssl.setKeyStoreType("PKCS12");
			ServerConnector https = new ServerConnector(server, ssl);
			https.setHost(bind);
			https.setPort(Integer.getInteger("stubserver.https.port", 443));
			server.addConnector(http);
			server.addConnector(https);
			server.setHandler(new AbstractHandler() {
				@Override
				public void handle(String target, org.eclipse.jetty.server.Request base, HttpServletRequest req,
						HttpServletResponse resp) throws IOException {
					base.setHandled(true);
					StubServer.handle(req, resp, d);
				}
			});
			server.start();
			XmlRpcArea.start(d, movies, new InetSocketAddress(bind, Integer.getInteger("stubserver.xmlrpc.port", 8888)));
			Log.line("stubserver started on " + bind);
		} catch (BindException e) {
			Log.line("stubserver: a port is taken (" + e.getMessage() + "); using the server already running");
		}
		dispatcher = d;
	}

	private static void handle(HttpServletRequest ex, HttpServletResponse resp, Dispatcher d) {
		Reply reply;
		try {
			Request r = new Request(ex);
			Log.line(r.describe());
			reply = d.dispatch(r);
		} catch (Exception | Error e) {
			Log.line("stubserver error: " + e);
			reply = Reply.text("text/plain", "server error: " + e);
			reply = new Reply(500, reply.type, reply.body);
		}
		try {
			resp.setStatus(reply.httpStatus);
			resp.setHeader("Content-Type", reply.type);
			for (String c : reply.cookies) {
				resp.addHeader("Set-Cookie", c);
			}
			if (!"HEAD".equals(ex.getMethod())) {
				resp.setContentLength(reply.body.length);
				try (OutputStream out = resp.getOutputStream()) {
					out.write(reply.body);
				}
			}
		} catch (Exception e) {
			Log.line("stubserver: reply not sent: " + e);
		}
	}
}
