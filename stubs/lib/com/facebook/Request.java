package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK Graph request: sends the request over HTTP to the Graph server
 * named by the system property "facebook.graph.url" (default http://localhost:8081, on this machine) with
 * the session's token, and hands the answer to the callback on the main thread.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /** A null method is GET. */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject object = response.getGraphObject();
                callback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
            }
        });
    }

    public static Request newStatusUpdateRequest(Session session, String message, GraphPlace place,
            List<GraphUser> tags, Callback callback) {
        Bundle params = new Bundle();
        params.putString("message", message);
        if (place != null)
            params.putString("place", place.getId());
        if (tags != null && !tags.isEmpty()) {
            List<String> ids = new ArrayList<String>();
            for (GraphUser tag : tags)
                ids.add(tag.getId());
            params.putString("tags", TextUtils.join(",", ids));
        }
        return new Request(session, "me/feed", params, HttpMethod.POST, callback);
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    /** Runs the requests in order on a worker thread; each callback runs on the main thread. */
    public static void executeBatchAsync(final Request... requests) {
        // Each request is sent as its own HTTP call, one after another, whereas the SDK sends
        // several requests together as one Graph batch call.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("Graph request") {
            @Override
            public void run() {
                for (final Request request : requests) {
                    final Response response = request.executeAndWait();
                    if (request.callback != null)
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                request.callback.onCompleted(response);
                            }
                        });
                }
            }
        }.start();
    }

    /**
     * This is package-private here, while the SDK's instance executeAndWait is public.
     */
    Response executeAndWait() {
        try {
            StringBuilder query = new StringBuilder();
            for (String key : parameters.keySet())
                appendParameter(query, key, String.valueOf(parameters.get(key)));
            if (session != null && session.getAccessToken() != null)
                appendParameter(query, "access_token", session.getAccessToken());
            // The Graph server address comes from the system property, by default a local port
            // over plain HTTP, unlike the SDK, which always talks to the Facebook Graph host over
            // HTTPS.
            String base = System.getProperty("facebook.graph.url", "http://localhost:8081");
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            String url = base + "/" + path;
            boolean post = httpMethod == HttpMethod.POST;
            if (!post && query.length() > 0)
                url += (url.contains("?") ? "&" : "?") + query;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(httpMethod.name());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            connection.disconnect();
            String text = body.toString("UTF-8").trim();
            JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("FACEBOOK_NON_JSON_RESULT", text);
            JSONObject error = json.optJSONObject("error");
            if (error != null)
                return new Response(null, new FacebookRequestError(error.optString("message")));
            if (status >= 400)
                return new Response(null, new FacebookRequestError(text));
            return new Response(new GraphObject(json), null);
        } catch (Exception e) {
            return new Response(null, new FacebookRequestError(String.valueOf(e)));
        }
    }

    private static void appendParameter(StringBuilder query, String key, String value) throws Exception {
        if (query.length() > 0)
            query.append('&');
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
