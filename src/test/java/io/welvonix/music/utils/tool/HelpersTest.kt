/*
 * Tests the small helpers around the network and settings code: ReturnData's JSON envelopes and
 * Uri handling, CheckUpdateData's defaults, the TimerUtils 48-hour check, TextStrUtils emptiness,
 * SpUtiles preferences and CacheFileNameGenerator's names.
 */
package io.welvonix.music.utils.tool

import android.net.Uri
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.welvonix.music.utils.network.CheckUpdateData
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.UriDeserializer
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnMessageSuccessJson
import io.welvonix.music.utils.network.returnSuccessJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The helpers the start and update jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * Wraps a Uri so the test sees it written out as a plain string inside data.
     */
    class Holder(val uri: Uri)

    @Test
    fun returnDataJsonHelpers() {
        val ok = ReturnData.returnSuccessJson(Holder(Uri.parse("content://a/b")))
        assertEquals("""{"code":200,"message":"success","data":{"uri":"content://a/b"}}""", ok)
        /**
         * UriDeserializer turns that string back into an equal Uri.
         */
        val back = GsonBuilder().registerTypeAdapter(Uri::class.java, UriDeserializer()).create()
            .fromJson("\"content://a/b\"", Uri::class.java)
        assertEquals(Uri.parse("content://a/b"), back)
        /**
         * With no data given, the failure envelope has no "data" key at all.
         */
        assertEquals("""{"code":-1,"message":"失败"}""", ReturnData.returnFailJson(-1, "失败"))
        assertEquals("""{"code":3,"message":"x","data":[1]}""", ReturnData.returnFailJson(3, "x", listOf(1)))
        /**
         * Gson reads numbers as doubles, so result 7 and code 200 come back as 7.0 and 200.0.
         */
        val msg = Gson().fromJson(ReturnData.returnMessageSuccessJson(7, uid = "u"), Map::class.java)
        assertEquals(mapOf("result" to 7.0, "uid" to "u"), msg["data"])
        assertEquals(200.0, msg["code"])
    }

    @Test
    fun checkUpdateDataKeepsDefaultsForMissingKeys() {
        // Keys absent from the JSON keep their defaults: video_timestamp 110000, download_url "",
        // is_force_update 0.
        val data = GsonUtils.fromJson("""{"is_hot_update":1,"hot_md5":"ab"}""", CheckUpdateData::class.java)
        assertEquals(1, data.is_hot_update)
        assertEquals("ab", data.hot_md5)
        assertEquals(110000, data.video_timestamp)
        assertEquals("", data.download_url)
        assertEquals(0, data.is_force_update)
        // A ReturnData parsed without "code" keeps 200.
        assertEquals(200, Gson().fromJson("""{"data":1}""", ReturnData::class.java).code)
    }

    @Test
    fun timerTextAndSettings() {
        val timer = TimerUtils()
        val hour = 3600 * 1000L
        // True once the time is more than 48 hours before now: 0 and 49 hours ago pass, 47 hours
        // ago does not.
        assertTrue(timer.get48DateAfter(0))
        assertTrue(timer.get48DateAfter(timer.nowDateL - 49 * hour))
        assertFalse(timer.get48DateAfter(timer.nowDateL - 47 * hour))
        // The text "null" counts as empty, like "".
        assertTrue(TextStrUtils.isEmpty("null") && TextStrUtils.isEmpty(""))
        assertTrue(TextStrUtils.isNotEmpty("a"))
        // the settings live in the engine's own prefs file, where the game reads them too
        assertEquals(0L, SpUtiles.getVeryTime())
        SpUtiles.setSpBoolvalue("k", true)
        SpUtiles.setVeryTime(5L)
        // Mode 0 is MODE_PRIVATE; the values are read straight from the prefs file to prove where
        // they were written.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0)
        assertTrue(prefs.getBoolean("k", false))
        assertEquals(5L, prefs.getLong("VeryTime", 0))
    }

    @Test
    fun cacheFileNameIsLastPathSegmentElseWholeUrl() {
        val gen = CacheFileNameGenerator()
        // The query string is dropped and the last path segment is the name.
        assertEquals("v.mp4", gen.generate("http://127.0.0.1:8/a/v.mp4?x=1"))
        // With no path segment, the whole URL is the name.
        assertEquals("http://127.0.0.1:8", gen.generate("http://127.0.0.1:8"))
    }
}
