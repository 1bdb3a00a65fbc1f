package com.naver.linewebtoon.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel

/**
 * Sends the terms agreement of the login terms dialog. The dialog shows the warning while
 * warningVisible is true and closes once agreementResult turns true.
 */
class RequireTermsAgreementViewModel : BaseViewModel() {

    private val result = MutableLiveData<Boolean>()

    val warningVisible = MutableLiveData(false)

    fun agreementResult(): LiveData<Boolean> = result

    fun setWarningVisible(visible: Boolean) {
        warningVisible.value = visible
    }

    /**
     * A failed request answers false, which leaves the dialog open for another try.
     */
    fun submit() {
        WebtoonAPI.agreePolicy()
            .subscribe({ agreed: Boolean -> result.value = agreed }, { result.value = false })
            .also(::disposeOnCleared)
    }
}
