package com.melnono.handheld_melnono.business.essay.bean;

/** An essay the user collected. */
public class CollectionEssay {
    public long id;
    /**
     * The whole line shown in the collection list.
     */
    public String title;
}
