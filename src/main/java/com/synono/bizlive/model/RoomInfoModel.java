/*
 * Holds thirty-five String fields and one boolean, with numbered accessors plus a set of named
 * accessors that read or write some of the same fields, and carries them across Android components
 * as a Parcelable. The named accessors are aliases rather than separate storage, so several names
 * can resolve to one numbered field. For example, a value set through setRoomInfoField10 is what
 * five different named getters return. Writing to and reading from a Parcel follow one fixed
 * order, with the boolean placed between field 10 and field 11.
 */
package com.synono.bizlive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields start as null and flag as false until a setter or the Parcel constructor fills them.
 */
public class RoomInfoModel implements Parcelable {
    /**
     * The numbered fields carry no meaning of their own here. The named accessors near the end are
     * the only place that ties a number to a name, for example getRoomId to roomInfoField01 and
     * getLiveType to roomInfoField24.
     */
    private String roomInfoField01;
    private String roomInfoField02;
    private String roomInfoField03;
    private String roomInfoField04;
    private String roomInfoField05;
    private String roomInfoField06;
    private String roomInfoField07;
    private String roomInfoField08;
    private String roomInfoField09;
    private String roomInfoField10;
    /**
     * flag sits between field 10 and field 11 in declaration order, and writeToParcel and the
     * Parcel constructor keep it in that same position, encoded as one byte.
     */
    private boolean flag ;
    private String roomInfoField11;
    private String roomInfoField12;
    private String roomInfoField13;
    private String roomInfoField14;
    private String  roomInfoField15;
    private String  roomInfoField16;
    private String roomInfoField17;
    private String  roomInfoField18;
    private String roomInfoField19;
    private String roomInfoField20;
    private String roomInfoField21;
    private String roomInfoField22;
    private String roomInfoField23;
    private String roomInfoField24;
    private String roomInfoField25;
    private String roomInfoField26;
    private String roomInfoField27;
    private String roomInfoField28;
    private String roomInfoField29;
    private String roomInfoField30;
    private String roomInfoField31;
    private String roomInfoField32;
    private String roomInfoField33;
    private String roomInfoField34;
    private String roomInfoField35;
    /**
     * Numbered getters and setters are plain pass-throughs with no validation, and null is
     * accepted and returned as is.
     */
    public String getRoomInfoField01() {
        return roomInfoField01;
    }

    public void setRoomInfoField01(String roomInfoField01) {
        this.roomInfoField01 = roomInfoField01;
    }

    public String getRoomInfoField02() {
        return roomInfoField02;
    }

    public void setRoomInfoField02(String roomInfoField02) {
        this.roomInfoField02 = roomInfoField02;
    }

    public String getRoomInfoField03() {
        return roomInfoField03;
    }

    public void setRoomInfoField03(String roomInfoField03) {
        this.roomInfoField03 = roomInfoField03;
    }

    public String getRoomInfoField04() {
        return roomInfoField04;
    }

    public void setRoomInfoField04(String roomInfoField04) {
        this.roomInfoField04 = roomInfoField04;
    }

    public String getRoomInfoField05() {
        return roomInfoField05;
    }

    public void setRoomInfoField05(String roomInfoField05) {
        this.roomInfoField05 = roomInfoField05;
    }

    public String getRoomInfoField06() {
        return roomInfoField06;
    }

    public void setRoomInfoField06(String roomInfoField06) {
        this.roomInfoField06 = roomInfoField06;
    }

    public String getRoomInfoField07() {
        return roomInfoField07;
    }

    public void setRoomInfoField07(String roomInfoField07) {
        this.roomInfoField07 = roomInfoField07;
    }

    public String getRoomInfoField08() {
        return roomInfoField08;
    }

    public void setRoomInfoField08(String roomInfoField08) {
        this.roomInfoField08 = roomInfoField08;
    }

    public String getRoomInfoField09() {
        return roomInfoField09;
    }

    public void setRoomInfoField09(String roomInfoField09) {
        this.roomInfoField09 = roomInfoField09;
    }

    public String getRoomInfoField10() {
        return roomInfoField10;
    }

    public void setRoomInfoField10(String roomInfoField10) {
        this.roomInfoField10 = roomInfoField10;
    }

    /**
     * Returns false until setFlag or a Parcel read sets it, since the field has no initializer.
     */
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String  getRoomInfoField11() {
        return roomInfoField11;
    }

    public void setRoomInfoField11(String roomInfoField11) {
        this.roomInfoField11 = roomInfoField11;
    }

    public String  getRoomInfoField12() {
        return roomInfoField12;
    }

    public void setRoomInfoField12(String roomInfoField12) {
        this.roomInfoField12 = roomInfoField12;
    }

    public String  getRoomInfoField13() {
        return roomInfoField13;
    }

    public void setRoomInfoField13(String roomInfoField13) {
        this.roomInfoField13 = roomInfoField13;
    }

    public String  getRoomInfoField14() {
        return roomInfoField14;
    }

    public void setRoomInfoField14(String roomInfoField14) {
        this.roomInfoField14 = roomInfoField14;
    }

    public String  getRoomInfoField15() {
        return roomInfoField15;
    }

