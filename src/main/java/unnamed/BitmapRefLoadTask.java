/*
 * Loads an image through SpBitmapRef.loadImage on an AsyncTask worker thread. doInBackground first
 * calls beginRequest with the request id, then loads using the stored path, size, quality and
 * scale, adds the returned key to the activity's image key list, and posts result 3 with {"image":
 * key}. Any exception posts result 8 with {"message": ...} instead. If building that error payload
 * also fails, nothing is posted for the request.
 */
package unnamed;

import android.os.AsyncTask;

import com.garvavex.sprat.SpBitmapRef;
import com.garvavex.sprat.SpratAndroidActivity;

import org.json.JSONObject;

public final class BitmapRefLoadTask extends AsyncTask {
    final SpratAndroidActivity activity;
    private final long requestId;
    private final String path;
    private final int width;
    private final int height;
    private final int quality;
    private final float scale;

    public BitmapRefLoadTask(SpratAndroidActivity activity, long requestId, String path, int width, int height, int quality, float scale) {
        this.activity = activity;
        this.requestId = requestId;
        this.path = path;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.scale = scale;
    }

    private Void loadImage() {
        try {
            SpratAndroidActivity.beginRequest(requestId);
            String key = SpBitmapRef.loadImage(this.path, this.width, this.height, this.quality, this.scale);
            // The key is stored before the result is posted, so it is already in the list when the
            // result goes out.
            SpratAndroidActivity.getImageKeys(this.activity).add(key);
            JSONObject resultJson = new JSONObject();
            resultJson.put("image", key);
            this.activity.postResultData(3, resultJson.toString(), this.requestId);
        } catch (Exception excp) {
            // getMessage can be null, and JSONObject.put with a null value removes the key, so the
            // error payload can be just {}.
            try {
                JSONObject errorJson = new JSONObject();
                errorJson.put("message", excp.getMessage());
                this.activity.postResultData(8, errorJson.toString(), this.requestId);
            } catch (Exception ex) {}
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadImage();
    }
}
