/*
 * Produces a text form of a package's signing key. getSignatureText reads the first signature, and
 * computeModulus parses it as an X.509 certificate and cuts the modulus out of the public key's
 * string form. getSignatureDigest then hashes that text through DigestHelper. A failure at any
 * step leaves an empty string, which getSignatureDigest still passes to the digest.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureHelper {
	
	public static String getSignatureText(Context context, String packageName) {
		String signatureText = "";
		try {
            PackageInfo signInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only signatures[0] is used, so a package signed with several certificates is keyed
            // by its first one. Any exception, including a missing package, leaves the empty
            // string.
            String modulus = computeModulus(signInfo.signatures[0].toByteArray());
            signatureText = modulus.toLowerCase();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
		
		 return signatureText;
		
	}
	
	private static String stripMatches(final String in){
	    String pubKeyPattern = "";
	    Pattern p =
	            Pattern.compile(pubKeyPattern);
	    Matcher m = p.matcher(in);
	    return m.replaceAll("");
	}
	
	// Extracts the modulus text from the public key of the given certificate bytes
	private static String computeModulus(byte[] buffer){
	    String key = "";
	    try{
	        CertificateFactory cf  =
	                CertificateFactory.getInstance("");
	        X509Certificate cert =
	                (X509Certificate) cf.generateCertificate(
	                        new ByteArrayInputStream(buffer));
	        // Parsing relies on the public key's toString text; commas are removed and the text
	        // lowercased before the markers are searched.
	        String pkey= cert.getPublicKey().toString();
	        pkey= stripMatches(pkey);
	        pkey=pkey.replace(",","");
	        key = pkey.toLowerCase();
	        // The +8 skips the seven letters of "modulus" plus one following separator. If
	        // "modulus" is absent, indexOf gives -1 and start becomes 7. A missing
	        // "publicexponent" makes substring throw, which getSignatureText catches.
	        int start = key.indexOf("modulus")+8;
	        int end =  key.indexOf("publicexponent");
	        key = key.substring(start,end);
	    }catch(CertificateException e){

	    }
	    return key;
	}
	
	public static String getSignatureDigest(Context context, String packageName) {
		String signText = getSignatureText(context, packageName);
		return DigestHelper.digest(signText);
		
	}


}
