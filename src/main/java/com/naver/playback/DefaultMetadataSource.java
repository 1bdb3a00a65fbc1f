/*
 * Concrete MetadataSource with no fields of its own; both constructors pass null extras, and the
 * no-argument one leaves every field null.
 */
package com.naver.playback;

/**
 * simple {@link MetadataSource} impl
 */
public class DefaultMetadataSource extends MetadataSource {
    public DefaultMetadataSource() {
        super(null,null,null,null,null);
    }
    public DefaultMetadataSource(String title, String author, String album, String thumbnailUrl) {
        super(title,author,album,thumbnailUrl,null);
    }
}
