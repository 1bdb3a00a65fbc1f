/*
 * Logs the result of resolving the GAK host's IP address after a GAK request has failed. onSuccess
 * writes a warning with the original request error, both URLs from the owning HostLookupCallback,
 * the resolved IP and the WTU value. onError logs only the lookup failure together with the GAK
 * URL.
 */
package com.naver.linewebtoon.login;

import com.naver.linewebtoon.common.config.ApplicationProperties;
import com.naver.linewebtoon.common.network.gak.GakCallback;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.net.InetAddress;

class GakIpLogCallback extends GakCallback<InetAddress> {
    final HostLookupCallback hostLookupCallback;
    final Throwable error;

    GakIpLogCallback(HostLookupCallback hostLookupCallback, Throwable error) {
        this.hostLookupCallback = hostLookupCallback;
        this.error = error;
    }

    @Override
    public void onSuccess(InetAddress result) {
        AppLogger.warn(error, "[GAK] API URL : %s, GAK URL : %s, GAK IP : %s, WTU : %s",
                hostLookupCallback.apiUrl,
                hostLookupCallback.gakUrl,
                result.getHostAddress(),
                ApplicationProperties.getInstance().getWtu());
    }

    @Override
    public void onError(Throwable t) {
        AppLogger.warn(t, "[GAK] %s", hostLookupCallback.gakUrl);
    }
}
