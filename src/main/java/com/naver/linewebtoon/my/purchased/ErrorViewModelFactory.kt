/*
 * Builds an ErrorViewModel for ViewModelProvider, ignoring the requested class and casting the
 * result unchecked to it.
 */
package com.naver.linewebtoon.my.purchased

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.naver.linewebtoon.common.error.ErrorViewModel

class ErrorViewModelFactory: ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        return ErrorViewModel() as U
    }
}
