/*
 * Starts the app: onCreate sets up the stored preferences, then has PayManager check permissions,
 * and every permission result the system returns goes to PermissionUtils.
 */
package com.melvifen.mall

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.melvifen.mall.component.pay.PayManager
import com.melvifen.mall.util.PermissionUtils
import com.melvifen.mall.util.SPUtil

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first because permission handling records denials through SPUtil, which needs this
        // init.
        SPUtil.init(this)
        PayManager.instance.checkPermission(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
