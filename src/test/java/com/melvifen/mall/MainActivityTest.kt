/*
 * Checks, through Robolectric, which permissions the activity's start asks the system for,
 * depending on which are already granted.
 */
package com.melvifen.mall

import android.Manifest
import android.os.Looper

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startAsksForThePermissionsNotYetGranted() {
        // Only READ_PHONE_STATE is granted, so the request must name WRITE_EXTERNAL_STORAGE alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs work posted to the main thread, so any deferred request is made before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val request = shadowOf(activity).lastRequestedPermission
        // The start's own request uses code 1.
        assertEquals(1, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
    }

    @Test
    fun startAsksNothingWhenAllAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Null means the activity never called requestPermissions at all.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
