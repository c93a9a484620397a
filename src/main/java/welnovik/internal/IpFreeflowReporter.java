package welnovik.internal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * Sends sets of IP strings to IP_FREEFLOW_URL in batches, each batch run by TaskExecutor as a
 * ReportTask.
 */
public final class IpFreeflowReporter {
    /**
     * server url.
     */
    public static String IP_FREEFLOW_URL = "https://service.example/activity/ltwk/ajax/ipfreeflow";

    static String ENCRYPT_KEY = "YOUR_KEY";

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, 0xFF} gives "0AFF". An empty array gives "".
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer(b.length);

        for (int i = 0; i < b.length; ++i) {
            String str = Integer.toHexString(0xFF & b[i]);
            if (str.length() < 2) {
                buffer.append(0);
            }
            buffer.append(str.toUpperCase(Locale.getDefault()));
        }

        return buffer.toString();
    }

    /**
     * report ip data.
     * @param ips Set of free ip.
     */
    public static void reportIps(Set ips) {
        // A null set throws NullPointerException. An empty set sends nothing.
        if(ips.isEmpty())
            return;

        // Batches follow HashSet iteration order, which is unspecified.
        Set tmp_Ips = new HashSet(ips);

        int tmp_counter = 0;
        int mod_num = 10;

        //string num to sent = 10
        StringBuilder builder = new StringBuilder();
        // Each batch starts with the current time in milliseconds, then ";ip" per address:
        // "<millis>;ip1;ip2".
        builder.append(System.currentTimeMillis());
        for (Iterator iterator = tmp_Ips.iterator(); iterator.hasNext(); ) {
            String ip = (String) iterator.next();
            builder.append(";").append(ip);

            //10条记录一发送
            if ((tmp_counter+1) % mod_num == 0 || tmp_counter == tmp_Ips.size()-1) {
                TaskExecutor.getInstance().execute(new ReportTask(builder.toString()), "query_king_card_");
                builder = new StringBuilder();
                builder.append(System.currentTimeMillis());
            }
            tmp_counter ++;
        }
    }

    /**
     * 发送报告数据
     * @param data encrypted report data
     */
    static synchronized void postData(String data) {
        BufferedReader in;
        DataOutputStream wr;
        int responseCode;
        HttpsURLConnection con = null;
        in = null;
        try {
            URL url = new URL(IP_FREEFLOW_URL);
            Log.e("networkHook", "url:" + url.toString());

            con = (HttpsURLConnection) url.openConnection();


            SSLSocketFactory factory = con.getSSLSocketFactory();
            // Routes this request's own TLS sockets through NativeNetwork.parseSocket.
            con.setSSLSocketFactory(new HookedSSLSocketFactory(factory));

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            con.setRequestProperty("cache-control", "no-cache");
            con.setRequestProperty("Postman-Token", "cb5fa83c-93f0-4d3a-a89b-74a738ef1c60");

            con.setDoOutput(true);
            con.setDoInput(true);

            wr = new DataOutputStream(con.getOutputStream());
            JSONObject jsonParam = new JSONObject();
            // The body is {"data": "<hex string>"}.
            jsonParam.put("data", data);

            wr.writeBytes(jsonParam.toString());
            wr.flush();
            wr.close();

            responseCode = con.getResponseCode();

            // The response body is read and logged only for 2xx codes.
            if (200 <= responseCode && responseCode <= 299) {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    Log.i("MSG", inputLine);
                }
            }
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
