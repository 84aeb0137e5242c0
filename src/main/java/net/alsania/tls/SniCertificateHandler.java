/*
 * Supplies the BouncyCastle TLS authentication callbacks for SniTlsClient. It converts the
 * server's certificate chain into JDK X509Certificate objects stored on the client, where
 * SniSession.getPeerCertificates later reads them.
 */
package net.alsania.tls;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsCredentials;

class SniCertificateHandler implements TlsAuthentication {

	
	final SniTlsClient client;
	
	SniCertificateHandler(SniTlsClient client){
		this.client=client;
	}
	
	
	@Override
	public void notifyServerCertificate(org.bouncycastle.crypto.tls.Certificate certChain) {

		org.bouncycastle.asn1.x509.Certificate chain[] = certChain.getCertificateList();
		// The array is replaced on each notification and keeps the server's order, so index 0
		// holds the first certificate the server sent.
		client.peerCertificates=new X509Certificate[chain.length];
		
        for(int i = 0; i != chain.length; i++){
        	org.bouncycastle.asn1.x509.Certificate cert = chain[i];
            
            try
            {
            	byte bytes[]=cert.getEncoded();
            	
            	CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                client.peerCertificates[i] = (X509Certificate)cf.generateCertificate(in);
                
            }
            catch(Exception e) {
            	// A certificate that fails to encode or parse leaves a null slot instead of
            	// aborting, so the array length always equals the chain length.
            	client.peerCertificates[i]=null;
            }
        }
	}


	@Override
	public TlsCredentials getClientCredentials(final org.bouncycastle.crypto.tls.CertificateRequest certificateRequest) {

		// no client credentials are offered
		if(certificateRequest.getCertificateTypes()==null) {
		}
		return null;
	}
}
