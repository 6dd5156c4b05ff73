/*
 * Fetches a remote image as a Drawable, picks the folder photos go in, and names new files after
 * the current time.
 */
package app.mapview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

class ImageFiles{
    companion object {
        @Throws(IOException::class)
        fun downloadDrawable(url: String?): Drawable {
            // A null or malformed url makes URL throw MalformedURLException before any connection
            // is opened.
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connect()
                val inputStream: InputStream = connection.inputStream
                val bitmap: Bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                val drawable = BitmapDrawable(Resources.getSystem(), bitmap)
                return drawable
            } finally {
                // Runs even when connecting, reading or decoding throws, so the connection is
                // released on every path.
                connection.disconnect()
            }
        }

        fun getPhotoDirectory(context: Context): File {
            val applicationContext = context.applicationContext
            val mediaDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
            // getExternalFilesDir returns null when external storage is unavailable; then, or when
            // the folder does not exist, the internal filesDir is used.
            if (mediaDir != null && mediaDir.exists()) {
                return mediaDir
            }

            val internalStorage = applicationContext.filesDir
            return internalStorage
        }

        fun createTimestampedFile(
            baseFolder: File,
            format: String,
            extension: String
        ): File {
            // The name is the current time in the given SimpleDateFormat pattern, US locale,
            // followed by extension as is, so extension must carry its dot; two calls within one
            // formatted time unit produce the same name.
            return File(
                baseFolder, SimpleDateFormat(format, Locale.US)
                    .format(System.currentTimeMillis()) + extension
            )
        }
    }
}
