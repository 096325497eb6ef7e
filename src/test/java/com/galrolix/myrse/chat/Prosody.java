/*
 * Runs one prosody process per JVM for the chat tests, through a shell script given a new temp
 * directory and a free port. start waits until the port accepts connections, builds a PKCS12 trust
 * store holding the certificate the script writes, and publishes the port, trust store and config
 * path as system properties. Those properties let later calls, and other class loaders, reuse the
 * running server. A shutdown hook stops the process and removes the directory.
 */
package com.galrolix.myrse.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The chat server of runs and tests: Debian's prosody with the config of stubs/xmpp (its start.sh), once per JVM.
 */
public final class Prosody {

	private Prosody() {
	}

	/**
	 * Starts prosody on a free loopback port, its data in a new temp directory, unless this JVM runs it already, and
	 * points the JVM at it: galrolix.xmpp.port (the app), the trust store holding its certificate (javax.net.ssl.*),
	 * galrolix.stub.prosody (the backend replacement started after this registers its users there and serves the
	 * messages prosody archives). Returns the port. Prosody ends with the JVM.
	 */
	public static synchronized int start() throws Exception {
		// a system property, not a static field: each Robolectric sandbox loads this class again
		if (System.getProperty("galrolix.stub.prosody") != null)
			return Integer.getInteger("galrolix.xmpp.port");
		Path run = Files.createTempDirectory("prosody");
		int port;
		// The free port is found by binding port 0 and is then released for prosody to bind.
		// Nothing reserves the port in the meantime.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		File log = run.resolve("start.log").toFile();
		Process prosody = new ProcessBuilder("sh", "stubs/xmpp/start.sh", run.toString(), String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(log).start();
		// Paths are deleted in reverse sorted order, so files and subdirectories go before the
		// directories that hold them.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			prosody.destroy();
			try (Stream<Path> files = Files.walk(run)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			} catch (IOException e) {
				// left in the temp directory
			}
		}));
		// The server gets 15 s to listen. Connecting is retried every 50 ms, and the loop stops on
		// the first connection that succeeds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (IOException notYet) {
				// When the process has exited, this fails at once instead of waiting out the
				// deadline. The exception carries the script's log.
				if (!prosody.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("prosody did not start: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
				Thread.sleep(50);
			}
		}
		KeyStore trust = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty in-memory store, which holds only the server
		// certificate.
		trust.load(null, null);
		try (InputStream in = new FileInputStream(run.resolve("xmpp.crt").toFile())) {
			trust.setCertificateEntry("prosody", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		Path store = run.resolve("trust.p12");
		try (OutputStream out = Files.newOutputStream(store)) {
			trust.store(out, "prosody".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", store.toString());
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("javax.net.ssl.trustStorePassword", "prosody");
		System.setProperty("galrolix.xmpp.port", String.valueOf(port));
		// The marker property is set last, so another call sees the server as started only when
		// every other property is in place.
		System.setProperty("galrolix.stub.prosody", run.resolve("prosody.cfg.lua").toString());
		return port;
	}
}
