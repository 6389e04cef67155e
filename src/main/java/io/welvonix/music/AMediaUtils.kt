/*
 * Encodes pictures and files as data-URI text: pictures are decoded to a Bitmap and re-encoded as
 * JPEG at quality 80, and other files are encoded byte for byte.
 */
package io.welvonix.music

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 图片、视频转 base64，交给游戏的 web view。
 * Base64 is written without line breaks: the text goes into a javascript: string literal.
 */
object AMediaUtils {
    private const val IMAGE_PREFIX = "data:image/jpeg;base64,"

    /** 相册选择的图片（content:// 或 file://）转 base64 */
    @JvmStatic
    fun bitmapToStringByUri(context: Context, uri: Uri): String {
        // Errors reach the caller here: a null stream or an image that can't be decoded throws,
        // unlike fileBase64String, which returns an empty string.
        val bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        return bitmapToBase64(bitmap)
    }

    /** 相机拍的图片文件转 base64 */
    @JvmStatic
    fun bitmapToString(filePath: String): String {
        return bitmapToBase64(BitmapFactory.decodeFile(filePath))
    }

    /** 文件转 base64，加上前缀（如 "data:video/mp4;base64,"）；读取失败返回空字符串 */
    @JvmStatic
    fun fileBase64String(filePath: String?, prefix: String): String {
        return try {
            // The whole file is read into memory, and its Base64 text is about four thirds of the
            // file size.
            prefix + Base64.encodeToString(File(filePath!!).readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e("AMediaUtils", "文件转base64失败：$filePath " + e.message)
            ""
        }
    }

    private fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return IMAGE_PREFIX + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
