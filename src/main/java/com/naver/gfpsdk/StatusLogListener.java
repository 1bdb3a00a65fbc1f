package com.naver.gfpsdk;

/**
 * Hears every status log of an ad request.
 */
interface StatusLogListener {
    void onChangedStatusLog(StatusLog statusLog);
}
