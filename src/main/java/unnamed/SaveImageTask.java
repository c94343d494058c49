/*
 * Writes the bitmap stored under imageKey as a JPEG in the external Pictures directory, picking
 * the first free file name. It then records {"name", "path"} as the activity's saved-to-gallery
 * data and asks the media scanner to index the file. Each outcome is reported by a notifier posted
 * to the UI thread: SaveImageInvalidArgsNotifier for a null key or name,
 * SaveImageExceptionNotifier for any exception, and SaveImageSuccessNotifier with the JSON on
 * success.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.garvavex.sprat.SpratAndroidActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Save image buffer to external storage.
 */
public final class SaveImageTask implements Runnable {
    final SpratAndroidActivity activity;
    private final String imageKey;
    private final String imageName;

    public SaveImageTask(SpratAndroidActivity activity, String imageKey, String imageName) {
        this.activity = activity;
        this.imageKey = imageKey;
        this.imageName = imageName;
    }

    @Override
    public final void run() {
        if ((this.imageKey != null) && (this.imageName != null)) {
            // If loadBitmap returns null, compress throws inside the try below, and the exception
            // notifier reports it after the output file has already been created.
            Bitmap bitmap = SpratAndroidActivity.getInstance().loadBitmap(this.imageKey);

            try {
                String imagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + this.imageName;
                boolean exist = false;
                boolean renamed = false;
                // Suffix numbering: with "pic.jpg" present, the loop tries "pic(1).jpg",
                // "pic(2).jpg" and so on, and stops at the first name not on disk.
                int i = 1;
                File file = new File(imagePath + ".jpg");
                if (file.exists()) {
                    exist = true;
                }
                while (exist) {
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + this.imageName + "(" + i + ").jpg";
                    file = new File(imagePath);
                    if (!file.exists()) {
                        exist = false;
                    }
                    i++;
                    renamed = true;
                }

                // renamed means imagePath already ends in ".jpg" from the loop, so the extension
                // is appended only when the first name was free.
                if (!renamed) {
                    imagePath = imagePath + ".jpg";
                }
                // file is the File for the chosen name: the first File if there was no clash,
                // otherwise the last one the loop checked.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 8192);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                int quality = 100;

                try {
                    bitmap.compress(format, quality, bos);
                    bos.flush();
                } finally {
                    bos.close();
                    fileOutputStream.close();
                }
                // save savedItemToGalleryData
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", this.imageName);
                jsonObject.put("path", imagePath);
                SpratAndroidActivity.setSavedItemToGalleryData(jsonObject.toString());
                // For tell the system service the file has been added
                MediaScannerConnection.scanFile(SpratAndroidActivity.getInstance(), new String[] { imagePath }, new String[] { "image/*" }, null);
                SpratAndroidActivity.postToUiThread(new SaveImageSuccessNotifier(this, jsonObject));
            } catch (Exception ex) {
                ex.printStackTrace();
                SpratAndroidActivity.postToUiThread(new SaveImageExceptionNotifier(this));
            }
        } else {
            SpratAndroidActivity.postToUiThread(new SaveImageInvalidArgsNotifier(this));
        }

    }
}
