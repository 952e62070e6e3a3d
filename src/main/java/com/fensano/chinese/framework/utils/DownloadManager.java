package com.fensano.chinese.framework.utils;

import android.os.Handler;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.e;
import com.liulishuo.filedownloader.j;
import com.liulishuo.filedownloader.u;
import com.fensano.chinese.framework.db.entity.FileDownloadCacheInfo;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks download tasks by task id and passes every task event on to the registered listeners.
 */
public class DownloadManager implements a_2.a {
	private static String TAG = "DownloadManager";
	private static DownloadManager instance = null;
	private ArrayList<DownloadListener> listeners = null;
	/**
	 * Keys are task.f(), the id that startDownload and enqueueDownload return.
	 */
	private final Map<Integer, a_2> tasks = new HashMap();
	private List<Integer> pendingIds = new ArrayList();
	/**
	 * The Handler binds to the looper of the thread that first builds the manager, so that thread
	 * needs a looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void a(a_2 paramBaseDownloadTask) {
		synchronized (this.tasks) {
			this.tasks.remove(paramBaseDownloadTask);
			return;
		}
	}

	public Map<Integer, a_2> getTasks() {
		return this.tasks;
	}

	private DownloadManager() {
		this.listeners = new ArrayList();
		
		u.a().a(new e() {
			@Override
			public void a() {
				// Listeners run on the main thread; from any other thread each notification is
				// posted through handler.
				for (final int taskId : DownloadManager.this.tasks.keySet()) {
					if (!CommonUtils.isMainThread()) {
						DownloadManager.this.handler.post(new Runnable() {
							@Override
							public void run() {
								DownloadManager.this.notifyListeners(false, (a_2) DownloadManager.this.tasks.get(taskId));
							}
						});
					} else {
						DownloadManager.this.notifyListeners(false, (a_2) DownloadManager.this.tasks.get(taskId));
					}
				}
			}
			@Override
			public void b() {}
		});
		
		u.a().d();
	}
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
			instance = new DownloadManager();
		}
	}
	return instance;
	}
	private j downloadListener = new j() {
		@Override
		protected void c(a_2 task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void a(a_2 task, String etag, boolean isResume, int sofar, int total) {
			super.a(task, etag, isResume, sofar, total);
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void a(a_2 task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
			// total is stored as the size of this task's record.
			FileDownloadManager.getInstance().updateSize(task.f(), total);
		}

		@Override
		protected void b(a_2 task, int sofar, int total) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void a(a_2 task, Throwable e) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void b(a_2 task) {
			DownloadManager.this.notifyListeners(true, task);
		}

		@Override
		protected void a(a_2 task) {
			super.a(task);
			DownloadManager.this.notifyListeners(false, task);
			FileDownloadManager.getInstance().updateState(task.f(), FileDownloadState.Downloading);
		}

		@Override
		protected void d(a_2 task) {
			DownloadManager.this.notifyListeners(false, task);
		}

		@Override
		protected void c(a_2 task) {
			// The task leaves tasks before listeners run, so they no longer find it in getTasks.
			DownloadManager.this.removeTask(task.f());
			notifyListeners(false, task);
			FileDownloadManager.getInstance().updateCompleteTime(task.f(), System.currentTimeMillis());
			FileDownloadManager.getInstance().updateState(task.f(), FileDownloadState.Complete);

		}
	};

	public void removeTask(int taskId) {
		if (this.tasks.containsKey(taskId)) {
			this.tasks.remove(taskId);
		}
	}

	public static long getDownloadedBytes() {
		long sum = 0L;

		// Reads the static instance directly, so getInstance must already have run.
		Iterator localIterator = instance.tasks.keySet().iterator();
		// hasNext 判断集合中还有没有下一个元素
		while (localIterator.hasNext()) {
			int taskId = (Integer) localIterator.next();
			sum += u.a().c(((a_2) instance.tasks.get(Integer.valueOf(taskId))).f());
		}
		return sum;
	}

	public void pauseAll() {
		Iterator iterator = instance.tasks.keySet().iterator();
		while (iterator.hasNext()) {
			int taskId = (Integer) iterator.next();
			a_2 task = (a_2) instance.tasks.get(Integer.valueOf(taskId));
			if ((!task.e())) {
				task.e();
			}
		}
	}

	public int startDownload(String url, String path, Object tag) {
		// The identity Accept-Encoding asks for the body without content coding, so byte counts
		// refer to the saved file.
		a_2 task = u.a().a(url).a("Accept-Encoding", "identity")
				.a(50).a(path)
				.a(this.downloadListener).a(tag);
		// An id that is already tracked keeps its first task object; the new one is not stored.
		if (!this.tasks.containsKey(Integer.valueOf(task.f()))) {
			this.tasks.put(Integer.valueOf(task.f()), task);
		}
		saveCacheInfo(task.f(), tag);
		task.d();
		return task.f();
	}

	/**
	 * Saves a record only for VideoCacheInfo tags and only once per task id; other tags leave no
	 * record. Type and state are stored as enum ordinals.
	 */
	private void saveCacheInfo(int taskId, Object tag) {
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
		a_2 task = u.a().a(url).a("Accept-Encoding", "identity")
				.a(50).a(path)
				.a(this.downloadListener).a(tag);
		if (!this.tasks.containsKey(Integer.valueOf(task.f()))) {
			this.tasks.put(Integer.valueOf(task.f()), task);
		}
		saveCacheInfo(task.f(), tag);
		u.a().f();
		return task.f();
	}

	public void addListener(DownloadListener listener) {
		// Each listener is registered at most once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public boolean removeListener(DownloadListener listener) {
		return this.listeners.remove(listener);
	}

	private void notifyListeners(boolean isRemoved, a_2 task) {
		// An id in pendingIds is handled at the next event of that task, then one entry for it is
		// dropped.
		if (this.pendingIds.contains(Integer.valueOf(task.f()))) {
			task.e();
			this.pendingIds.remove(this.pendingIds.indexOf(Integer.valueOf(task.f())));
		}

		// Iterates over a copy, so a listener may add or remove listeners during its callback.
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
		public abstract void onTaskUpdated(a_2 paramBaseDownloadTask);

		public abstract void onTaskRemoved(a_2 paramBaseDownloadTask);
	}
}