    public void setRoomInfoField15(String roomInfoField15) {
        this.roomInfoField15 = roomInfoField15;
    }

    public String  getRoomInfoField16() {
        return roomInfoField16;
    }

    public void setRoomInfoField16(String roomInfoField16) {
        this.roomInfoField16 = roomInfoField16;
    }

    public String  getRoomInfoField17() {
        return roomInfoField17;
    }

    public void setRoomInfoField17(String roomInfoField17) {
        this.roomInfoField17 = roomInfoField17;
    }

    public String  getRoomInfoField18() {
        return roomInfoField18;
    }

    public void setRoomInfoField18(String roomInfoField18) {
        this.roomInfoField18 = roomInfoField18;
    }

    public String  getRoomInfoField19() {
        return roomInfoField19;
    }

    public void setRoomInfoField19(String roomInfoField19) {
        this.roomInfoField19 = roomInfoField19;
    }

    public String  getRoomInfoField20() {
        return roomInfoField20;
    }

    public void setRoomInfoField20(String roomInfoField20) {
        this.roomInfoField20 = roomInfoField20;
    }

    public String  getRoomInfoField21() {
        return roomInfoField21;
    }

    public void setRoomInfoField21(String roomInfoField21) {
        this.roomInfoField21 = roomInfoField21;
    }

    public String  getRoomInfoField22() {
        return roomInfoField22;
    }

    public void setRoomInfoField22(String roomInfoField22) {
        this.roomInfoField22 = roomInfoField22;
    }

    public String  getRoomInfoField23() {
        return roomInfoField23;
    }

    public void setRoomInfoField23(String roomInfoField23) {
        this.roomInfoField23 = roomInfoField23;
    }

    public String  getRoomInfoField24() {
        return roomInfoField24;
    }

    public void setRoomInfoField24(String roomInfoField24) {
        this.roomInfoField24 = roomInfoField24;
    }

    public String  getRoomInfoField25() {
        return roomInfoField25;
    }

    public void setRoomInfoField25(String roomInfoField25) {
        this.roomInfoField25 = roomInfoField25;
    }

    public String  getRoomInfoField26() {
        return roomInfoField26;
    }

    public void setRoomInfoField26(String roomInfoField26) {
        this.roomInfoField26 = roomInfoField26;
    }

    public String  getRoomInfoField27() {
        return roomInfoField27;
    }

    public void setRoomInfoField27(String roomInfoField27) {
        this.roomInfoField27 = roomInfoField27;
    }

    public String  getRoomInfoField28() {
        return roomInfoField28;
    }

    public void setRoomInfoField28(String roomInfoField28) {
        this.roomInfoField28 = roomInfoField28;
    }

    public String  getRoomInfoField29() {
        return roomInfoField29;
    }

    public void setRoomInfoField29(String roomInfoField29) {
        this.roomInfoField29 = roomInfoField29;
    }

    public String  getRoomInfoField30() {
        return roomInfoField30;
    }

    public void setRoomInfoField30(String roomInfoField30) {
        this.roomInfoField30 = roomInfoField30;
    }

    public String  getRoomInfoField31() {
        return roomInfoField31;
    }

    public void setRoomInfoField31(String roomInfoField31) {
        this.roomInfoField31 = roomInfoField31;
    }

    public String  getRoomInfoField32() {
        return roomInfoField32;
    }

    public void setRoomInfoField32(String roomInfoField32) {
        this.roomInfoField32 = roomInfoField32;
    }

    public String  getRoomInfoField33() {
        return roomInfoField33;
    }

    public void setRoomInfoField33(String roomInfoField33) {
        this.roomInfoField33 = roomInfoField33;
    }

    public String  getRoomInfoField34() {
        return roomInfoField34;
    }

    public void setRoomInfoField34(String roomInfoField34) {
        this.roomInfoField34 = roomInfoField34;
    }

    public String  getRoomInfoField35() {
        return roomInfoField35;
    }

    public void setRoomInfoField35(String roomInfoField35) {
        this.roomInfoField35 = roomInfoField35;
    }

