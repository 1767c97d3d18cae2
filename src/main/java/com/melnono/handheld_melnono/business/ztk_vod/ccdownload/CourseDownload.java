/*
 * Keeps an id, name and picture fixed after construction, plus a changeable select flag. Equality
 * and hash use only the id, read through String.valueOf.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

/**
 * A course that downloaded videos are grouped under; two are equal when their ids are.
 */
public class CourseDownload {
    private final String id;
    private final String name;
    private final String pic;
    private boolean select;

    public CourseDownload(String id, String name, String pic) {
        this.id = id;
        this.name = name;
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        // Name, picture and select are ignored, so two entries with the same id are equal and a
        // HashSet keeps only the first; two null ids both read as "null" and are equal.
        return o instanceof CourseDownload && String.valueOf(id).equals(String.valueOf(((CourseDownload) o).id));
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf form that equals compares, so equal entries always hash
        // alike.
        return String.valueOf(id).hashCode();
    }
}
