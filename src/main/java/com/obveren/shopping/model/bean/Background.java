/*
 * Pairs a background string with a link and defines value equality, so lists of these compare and
 * hash by content.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Background {
    @SerializedName("background")
    public String background;
    @SerializedName("link")
    public String link;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof Background) {
            Background that = (Background) o;
            return (this.background != null ? this.background.equals(that.background) : that.background == null) &&
                    (this.link != null ? this.link.equals(that.link) : that.link == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0; with background "a" and link null this gives 97, then 31*97+0
        // = 3007.
        int result = background != null ? background.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }
}
