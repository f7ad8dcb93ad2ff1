package com.ixrorix.mjzdksxx.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bean.bookcase.RecentReadingBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookRecommendBean;
import com.ixrorix.mjzdksxx.bean.main.ChapterRead;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.utils.ACache;
import com.ixrorix.mjzdksxx.utils.AppUtils;
import com.ixrorix.mjzdksxx.utils.FileUtils;
import com.ixrorix.mjzdksxx.utils.StringUtils;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance over three stores: ACache for the book lists and tables of contents,
 * SharedPreferencesUtil for search history, and per-chapter files on disk.
 */
public class CacheManager {
	
	private String TAG = "CacheManager";
	
	private static CacheManager manager ;
	
	public static CacheManager getInstance(){
		if(manager == null){
			manager = new CacheManager();
		}
		return manager;
	}
	
	/**
	 * Gets search history.
	 *
	 * @return the search history
	 */
	public List<String> getSearchHistory() {
		// Read with the raw List class, so the element type is whatever saveSearchHistory stored.
		return SharedPreferencesUtil.getInstance().getObject(getSearchHistoryKey(), List.class);
	}

	/**
	 * Save search history.
	 *
	 * @param sign the sign
	 */
	public void saveSearchHistory(Object sign) {
		SharedPreferencesUtil.getInstance()
				.putObject(getSearchHistoryKey(), sign);
	}

	/**
	 * Gets search history key.
	 *
	 * @return the search history key
	 */
	private String getSearchHistoryKey() {
		return "searchHistory";
	}
	
	// 最近阅读_key
	private String getRecentReadBookKey() {
		return "recentReadBook";
	}
	
		
	//精品推荐_key
	private String getBookRecommendKey() {
		return "bookRecommend";
	}
	
	

