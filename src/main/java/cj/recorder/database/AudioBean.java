/*
 * Holds one recording's row as a serializable object: id, name, duration text, file path, creation
 * time as a Long, last-edit Date, a category id and an encryption flag. AudioBeanUtil passes these
 * objects to and from the DAO, and AudioBeanData copies every field out and back through the
 * getters and setters.
 */
package cj.recorder.database;

import java.io.Serializable;
import java.util.Date;

/**
 * 主要是录音的数据 就是一个 javaBean 对象
 * 包括id，name，duration，path，recordTime，recentEdit
 * 以及用于区分是否加密的字段和归属的分类
 */
public class AudioBean implements Serializable{

	private static final long serialVersionUID = 6131571381990397200L;

	/**
	 * Boxed Long, so it can stay null; the constructor without an id and the no-argument
	 * constructor both leave it null.
	 */
	private Long id;
	private String name;
	/**
	 * Kept as text; nothing here checks its format.
	 */
	private String duration;
	private String path;
	private Long recordTime;  // 这个对应记录的日期，相当于创建时间，同时也是数据库中对应的字段。
	private Date recentEdit;
	/**
	 * Primitive, so it is 0 when never set, for example after the no-argument constructor;
	 * AudioCategoryUtil's built-in list only uses ids 1 to 7.
	 */
	private long categoryId;
	/**
	 * Primitive, so it defaults to false.
	 */
	private boolean isEncrypt;

	public AudioBean(Long id, String name, String duration, String path,
			Long recordTime, Date recentEdit, long categoryId,
			boolean isEncrypt) {
		this.id = id;
		this.name = name;
		this.duration = duration;
		this.path = path;
		this.recordTime = recordTime;
		this.recentEdit = recentEdit;
		this.categoryId = categoryId;
		this.isEncrypt = isEncrypt;
	}

	/**
	 * Fills every field except id, which stays null.
	 */
	public AudioBean(String name, String duration, String path,
			Long recordTime, Date recentEdit, long categoryId,
			boolean isEncrypt) {
		this.name = name;
		this.duration = duration;
		this.path = path;
		this.recordTime = recordTime;
		this.recentEdit = recentEdit;
		this.categoryId = categoryId;
		this.isEncrypt = isEncrypt;
	}

	public AudioBean() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuration() {
		return this.duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getRecordTime() {
		return this.recordTime;
	}

	public void setRecordTime(Long recordTime) {
		this.recordTime = recordTime;
	}

	public Date getRecentEdit() {
		return this.recentEdit;
	}

	public void setRecentEdit(Date recentEdit) {
		this.recentEdit = recentEdit;
	}

	public long getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Named getIsEncrypt rather than isEncrypt; AudioBeanData's constructor calls it by this name.
	 */
	public boolean getIsEncrypt() {
		return this.isEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

}
