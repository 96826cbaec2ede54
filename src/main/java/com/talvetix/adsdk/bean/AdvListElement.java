/*
 * One entry of the ad list: which ad it is, its display position, whether its icon is shown, and
 * when it changed. Sorting uses advOrder ascending.
 */
package com.talvetix.adsdk.bean;

public class AdvListElement implements Comparable{

    public int advId;
    public int advOrder;
    public boolean isIconVisible;
    public int lastModifyTime;


    public void setProperty(String key, Object value){
        if(key.equals("advId")) {
            advId = Integer.parseInt(value.toString());
        } else if(key.equals("advOrder")) {
            advOrder = Integer.parseInt(value.toString());
        } else if(key.equals("isIconVisible")) {
            int iValue = Integer.parseInt(value.toString());
            // Only the number 1 makes the icon visible; 0, 2 or -1 all give false.
            isIconVisible = iValue == 1;
        } else if(key.equals("lastModifyTime")) {
            lastModifyTime = Integer.parseInt(value.toString());
        }
    }

    @Override
    public int compareTo(Object another) {
        AdvListElement obj = (AdvListElement)another;
        // Comparisons are used instead of subtraction, so extreme values cannot overflow. For
        // example, orders 3 and 5 give -1, and equal orders give 0.
        return this.advOrder > obj.advOrder ? 1 : (this.advOrder < obj.advOrder ? -1 : 0);
    }

}
