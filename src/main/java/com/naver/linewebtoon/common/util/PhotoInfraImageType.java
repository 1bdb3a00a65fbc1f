package com.naver.linewebtoon.common.util;

/**
 * Sizes and qualities the image server renders an image in, named as its "type" parameter.
 */
public enum PhotoInfraImageType {
    q40("q40"),
    q70("q70"),
    q90("q90"),
    f186_212("f186_212");

    private final String type;

    PhotoInfraImageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
