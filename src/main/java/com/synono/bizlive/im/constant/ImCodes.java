/*
 * Named integer constants, plus one long, with no logic of their own.
 */
package com.synono.bizlive.im.constant;

public class ImCodes {

    public static final int CODE_1100 = 1100;
    public static final int CODE_1200 = 1200;
    public static final int CODE_1300 = 1300;
    public static final int CODE_1400 = 1400;
    public static final int CODE_1500 = 1500;
    public static final int CODE_1600 = 1600;

    public static final int CODE_17000 = 17000;
    public static final int CODE_18000 = 18000;
    public static final int CODE_19000 = 19000;

    /**
     * Declared as a long, unlike the int constants above.
     */
    public static final long CODE_666666 = 666666l;

}
