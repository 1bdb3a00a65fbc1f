package com.naver.linewebtoon.common.error

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.common.network.NetworkState
import com.tidee.ironservice.R

class ErrorViewModel : ViewModel() {
    // 화면 타이틀 텍스트
    val titleRes = MutableLiveData<Int>()

    // 화면 설명 텍스트
    val descriptionRes = MutableLiveData<Int>()

    // 버튼(다시 시도) 표시 여부
    val retryVisible = MutableLiveData<Boolean>()

    // 에러 화면 표시 여부
    val errorShown = MutableLiveData<Boolean>()

    // 에러 액션
    private var retryAction: (() -> Unit)? = null

    /**
     * Until bind or setErrorType runs, the network texts are shown while retryVisible and
     * errorShown hold no value.
     */
    init {
        // 초기화: 화면 타이틀 및 설명 표시
        titleRes.value = R.string.error_title_network
        descriptionRes.value = R.string.error_desc_network
    }

    fun bind(
        state: NetworkState?, errorView: View?, errorType: ErrorType?,
    ) {
        // A null state matches no branch and leaves every value unchanged.
        when (state) {
            is NetworkState.Error -> {
                // Texts and the retry flag are set before errorShown turns true, so observers see
                // the error screen with content for the new type.
                setErrorType(errorType)

                // 에러 화면 표시
                errorShown.value = true
                errorView?.visibility = View.GONE
            }

            is NetworkState.Success -> {
                // 에러 화면 비표시
                errorShown.value = false
                errorView?.visibility = View.GONE
            }

            null -> Unit

            is NetworkState.Empty -> {
                // 에러 화면 비표시
                errorShown.value = false
                // errorView is made visible only for Empty; Error and Success both hide it.
                errorView?.visibility = View.VISIBLE
            }
        }
    }

    fun onRetryClick(view: View) {
        // Does nothing when no action is set; setRetryAction(null) clears it.
        retryAction?.invoke()
    }

    fun setRetryAction(action: (() -> Unit)?) {
        retryAction = action
    }

    /**
     * 에러 타입별 화면 설정
     */
    fun setErrorType(errorType: ErrorType?) {
        // A null type is handled as NETWORK; the retry button is shown only for SERVER and
        // NETWORK.
        when (errorType) {
            // 미오픈
            ErrorType.NOT_YET -> {
                titleRes.value = R.string.error_title_not_yet
                descriptionRes.value = R.string.error_desc_not_yet
                retryVisible.value = false
            }

            // 최대 인기 완결작
            ErrorType.NOT_YET_BEST_COMPLETE -> {
                titleRes.value = R.string.error_title_not_yet
                descriptionRes.value = R.string.error_desc_not_yet_best_complete
                retryVisible.value = false
            }

            // 코인 이벤트 종료
            ErrorType.COIN_EVENT_CLOSED -> {
                titleRes.value = R.string.coin_event_end_title
                descriptionRes.value = R.string.coin_event_end_description
                retryVisible.value = false
            }

            // 일반 서버 에러
            ErrorType.SERVER -> {
                titleRes.value = R.string.error_title_unknown
                descriptionRes.value = R.string.error_desc_unknown
                retryVisible.value = true
            }

            // 네트워크 에러 또는 기타
            ErrorType.NETWORK, null -> {
                titleRes.value = R.string.error_title_network
                descriptionRes.value = R.string.error_desc_network
                retryVisible.value = true
            }
        }
    }

    /**
     * 에러 타입
     */
    enum class ErrorType {

        // 네트워크 에러
        NETWORK,

        // 미오픈
        NOT_YET,

        // 최대 인기 완결작
        NOT_YET_BEST_COMPLETE,

        // 코인 이벤트 종료
        COIN_EVENT_CLOSED,

        // 일반 서버 에러
        SERVER,
    }
}
