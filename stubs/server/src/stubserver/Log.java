// Stand-in ticketing server (stubs/server): its log (target/stubserver.log, and stdout when run by Main)
// and the SMS outbox (target/sms-outbox.txt) that a person or a test reads the sent codes from.
package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class Log {
	static volatile boolean toStdout;

	private Log() {
	}

	static File file(String property, String def) {
		return new File(System.getProperty(property, def));
	}

	static void line(String msg) {
		String l = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + msg;
		if (toStdout) {
			System.out.println(l);
		}
		append(file("stubserver.log", "target/stubserver.log"), l);
	}

	/** Writes one sent SMS code to the outbox as "mobile<TAB>sign<TAB>code". */
	static void sms(String mobile, String sign, String code) {
		append(file("stubserver.outbox", "target/sms-outbox.txt"), mobile + "\t" + sign + "\t" + code);
		line("SMS to " + mobile + " (" + sign + "): " + code);
	}

	private static synchronized void append(File f, String l) {
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
			w.write(l + "\n");
		} catch (IOException e) {
			System.err.println("stubserver: cannot write " + f + ": " + e);
		}
	}
}
