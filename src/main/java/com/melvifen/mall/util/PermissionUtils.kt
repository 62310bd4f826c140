/*
 * Checks and requests one runtime permission at a time and reports the outcome to a
 * PermissionListener; it also shows top Snackbar explanations. requestPermission stores the
 * listener and the permission, then either answers at once or starts a system request with
 * REQUEST_CODE. The activity must forward its onRequestPermissionsResult here. That method records
 * each permission's rationale flag in SPUtil and then calls the stored listener. All state lives
 * in this object's fields, so a new request replaces the listener of any pending one.
 */
package com.melvifen.mall.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.melvifen.mall.dialog.TopSnackbarFactory
import com.google.android.material.snackbar.Snackbar

object PermissionUtils {

    const val STATUS_SUCCESS = 0           // 权限申请成功
    const val STATUS_REFUSE = 1            // 权限申请被拒绝
    const val STATUS_REFUSE_PERMANENT = 2  // 权限永久拒绝
    const val STATUS_DEFAULT = 3

    /**
     * Assigned in requestPermission as a one-element array, only to be passed to
     * requestPermissions.
     */
    private lateinit var permissions: Array<String>
    private var listener: PermissionListener? = null
    /**
     * Shared by both showSnackbar overloads and kept until dismissSnackbar clears it.
     */
    private var snackPermission: Snackbar? = null
    /**
     * Lets onRequestPermissionsResult tell this helper's requests apart from other requests the
     * activity makes; any other code is ignored.
     */
    private const val REQUEST_CODE = 10000

    /**
     * 显示一个带有申请权限的说明的 Snackbar
     * @param permission 申请的权限
     */
    fun showSnackbar(permission: String, appCompatActivity: AppCompatActivity) {
        // Only the first call builds the Snackbar. Calling showSnackbar(CAMERA) and then
        // showSnackbar(ACCESS_FINE_LOCATION) shows the camera text both times, until
        // dismissSnackbar runs.
        if (snackPermission == null) {
            snackPermission = TopSnackbarFactory.create(
                appCompatActivity,
                applyDescriptionTitle(permission),
                applyDescriptionContent(permission)
            )
        }
        snackPermission?.show()
    }

    /**
     * 显示一个带有申请权限的说明的 Snackbar
     * @param permission 申请的权限
     */
    fun showSnackbar(permission: String, fragment: Fragment) {
        // Whichever overload runs first decides both the host and the text of the cached Snackbar.
        if (snackPermission == null) {
            snackPermission = TopSnackbarFactory.create(
                fragment,
                applyDescriptionTitle(permission),
                applyDescriptionContent(permission)
            )
        }
        snackPermission?.show()
    }

    /**
     * 隐藏当前的 Snackbar 并设为 null
     */
    fun dismissSnackbar() {
        if (snackPermission != null) {
            snackPermission?.dismiss()
            snackPermission = null
        }
    }

    /**
     * 申请权限时说明的标题
     * @param permission 申请的权限
     * @return 权限的说明的文字
     */
    fun applyDescriptionTitle(permission: String): String {
        // Only CAMERA and ACCESS_FINE_LOCATION have text, and applyDescriptionContent follows the
        // same rule. Any other permission gets an empty string.
        return when (permission) {
            Manifest.permission.CAMERA -> {
                "相机权限使用说明"
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                "定位权限使用说明"
            }
            else -> ""
        }
    }

    /**
     * 申请权限时说明的内容
     * @param permission 申请的权限
     * @return 权限的说明的文字
     */
    fun applyDescriptionContent(permission: String): String {
        return when (permission) {
            Manifest.permission.CAMERA -> {
                "App正在使用您的相机权限，用于后续基本资料提交以及扫描二维码等, " +
                        "权限未获取会影响到App正常使用，请前往设置！"
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                "App正在使用您的定位权限，用于后续周边影院/商品/服务推荐, " +
                        "权限未获取会影响到App正常使用，请前往设置！"
            }
            else -> ""
        }
    }

    /**
     * 判断权限是否授权成功
     * @return 表示该权限是否被成功授权
     */
    fun isAuthorized(activity: Activity, authorize: String): Boolean {
        // The rationale flag is only logged; the result depends on checkSelfPermission alone.
        LogUtil.d("authorize: " + ActivityCompat.shouldShowRequestPermissionRationale(activity, authorize))
        return ActivityCompat.checkSelfPermission(
            activity,
            authorize
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 获取权限的授权情况
     * @return 权限的授权情况，值是 STATUS_SUCCESS 或 STATUS_REFUSE
     */
    fun getAuthorizeStatus(activity: Activity, authorize: String): Int {
        return if (ActivityCompat.checkSelfPermission(
                activity,
                authorize
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // A granted permission is checked first. Both other branches return STATUS_REFUSE, so
            // callers see only STATUS_SUCCESS or STATUS_REFUSE.
            STATUS_SUCCESS
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, authorize)) {
            // 曾被拒绝但没有勾选禁止
            STATUS_REFUSE
        } else {
            // 首次申请或已勾选禁止再次询问
            Log.d("SPU", "getAuthorizeStatus: " + SPUtil.contains(authorize))
            // The SPUtil key is read here only for logging. onRequestPermissionsResult is what
            // writes it.
            STATUS_REFUSE
        }
    }

    /**
     * 申请权限
     * 如果申请到则回调权限申请成功，否则回调权限申请被拒绝
     */
    fun requestPermission(activity: Activity, authorize: String, listener: PermissionListener) {
        this.listener = listener
        permissions = arrayOf(authorize)
        when (getAuthorizeStatus(activity, authorize)) {
            STATUS_SUCCESS -> {
                // An already granted permission is answered synchronously, before
                // requestPermission returns, and no dialog is shown.
                this.listener?.requestResult(true)
            }
            STATUS_REFUSE_PERMANENT -> {
                this.listener?.requestResult(false)
            }
            else -> {
                // The answer comes later through onRequestPermissionsResult, so the activity must
                // forward that callback or the listener is never called.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
            }
        }
    }

    /**
     * 需要在 Activity 的 onRequestPermissionsResult 方法中调用此方法
     * 否则权限申请的回调无法进行处理
     * @param requestCode 请求码，判断是否是本类所申请权限的回调
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        for (permission in permissions) {
            // Stores, per permission name, whether the system would now show a rationale. For
            // example, after one denial without "don't ask again", this stores true.
            SPUtil.putBoolean(permission, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        }
        // Any single denial reports false, even if other permissions in the batch were granted. An
        // empty grantResults (the request was cancelled) reports false.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 有权限没有通过
                listener?.requestResult(false)
                return
            }
        }
        // 都通过
        listener?.requestResult(grantResults.isNotEmpty())
    }
}
