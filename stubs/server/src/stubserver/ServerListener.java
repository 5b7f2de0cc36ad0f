// Stand-in ticketing server (stubs/server): a JUnit RunListener, registered in surefire's configuration,
// that starts the server in the test JVM before the first test.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start();
	}
}
