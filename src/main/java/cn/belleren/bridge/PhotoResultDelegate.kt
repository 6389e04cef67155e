/*
 * onCreated builds a picker or capture intent and starts it. onActivityResult gathers the files,
 * and answer sends them to Lua and finishes the transparent activity. A failed start also goes
 * through answer, so on every path shown Lua is answered once and the activity closes.
 */
package cn.belleren.bridge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import cn.belleren.tools.LuaLink
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.google.gson.Gson
import java.io.File

/**
 * Runs inside utilcodex's transparent activity, which hands it the album's or camera's result. It
 * travels in an Intent, so it holds only plain values. cameraPhoto null opens the album (at most
 * selectedNum pictures), else the camera writing to that file. Lua gets {"photos":[paths]}, empty
 * when cancelled; with isCorp each photo is cut to its centred square first.
 */
class PhotoResultDelegate(
    private val luaFunc: Int,
    private val selectedNum: Int,
    private val isCorp: Boolean,
    private val cameraPhoto: String?
) : UtilsTransActivity.TransActivityDelegate() {

    override fun onCreated(activity: UtilsTransActivity, savedInstanceState: Bundle?) {
        // EXTRA_ALLOW_MULTIPLE is only a request, made when selectedNum exceeds 1. The picker may
        // still return more, which onActivityResult trims.
        val intent = if (cameraPhoto == null) {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectedNum > 1)
        } else {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // utilcodex gives a FileProvider uri only for a file that exists.
                .putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(File(cameraPhoto).apply { createNewFile() }))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        // Request code 1 is not checked later, because this delegate starts only this one request.
        try {
            activity.startActivityForResult(intent, 1)
        } catch (e: Exception) {
            // No album or camera app, or no camera permission.
            answer(activity, emptyList())
        }
    }

    override fun onActivityResult(activity: UtilsTransActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        val files = ArrayList<File>()
        if (resultCode == Activity.RESULT_OK) {
            if (cameraPhoto != null) {
                // The file was created empty before capture, so a length of 0 means the camera
                // wrote nothing and no photo is sent.
                File(cameraPhoto).takeIf { it.length() > 0 }?.let { files.add(it) }
            } else {
                val clip = data?.clipData
                // Multiple picks arrive in clipData and a single pick in data.data; with neither,
                // the list is empty.
                val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
                // Five picks with selectedNum 3 keep the first three. Uris that uri2File cannot
                // map are dropped, so fewer may remain.
                uris.take(selectedNum).mapNotNullTo(files) { UriUtils.uri2File(it) }
            }
        }
        answer(activity, files)
    }

    private fun answer(activity: UtilsTransActivity, files: List<File>) {
        val photos = files.map { if (isCorp) cropSquare(it) else it.absolutePath }
        LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(mapOf("photos" to photos)))
        activity.finish()
    }

    private fun cropSquare(file: File): String {
        // A file that cannot be decoded keeps its own path rather than failing the answer.
        val bitmap = ImageUtils.getBitmap(file) ?: return file.absolutePath
        val side = minOf(bitmap.width, bitmap.height)
        val out = File(PathUtils.getInternalAppCachePath(), "crop_" + file.nameWithoutExtension + ".jpg")
        // The square is centred: a 4000x3000 photo gives side 3000, x offset 500 and y offset 0.
        val square = ImageUtils.clip(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        // Saved as crop_<name>.jpg in the cache, replacing any earlier crop with the same name. If
        // saving fails, the uncropped path is sent.
        return if (ImageUtils.save(square, out, Bitmap.CompressFormat.JPEG)) out.absolutePath else file.absolutePath
    }
}
