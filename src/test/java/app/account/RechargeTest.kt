package app.account

import android.content.DialogInterface
import com.elvator.keyboard.ui.RechargeActivity
import com.elvator.keyboard.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RechargeTest : AppTest() {
    private fun polls() = server.requestPaths().count { it == "/pay/order_status/" }

    // issue 7: points shown; pay polls, Alipay's toast; Abort stops polling; a paid order closes the dialog with the new total
    @Test fun pay() {
        signIn()
        serverUp()
        val a = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        until { a.tvCurrentPoints.text.toString() == "200" }
        a.btnPay.performClick()
        until { polls() == 1 }
        val aborted = dialog()
        assertEquals("Gateway Pending", aborted.title())
        until { toast() == "支付宝支付取消或失败" }
        assertTrue(aborted.isShowing)
        aborted.click(DialogInterface.BUTTON_NEGATIVE)

        a.radioPlan2.isChecked = true
        a.btnPay.performClick()
        until { polls() == 2 }
        val paying = dialog()
        server.markPaid(server.lastOrderId())
        until(20000) { !paying.isShowing }
        // the aborted order's next poll would have come before this one's second
        assertEquals(3, polls())
        assertEquals("算力注入成功", toast())
        until { a.tvCurrentPoints.text.toString() == "8200" }
    }

    // issue 7: server down: the placeholder stays and pay toasts the network error
    @Test fun serverDown() {
        val a = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        a.btnPay.performClick()
        until { toast() == "网络异常，请检查服务器连接" }
        assertEquals("—", a.tvCurrentPoints.text.toString())
        assertNull(a.payJob)
    }

    // issue 20: a 2xx reply that is not JSON: the placeholder stays and pay toasts the failed order
    @Test fun notJsonReply() {
        serverNotJson()
        val a = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        a.btnPay.performClick()
        until { toast() == "下单失败" }
        assertEquals("—", a.tvCurrentPoints.text.toString())
        assertNull(a.payJob)
    }

    // issue 7: WeChat pay responses 0, -1, -2 toast and close
    @Test fun wechatPay() {
        for ((code, text) in listOf(0 to "微信支付成功", -1 to "微信支付失败/签名错误", -2 to "用户取消微信支付")) {
            val a = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            assertFalse(a.isFinishing)
            a.onResp(PayResp().apply { errCode = code })
            assertEquals(text, toast())
            assertTrue(a.isFinishing)
        }
    }
}
