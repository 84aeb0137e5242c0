/*
 * Exposes a BouncyCastle TLS connection through the javax.net.ssl SSLSession interface. Session
 * id, cipher suite and invalidation use the TlsSession held by SniTlsClient, which the client
 * swaps for the resumable session after a handshake. Peer certificates and protocol come from
 * fields the client fills during the handshake. Host, port and creation time are fixed at
 * construction, and the remaining members return fixed zero, false, null or empty values.
 */
package net.alsania.tls;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.X509Certificate;

import org.bouncycastle.crypto.tls.TlsSession;

class SniSession implements SSLSession {

	final SniSocketFactory factory;
	final SniSocket socket;
	final SniTlsClient tlsClient;
	final long creationTime;
	final String peerHost;
	final int peerPort;
	
	SniSession(SniSocketFactory factory,SniSocket socket,SniTlsClient client,long time,String pHost,int pPort) {
		this.factory=factory;
		this.socket=socket;
		this.tlsClient=client;
		this.creationTime=time;
		this.peerHost=pHost;
		this.peerPort=pPort;
	}
	
	
	public int getApplicationBufferSize() {
		return 0;
	}

	
	
	public String getCipherSuite() {

		TlsSession params=tlsClient.getSessionToResume();
		
		if(params==null)
			return null;
		
		if(params.exportSessionParameters()==null)
			return null;
		
		// The suite is reported as its numeric BouncyCastle code in decimal, not as a suite name;
		// with no session yet the result is null.
		return String.valueOf(params.exportSessionParameters().getCipherSuite());
	}

	public long getCreationTime() {
		return this.creationTime;
	}

	/**
	 * An empty array is returned while the client holds no session.
	 */
	public byte[] getId() {
		TlsSession params=tlsClient.getSessionToResume();
		
		if(params!=null)
			return params.getSessionID();
		else  
		return new byte[0];
	}

	public long getLastAccessedTime() {
		return 0;
	}

	public Certificate[] getLocalCertificates() {
		return new Certificate[0];
	}

	public Principal getLocalPrincipal() {
		return null;
	}

	public int getPacketBufferSize() {
		return 0;
	}

	public X509Certificate[] getPeerCertificateChain() {
		return new X509Certificate[0];
	}

	public Certificate[] getPeerCertificates() {
		java.security.cert.X509Certificate certs[]=tlsClient.getPeerCertificates(); 
		Certificate cs[]=null;
		
		// A null or empty chain both give an empty array; a non-empty chain may still hold null
		// entries where conversion failed.
		if(certs!=null&&certs.length>0) {
			// the client's own array is returned
			cs=certs;
		}
		else
		cs=new Certificate[0];
		
		return cs;
	}

	public String getPeerHost() {

		return peerHost;
	}

	public int getPeerPort() {
		return peerPort;
	}

	public Principal getPeerPrincipal() {
		return null;
	}

	public String getProtocol() {

		return tlsClient.getProtocol();
	}

	public SSLSessionContext getSessionContext() {
		return null;
	}

	public Object getValue(String name) {
		return null;
	}

	public String[] getValueNames() {
		return new String[0];
	}

	public void invalidate() {

		tlsClient.getSessionToResume().invalidate();
	}

	public boolean isValid() {
		return false;
	}

	public void putValue(String name, Object value) {
		
	}

	public void removeValue(String name) {
		
	}

}
