/*
 * Tests the vendor push entry points: Huawei's service, and the Xiaomi and vivo receivers. Their
 * registration tokens must land in MyApplication.rongBean with the vendor's pushType, and a
 * clicked notification carrying a Rong payload must hand its appData to the Rong listener and to
 * MyApplication.uri_RonactionData. This state is static, so each assert depends on the steps
 * before it in the same test.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import io.welvonix.music.appliation.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VendorPushTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads as "pushType token", or "null null" while no bean is kept.
     */
    private fun bean() = "${MyApplication.rongBean?.pushType} ${MyApplication.rongBean?.token}"

    private fun huaweiToken(token: String?) {
        val intent = Intent().putExtra("message_type", "new_token").putExtra("device_token", token)
        // create then startCommand delivers the intent to the service as a real start would.
        Robolectric.buildService(MyHWPushService::class.java, intent).create().startCommand(0, 1)
    }

    private fun xiaomi(type: String, message: java.io.Serializable) =
        MyMiPushMessageReceiver().onReceive(app, Intent().putExtra("type", type).putExtra("message", message))

    /**
     * A Rong payload: an "rc" object with an id, plus the appData handed on to the listener.
     */
    private fun rongPayload(appData: String) = "{\"rc\":{\"id\":\"push1\"},\"content\":\"hi\",\"appData\":\"$appData\"}"

    @Test
    fun vendorTokensAreKeptAsRongBean() {
        huaweiToken("hw-token")
        assertEquals("HUAWEI hw-token", bean())
        huaweiToken("") // an empty token keeps the bean
        assertEquals("HUAWEI hw-token", bean())

        xiaomi("register", MiPushCommandMessage("register", listOf("mi-token"), 0L, ""))
        assertEquals("XIAOMI mi-token", bean())
        // A registration with a nonzero result code and a failure reason leaves the earlier token
        // in place.
        xiaomi("register", MiPushCommandMessage("register", listOf("mi-2"), 70000003L, "failed"))
        assertEquals("XIAOMI mi-token", bean())

        val vivo = Intent().putExtra("type", "regId").putExtra("regId", "vivo-id")
        MyVivoPushMessageReceiver().onReceive(app, vivo)
        assertEquals("VIVO vivo-id", bean())
    }

    @Test
    fun notificationClicksAreKeptAndHandedToTheRongListener() {
        val heard = mutableListOf<String>()
        // heard collects each appData that reaches the Rong listener, in order.
        MyApplication.OnRongImKeyListener { heard += it }
        val click = UPSNotificationMessage().apply { skipContent = rongPayload("room=5") }
        MyVivoPushMessageReceiver().onReceive(app, Intent().putExtra("type", "click").putExtra("message", click))
        // The vivo click reaches the listener once and is kept as the latest action data.
        assertEquals(listOf("room=5"), heard)
        assertEquals("room=5", MyApplication.uri_RonactionData)

        xiaomi("clicked", MiPushMessage().apply { content = rongPayload("room=6") })
        xiaomi("clicked", MiPushMessage().apply { content = "{\"not\":\"rong\"}" }) // not Rong's: ignored
        xiaomi("clicked", MiPushMessage().apply { content = rongPayload("") }) // empty data keeps the last
        // Only the two real Rong payloads reached the listener; the latest non-empty one is kept.
        assertEquals(listOf("room=5", "room=6"), heard)
        assertEquals("room=6", MyApplication.uri_RonactionData)
    }
}
