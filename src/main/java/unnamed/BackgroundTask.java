/*
 * One GET request runs in doInBackground: fetch builds a URL-encoded query from the app's details,
 * reads the whole reply and parses it as JSON into an UpdateInfo. The listener is then called on
 * the background thread, not the UI thread, with that result or with null.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The update check client: asks the update server (its address is the first argument) about
 * this app and version, off the UI thread, and hands what it answers, or null on failure, to the
 * update-check listener its starter carries.
 */
final class BackgroundTask extends AsyncTask<Void, Void, Void> {
    final BackgroundStarter starter;
    private final UpdateCheckListener listener;
    private final String serverUrl;
    private final String appId;
    private final String version;
    private final String platform;
    private final String osVersion;
    private final String language;

    BackgroundTask(BackgroundStarter starter, String serverUrl, String appId, String version, String platform, String osVersion, String language) {
        this.starter = starter;
        this.listener = starter.listener;
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.version = version;
        this.platform = platform;
        this.osVersion = osVersion;
        this.language = language;
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onUpdateChecked(fetch());
        return null;
    }

    private UpdateInfo fetch() {
        HttpURLConnection connection = null;
        try {
            String query = "app=" + URLEncoder.encode(appId, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8")
                    + "&platform=" + URLEncoder.encode(platform, "UTF-8") + "&os=" + URLEncoder.encode(osVersion, "UTF-8")
                    + "&lang=" + URLEncoder.encode(language, "UTF-8");
            // The query is appended with & when the server URL already holds a ?, else with ?, so
            // a server URL ending in ?k=1 gets &app=... after it.
            connection = (HttpURLConnection) new URL(serverUrl + (serverUrl.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
            // Connecting and reading may each take up to 10 seconds; a timeout throws and is
            // caught below as null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The body is copied in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            return new UpdateInfo(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            // Any failure becomes null for the listener: encoding, network, a body that is not
            // JSON, or UpdateInfo refusing it.
            e.printStackTrace();
            return null;
        } finally {
            // The connection is closed on every path, including the early return on a bad status.
            if (connection != null)
                connection.disconnect();
        }
    }
}
