/*
 * A VideoInfo subtype with no extra fields, used as the element type of collection lists.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class CollectionInfo extends VideoInfo {

    @Override
    public CollectionInfo clone() {
        // super.clone() returns a plain VideoInfo, so its six fields are copied into a fresh
        // CollectionInfo to keep the override's return type.
        VideoInfo __v = super.clone();
        CollectionInfo __c = new CollectionInfo();
        __c.id = __v.id;
        __c.name = __v.name;
        __c.iconUrl = __v.iconUrl;
        __c.resUrl = __v.resUrl;
        __c.resRate = __v.resRate;
        __c.rateName = __v.rateName;
        return __c;
    }
}
