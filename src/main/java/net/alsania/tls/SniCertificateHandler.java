package net.alsania.tls;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.a.b.r.de;
import org.a.b.r.do_;

class SniCertificateHandler implements de {

	
	final SniTlsClient client;
	
	SniCertificateHandler(SniTlsClient client){
		this.client=client;
	}
	
	
	@Override
	public void a(org.a.b.r.r certChain) {

		org.a.a.ae.o ao[] = certChain.a();
		client.peerCertificates=new X509Certificate[ao.length];
		
        for(int i = 0; i != ao.length; i++){
        	org.a.a.ae.o cbc = ao[i];
            
            try
            {
            	byte bytes[]=cbc.g();
            	
            	CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                client.peerCertificates[i] = (X509Certificate)cf.generateCertificate(in);
                
            }
            catch(Exception e) {
            	client.peerCertificates[i]=null;
            }
        }
	}


	@Override
	public do_ a(final org.a.b.r.s certificateRequest) {

		// no client credentials are offered
		if(certificateRequest.a()==null) {
		}
		return null;
	}
}
