package com.dorsaza.sns.shell;

import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part (a device stand-in): Robolectric lacks the natives that Android's archive signature
 * verifier reads with, so this verifies a JAR-signed (v1) archive with the JDK, as the device does: every
 * entry outside META-INF must match its digest and be signed by the same signers.
 */
@Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false)
public class ShadowApkSignatureVerifier {

	@Implementation
	protected static ParseResult<SigningDetails> verify(ParseInput input, String apkPath, int minSignatureSchemeVersion) {
		try (JarFile jar = new JarFile(apkPath, true)) {
			Set<Certificate> signers = null;
			byte[] buf = new byte[8192];
			for (JarEntry e : Collections.list(jar.entries())) {
				if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
					continue;
				}
				try (InputStream in = jar.getInputStream(e)) {
					while (in.read(buf) != -1) {
					}
				}
				Certificate[] certs = e.getCertificates();
				if (certs == null || signers != null && !signers.equals(new HashSet<Certificate>(Arrays.asList(certs)))) {
					return input.error(-103, "unsigned entry " + e.getName());
				}
				signers = new HashSet<Certificate>(Arrays.asList(certs));
			}
			if (signers == null) {
				return input.error(-103, "no signed entries");
			}
			Signature[] sigs = new Signature[signers.size()];
			int i = 0;
			for (Certificate c : signers) {
				sigs[i++] = new Signature(c.getEncoded());
			}
			return input.success(new SigningDetails(sigs, 1));
		} catch (Exception e) {
			return input.error(-103, "failed to verify " + apkPath, e);
		}
	}
}
