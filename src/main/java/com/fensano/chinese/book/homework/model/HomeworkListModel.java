/*
 * Loads homework lists from the server, either page by page or all at once, and prepares each item
 * for display before handing the list and the server's current time to a HomeworkListCallback.
 * Each successful response is parsed with fastjson and, when asked, stripped of status "0" items.
 * Every remaining item then gets a time title: "本周" when it falls in the server's current week,
 * otherwise its publish year and month. The instance keeps pageNumber and totalPage across calls,
 * so a first page must have come back before fetchNextPage can advance. Both fetch methods repeat
 * the same parsing and titling steps.
 */
package com.fensano.chinese.book.homework.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListModel extends HttpCallbackFactory {


	/**
	 * Page size sent with each paged request; fetchAllHomework sends Integer.MAX_VALUE instead.
	 */
	private int pageSize = 20;
	/**
	 * The 1-based page to request. fetchFirstPage resets it to 1 and fetchNextPage advances it;
	 * fetchAllHomework reuses whatever value it holds.
	 */
	private int pageNumber = 1;
	private int pendingCount = 0;
	/**
	 * Page count from the latest successful response of either fetch method. It stays 0 until
	 * then, which makes fetchNextPage do nothing.
	 */
	private int totalPage = 0;

	public void fetchHomeworkPage(final boolean filterDrafts, String userId, String classId, final HomeworkListCallback callback) {

		ApiClient.getInstance().createService().getHomeworkList(userId, classId, pageSize, pageNumber).enqueue(new HttpCallback<JSONObject>() {

			@Override
			public void onSuccess(BaseCallModel model) throws JSONException {

				long currentTime = 0;
				String title = "";
				if (model.attributes != null) {
					// The server clock in milliseconds. It stays 0 when attributes are absent and
					// is still passed to the callback, so the week test below then measures
					// against the epoch.
					currentTime = new JSONObject(model.attributes.toString()).getLong("currentTime");
				}
				List<HomeworkListItem> homeworkList = null;
				if (model.obj != null) {

					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.obj.toString());

					// homeworkList stays null when obj is absent, and the callback then receives
					// null.
					homeworkList = JSON.parseArray(obj.getString("list"), HomeworkListItem.class);

					totalPage = obj.getInteger("totalPage");

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// drop items whose status is "0"
					if (filterDrafts) {
						if (homeworkList != null && homeworkList.size() > 0) {
							// Removing at i shifts the next item into slot i, so i-- keeps it from
							// being skipped. For statuses 0, 0, 1, both drafts go and only the
							// third item remains.
							for (int i = 0; i < homeworkList.size(); i++) {
								if (homeworkList.get(i).getStatus().equals("0")) {
									homeworkList.remove(i);
									i--;
								}
							}
						}
					}

					// group title: this week, otherwise year and month of publishing
					if (homeworkList != null && homeworkList.size() > 0) {
						for (HomeworkListItem item : homeworkList) {
							long publishTime = item.getPublishTime();

							// Sets the default time zone of the whole process to GMT+8. The
							// Calendar instances below, and any default-zone date code that runs
							// later in the app, then use GMT+8.
							TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
							Calendar publishCal = Calendar.getInstance();
							publishCal.setTimeInMillis(publishTime);

							int publishYear = publishCal.get(Calendar.YEAR);
							int publishMonth = publishCal.get(Calendar.MONTH);

							Calendar currentCal = Calendar.getInstance();
							currentCal.setTimeInMillis(currentTime);

							int currentYear = currentCal.get(Calendar.YEAR);

							if (publishYear == currentYear) {

								// Same year and same week-of-year alone can pair a late-December
								// day with an early-January day of that year, because under the
								// locale's week rules the last December days may count as week 1.
								// The under-seven-days check rejects such a pair, so it gets a
								// year-month title.
								if (publishCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR)
										&& Math.abs(currentTime - publishTime) < 7L * 24 * 60 * 60 * 1000) {
									title = "本周";
									item.setTimeTitle(title);
								} else {
									// Calendar.MONTH is zero-based, so a month index of 2 gives a
									// title ending in 3月.
									title = publishYear + "年" + (publishMonth + 1) + "月";
									item.setTimeTitle(title);
								}

							} else {
								title = publishYear + "年" + (publishMonth + 1) + "月";
								item.setTimeTitle(title);
							}
						}

					}

				}
				// Reached on every successful response, with null when obj was absent and 0 when
				// attributes were absent.
				callback.onHomeworkList(homeworkList, currentTime);

			}

			@Override
			public void onFail(BaseCallModel model) {

				callback.onError(model.msg);

			}

			@Override
			public void onError(String msg) {
				callback.onError(msg);
			}
		});
	}

	public void fetchAllHomework(final boolean filterDrafts, String userId, String classId, final HomeworkListCallback callback) {

		// Asks for the whole list as one page of Integer.MAX_VALUE items, at the current
		// pageNumber rather than page 1.
		ApiClient.getInstance().createService().getHomeworkList(userId, classId, Integer.MAX_VALUE, pageNumber).enqueue(new HttpCallback<JSONObject>() {

			@Override
			public void onSuccess(BaseCallModel model) throws JSONException {

				long currentTime = 0;
				String title = "";
				if (model.attributes != null) {
					currentTime = new JSONObject(model.attributes.toString()).getLong("currentTime");
				}
				List<HomeworkListItem> homeworkList = null;
				if (model.obj != null) {

					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.obj.toString());

					homeworkList = JSON.parseArray(obj.getString("list"), HomeworkListItem.class);

					// Overwrites the totalPage that fetchNextPage reads next.
					totalPage = obj.getInteger("totalPage");

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// Same removal as in fetchHomeworkPage. An empty list simply skips the loop,
					// so no size check is needed.
					if (filterDrafts && homeworkList != null) {

						for (int i = 0; i < homeworkList.size(); i++) {
							if (homeworkList.get(i).getStatus().equals("0")) {
								homeworkList.remove(i);
								i--;
							}
						}
					}

					if (homeworkList != null && homeworkList.size() > 0) {
						for (HomeworkListItem item : homeworkList) {
							long publishTime = item.getPublishTime();

							TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
							Calendar publishCal = Calendar.getInstance();
							publishCal.setTimeInMillis(publishTime);

							int publishYear = publishCal.get(Calendar.YEAR);
							int publishMonth = publishCal.get(Calendar.MONTH);

							Calendar currentCal = Calendar.getInstance();
							currentCal.setTimeInMillis(currentTime);

							int currentYear = currentCal.get(Calendar.YEAR);

							if (publishYear == currentYear) {

								if (publishCal.get(Calendar.WEEK_OF_YEAR) == currentCal.get(Calendar.WEEK_OF_YEAR)
										&& Math.abs(currentTime - publishTime) < 7L * 24 * 60 * 60 * 1000) {
									title = "本周";
									item.setTimeTitle(title);
								} else {
									title = publishYear + "年" + (publishMonth + 1) + "月";
									item.setTimeTitle(title);
								}

							} else {
								title = publishYear + "年" + (publishMonth + 1) + "月";
								item.setTimeTitle(title);
							}
						}
					}

				}
				callback.onHomeworkList(homeworkList, currentTime);

			}

			@Override
			public void onFail(BaseCallModel model) {
				callback.onError(model.msg);

			}

			@Override
			public void onError(String msg) {
				callback.onError(msg);
			}
		});
	}

	public void fetchFirstPage(boolean filterDrafts, String userId, String classId, final HomeworkListCallback callback) {
		// Reset before the request so that a later fetchNextPage counts on from page 2.
		pageNumber = 1;
		fetchHomeworkPage(filterDrafts, userId, classId, callback);
	}

	public void fetchNextPage(boolean filterDrafts, String userId, String classId, final HomeworkListCallback callback) {
		// Until a response has set totalPage, no request is sent and the callback is never
		// invoked.
		if (totalPage != 0) {
			pageNumber++;
			// never go further than one page past the last
			if (pageNumber > totalPage) {
				// With totalPage 3, pageNumber 3 becomes 4 and stays at 4. Each later call
				// requests page 4 again rather than 5, 6 and so on.
				pageNumber = totalPage + 1;
			}
			fetchHomeworkPage(filterDrafts, userId, classId, callback);

		}
	}


	public interface HomeworkListCallback {

		/**
		 * now is the server time in milliseconds, or 0 when the response had none; homeworkList
		 * may be null.
		 */
		void onHomeworkList(List<HomeworkListItem> homeworkList, long now);

		void onError(String msg);
	}

}
