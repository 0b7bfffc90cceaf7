/*
 * Groups one category's id and name with the list of its recordings, plus a selection flag for the
 * whole group; it is a plain holder with no table of its own.
 */
package cj.recorder.database;

import java.util.List;

/**
 * 录音列表中的一组：一个分类以及该分类下的录音，带有是否选中的标记位。
 */
public class AudioData {

    private long categoryId;
    private String categoryName;
    /**
     * Null until setBeanList; the getter returns the same list, so changes through it are seen by
     * every holder.
     */
    private List<AudioBeanData> beanList;
    /**
     * UI-only flag for the whole group; it is not stored in the database.
     */
    private boolean isSelected;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<AudioBeanData> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<AudioBeanData> beanList) {
        this.beanList = beanList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
