/*
 * Copies a picture file into the shared media store and picks the path style by Android version.
 */
package io.welvonix.music.bridge.Tools

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import io.welvonix.music.appliation.MyApplication

/**
 * Copies the picture at filePath into the phone's album (DCIM) as a JPEG; false when it can't be
 * read or written.
 */
fun Tools.Media.Companion.saveToAlbum(filePath: String, result: (Boolean) -> Unit) {
    // An unreadable file answers false and returns at once, before any media row exists.
    val bitmap = ImageUtils.getBitmap(filePath) ?: return result(false)
    val name = "IMG_" + System.currentTimeMillis() + ".jpg"
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    // From Android 10 the store places the file by relative path; earlier versions take a full
    // path in DATA.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
    } else {
        values.put(MediaStore.Images.Media.DATA, PathUtils.getExternalDcimPath() + "/" + name)
    }
    try {
        val resolver = MyApplication.appContext.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // True only when the row was inserted, a stream opened and compress succeeded; the picture
        // is re-encoded at quality 100.
        result(uri != null && resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } == true)
    } catch (e: Exception) {
        result(false)
    }
}
