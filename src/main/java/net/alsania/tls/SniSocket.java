/*
 * Wraps an already connected plain socket in a BouncyCastle TLS client and presents it as an
 * SSLSocket. The handshake runs lazily. The first call to startHandshake, getSession,
 * getInputStream or getOutputStream runs TlsClientProtocol.connect with the SniTlsClient, and
 * later calls reuse the stored session. Application data then flows through the protocol's
 * streams. Address, port, timeout and connection state come from the wrapped socket.
 */
package net.alsania.tls;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.crypto.tls.TlsClientProtocol;

class SniSocket extends SSLSocket {

	final SniSocketFactory factory;
	final Socket socket;
	final String host;
	final int port;
	final SniTlsClient client;
	final TlsClientProtocol protocol;
	/**
	 * startHandshake notifies listeners only once, so a listener added after a successful
	 * handshake is never called.
	 */
	final Vector<HandshakeCompletedListener> listeners=new Vector<HandshakeCompletedListener>();
	/**
	 * Null until a handshake succeeds; a non-null value is what makes startHandshake return at
	 * once.
	 */
	SniSession session;

	SniSocket(SniSocketFactory factory,Socket socket,String host,int port,boolean autoClose) throws IOException {
		this.factory=factory;
		this.socket=socket;
		this.host=host;
		this.port=port;
		InputStream in=socket.getInputStream();
		OutputStream out=socket.getOutputStream();
		if(!autoClose) {
			// closing the TLS layer leaves the caller's socket open
			in=new FilterInputStream(in) { public void close() {} };
			out=new FilterOutputStream(out) {
				// FilterOutputStream's default block write sends one byte at a time, so this hands
				// each block to the wrapped stream in a single call.
				public void write(byte b[],int off,int len) throws IOException { out.write(b,off,len); }
				public void close() throws IOException { flush(); }
			};
		}
		this.client=new SniTlsClient(this,null);
		// Each socket gets its own SecureRandom for the protocol's handshake randomness.
		this.protocol=new TlsClientProtocol(in,out,new SecureRandom());
	}

	/**
	 * The names are the decimal suite codes, not standard suite names; for example {1, 2} gives
	 * {"1", "2"}.
	 */
	static String[] names(int suites[]) {
		String names[]=new String[suites.length];
		for(int i=0;i<suites.length;++i)
			names[i]=String.valueOf(suites[i]);
		return names;
	}

	/**
	 * Synchronized, so concurrent callers run one handshake and the others return once session is
	 * set. If connect throws, session stays null and the next call tries again.
	 */
	public synchronized void startHandshake() throws IOException {
		if(session!=null)
			return;
		protocol.connect(client);
		session=new SniSession(factory,this,client,System.currentTimeMillis(),host,port);
		// Listeners run on the thread that did the handshake, each with its own event.
		for(HandshakeCompletedListener listener:listeners)
			listener.handshakeCompleted(new HandshakeCompletedEvent(this,session));
	}

	/**
	 * Never throws. On failure it logs and returns a new session with time 0 that is not stored,
	 * so a later call retries the handshake.
	 */
	public SSLSession getSession() {
		try {
			startHandshake();
		}
		catch(IOException e) {
			Log.d("ZXZX.TlsSniSocketFact","Handshake",e);
			return new SniSession(factory,this,client,0,host,port);
		}
		return session;
	}

	/**
	 * Both stream getters handshake first, so data is never read or written through an unconnected
	 * protocol.
	 */
	public InputStream getInputStream() throws IOException {
		startHandshake();
		return protocol.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		startHandshake();
		return protocol.getOutputStream();
	}

	public synchronized void close() throws IOException {
		protocol.close();
	}

	/**
	 * isClosed follows the TLS layer and isConnected the wrapped socket, and Socket.isConnected
	 * stays true even after that socket is closed.
	 */
	public boolean isClosed() { return protocol.isClosed(); }
	public boolean isConnected() { return socket.isConnected(); }
	public InetAddress getInetAddress() { return socket.getInetAddress(); }
	public int getPort() { return socket.getPort(); }
	public void setSoTimeout(int timeout) throws SocketException { socket.setSoTimeout(timeout); }
	public int getSoTimeout() throws SocketException { return socket.getSoTimeout(); }

	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { listeners.add(listener); }
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { listeners.remove(listener); }

	// SniTlsClient fixes the suites and TLS 1.2, client mode, no client certificate: the setters change nothing
	public String[] getSupportedCipherSuites() { return names(client.getCipherSuites()); }
	public String[] getEnabledCipherSuites() { return getSupportedCipherSuites(); }
	public void setEnabledCipherSuites(String suites[]) {}
	public String[] getSupportedProtocols() { return new String[] { "TLSv1.2" }; }
	public String[] getEnabledProtocols() { return getSupportedProtocols(); }
	public void setEnabledProtocols(String protocols[]) {}
	public void setUseClientMode(boolean mode) {}
	public boolean getUseClientMode() { return true; }
	public void setNeedClientAuth(boolean need) {}
	public boolean getNeedClientAuth() { return false; }
	public void setWantClientAuth(boolean want) {}
	public boolean getWantClientAuth() { return false; }
	public void setEnableSessionCreation(boolean flag) {}
	public boolean getEnableSessionCreation() { return true; }
}
