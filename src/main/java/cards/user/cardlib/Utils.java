/*
 * Fetches an image over HTTP in a background task and decodes it into a Bitmap. When there is
 * nothing to fetch or the fetch fails, the result is null rather than an exception.
 */
package cards.user.cardlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Utils {
    private static final String TAG = "CardLib";

    /**
     * Downloads the image at the given link and decodes it. A null link or a failed download
     * gives a null bitmap.
     */
    public static class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... links) {
            // Only the first link is used, and any extra arguments are ignored.
            if (links.length == 0 || links[0] == null || links[0].isEmpty()) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(links[0]).openConnection();
                InputStream in = conn.getInputStream();
                try {
                    // decodeStream gives null when the bytes are not an image, so a completed
                    // download can still yield null.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An HTTP error status also lands here, because getInputStream throws an
                // IOException for it.
                Log.e(TAG, "Failed to download " + links[0], e);
                return null;
            } finally {
                // conn is still null when the URL is malformed, since that IOException is thrown
                // before openConnection returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
