/*
 * Gson data holder for a page background response: an optional skin entry and a list of advert
 * entries, each with an image source and a link. Gson fills the public fields by their serialized
 * names. All three classes define value equality over their fields, so two parsed responses can be
 * compared; a null field equals only null, and the outer class compares advert lists element by
 * element through AdvertBean.equals.
 */
package com.obveren.taiheapp.model.trc;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrcMyPageBgModel {

    @SerializedName(value = "skin")
    public SkinBean skin; //换肤
    @SerializedName(value = "advert")
    public ArrayList<AdvertBean> advert; //广告图

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrcMyPageBgModel model = (TrcMyPageBgModel) o;

        // A null skin matches only a null skin; otherwise SkinBean.equals decides.
        if (skin != null ? !skin.equals(model.skin) : model.skin != null) return false;
        // ArrayList.equals checks size and order, so the same adverts in a different order make
        // two models unequal.
        return advert != null ? advert.equals(model.advert) : model.advert == null;

    }

    @Override
    public int hashCode() {
        int result = skin != null ? skin.hashCode() : 0;
        // 31-based mix of the two field hashes, with 0 for a null field: a skin hash of 2 and an
        // advert hash of 5 give 31*2+5 = 67.
        result = 31 * result + (advert != null ? advert.hashCode() : 0);
        return result;
    }

    public static class SkinBean {

        @SerializedName(value = "iconImgSrc")
        public String iconImgSrc;
        @SerializedName(value = "link")
        public String link;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SkinBean skinBean = (SkinBean) o;

            if (iconImgSrc != null ? !iconImgSrc.equals(skinBean.iconImgSrc) : skinBean.iconImgSrc != null)
                return false;
            return link != null ? link.equals(skinBean.link) : skinBean.link == null;

        }

        @Override
        public int hashCode() {
            int result = iconImgSrc != null ? iconImgSrc.hashCode() : 0;
            result = 31 * result + (link != null ? link.hashCode() : 0);
            return result;
        }
    }

    public static class AdvertBean {

        @SerializedName(value = "iconImgSrc")
        public String iconImgSrc;
        @SerializedName(value = "link")
        public String link;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdvertBean that = (AdvertBean) o;

            if (iconImgSrc != null ? !iconImgSrc.equals(that.iconImgSrc) : that.iconImgSrc != null)
                return false;
            return link != null ? link.equals(that.link) : that.link == null;

        }

        @Override
        public int hashCode() {
            int result = iconImgSrc != null ? iconImgSrc.hashCode() : 0;
            result = 31 * result + (link != null ? link.hashCode() : 0);
            return result;
        }
    }
}
