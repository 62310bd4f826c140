/*
 * Drives PayManager.startPay with each channel code and checks what reaches the pay stubs and the
 * bridge handler. Plugin channels answer through the handler as JSON, UnionPay only logs, and
 * other codes do nothing.
 */
package com.melvifen.mall.component.pay

import com.melvifen.mall.MainActivity

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import wendu.dsbridge.CompletionHandler

@RunWith(RobolectricTestRunner::class)
class PayManagerTest {

    /**
     * setup runs onCreate, so SPUtil is initialised before any pay call.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val results = mutableListOf<String>()
    private val handler = object : CompletionHandler<String> {
        override fun complete(retValue: String) {
            results.add(retValue)
        }
    }

    @Test
    fun pluginChannelsSendTheirCodeAndPayDataAndAnswerAsJson() {
        // Each app channel maps to a two-digit pay channel; for example, "2" becomes "02".
        for ((channel, payChannel) in listOf("1" to "01", "2" to "02", "4" to "04")) {
            PayManager.instance.startPay(activity, channel, "{\"order\":7}", handler)

            // removeAt takes the answer off the list each round, so every answer must arrive
            // synchronously within startPay.
            val result = JSONObject(results.removeAt(0))
            assertEquals("1000", result.getString("code"))
            assertEquals("not paid: channel $payChannel, payData {\"order\":7}", result.getString("msg"))
        }
    }

    @Test
    fun otherChannelsCallNothingBack() {
        PayManager.instance.startPay(activity, "5", "{}", handler)

        assertTrue(results.isEmpty())
    }

    @Test
    fun unionPayGetsTheTnOrAPlaceholder() {
        PayManager.instance.startPay(activity, "3", "{\"tn\":\"812345\"}", handler)
        // Data that is not JSON still starts a UnionPay payment, with the placeholder tn expected
        // below.
        PayManager.instance.startPay(activity, "3", "not json", handler)

        val asked = ShadowLog.getLogsForTag("UPPayAssistEx").map { it.msg }
        assertEquals(listOf("startPay tn=812345 mode=00: not paid", "startPay tn=空 mode=00: not paid"), asked)
        assertTrue(results.isEmpty())
    }
}