	/**
	 * Gets book recommend list.
	 *
	 * @return the book recommend list
	 */
	public List<BookRecommendBean> getBookRecommendList() {
		// Returns null rather than an empty list when the cache is missing, unparsable or empty.
		JSONArray jArray = null;
		try {
			jArray = ACache.get(MyApplication.getInstance()).getAsJSONArray(
					getBookRecommendKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<BookRecommendBean> books = new ArrayList<BookRecommendBean>();
		if (jArray != null) {
			try {
				books = BookRecommendBean.getList(jArray);
			} catch (Exception e) {
				ACache.get(MyApplication.getInstance()).remove(
						getBookRecommendKey());
			}
			if (books != null && !books.isEmpty()) {
				return books;
			}
		}
		return null;
	}
	/**
	 * Save book recommend list.
	 *
	 * @param mContext the m context
	 * @param data the data
	 */
	public void saveBookRecommendList(Context mContext, JSONArray data) {
		// 86400 seconds is one day (24 × 60 × 60), after which the recommendation list expires.
		ACache.get(mContext).put(getBookRecommendKey(), data,	86400);
	}
	
	
	

	/**
	 * Gets recent reading book list.
	 * 
	 * @return the recent reading book list
	 */
	public List<RecentReadingBookBean> getRecentReadingBookList() {
		JSONArray jArray = null;
		try {
			jArray = ACache.get(MyApplication.getInstance()).getAsJSONArray(
					getRecentReadBookKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<RecentReadingBookBean> books = new ArrayList<RecentReadingBookBean>();
		if (jArray != null) {
			try {
				books = RecentReadingBookBean.getList(jArray);
			} catch (Exception e) {
				ACache.get(MyApplication.getInstance()).remove(
						getRecentReadBookKey());
			}
			if (books != null && !books.isEmpty()) {
				return books;
			}
		}
		return null;
	}

	/**
	 * Save recent read books.
	 * 
	 * @param mContext
	 *            the m context
	 * @param data
	 *            the data
	 */
	public void saveRecentReadBookList(Context mContext, JSONArray data) {
		try{
			// 7 days, in seconds
			ACache.get(mContext).put(getRecentReadBookKey(), data,
					604800);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Checks if is collected.
	 *
	 * @param bookId the book id
	 * @return true, if is collected
	 */
	//判断书籍是否收藏
	public boolean isCollected(String bookId) {
		List<MyBookShelfBookBean> books = getCollectionList();
		boolean isCollected = false;
		if (books != null && !books.isEmpty()) {
			for (MyBookShelfBookBean bean : books) {
				// TextUtils.equals treats two nulls as equal, so a null bookId matches a stored
				// book whose id is null.
				if (TextUtils.equals(bean.getId(), bookId)) {
					isCollected = true;
					break;
				}
			}
		}
		return isCollected;
	}
	
	
	/**
	 * Adds the collection book.
	 *
	 * @param mContext the m context
	 * @param bean the bean
	 * @return true, if successful
	 */
	//添加收藏
	public boolean addCollectionBook(Context mContext, MyBookShelfBookBean bean) {
		// Returns false for an id that is already shelved, so adding twice never duplicates an
		// entry.
		if (isCollected(bean.getId())) {
			return false;
		}

		List<MyBookShelfBookBean> books = getCollectionList();
		if (books == null) {
			books = new ArrayList<MyBookShelfBookBean>();
		}
		books.add(bean);
		LogUtils.e(TAG, "添加收藏成功后的书架列表："+books.toString());
		// The list is rebuilt from scratch and only these seven fields are stored; any other bean
		// field is lost on the next read.
		JSONArray data = new JSONArray();
		for(int i = 0 ; i < books.size() ; i ++){
			try {
				JSONObject tempData = new JSONObject();
				tempData.put("id", books.get(i).getId());
				tempData.put("title", books.get(i).getTitle());
				tempData.put("pic", books.get(i).getPic());
				tempData.put("end", books.get(i).getEnd());
				tempData.put("zhang", books.get(i).getZhang());
				tempData.put("aid", books.get(i).getAid());
				tempData.put("percent", books.get(i).getPercent());
				
				data.put(tempData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtils.e(TAG, "添加收藏成功后的书架json数据列表："+data.toString());
		saveCollectionList(mContext, data);
		return true;
	}
	

	/**
	 * Removes the collection book.
	 *
	 * @param mContext the m context
	 * @param bean the bean
	 * @return true, if successful
	 */
	//删除收藏
	public boolean removeCollectionBook(Context mContext,
			MyBookShelfBookBean bean) {
		if (!isCollected(bean.getId())) {
			return false;
		}
		List<MyBookShelfBookBean> books = getCollectionList();
		if (books == null) {
			books = new ArrayList<MyBookShelfBookBean>();
		}
		for (int i = 0; i < books.size(); i++) {
			if (TextUtils.equals(bean.getId(), books.get(i).getId())) {
				books.remove(books.get(i));
			}
		}
		
		JSONArray data = new JSONArray();
		for(int i = 0 ; i < books.size() ; i ++){
			try {
				JSONObject tempData = new JSONObject();
				tempData.put("id", books.get(i).getId());
				tempData.put("title", books.get(i).getTitle());
				tempData.put("pic", books.get(i).getPic());
				tempData.put("end", books.get(i).getEnd());
				tempData.put("zhang", books.get(i).getZhang());
				tempData.put("aid", books.get(i).getAid());
				tempData.put("percent", books.get(i).getPercent());
				
				data.put(tempData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtils.e(TAG, "删除成功后的书架json数据列表："+data.toString());
		saveCollectionList(mContext, data);
		return true;
	}
	

	/**
	 * Gets collection list.
	 *
	 * @return the collection list
	 */
	//收藏的列表
	public List<MyBookShelfBookBean> getCollectionList() {
		JSONArray jArray = null;
		List<MyBookShelfBookBean> books = new ArrayList<MyBookShelfBookBean>();
		try {
			jArray = ACache.get(MyApplication.getInstance()).getAsJSONArray(
					getCollectionKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jArray != null) {
			try {
				books = MyBookShelfBookBean.getList(jArray);
			} catch (Exception e) {
				// A cached array that fails to parse is deleted, so later reads stop retrying it
				// and report an empty shelf.
				ACache.get(MyApplication.getInstance()).remove(
						getCollectionKey());
			}
			if (books != null && !books.isEmpty()) {
				return books;
			}
		}
		return null;
	}

	/**
	 * Save collection list.
	 *
	 * @param mContext the m context
	 * @param data the data
	 */
	//保存收藏列表
	public void saveCollectionList(Context mContext, JSONArray data) {
		try {
			// 300 days, in seconds
			ACache.get(mContext).put(getCollectionKey(), data,
					25920000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Adds the collected loacl import book.
	 *
	 * @param mContext the m context
	 * @param bean the bean
	 * @return true, if successful
	 */
	//添加本地导入图书
	public boolean addCollectedLoaclImportBook(Context mContext,
			MyBookShelfBookBean bean) {
		if (isCollectedLoaclImportBook(bean.getId())) {
			return false;
		}
		List<MyBookShelfBookBean> books = getLoaclImportBookList();
		if (books == null) {
			books = new ArrayList<MyBookShelfBookBean>();
		}
		books.add(bean);

		// The whole list is written back as one Serializable object, so every bean field persists,
		// unlike the JSON shelf list.
		saveLocalImportBookList(mContext, books);
		return true;
	}

	/**
	 * Checks if is collected loacl import book.
	 *
	 * @param bookId the book id
	 * @return true, if is collected loacl import book
	 */
	//判断 是否已经添加到本地导入图书
	public boolean isCollectedLoaclImportBook(String bookId) {
		List<MyBookShelfBookBean> books = getLoaclImportBookList();
		boolean isCollected = false;
		if (books != null && !books.isEmpty()) {
			for (MyBookShelfBookBean bean : books) {
				// Uses String.equals on the stored id, so every stored local-import bean must have
				// a non-null id.
				if (bean.getId().equals(bookId)) {
					isCollected = true;
					break;
				}
			}
		}

		return isCollected;
	}

	/**
	 * Gets the loacl import book list.
	 *
	 * @return the loacl import book list
	 */
	public List<MyBookShelfBookBean> getLoaclImportBookList() {
		List<MyBookShelfBookBean> books = null;
		try {
			// Stored as a serialized Java object rather than JSON; any read or cast failure gives
			// null, the same as an absent entry.
			books = (List<MyBookShelfBookBean>) ACache.get(
					MyApplication.getInstance()).getAsObject(
					getLocalImportKey());
			if (books == null) {// 没有本地书籍信息
				books = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return books;
	}

	/**
	 * Save local import book list.
	 *
	 * @param mContext the m context
	 * @param books the books
	 */
	public void saveLocalImportBookList(Context mContext,
			List<MyBookShelfBookBean> books) {
		try {
			// 300 days, in seconds
			ACache.get(mContext).put(getLocalImportKey(),
					(Serializable) books, 25920000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除部分
	 */
	public void removeLocalSome(List<MyBookShelfBookBean> books, boolean clearFile, Context mContext) {
		List<MyBookShelfBookBean> locals = getLoaclImportBookList();
		// With no stored local list nothing happens, and no files are deleted even when clearFile
		// is true.
		if (locals == null) {
			return;
		} else {
			if (clearFile) {
				for (MyBookShelfBookBean book : books) {
					// The TOC and progress removals sit after the file delete in the same try, so
					// a failed delete also leaves that book's TOC and progress, and the loop goes
					// on to the next book.
					try {
						FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(book.getId()));
						CacheManager.getInstance().removeTocList(AppUtils.getAppContext(), book.getId());// 同时移除目录缓存
						//				移除阅读进度
						SettingManager.getInstance().removeReadProgress(book.getId());
					} catch (IOException e) {
						LogUtils.e(TAG, e.toString());
					}
				}
			}
			// removeAll matches stored beans by equals, not by id, so callers must pass beans that
			// compare equal to the stored ones.
			locals.removeAll(books);
			saveLocalImportBookList(mContext, locals);
		}
	}
	
	/**
	 * Gets local import key.
	 *
	 * @return the local import key
	 */
	private String getLocalImportKey() {
		return "local_import_book_lists";
	}

	/**
	 * Gets collection key.
	 *
	 * @return the collection key
	 */
	// 收藏列表
	private String getCollectionKey() {
		return "my_book_lists";
	}

	/**
	 * Gets toc list.
	 *
	 * @param mContext the m context
	 * @param bookId the book id
	 * @return the toc list
	 */
	public List<Chapters> getTocList(Context mContext,	String bookId) {
		JSONArray jArray = null;
		try{
			jArray = ACache.get(mContext).getAsJSONArray(getTocListKey(bookId));
		}catch(Exception e){
			e.printStackTrace();
		}
		List<Chapters> list = new ArrayList<Chapters>();
		if (jArray != null) {
			try {
				// The cached array holds groups, each with its own chapter_list; their chapters
				// are concatenated in cache order into one flat list.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					JSONArray subArray = json.optJSONArray("chapter_list");// 章节列表
					List<Chapters> books = Chapters.getList(subArray);
					list.addAll(books);
				}
				if (list != null && !list.isEmpty()) {
					return list;
				}
			} catch (Exception e) {
				// Any parse failure drops the whole TOC entry for this book and returns null.
				ACache.get(mContext).remove(getTocListKey(bookId));
			}
		}
		return null;
	}

	/**
	 * Save toc list.
	 *
	 * @param mContext the m context
	 * @param bookId the book id
	 * @param data the data
	 */
	//保存目录缓存
	public void saveTocList(Context mContext, String bookId, JSONArray data) {
		try {
			// 30 days, in seconds
			ACache.get(mContext).put(getTocListKey(bookId), data,
					2592000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the toc list.
	 *
	 * @param mContext the m context
	 * @param bookId the book id
	 */
	//移除目录缓存
	public void removeTocList(Context mContext, String bookId) {
		ACache.get(mContext).remove(getTocListKey(bookId));
	}
	

	/**
	 * Gets toc list key.
	 *
	 * @param bookId the book id
	 * @return the toc list key
	 */
	private String getTocListKey(String bookId) {
		// One entry per book, e.g. book id "123" gives "123-bookToc".
		return bookId + "-bookToc";
	}
	

	/**
	 * Gets the chapter file.
	 *
	 * @param bookId the book id
	 * @param chapterid the chapterid
	 * @return the chapter file
	 */
	//获取章节文件
	public File getChapterFile(String bookId, int chapterid) {
		File file = FileUtils.getChapterFile(bookId, chapterid);
		if (file == null) {
			return null;
		} else {
			// files of 50 bytes or less are treated as missing
			if (file.length() <= 50) {
				return null;
			}
		}
		return file;
	}
	
	/**
	 * Save chapter file.
	 *
	 * @param bookId the book id
	 * @param chapterid the chapterid
	 * @param data the data
	 */
	public void saveChapterFile(String bookId, int chapterid, ChapterRead.Chapter data) {
		File file = FileUtils.getChapterFile(bookId, chapterid);
		// Overwrites any existing chapter file, and the text passes through formatContent before
		// it is written.
		FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(data.getTxt()), false);
	}

	public void saveChapterFile(String bookId, int chapterid, String data) {
		File file = FileUtils.getChapterFile(bookId, chapterid);
		FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(data), false);
	}

	public void saveChapterFile(String bookId, int chapterid, ChapterRead.ChapterPart data) {
		File file = FileUtils.getChapterFile(bookId, chapterid);
		FileUtils.writeFile(file.getAbsolutePath(), StringUtils.formatContent(data.getTxt()), false);
	}

	// 清除部分内容
	public void clearChapterPartFile(String bookId, int chapterid){
		File file = FileUtils.getChapterFile(bookId, chapterid);
		try {
			FileUtils.deleteFileOrDirectory(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存大小
	 */
	public synchronized String getCacheSize() {
		long fileSize = 0;
		try {
			String cacheDir = AppUtils.getAppContext().getCacheDir().getPath();
			fileSize += FileUtils.getFolderSize(cacheDir);

			if(FileUtils.isSdCardAvailable()){
				// getExternalCacheDir can return null; the resulting exception is caught, and the
				// size then covers only what was summed before it.
				String externalCacheDir = AppUtils.getAppContext().getExternalCacheDir().getPath();
				fileSize += FileUtils.getFolderSize(externalCacheDir);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
		return FileUtils.formatFileSizeToString(fileSize);
	}

	/**
	 * 清除缓存
	 */
	public synchronized void clearCache(boolean clearReadPos, boolean clearCollect) {
		// One try covers every step, so an exception in an early delete skips the preference reset
		// and the ACache clear that follow.
		try {
			String cacheDir = AppUtils.getAppContext().getCacheDir().getPath();
			FileUtils.deleteFileOrDirectory(new File(cacheDir));
			if(FileUtils.isSdCardAvailable()){
				// With external storage present this deletes the whole StaticData.BASE_PATH tree,
				// not the external cache directory that getCacheSize measures.
				FileUtils.deleteFileOrDirectory(new File(StaticData.BASE_PATH));
			}

			if (clearReadPos) {
				// 从设置中获取用户选择的性别，并保存，SharedPreferencesUtil.getInstance().removeAll();将数据清除
				String userChooseSex = SettingManager.getInstance().getUserChooseSex();
				// The sex choice is read before removeAll and written back after it, so it is the
				// only preference kept; swapping the order would lose it.
				SharedPreferencesUtil.getInstance().removeAll();
				SettingManager.getInstance().saveUserChooseSex(userChooseSex);
			}

			// ACache is cleared on every call, whatever the flags, so the shelf, recent-read,
			// recommendation, TOC and local-import entries all go.
			ACache.get(AppUtils.getAppContext()).clear();
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
		}
	}

}
