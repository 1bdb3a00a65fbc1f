/*
 * Stand-in for the maker's billing library's purchase listener (jp.quatenex.common.android.billing.c
 * as the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.billing;

public interface c {
    void a(d result);
}
