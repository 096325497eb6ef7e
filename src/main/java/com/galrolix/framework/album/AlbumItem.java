/*
 * Prepares one album picture for upload. The source, a local path or a URL, is read into a scaled
 * bitmap, turned by its EXIF orientation and written as a JPEG into the cache directory. Only the
 * url and the path go through the Parcel, so photo and tempFile stay null on the receiving side
 * until processImage() runs there. processImage() is the single entry point and runs the helpers
 * in order: download, decodeSampled, getExifRotation, rotate.
 */
package com.galrolix.framework.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galrolix.framework.component.selectpicture.model.Image;
import com.galrolix.framework.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One picture of an album being posted or edited: either a picture of the device (an Image) or one
 * already online (its URL). processImage() prepares it: the bitmap shown in the album and a JPEG
 * file, turned upright and no larger than MAX_SIZE, that the upload sends. It travels to
 * PostAlbumService as a Parcelable; the bitmap and file are made again there.
 */
public class AlbumItem implements Parcelable {

    private static final String TAG = "AlbumItem";

    /** Largest side of the prepared picture, in pixels. */
    private static final int MAX_SIZE = 1280;
    /**
     * JPEG compression quality, on the 0 to 100 scale, used for the temp file.
     */
    private static final int JPEG_QUALITY = 85;

    /**
     * Each constructor sets one of url and image. When both are set after unparcelling,
     * processImage() reads from image.
     */
    private String url;
    private Image image;

    /**
     * Results of processImage(); they are not written to the Parcel.
     */
    private Bitmap photo;
    private File tempFile;

    public AlbumItem(String url) {
        this.url = url;
    }

    public AlbumItem(Image image) {
        this.image = image;
    }

    protected AlbumItem(Parcel in) {
        url = in.readString();
        // Read in the same order writeToParcel wrote them; a null path leaves image null, so the
        // item reads from its URL.
        String path = in.readString();
        if (path != null) {
            image = new Image(path);
        }
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Only the path is written, so the Image is rebuilt from the path alone on the other side.
        dest.writeString(image != null ? image.getPath() : null);
    }

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * The JPEG written by processImage(), or null before it or when the picture could not be read.
     */
    public File getTempFile() {
        return tempFile;
    }

    /**
     * Reads the picture (file or download), scales and turns it upright, and writes the JPEG.
     * Slow: call it off the main thread. Done once; later calls reuse the result.
     */
    public synchronized void processImage() {
        // Work is skipped only when both results exist and the file is still on disk; if the cache
        // file was removed, the whole picture is prepared again.
        if (photo != null && tempFile != null && tempFile.exists()) {
            return;
        }
        try {
            File source;
            if (image != null) {
                source = new File(image.getPath());
            } else {
                source = download(url);
            }

            Bitmap bitmap = decodeSampled(source.getPath());
            // If decoding fails, the fields stay as they were, so getTempFile() keeps returning
            // null for an item never prepared.
            if (bitmap == null) {
                Log.e(TAG, "Can't decode " + source);
                return;
            }
            // The EXIF tag is read from the source file, which is why a downloaded source is
            // deleted only after this step. Rotating after scaling works on the smaller bitmap.
            bitmap = rotate(bitmap, getExifRotation(source.getPath()));

            File file = File.createTempFile("album_", ".jpg", Util.getAppContext().getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            // Only the downloaded copy is removed; a device picture's file is left in place.
            if (image == null) {
                source.delete();
            }

            photo = bitmap;
            tempFile = file;
        } catch (Exception e) {
            Log.e(TAG, "processImage " + (image != null ? image.getPath() : url) + " : " + e.getMessage());
        }
    }

    private static File download(String url) throws Exception {
        // Copies the response into a cache temp file through an 8 KB buffer; processImage()
        // deletes that file once it has been converted.
        File file = File.createTempFile("album_dl_", ".img", Util.getAppContext().getCacheDir());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Doubles the sample size while one more halving would still leave a side of at least
        // MAX_SIZE. Example: for a 5000x3000 picture, 5000/2 = 2500 ≥ 1280 gives 2; then 5000/4 =
        // 1250 and 3000/4 = 750 stop the loop. The picture decodes at about 2500x1500, and the
        // step below scales it to 1280x768.
        while (options.outWidth / (sampleSize * 2) >= MAX_SIZE || options.outHeight / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // Sampling works by powers of two; the last step scales exactly to the limit.
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (largest > MAX_SIZE) {
            float ratio = (float) MAX_SIZE / largest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
        }
        return bitmap;
    }

    private static int getExifRotation(String path) {
        // A missing tag or an unreadable file both give 0, so the picture is kept as decoded.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and other orientations come here and are not turned.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the turned pixels; for 90 and 270 the result's width and height are
        // swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
