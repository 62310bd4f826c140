// Stand-in for the ChinaUMS unified pay plugin's result listener; only the member the app calls.
package com.chinaums.pppay.unify

interface UnifyPayListener {
    fun onResult(resultCode: String?, resultInfo: String?)
}
