/*
 * Extends VideoInfo with three string fields (collect, check and download) that start out null.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class Lj_ListDataInfo extends VideoInfo{

    public String collect;
    public String check;
    public String download;

    /**
     * Only the six inherited fields are copied, so collect, check and download are null in the
     * returned copy.
     */
    public Lj_ListDataInfo clone () {
        Lj_ListDataInfo __clone = new Lj_ListDataInfo ();
        __clone.id = id;
        __clone.name = name;
        __clone.iconUrl = iconUrl;
        __clone.resUrl = resUrl;
        __clone.resRate = resRate;
        __clone.rateName = rateName;
        return  __clone;
    }
}
