/*
 * Static helpers that run AudioBean reads and writes through the AudioBeanDao of the application's
 * DaoSession, which is fetched again on each call. They cover insert, update and delete by key or
 * entity, plus queries for all rows, by name, by category and the 20 most recently edited.
 * convertToAudioBeanData turns a result list into AudioBeanData wrappers for selection.
 */
package cj.recorder.database;

import cj.recorder.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 录音数据的数据库操作工具类。
 */
public class AudioBeanUtil {

	public static void insert(AudioBean aud) {
		AudioBeanDao daoItem = getABDao();
		daoItem.insert(aud);
	}

	public static void delete(Long audId) {
		AudioBeanDao daoItem = getABDao();
		daoItem.deleteByKey(audId);
	}

	public static void delete(AudioBean aud) {
		AudioBeanDao daoItem = getABDao();
		daoItem.delete(aud);
	}

	public static void update(AudioBean aud) {
		AudioBeanDao daoItem = getABDao();
		daoItem.update(aud);
	}

	public static List<AudioBean> getAllData() {
		AudioBeanDao daoItem = getABDao();
		return daoItem.loadAll();
	}
	
	/**
	 * 根据 Name 查询录音，返回 id 最大的一个，没有则返回 null
	 */
	public static AudioBean getAudioByName(String name){
		AudioBeanDao daoItem = getABDao();
		
		QueryBuilder<AudioBean> qb = daoItem.queryBuilder();
		// Sorting by id descending puts the newest matching row first; if ids 3 and 7 are both
		// named "a", id 7 is returned.
		List<AudioBean> mAudioList =qb.where(AudioBeanDao.Properties.Name.eq(name)) // 根据 name 查询属性
													.orderDesc(AudioBeanDao.Properties.Id)
													.list();
		// No match gives null rather than an exception.
		if(mAudioList.size() == 0) {
			return null;
		}

		return mAudioList.get(0);
	}
	
	/**
	 * 最近录音的记录
	 * 排序按照 recentEdit 获取20条数据
	 */
	public static List<AudioBean> listAllRecentAudioSort() {
		AudioBeanDao daoItem = getABDao();
		QueryBuilder<AudioBean> qb = daoItem.queryBuilder();
		/*
		 * 查询全部数据，按 recentEdit 降序排列
		 */
		qb.orderDesc(AudioBeanDao.Properties.RecentEdit);
		// Caps the result at 20 rows, the ones with the latest recentEdit values.
		qb.limit(20);// 查询 20条数据
		return qb.list();
	}

	/**
	 * Returns every recording whose categoryId equals cid; no ordering is set.
	 */
	public static List<AudioBean> getCategoryData(long cid) {

		AudioBeanDao daoItem = getABDao();

		List<AudioBean> list = daoItem.queryBuilder()
				.where(AudioBeanDao.Properties.CategoryId.eq(cid)).list();

		return list;
	}

	private static AudioBeanDao getABDao(){
		return MyApplication.getInstance().getDaoSession().getAudioBeanDao();
	}

	/**
	 * Returns null, not an empty list, when mList is null or empty, so callers must check; three
	 * beans give three unselected wrappers in the same order.
	 */
	public static List<AudioBeanData> convertToAudioBeanData(List<AudioBean> mList) {
		List<AudioBeanData> mAudioBeanData=null;
		if(mList!=null&&mList.size()>0){
			mAudioBeanData = new ArrayList<>();
			int len=mList.size();
			for(int i=0;i<len;i++) {
				mAudioBeanData.add(new AudioBeanData(mList.get(i)));
			}
		}
		return mAudioBeanData;
	}
}
