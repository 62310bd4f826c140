/*
 * Callback telling whether a permission request ended up granted.
 */
package com.melvifen.mall.util

interface PermissionListener {
    fun requestResult(isGranted: Boolean)
}
