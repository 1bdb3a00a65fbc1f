package com.naver.gfpsdk.model.type;

/**
 * API framework a non-linear ad's resource needs. No value is produced in this build.
 */
public enum VastApiFrameworkType {
}
