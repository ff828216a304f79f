/*
 * Stand-in for the ad SDK's manager. It reads the ad settings from the MIDlet's properties (the
 * jar manifest), starts the status check (ActiveSuvTask) on a thread and makes its HTTP requests.
 * It shows no full-screen ad. The ad server it asks is stubs/adserver, served on localhost.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

    private static final Random random = new Random();

    String status;
    String adsNetworkId;
    long[] timestamps = new long[1];
    private String statusAddress;
    private String trackingAddress;
    private String appId;
    private boolean enabled;

    public AdManager(MIDlet midlet) {
        statusAddress = midlet.getAppProperty("Ad-Status-URL");
        trackingAddress = midlet.getAppProperty("Ad-Tracking-URL");
        appId = midlet.getAppProperty("Ad-App-ID");
        adsNetworkId = midlet.getAppProperty("Ad-Network-ID");
        new Thread(new ActiveSuvTask(this, midlet.getAppProperty("Ad-Extra-URL"))).start();
    }

    /** No full-screen ad is shown, so no action waits on it. */
    void onAction(int action) {
    }

    /** HTTP GET of url with params as the query; the body on 200, null on any failure. */
    static byte[] request(AdManager manager, String url, Hashtable params) {
        HttpConnection connection = null;
        try {
            if (params != null) {
                StringBuffer query = new StringBuffer(url);
                char separator = '?';
                for (Enumeration keys = params.keys(); keys.hasMoreElements();) {
                    Object key = keys.nextElement();
                    query.append(separator).append(key).append('=').append(params.get(key));
                    separator = '&';
                }
                url = query.toString();
            }
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    static String statusUrl(AdManager manager) {
        return manager.statusAddress;
    }

    static String trackingUrl(AdManager manager) {
        return manager.trackingAddress;
    }

    static String getAppId(AdManager manager) {
        return manager.appId;
    }

    static void setEnabled(AdManager manager, boolean enabled) {
        manager.enabled = enabled;
    }

    static boolean isEnabled(AdManager manager) {
        return manager.enabled;
    }

    static int randomPercent() {
        return Math.abs(random.nextInt() % 100);
    }
}
