/*
 * Wraps the FileDownloader library as one shared download manager. startDownload and
 * enqueueDownload create tasks bound to a single FileDownloadListener and track them in tasks by
 * id. For VideoCacheInfo tags they also save a FileDownloadCacheInfo record. Each library callback
 * goes through notifyListeners to the registered DownloadListener observers. The started, pending
 * and completed callbacks also update the stored record's state, size or completion time through
 * FileDownloadManager. Completed tasks leave the map, and when the download service connects,
 * every tracked task is reported again.
 */
package com.fensano.chinese.framework.utils;

import android.os.Handler;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.framework.db.entity.FileDownloadCacheInfo;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager implements BaseDownloadTask.FinishListener {
	private static String TAG = "DownloadManager";
	private static volatile DownloadManager instance = null;
	private ArrayList<DownloadListener> listeners = null;
	/**
	 * Keys are task.getId(), the id that startDownload and enqueueDownload return.
	 */
	private final Map<Integer, BaseDownloadTask> tasks = new HashMap();
	/**
	 * Any id listed here is paused the next time a callback for that task passes through
	 * notifyListeners, and is then dropped from the list.
	 */
	private List<Integer> pendingIds = new ArrayList();
	/**
	 * The handler is created on the looper of the thread that first builds the manager, so
	 * anything posted to it runs on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void over(BaseDownloadTask paramBaseDownloadTask) {
		// Removes the finished task while holding the map's lock.
		synchronized (this.tasks) {
			this.tasks.remove(Integer.valueOf(paramBaseDownloadTask.getId()));
			return;
		}
	}

	public Map<Integer, BaseDownloadTask> getTasks() {
		// Returns the live map itself rather than a copy.
		return this.tasks;
	}

	private DownloadManager() {
		this.listeners = new ArrayList();
		
		// When the library's download service connects, each tracked task is reported as updated.
		// Callbacks that arrive off the main thread are posted to handler, so listeners run on its
		// thread.
		FileDownloader.getImpl().addServiceConnectListener(new FileDownloadConnectListener() {
			@Override
			public void connected() {
				for (final int taskId : DownloadManager.this.tasks.keySet()) {
					if (!CommonUtils.isMainThread()) {
						DownloadManager.this.handler.post(new Runnable() {
							@Override
							public void run() {
								DownloadManager.this.notifyListeners(false, DownloadManager.this.tasks.get(taskId));
							}
						});
					} else {
						DownloadManager.this.notifyListeners(false, DownloadManager.this.tasks.get(taskId));
					}
				}
			}
			@Override
			public void disconnected() {}
		});
		
		// Binds the download service here, so the connect listener above fires once the service is
		// ready.
		FileDownloader.getImpl().bindService();
	}
	public static DownloadManager getInstance() {
		// Uses double-checked locking. Because instance is volatile, other threads see a fully
		// built manager.
		if (instance == null) {
			synchronized (DownloadManager.class) {
			if (instance == null) {
				instance = new DownloadManager();
			}
		}
	}
	return instance;
	}
	private FileDownloadListener downloadListener = new FileDownloadListener() {
		@Override
		protected void paused(BaseDownloadTask task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void connected(BaseDownloadTask task, String etag, boolean isResume, int sofar, int total) {
			super.connected(task, etag, isResume, sofar, total);
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void pending(BaseDownloadTask task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
			// While the task waits to start, total is stored as the record's size.
			FileDownloadManager.getInstance().updateSize(task.getId(), total);
		}

		@Override
		protected void progress(BaseDownloadTask task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void blockComplete(BaseDownloadTask task) {
			// blockComplete is the only callback sent as a removal, so it alone reaches
			// onTaskRemoved. completed still reports an update.
			DownloadManager.this.notifyListeners(true, task);
		}

		@Override
		protected void started(BaseDownloadTask task) {
			super.started(task);
			DownloadManager.this.notifyListeners(false, task);
			FileDownloadManager.getInstance().updateState(task.getId(), FileDownloadState.Downloading);
		}

		@Override
		protected void warn(BaseDownloadTask task) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void completed(BaseDownloadTask task) {
			// The task leaves tasks before listeners hear of it. The record then gets its
			// completion time and the Complete state.
			DownloadManager.this.removeTask(task.getId());
			notifyListeners(false, task);
			FileDownloadManager.getInstance().updateCompleteTime(task.getId(), System.currentTimeMillis());
			FileDownloadManager.getInstance().updateState(task.getId(), FileDownloadState.Complete);

		}
	};

	public void removeTask(int taskId) {
		if (this.tasks.containsKey(taskId)) {
			this.tasks.remove(taskId);
		}
	}

	/**
	 * Sums the bytes received so far for every tracked task. Completed tasks have already left the
	 * map, so only unfinished ones count. getInstance must have run first, because this reads the
	 * static instance.
	 */
	public static long getDownloadedBytes() {
		long sum = 0L;

		Iterator localIterator = instance.tasks.keySet().iterator();
		// hasNext 判断集合中还有没有下一个元素
		while (localIterator.hasNext()) {
			int taskId = (Integer) localIterator.next();
			sum += FileDownloader.getImpl().getSoFar(instance.tasks.get(Integer.valueOf(taskId)).getId());
		}
		return sum;
	}

	public void pauseAll() {
		Iterator iterator = instance.tasks.keySet().iterator();
		while (iterator.hasNext()) {
			int taskId = (Integer) iterator.next();
			BaseDownloadTask task = instance.tasks.get(Integer.valueOf(taskId));
			// pause is called a second time on a task when the first call returns false.
			if ((!task.pause())) {
				task.pause();
			}
		}
	}

	public int startDownload(String url, String path, Object tag) {
		// Accept-Encoding identity asks the server for uncompressed bytes, so the bytes received
		// match the file length. The task retries up to 50 times and carries tag for
		// saveCacheInfo.
		BaseDownloadTask task = FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity")
				.setAutoRetryTimes(50).setPath(path)
				.setListener(this.downloadListener).setTag(tag);
		// If the id is already tracked, the stored task object is kept, though the newly built
		// task is the one started.
		if (!this.tasks.containsKey(Integer.valueOf(task.getId()))) {
			this.tasks.put(Integer.valueOf(task.getId()), task);
		}
		saveCacheInfo(task.getId(), tag);
		task.start();
		return task.getId();
	}

	private void saveCacheInfo(int taskId, Object tag) {
		// Only VideoCacheInfo tags are saved, and only when no record exists for this id, so a
		// restarted download keeps its first record. The record starts as Unknown, and the started
		// callback later moves it to Downloading.
		if ((tag != null) && ((tag instanceof VideoCacheInfo)) && (!FileDownloadManager.getInstance().hasCacheInfo(taskId))) {
			VideoCacheInfo cacheInfo = (VideoCacheInfo) tag;
			FileDownloadCacheInfo info = new FileDownloadCacheInfo();
			info.setId(taskId);
			info.setUrl(cacheInfo.getdPath());
			info.setSavePath(cacheInfo.getPath());
			info.setDownloadType(FileDownloadType.ExpandVideo.ordinal());
			info.setFileId(cacheInfo.getFileId());
			info.setFileName(cacheInfo.getName());
			info.setFileImage(cacheInfo.getThumbnail());
			info.setGroupId(cacheInfo.getDirId());
			info.setGroupName(cacheInfo.getDirName());
			info.setGroupImage(cacheInfo.getDirThumbnail());
			info.setState(FileDownloadState.Unknown.ordinal());
			info.setUserId(cacheInfo.getUserId());
			info.setDownloadTime(cacheInfo.getDownloadTime());
			FileDownloadManager.getInstance().saveCacheInfo(info);
		}
	}

	public int enqueueDownload(String url, String path, Object tag) {
		BaseDownloadTask task = FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity")
				.setAutoRetryTimes(50).setPath(path)
				.setListener(this.downloadListener).setTag(tag);
		if (!this.tasks.containsKey(Integer.valueOf(task.getId()))) {
			this.tasks.put(Integer.valueOf(task.getId()), task);
		}
		saveCacheInfo(task.getId(), tag);
		task.asInQueueTask().enqueue();
		// Starts the library's queued tasks that use downloadListener with isSerial false, so they
		// run in parallel.
		FileDownloader.getImpl().start(this.downloadListener, false);
		return task.getId();
	}

	public void addListener(DownloadListener listener) {
		// Duplicates are ignored, so each listener is called once per event.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public boolean removeListener(DownloadListener listener) {
		return this.listeners.remove(listener);
	}

	private void notifyListeners(boolean isRemoved, BaseDownloadTask task) {
		if (this.pendingIds.contains(Integer.valueOf(task.getId()))) {
			task.pause();
			this.pendingIds.remove(this.pendingIds.indexOf(Integer.valueOf(task.getId())));
		}

		@SuppressWarnings("unchecked")
		List<DownloadListener> list = (List<DownloadListener>) this.listeners.clone();
		//通过一个listener做不同的事情
		for (DownloadListener listener : list) {
			if (isRemoved) {
				listener.onTaskRemoved(task);
			} else {
				listener.onTaskUpdated(task);
			}
		}
	}

	public static abstract interface DownloadListener {
		public abstract void onTaskUpdated(BaseDownloadTask paramBaseDownloadTask);

		public abstract void onTaskRemoved(BaseDownloadTask paramBaseDownloadTask);
	}
}
