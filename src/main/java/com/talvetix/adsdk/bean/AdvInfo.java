/*
 * Holds the description of one ad: ids, type, texts, four URLs, a flag, a modification time and a
 * reward marker. Fields are filled either through the typed setters or by name through
 * setProperty, so a parser can feed key/value pairs without knowing the field types.
 * IconUpdateTask reads iconurl and advFlag from an instance to start an icon download.
 */
package com.talvetix.adsdk.bean;

public class AdvInfo {

    private int advId;
    private int advType;
    private String name;
    private String description;
    private int advFlag;
    private String imageurl;
    private String jumpurl;
    private String downloadurl;
    private String iconurl;
    private int lastModifyTime;

    /**
     * Kept as an int; setProperty stores whatever number it parses, so the field is not limited to
     * 0 and 1.
     */
    private int isRewarded;


    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAdvFlag() {
        return advFlag;
    }

    public void setAdvFlag(int advFlag) {
        this.advFlag = advFlag;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(int lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getIsRewarded() {
        return isRewarded;
    }

    public void setIsRewarded(int isRewarded) {
        this.isRewarded = isRewarded;
    }

    /**
     * The key is matched exactly and case-sensitively against the field names, and an unknown key
     * is silently ignored. Numeric fields go through value.toString() and Integer.parseInt, so
     * both "12" and the Integer 12 work. "12.0", an empty string or a null value throws, and a
     * null key throws at key.equals.
     */
    public void setProperty(String key, Object value) {

        if(key.equals("advId")) {
            advId = Integer.parseInt(value.toString());
        } else if(key.equals("advType")) {
            advType = Integer.parseInt(value.toString());
        } else if(key.equals("name")) {
            name = value.toString();
        } else if(key.equals("description")) {
            description = value.toString();
        } else if(key.equals("advFlag")) {
            advFlag = Integer.parseInt(value.toString());
        } else if(key.equals("imageurl")) {
            imageurl = value.toString();
        } else if(key.equals("jumpurl")) {
            jumpurl = value.toString();
        } else if(key.equals("downloadurl")) {
            downloadurl = value.toString();
        } else if(key.equals("iconurl")) {
            iconurl = value.toString();
        } else if(key.equals("lastModifyTime")) {
            // The field is an int, so a number above Integer.MAX_VALUE makes parseInt throw
            // NumberFormatException.
            lastModifyTime = Integer.parseInt(value.toString());
        } else if(key.equals("isRewarded")) {
            isRewarded = Integer.parseInt(value.toString());
        }
    }

}
