// Stand-in ticketing server (stubs/server): starts it on its own for a person, logging to stdout.
// From the repository root (paths are relative to it), after the test classes are compiled:
//   mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
//   java -cp "target/test-classes:$(cat target/test-cp.txt)" stubserver.Main
package stubserver;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		Log.toStdout = true;
		StubServer.start();
		System.out.println("stubserver: http :80, https :443, xml-rpc :8888 on 127.0.0.1; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}
