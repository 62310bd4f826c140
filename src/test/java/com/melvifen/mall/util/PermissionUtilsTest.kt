/*
 * Checks PermissionUtils against Robolectric's permission shadows. A granted permission answers
 * its listener at once. A missing one asks the system and answers only when the activity forwards
 * the matching result. The explanation snackbar sits at the top until it is dismissed. Each test
 * gets a fresh activity from the property initialiser, and answers records listener calls in
 * order.
 */
package com.melvifen.mall.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.R
import com.melvifen.mall.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {

    // The start's own request is granted beforehand, so the system holds no earlier request.
    private val activity = RuntimeEnvironment.getApplication().let {
        shadowOf(it).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private val answers = mutableListOf<Boolean>()
    private val listener = object : PermissionListener {
        override fun requestResult(isGranted: Boolean) {
            answers.add(isGranted)
        }
    }

    @Test
    fun grantedPermissionAnswersTrueAtOnce() {
        // Granted before the request, so requestPermission answers without asking the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, listener)

        assertEquals(listOf(true), answers)
        assertTrue(PermissionUtils.isAuthorized(activity, Manifest.permission.CAMERA))
        assertEquals(PermissionUtils.STATUS_SUCCESS, PermissionUtils.getAuthorizeStatus(activity, Manifest.permission.CAMERA))
    }

    @Test
    fun deniedPermissionAsksTheSystemAndTheForwardedAnswerTellsTheListener() {
        assertFalse(PermissionUtils.isAuthorized(activity, Manifest.permission.CAMERA))
        assertEquals(PermissionUtils.STATUS_REFUSE, PermissionUtils.getAuthorizeStatus(activity, Manifest.permission.CAMERA))

        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, listener)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The answer waits for the result the activity forwards.
        assertTrue(answers.isEmpty())

        val camera = arrayOf(Manifest.permission.CAMERA)
        // Code 1 is the start's own request code, so a result under it must not reach this
        // listener.
        activity.onRequestPermissionsResult(1, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(answers.isEmpty())
        activity.onRequestPermissionsResult(request.requestCode, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(false), answers)
        // A denial is remembered in SPUtil under the permission name.
        assertTrue(SPUtil.contains(Manifest.permission.CAMERA))
        // The listener is still registered after answering, so a later result with the same code
        // answers again.
        activity.onRequestPermissionsResult(request.requestCode, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(false, true), answers)
        // A cancelled dialog answers with empty arrays: nothing was granted.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(), intArrayOf())
        assertEquals(listOf(false, true, false), answers)
    }

    @Test
    fun snackbarShowsTheExplanationAtTheTopUntilDismissed() {
        PermissionUtils.showSnackbar(Manifest.permission.CAMERA, activity)
        // Lets the posted show run, so the bar is attached to the view tree.
        shadowOf(Looper.getMainLooper()).idle()

        val text = activity.findViewById<TextView>(R.id.snackbar_text)!!
        assertEquals(
            PermissionUtils.applyDescriptionTitle(Manifest.permission.CAMERA) + "\n" +
                PermissionUtils.applyDescriptionContent(Manifest.permission.CAMERA),
            text.text.toString()
        )
        // More than two lines proves the line limit was raised.
        assertTrue(text.maxLines > 2)
        // The text view sits in the content layout inside the bar's own view, whose layout params
        // carry the gravity.
        val bar = text.parent.parent as FrameLayout
        assertEquals(Gravity.TOP, (bar.layoutParams as FrameLayout.LayoutParams).gravity)

        PermissionUtils.dismissSnackbar()
        // Gives the dismiss animation time to finish and remove the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(activity.findViewById(R.id.snackbar_text))
    }

    @Test
    fun snackbarForAFragmentExplainsLocation() {
        val fragment = Fragment()
        // commitNow attaches the viewless fragment before showSnackbar, which reaches the activity
        // through it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        PermissionUtils.showSnackbar(Manifest.permission.ACCESS_FINE_LOCATION, fragment)
        shadowOf(Looper.getMainLooper()).idle()

        val text = activity.findViewById<TextView>(R.id.snackbar_text)!!.text.toString()
        // For location, only the title prefix is checked.
        assertTrue(text.startsWith(PermissionUtils.applyDescriptionTitle(Manifest.permission.ACCESS_FINE_LOCATION)))
        PermissionUtils.dismissSnackbar()
    }
}
