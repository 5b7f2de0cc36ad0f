// Stand-in ticketing server (stubs/server): builds the upgrade package that /download/ serves. Its manifest
// (the app's package name and the offered version) is compiled by aapt, the build's own resource tool; the
// archive is JAR-signed (v1) by the stand-in's key (stubs/server/stub-keystore.p12), which plays the app's
// release key. Any changed byte breaks the signature.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.zip.ZipFile;
import jdk.security.jarsigner.JarSigner;

final class UpgradePackage {
	private UpgradePackage() {
	}

	static byte[] build(String pkg, int versionCode, String versionName) throws Exception {
		File dir = Files.createTempDirectory("stubapk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		File apk = new File(dir, "app.apk");
		Files.write(manifest.toPath(), String.format("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"%s\" android:versionCode=\"%d\" android:versionName=\"%s\">"
				+ "<uses-sdk android:minSdkVersion=\"14\" android:targetSdkVersion=\"23\"/><application/></manifest>",
				pkg, versionCode, versionName).getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).redirectErrorStream(true).start();
		byte[] out = p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("aapt: " + new String(out, StandardCharsets.UTF_8));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("stubserver.keystore.password", "stubpass").toCharArray();
		try (FileInputStream in = new FileInputStream(Log.file("stubserver.keystore", "stubs/server/stub-keystore.p12"))) {
			ks.load(in, pass);
		}
		String alias = ks.aliases().nextElement();
		JarSigner signer = new JarSigner.Builder((PrivateKey) ks.getKey(alias, pass),
				CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(ks.getCertificateChain(alias))))
				.digestAlgorithm("SHA-256").signatureAlgorithm("SHA256withRSA").signerName("RELEASE").build();
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		try (ZipFile unsigned = new ZipFile(apk)) {
			signer.sign(unsigned, signed);
		}
		manifest.delete();
		apk.delete();
		dir.delete();
		return signed.toByteArray();
	}
}

