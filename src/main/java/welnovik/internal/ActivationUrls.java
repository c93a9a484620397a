/*
 * Builds the activation page URL and keeps the per-phone sign and validation values fresh. When
 * card info is missing, invalid or has no number, buildUrl falls back to buildFallbackUrl, and it
 * does the same when anything throws. checkSignExpiry chains the work: stale validation data
 * triggers requestSignIfExpired, whose completion runs ValidateSignTask, whose completion runs the
 * caller's onFinish. Each branch ends by running onFinish, either directly or through that chain.
 */
package welnovik.internal;

import android.text.TextUtils;

import tmsdk.common.dual.tcc.TccCryptor;
import welnovik.common.gourd.utils.Log;

public class ActivationUrls {

    public static String decryptParam(String param) {		
		// This inverts encryptParam: hex-decode, then decrypt with the same key bytes.
		return  new String(TccCryptor.decrypt(HexCodec.decode(param),  "YOUR_PARAM_KEY".getBytes()));
    }
    
    public static String buildUrl(CardInfo info, boolean included) {
    	String url = null;
    	// "2" reports a phone-based URL and "3" a missing-card fallback, while the catch block
    	// reports "5".
    	String wangCardMode = "2";    	
        try {        	
        	StatsReporter.reportAction(399348);
        	
        	// ConfigStore's value wins, with kc_channel as the second choice, and when both are
        	// empty no sdi_from is appended.
        	String uc = ConfigStore.getInstance().getLUc();
            if (TextUtils.isEmpty(uc)) {
                uc = SdkEnv.getString("kc_channel");
            }
            
            String baseUrl = included ?  "https://portal.example/activity/personal/index.html#/?logintype=1&src=76_1" : "https://portal.example/activity/personal/index.html#/?logintype=1&src=76_1_u";
            
            if (info != null && info.valid && !TextUtils.isEmpty(info.phoneNumber)) {
            	String phoneUrl = encryptParam(info.phoneNumber);
                url = baseUrl + "&xtel=" + phoneUrl;
                
                if (!TextUtils.isEmpty(uc)) {
                	url += "&sdi_from=" + uc;
                }
                
                url += "&v=101&b=5.0.0." + "3818";
                Log.d("uctool", "url:" + url);
                StatsReporter.getInstance().reportStat(399347, wangCardMode);
            } else {
            	wangCardMode = "3";                
                StatsReporter.getInstance().reportStat(399347, wangCardMode);
                
                StatsReporter.reportAction(399350);
                
                url = buildFallbackUrl(included);
            }
        } catch (Throwable e) {
        	Log.e("uctool", e);

            try {
                StatsReporter.getInstance().reportStat(399347, "5");
            } catch (Throwable e1) {
            }
            
            // Every failure still yields the fallback URL, so buildUrl never returns null.
            url = buildFallbackUrl(included);
        }
        
        return url;
    }

    public static String buildFallbackUrl(boolean included) {
        String url = included ? "https://portal.example/activity/personal/index.html#/?pkgid=18&logintype=2&src=76_1" : "https://portal.example/activity/personal/index.html#/?pkgid=18&logintype=2&src=76_1_u";
        try {
        	String uc = ConfigStore.getInstance().getLUc();
            if (TextUtils.isEmpty(uc)) {
                uc = SdkEnv.getString("kc_channel");
            }
            
            if (!TextUtils.isEmpty(uc)) {
            	url += "&sdi_from=" + uc;
            }
            
            url += "&v=101&b=5.0.0." + "3818";
            return url;
        } catch (Throwable e) {
        	e.printStackTrace();
            return url;
        }
    }
    
    static String encryptTimeToken(long time, String token)
	{
    	// The plaintext is time, "@", then token, e.g. 1700 and "ab" give "1700@ab", encrypted
    	// with its own key and hex-encoded.
    	String input = time + "@" + token;
    	String secret = "YOUR_TOKEN_KEY";		
		return HexCodec.encode(TccCryptor.encrypt(input.getBytes(), secret.getBytes()));
	}
    
    public static String encryptParam(String param) {
		return HexCodec.encode(TccCryptor.encrypt(param.getBytes(), "YOUR_PARAM_KEY".getBytes()));
    }
    
    public static String getUrl(boolean included) {
        return buildUrl(CardStateStore.getInstance().getCardInfo(), included);
    }
    
	public static void requestSignIfExpired(String phone, Runnable onFinish) {
    	// Numbers shorter than 11 characters skip the request and only run onFinish.
    	if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
    		long currentTime = System.currentTimeMillis();
    		long lastReadTime = ActivationCache.getInstance().getEsReadTime(phone);
    		// The TTL is in seconds; a TTL of 600 keeps a sign for 600000 ms after its last save.
    		// A missing read time of 0 always counts as expired.
    		if (currentTime - lastReadTime < CardStateStore.getInstance().getSignTtl() * 1000L) {
        		if (onFinish != null) { onFinish.run(); }
    		} else if (SharkFacade.hasSharkQueue()){
    			SignRequest request = new SignRequest();
    			request.account = phone;
    			try {
    				// SignCallback saves the result and then runs onFinish, and if sending throws,
    				// onFinish runs here instead.
    				SharkFacade.sendShark(1157, request, new SignResponse(), 0, new SignCallback(phone, onFinish));
    			} catch (Throwable e) { if (onFinish != null) {onFinish.run();} }
    		} else if (onFinish != null) { onFinish.run();}
    	} else {
    		if (onFinish != null) { onFinish.run(); }
    	}		
	}
	
	public static void checkSignExpiry(String phone, Runnable onFinish) {
		if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
			long currentTime = System.currentTimeMillis();
			long jfLastReadTime = ActivationCache.getInstance().getJfLastReadTime(phone);
    		// This uses the jf read time and the data TTL, separate from the sign TTL checked in
    		// requestSignIfExpired.
    		if (currentTime - jfLastReadTime < CardStateStore.getInstance().getDataTtl() * 1000L) {
    			if (onFinish != null) { onFinish.run(); }    			
    		} else if (SharkFacade.hasSharkQueue()){
    			requestSignIfExpired(phone, new ValidateSignTask(phone, onFinish));
    		} else if (onFinish != null) { onFinish.run(); }
    	} else if (onFinish != null) {onFinish.run();}
	}
}
