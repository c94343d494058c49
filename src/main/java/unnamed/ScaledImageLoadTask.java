/*
 * Loads an image through SpBitmapRef.loadScaledImage on an AsyncTask worker, after calling
 * beginRequest with the request id. It adds the returned key to the activity's image key list and
 * posts result 3 with {"image": key} under that id. An exception posts result 8 with {"message":
 * ...} instead. If building that error payload also fails, nothing is posted.
 */
package unnamed;

import android.os.AsyncTask;

import com.garvavex.sprat.SpBitmapRef;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONObject;

/**
 * Like BitmapRefLoadTask, but it also passes maxWidth and maxHeight to SpBitmapRef.loadScaledImage.
 * The work runs in doInBackground, off the UI thread.
 */
public final class ScaledImageLoadTask extends AsyncTask {
    final SpratAndroidActivity activity;
    private final long requestId;
    private final String path;
    private final int width;
    private final int height;
    private final int quality;
    private final int maxWidth;
    private final int maxHeight;
    private final float scale;

    public ScaledImageLoadTask(SpratAndroidActivity activity, long requestId, String path, int width, int height, int quality, int maxWidth, int maxHeight, float scale) {
        this.activity = activity;
        this.requestId = requestId;
        this.path = path;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scale = scale;
    }

    private Void loadScaledImage() {
        try {
            SpratAndroidActivity.beginRequest(requestId);
            String key = SpBitmapRef.loadScaledImage(path, this.width, this.height, this.quality, this.maxWidth, this.maxHeight, this.scale);
            // The key is stored before the result is posted, so it is already in the list when the
            // result goes out.
            SpratAndroidActivity.getImageKeys(this.activity).add(key);
            JSONObject resultJson = new JSONObject();
            resultJson.put("image", key);
            this.activity.postResultData(3, resultJson.toString(), requestId);
        } catch (Exception excp) {
            try {
                JSONObject errorJson = new JSONObject();
                // A null message makes put drop the key, so the error payload is then {}.
                errorJson.put("message", excp.getMessage());
                this.activity.postResultData(8, errorJson.toString(), requestId);
            } catch (Exception ex) {}
        }
        // The return value carries nothing; results leave only through postResultData.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadScaledImage();
    }
}
