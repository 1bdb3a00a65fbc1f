/*
 * Callback that receives an Operation's response on success or its error on failure.
 */
package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

interface OperationListener<T> {
    void completed(T response);

    void failed(GfpError error);
}
