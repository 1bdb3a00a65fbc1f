/*
 * When a GAK request fails, resolves the host of the GAK URL to an IP address on an io thread. It
 * then delivers that address on the main thread to a GakIpLogCallback, which logs it together with
 * the request's error.
 */
package com.naver.linewebtoon.login;

import com.naver.linewebtoon.common.network.gak.GakCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.URL;

import okhttp3.ResponseBody;

class HostLookupCallback extends GakCallback<ResponseBody> {
    final String gakUrl;
    final String apiUrl;

    HostLookupCallback(IDPWFragment fragment, String gakUrl, String apiUrl) {
        this.gakUrl = gakUrl;
        this.apiUrl = apiUrl;
    }

    @Override
    public void onError(Throwable throwable) {
        Single.fromCallable(() -> InetAddress.getByName(new URL(gakUrl).getHost()))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new GakIpLogCallback(this, throwable));
    }
}
