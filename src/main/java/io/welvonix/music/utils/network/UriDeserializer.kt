/*
 * Lets Gson turn a JSON element into an Android Uri through Uri.parse once registered as a
 * deserializer for Uri.
 */
package io.welvonix.music.utils.network

import android.net.Uri
import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

public class UriDeserializer : JsonDeserializer<Uri> {
    override fun deserialize(
        src: JsonElement,
        srcType: Type,
        context: JsonDeserializationContext
    ): Uri {
        // asString throws for JSON objects, so only primitive values reach Uri.parse.
        return Uri.parse(src.asString)
    }

    fun BaseCallbackaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("BaseCallback",parsInfo)
        Log.d("BaseCallback",parsInfo)
        Log.d("BaseCallback",parsInfo)
    }
}
