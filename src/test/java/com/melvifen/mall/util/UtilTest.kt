/*
 * Checks JSONUtil's typed reads with defaults, and the tag LogUtil builds from its caller.
 */
package com.melvifen.mall.util

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun jsonFieldsFallBackToTheDefault() {
        val json = JSONObject("{\"flag\":true,\"name\":\"mall\",\"count\":3}")

        assertTrue(JSONUtil.getBoolean(json, "flag", false))
        assertFalse(JSONUtil.getBoolean(json, "missing", false))
        // A value of the wrong type gives the default rather than being converted.
        assertFalse(JSONUtil.getBoolean(json, "count", false))
        assertEquals("mall", JSONUtil.getString(json, "name", "none"))
        assertEquals("none", JSONUtil.getString(json, "missing", "none"))
        assertEquals("none", JSONUtil.getString(json, "count", "none"))
    }

    @Test
    fun logTagNamesTheCaller() {
        // The call must stay on the very next line, since the expected tag holds its line number.
        val line = Throwable().stackTrace[0].lineNumber + 1
        LogUtil.e("hello")

        val log = ShadowLog.getLogs().last { it.msg == "hello" }
        // Class name, method name and line are joined without separators, followed by three
        // spaces.
        assertEquals("com.melvifen.mall.util.UtilTest" + "logTagNamesTheCaller" + line + "   ", log.tag)
    }
}
