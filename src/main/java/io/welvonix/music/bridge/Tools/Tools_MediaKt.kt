package io.welvonix.music.bridge.Tools

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils

/**
 * Copies the picture at filePath into the phone's album; false when it can't be read or written.
 */
fun Tools.Media.Companion.saveToAlbum(filePath: String, result: (Boolean) -> Unit) {
    val bitmap = ImageUtils.getBitmap(filePath)
    result(bitmap != null && ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null)
}
