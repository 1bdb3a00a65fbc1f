package com.ralberex.downloader.me.entry;

import java.io.Serializable;

/**
 * A jump button over the meaning tab: the id of the part (the page holds an element with id
 * "part_" + id) and the label shown on the button.
 */
public class PartJump implements Serializable {
    public String id = "";
    public String name = "";

    public PartJump(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
