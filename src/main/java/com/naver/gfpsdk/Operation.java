package com.naver.gfpsdk;

import androidx.annotation.NonNull;

/**
 * One asynchronous request whose result goes to the listener given to execute.
 */
interface Operation<T> {
    void execute(@NonNull OperationListener<T> operationListener);

    void cancel();
}
