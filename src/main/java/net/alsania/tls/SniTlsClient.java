/*
 * Runs a BouncyCastle client-side TLS handshake that names the owning SniSocket's host through
 * server name indication and offers a fixed cipher list. The negotiated protocol text, the peer
 * certificates (through SniCertificateHandler) and the resumable session are kept in fields that
 * SniSession reads. A session passed to the constructor is offered for resumption.
 */
package net.alsania.tls;

import android.util.Log;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.crypto.tls.CipherSuite;
import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.NameType;
import org.bouncycastle.crypto.tls.ProtocolVersion;
import org.bouncycastle.crypto.tls.ServerName;
import org.bouncycastle.crypto.tls.ServerNameList;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsExtensionsUtils;
import org.bouncycastle.crypto.tls.TlsSession;

class SniTlsClient extends DefaultTlsClient {

	final SniSocket owner;
	X509Certificate peerCertificates[]=null;
	String protocol="";
	TlsSession sessionParams;
	
	SniTlsClient(SniSocket owner, TlsSession sessionParams){
		super();
		
		this.owner=owner;
		this.sessionParams=sessionParams;
	}
	
	public X509Certificate[] getPeerCertificates(){
		return this.peerCertificates;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	
	@Override
	public TlsSession getSessionToResume(){
		return sessionParams ;
	}
	
	@Override
	public void notifyAlertRaised(short level, short description,String message,Throwable cause){
		if(message!=null)
		Log.d("ZXZX.TlsSniSocketFact",message);
		
		if(cause!=null)
			Log.d("ZXZX.TlsSniSocketFact","Cause",cause);
	}
	
	@Override
	public void notifyAlertReceived(short level, short description){
	}
	
	@Override
	public int[] getCipherSuites() {
		// Only these four suite codes are offered to the server; the first three use ECDHE key
		// exchange with RSA authentication.
		return new int[] {
				CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
				CipherSuite.TLS_ECDHE_RSA_WITH_CAMELLIA_256_GCM_SHA384, 52243
		};
	}

	
	@Override
	public void notifyServerVersion(ProtocolVersion value) throws IOException {		
		super.notifyServerVersion(value);
		
		// Spaces are stripped from the version's text form before it is stored for
		// SniSession.getProtocol.
		protocol=value.toString().replace(" ","");
	}
	
	
	@Override
	public TlsAuthentication getAuthentication(){
		return new SniCertificateHandler(this);
	}
	
	@Override
	public void notifyHandshakeComplete() throws IOException {
		super.notifyHandshakeComplete(); 
		
		
		TlsSession params=context.getResumableSession();
		
		// When the handshake yields no resumable session, the earlier one is kept, so
		// getSessionToResume may still return the constructor's value.
		if(params!=null) {
			this.sessionParams=params;
		}
	}

	@Override
	public Hashtable getClientExtensions() throws IOException {
		// The parent's default extensions are kept, with a table created if it returned none, and
		// a single host_name entry is added.
		Hashtable extensions=TlsExtensionsUtils.ensureExtensionsInitialised(super.getClientExtensions());
		Vector names=new Vector();
		names.addElement(new ServerName(NameType.host_name,owner.host));
		TlsExtensionsUtils.addServerNameExtension(extensions,new ServerNameList(names));
		return extensions;
	}
}
