/*
 * Creates SniSocket instances. The overloads taking a host or address first open a plain Socket,
 * which connects on construction, and wrap it with autoClose true. The layered overload wraps the
 * caller's socket as given. Cipher suite lists come from a throwaway SniTlsClient.
 */
package net.alsania.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class SniSocketFactory extends SSLSocketFactory {

	public String[] getDefaultCipherSuites() {
		return getSupportedCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return SniSocket.names(new SniTlsClient(null,null).getCipherSuites());
	}

	public Socket createSocket(Socket s,String host,int port,boolean autoClose) throws IOException {
		return new SniSocket(this,s,host,port,autoClose);
	}

	public Socket createSocket(String host,int port) throws IOException {
		return createSocket(new Socket(host,port),host,port,true);
	}

	public Socket createSocket(String host,int port,InetAddress localHost,int localPort) throws IOException {
		return createSocket(new Socket(host,port,localHost,localPort),host,port,true);
	}

	public Socket createSocket(InetAddress host,int port) throws IOException {
		// getHostName may do a reverse lookup; its result becomes the socket's host.
		return createSocket(new Socket(host,port),host.getHostName(),port,true);
	}

	public Socket createSocket(InetAddress address,int port,InetAddress localAddress,int localPort) throws IOException {
		return createSocket(new Socket(address,port,localAddress,localPort),address.getHostName(),port,true);
	}
}
