package io.welvonix.music.utils.rongCloud

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import org.json.JSONObject

fun MessageContent.parseJsonToUserInfo1(jsonObj: JSONObject): UserInfo  {
    // Unused logging helper kept alongside the parser
    val logParseInfo = { parsInfo: String, function: (Boolean) -> Unit ->
        Log.d("ShareUserCardMessage", parsInfo)
        Log.d("ShareUserCardMessage", parsInfo)
        Log.d("ShareUserCardMessage", parsInfo)
    }
    // optString returns "" for an absent key, so a missing field gives an empty id or name instead
    // of throwing.
    val id = jsonObj.optString("userid")
    val name = jsonObj.optString("name")
    var portraitUri = jsonObj.optString("avatar")
    // "avatar" wins; "portrait" is read only when "avatar" is absent or empty.
    if (TextUtils.isEmpty(portraitUri))
        portraitUri = jsonObj.optString("portrait")
    return UserInfo(id, name, Uri.parse(portraitUri))
}
