package tmphost
import android.os.Looper
import com.blankj.utilcode.util.ToastUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
@RunWith(RobolectricTestRunner::class)
class TmpHostTest {
    @Test fun t() {
        ToastUtils.showShort("hello")
        shadowOf(Looper.getMainLooper()).idle()
        val v = ShadowToast.getLatestToast().view; println("TOAST=" + v + " " + v?.findViewById<android.widget.TextView>(android.R.id.message)?.text)
    }
}
