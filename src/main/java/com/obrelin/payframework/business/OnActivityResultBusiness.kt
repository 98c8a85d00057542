package com.obrelin.payframework.business

import android.content.Intent

/**
 * A channel whose result comes back to the host activity's onActivityResult.
 */
interface OnActivityResultBusiness : InnerCoreBusiness {
    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?)
}
