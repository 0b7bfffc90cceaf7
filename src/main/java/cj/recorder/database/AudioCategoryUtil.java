/*
 * Keeps AudioCategory data: insert, update and delete go to the AudioCategoryDao of the
 * application's DaoSession. getAllData does not query that DAO; it builds a fixed list of seven
 * categories once and caches it in a public static field. The cache and the database are kept
 * apart, so writes made through the DAO methods do not show up in getAllData.
 */
package cj.recorder.database;

import cj.recorder.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AudioCategoryUtil {

	/**
	 * 存储分类缓存数据的对象，
	 * 首次调用 getAllData 时填充。
	 */
	public static List<AudioCategory> mDataList;
	
	public static void	insert(AudioCategory category){
		AudioCategoryDao daoItem = getACDao();
		daoItem.insert(category);
	}

	public static void	delete(Long id){
		AudioCategoryDao daoItem = getACDao();
		daoItem.deleteByKey(id);
	}

	public static void	delete(AudioCategory category){
		AudioCategoryDao daoItem = getACDao();
		daoItem.delete(category);
	}

	public static void	update(AudioCategory category){
		AudioCategoryDao daoItem = getACDao();
		daoItem.update(category);
	}

	/**
	 * On the first call it builds categories with ids 1 to 7 in this order; every later call
	 * returns that same list instance.
	 */
	public static List<AudioCategory> getAllData(){
		// The cached list is returned directly, so a caller that changes it changes what later
		// calls see; setting mDataList to null makes the next call rebuild it.
		if(mDataList !=null){
			return mDataList;
		}else {
			mDataList = new ArrayList<AudioCategory>();
			AudioCategory item;
			item = new AudioCategory(1l, "Purple");
			mDataList.add(item);

			item = new AudioCategory(2l, "Green");
			mDataList.add(item);


			item = new AudioCategory(3l, "Blue");
			mDataList.add(item);

			item = new AudioCategory(4l, "Yellow");
			mDataList.add(item);

			item = new AudioCategory(5l, "Tan");
			mDataList.add(item);

			item = new AudioCategory(6l, "Red");
			mDataList.add(item);

			item = new AudioCategory(7l, "Golden");
			mDataList.add(item);

			return mDataList;
		}
	}
	
	/**
	 * Fetched again on each call from the application's session.
	 */
	private static AudioCategoryDao getACDao(){
		return MyApplication.getInstance().getDaoSession().getAudioCategoryDao();
	}
}
