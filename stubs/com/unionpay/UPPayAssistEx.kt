// Stand-in for the UnionPay assistant, a payment service that can't be had here: it takes the tn
// and the mode, logs them and pays nothing.
package com.unionpay

import android.content.Context
import android.util.Log

object UPPayAssistEx {
    @JvmStatic
    fun startPay(context: Context, spId: String?, sysProvider: String?, tn: String, mode: String) {
        Log.i("UPPayAssistEx", "startPay tn=$tn mode=$mode: not paid")
    }
}
