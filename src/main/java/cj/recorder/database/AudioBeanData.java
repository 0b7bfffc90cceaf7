/*
 * Wraps an AudioBean for list display and adds a selection flag. The constructor copies every
 * field out of an AudioBean, the setters allow edits, and getAudioBean builds a fresh AudioBean
 * from the current values. AudioBeanUtil.convertToAudioBeanData creates these wrappers in bulk.
 */
package cj.recorder.database;

import java.util.Date;

/**
 * 与 AudioBean 属性差不多的实体类，重要的是添加了是否选中的一个标记位。
 */
public class AudioBeanData {

	/**
	 * Not taken from AudioBean: it starts false for every new wrapper and is not carried over by
	 * getAudioBean.
	 */
	private boolean mIsSelected;
	
	private Long mId;
	private String mName;
	private String mDuration;
	private String mPath;
	private Long mRecordTime;  // 这个对应记录的日期，相当于创建时间，同时也是数据库中对应的字段。
	private Date mRecentEdit;
	private long mCategoryId;
	private boolean mIsEncrypt;

	/**
	 * Copies field by field, so aud must not be null; the Date object is shared with aud, not
	 * duplicated.
	 */
	public AudioBeanData(AudioBean aud){
		this.mId= aud.getId();
		mName = aud.getName();
		mDuration = aud.getDuration();
		mPath = aud.getPath();
		mRecordTime = aud.getRecordTime();
		mRecentEdit = aud.getRecentEdit();
		mCategoryId = aud.getCategoryId();
		mIsEncrypt = aud.getIsEncrypt();
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public Long getRecordTime() {
		return mRecordTime;
	}

	public void setRecordTime(Long recordTime) {
		mRecordTime = recordTime;
	}

	public Date getRecentEdit() {
		return mRecentEdit;
	}

	public void setRecentEdit(Date recentEdit) {
		mRecentEdit = recentEdit;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long categoryId) {
		mCategoryId = categoryId;
	}

	public boolean isIsEncrypt() {
		return mIsEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		mIsEncrypt = isEncrypt;
	}

	/**
	 * Builds a new AudioBean through its setters, so edits to the returned bean do not touch this
	 * wrapper; the selection flag is dropped.
	 */
	public AudioBean getAudioBean(){
		AudioBean aud = new AudioBean();
		aud.setId(mId);
		aud.setName(mName);
		aud.setDuration(mDuration);
		aud.setPath(mPath);
		aud.setRecordTime(mRecordTime);
		aud.setRecentEdit(mRecentEdit);
		aud.setCategoryId(mCategoryId);
		aud.setIsEncrypt(mIsEncrypt);
		return aud;
	}
	
}
