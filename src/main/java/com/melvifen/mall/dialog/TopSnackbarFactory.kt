/*
 * Builds the snackbar from the root content view of an activity or of a fragment's host activity.
 * Both public overloads lead into the private one, which moves the bar to the top and lifts its
 * line limit.
 */
package com.melvifen.mall.dialog

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

/**
 * Makes a Snackbar at the top of the screen with a title over its whole content, staying until it
 * is dismissed.
 */
object TopSnackbarFactory {

    fun create(appCompatActivity: AppCompatActivity, title: String, content: String): Snackbar {
        return create(appCompatActivity.findViewById<View>(android.R.id.content)!!, title, content)
    }

    fun create(fragment: Fragment, title: String, content: String): Snackbar {
        // requireActivity throws if the fragment is not attached to an activity.
        return create(fragment.requireActivity().findViewById<View>(android.R.id.content)!!, title, content)
    }

    private fun create(view: View, title: String, content: String): Snackbar {
        val snackbar = Snackbar.make(view, "$title\n$content", Snackbar.LENGTH_INDEFINITE)
        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        snackbar.view.layoutParams = params
        (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).maxLines = Int.MAX_VALUE
        return snackbar
    }
}
