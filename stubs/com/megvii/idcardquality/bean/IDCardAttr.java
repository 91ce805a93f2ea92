// Stand-in for Face++ (Megvii) com.megvii.idcardquality.bean.IDCardAttr: the side of a scanned ID card.
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
