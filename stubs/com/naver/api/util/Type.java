/*
 * Stand-in for the maker's API-gateway value types (com.naver.api.util.Type), which no registry
 * serves.
 */
package com.naver.api.util;

public enum Type {
    KEY
}
