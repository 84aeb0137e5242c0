package net.alsania.tls;

import android.util.Log;

import java.security.cert.X509Certificate;

import org.a.b.r.bb;
import org.a.b.r.ch;
import org.a.b.r.de;
import org.a.b.r.ea;
import org.a.b.r.fb;

class SniTlsClient extends bb {

	final SniContext owner;
	X509Certificate peerCertificates[]=null;
	String protocol="";
	fb sessionParams;
	
	SniTlsClient(SniContext owner, fb sessionParams){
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
	public fb c(){
		return sessionParams ;
	}
	
	@Override
	public void a(short level, short description,String message,Throwable cause){
		if(message!=null)
		Log.d("ZXZX.TlsSniSocketFact",message);
		
		if(cause!=null)
			Log.d("ZXZX.TlsSniSocketFact","Cause",cause);
	}
	
	@Override
	public void a(short level, short description){
	}
	
	@Override
	public int[] d() {
		return new int[] {
				49199, 49200, 49291, 52243
		};
	}

	
	@Override
	public void a(ch value) throws ea {		
		super.a(value);
		
		protocol=value.toString().replace(" ","");
	}
	
	
	@Override
	public de e(){
		return new SniCertificateHandler(this);
	}
	
	@Override
	public void f(){
		super.f(); 
		
		
		fb params=f.f();
		
		if(params!=null) {
			this.sessionParams=params;
		}
	}
}
