/*
 * Performs a real TLS 1.2 handshake over loopback between a JDK server socket and a client socket
 * made by SniSocketFactory. It then checks that the client sent the expected SNI host name and
 * that the session it reports is consistent. The server key and certificate come from a PKCS12
 * test resource. A peer thread accepts one connection, records the server names the client
 * requested and echoes the byte it read plus one.
 */
package net.alsania.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK server reports the SNI names it received
public class SniSocketFactoryTest {

	@Test
	public void connectsWithSniThroughBouncyCastle() throws Exception {
		char pass[]="changeit".toCharArray();
		KeyStore keys=KeyStore.getInstance("PKCS12");
		// the PKCS12 keystore made by keytool, CN=sni.test
		try(InputStream in=getClass().getResourceAsStream("server.p12")) {
			keys.load(in,pass);
		}
		KeyManagerFactory kmf=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys,pass);
		SSLContext ctx=SSLContext.getInstance("TLSv1.2");
		ctx.init(kmf.getKeyManagers(),null,null);
		// Port 0 picks a free port, the backlog is one connection, and only loopback is bound.
		final SSLServerSocket server=(SSLServerSocket)ctx.getServerSocketFactory().createServerSocket(0,1,InetAddress.getLoopbackAddress());
		server.setEnabledProtocols(new String[] { "TLSv1.2" });
		final AtomicReference<List<SNIServerName>> seen=new AtomicReference<List<SNIServerName>>();
		Thread peer=new Thread(() -> {
			try(SSLSocket s=(SSLSocket)server.accept()) {
				// The first read completes the handshake on the server side, so the session and
				// its requested server names are ready afterwards.
				int b=s.getInputStream().read();
				seen.set(((ExtendedSSLSession)s.getSession()).getRequestedServerNames());
				s.getOutputStream().write(b+1);
				s.getOutputStream().flush();
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		});
		peer.start();

		Socket plain=new Socket(InetAddress.getLoopbackAddress(),server.getLocalPort());
		// SniSocketFactory layers TLS over an already-connected plain socket; "sni.test" is the
		// name sent as SNI and matches the certificate's CN, and true closes the plain socket
		// along with the TLS one.
		SSLSocket socket=(SSLSocket)new SniSocketFactory().createSocket(plain,"sni.test",server.getLocalPort(),true);
		socket.getOutputStream().write(41);
		socket.getOutputStream().flush();
		// Writing 41 and reading back 42 shows data crossed the handshake both ways.
		assertEquals(42,socket.getInputStream().read());
		// The session is read before close so it is still the negotiated one.
		SSLSession session=socket.getSession();
		socket.close();
		// The peer thread stores the names before it echoes, so once 42 was read, seen is already
		// set.
		peer.join(5000);
		server.close();

		assertEquals(Collections.singletonList(new SNIHostName("sni.test")),seen.get());
		assertTrue(session.getCipherSuite(),Arrays.asList(socket.getEnabledCipherSuites()).contains(session.getCipherSuite()));
		// The client session spells the protocol "TLS1.2", without the v of the server's
		// "TLSv1.2".
		assertEquals("TLS1.2",session.getProtocol());
		assertEquals(keys.getCertificate("server"),session.getPeerCertificates()[0]);
	}
}
