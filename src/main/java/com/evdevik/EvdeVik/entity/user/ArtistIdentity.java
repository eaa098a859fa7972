/*
 * Holds one identity tag, with getters and setters that store values unchanged.
 */
package com.evdevik.EvdeVik.entity.user;

/**
 * 手艺人身份标签：index 为行业序号（从 1 起），industry 为行业名，position 为职位。
 * 同一行业只能有一个标签，所以 equals 只比较 index。
 */
public class ArtistIdentity {

    private int index;
    private String industry;
    private String position;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndusty(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        // Two tags with the same index but a different industry or position count as equal. A
        // HashSet therefore keeps only the first of them, and List.remove(Object) drops the first
        // tag with that index.
        return o instanceof ArtistIdentity && ((ArtistIdentity) o).index == index;
    }

    @Override
    public int hashCode() {
        // Returning index keeps hashCode consistent with equals, because equal tags share an index
        // and so share a hash.
        return index;
    }
}
