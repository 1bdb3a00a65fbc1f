package com.naver.linewebtoon.common.db;

import com.j256.ormlite.stmt.Where;

import java.util.List;

import io.reactivex.Observable;

/**
 * ORMLite queries as Observables: the query runs when subscribed.
 */
public final class OrmRxHelper {

    private OrmRxHelper() {
    }

    public static <T, ID> Observable<List<T>> queryObservable(Where<T, ID> where) {
        return Observable.fromCallable(where::query);
    }
}
