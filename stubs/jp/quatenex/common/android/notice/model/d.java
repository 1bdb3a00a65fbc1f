/*
 * Stand-in for the notice board SDK's request result (jp.quatenex.common.android.notice.model.d as
 * the callers name it), which no registry serves: the data a request returned, if any.
 */
package jp.quatenex.common.android.notice.model;

public class d<T> {
    public T data;
}
