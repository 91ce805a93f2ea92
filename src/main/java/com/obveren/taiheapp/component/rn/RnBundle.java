package com.obveren.taiheapp.component.rn;

import java.io.Serializable;

public class RnBundle implements Serializable {
    public String version;
    public String component;
    public String url;
    /**
     * True only when the entry's switch is "on". Bundles built by preloadBundles leave it false.
     */
    public boolean enable;
}
