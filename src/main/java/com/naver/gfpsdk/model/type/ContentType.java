package com.naver.gfpsdk.model.type;

/**
 * Content type of a non-linear ad's resource. No value is produced in this build.
 */
public enum ContentType {
}