    // 调用方使用的字段名
    public String getRoomId() { return roomInfoField01; }
    /**
     * Each named getter reads a numbered field directly instead of keeping its own copy. For
     * example, setRoomInfoField02("s1") makes getSessionId() return "s1".
     */
    public String getSessionId() { return roomInfoField02; }
    public String getHostId() { return roomInfoField03; }
    public String getHostName() { return roomInfoField04; }
    public String getHostAvatar() { return roomInfoField05; }
    public String getStreamUrl() { return roomInfoField06; }
    public String getMonitorPlayUrl() { return roomInfoField07; }
    public String getPlayUrl() { return roomInfoField08; }
    public String getAudienceNum() { return roomInfoField09; }
    /**
     * getScreenOrientation and the four getters after it all return roomInfoField10, so they
     * return the same value. With roomInfoField10 set to "1", each of the five returns "1".
     */
    public String getScreenOrientation() { return roomInfoField10; }
    public String getLiveOrientation() { return roomInfoField10; }
    public String getPlaybackOrientation() { return roomInfoField10; }
    public String getScreenDirection() { return roomInfoField10; }
    public String getIsRecorded() { return roomInfoField10; }
    /**
     * The only named setter, it writes roomInfoField11, the same field setRoomInfoField11 writes.
     * Whichever of the two is called last wins, and getRoomInfoField11 returns that value.
     */
    public void setGoodsName(String goodsName) { roomInfoField11 = goodsName; }
    /**
     * getLiveType skips from field 10 to field 24. Fields 12 to 23 and 25 to 35 are reachable only
     * through their numbered accessors, and field 11 also through setGoodsName.
     */
    public String getLiveType() { return roomInfoField24; }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the first ten strings, then flag as one byte, then fields 11 to 35. The Parcel
     * constructor must read them back in this same sequence, because a Parcel holds values by
     * position only and one missing or extra read shifts every later field. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomInfoField01);
        dest.writeString(this.roomInfoField02);
        dest.writeString(this.roomInfoField03);
        dest.writeString(this.roomInfoField04);
        dest.writeString(this.roomInfoField05);
        dest.writeString(this.roomInfoField06);
        dest.writeString(this.roomInfoField07);
        dest.writeString(this.roomInfoField08);
        dest.writeString(this.roomInfoField09);
        dest.writeString(this.roomInfoField10);
        // Parcel gets the boolean as a byte, 1 for true and 0 for false, and the constructor turns
        // it back with a non-zero test.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomInfoField11);
        dest.writeString(this.roomInfoField12);
        dest.writeString(this.roomInfoField13);
        dest.writeString(this.roomInfoField14);
        dest.writeString(this.roomInfoField15);
        dest.writeString(this.roomInfoField16);
        dest.writeString(this.roomInfoField17);
        dest.writeString(this.roomInfoField18);
        dest.writeString(this.roomInfoField19);
        dest.writeString(this.roomInfoField20);
        dest.writeString(this.roomInfoField21);
        dest.writeString(this.roomInfoField22);
        dest.writeString(this.roomInfoField23);
        dest.writeString(this.roomInfoField24);
        dest.writeString(this.roomInfoField25);
        dest.writeString(this.roomInfoField26);
        dest.writeString(this.roomInfoField27);
        dest.writeString(this.roomInfoField28);
        dest.writeString(this.roomInfoField29);
        dest.writeString(this.roomInfoField30);
        dest.writeString(this.roomInfoField31);
        dest.writeString(this.roomInfoField32);
        dest.writeString(this.roomInfoField33);
        dest.writeString(this.roomInfoField34);
        dest.writeString(this.roomInfoField35);
    }

    /**
     * Leaves every String field null and flag false.
     */
    public RoomInfoModel() {
    }

    /**
     * Mirrors writeToParcel call for call. Reading flag before roomInfoField10, for instance,
     * would consume part of that string's encoding and leave every later read misaligned.
     */
    protected RoomInfoModel(Parcel in) {
        this.roomInfoField01 = in.readString();
        this.roomInfoField02 = in.readString();
        this.roomInfoField03 = in.readString();
        this.roomInfoField04 = in.readString();
        this.roomInfoField05 = in.readString();
        this.roomInfoField06 = in.readString();
        this.roomInfoField07 = in.readString();
        this.roomInfoField08 = in.readString();
        this.roomInfoField09 = in.readString();
        this.roomInfoField10 = in.readString();
        // Any non-zero byte counts as true, so 1 gives true and 0 gives false, matching what
        // writeToParcel stores.
        this.flag = in.readByte() != 0;
        this.roomInfoField11 = in.readString();
        this.roomInfoField12 = in.readString();
        this.roomInfoField13 = in.readString();
        this.roomInfoField14 = in.readString();
        this.roomInfoField15 = in.readString();
        this.roomInfoField16 = in.readString();
        this.roomInfoField17 = in.readString();
        this.roomInfoField18 = in.readString();
        this.roomInfoField19 = in.readString();
        this.roomInfoField20 = in.readString();
        this.roomInfoField21 = in.readString();
        this.roomInfoField22 = in.readString();
        this.roomInfoField23 = in.readString();
        this.roomInfoField24 = in.readString();
        this.roomInfoField25 = in.readString();
        this.roomInfoField26 = in.readString();
        this.roomInfoField27 = in.readString();
        this.roomInfoField28 = in.readString();
        this.roomInfoField29 = in.readString();
        this.roomInfoField30 = in.readString();
        this.roomInfoField31 = in.readString();
        this.roomInfoField32 = in.readString();
        this.roomInfoField33 = in.readString();
        this.roomInfoField34 = in.readString();
        // roomInfoField35 is the last value read. A field added to the class needs a write after
        // roomInfoField35 and a read here in the same position, or it stays null after a round
        // trip.
        this.roomInfoField35 = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls.
     */
    public static final Creator<RoomInfoModel> CREATOR = new Creator<RoomInfoModel>() {
        @Override
        public RoomInfoModel createFromParcel(Parcel source) {
            return new RoomInfoModel(source);
        }

        @Override
        public RoomInfoModel[] newArray(int size) {
            return new RoomInfoModel[size];
        }
    };
}
