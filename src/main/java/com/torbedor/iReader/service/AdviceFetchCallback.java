/*
 * Handles the reply to the notice request started by AdviceFetcher. It always empties the helper's
 * task queue. For a non-empty body it replaces everything in NoticeCache with the parsed system,
 * person and operating lists, stored under types 1, 2 and 3. It also records today as the last
 * request date, together with a random hour offset that NotificationHelper.checkAndNotify reads to
 * decide when the next fetch may run.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.db.TempPrefs;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.CommonUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdviceFetchCallback implements ResponseListener {

    /**
     * The fetcher that issued the request; only its helper's task list is touched here.
     */
    final AdviceFetcher fetchTask;

    AdviceFetchCallback(AdviceFetcher fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public final void onResult(int what, Object object) {
        switch (what) {
            // Only result code 5 carries the response body; every other code is ignored, leaving
            // the cache and the request date unchanged.
            case 5:
                String response = (String) object;
                // Random value from 0 to 5, saved as HTTP_REQ_DATE_RAND; checkAndNotify fetches
                // only once the current hour minus this value is zero or more, so 4 means no fetch
                // before 04:00.
                int next = new Random().nextInt(6);

                // 清空所有加入的任务,因为目前只加一个任务
                fetchTask.helper.tasks.clear();
                // An empty body returns before the request date is saved, so checkAndNotify still
                // sees no request today and may try again.
                if (response == null || response.equals("")) {
                    break;
                }

                // Calling getInstance first makes sure the static map exists before clearAll uses
                // it.
                NoticeCache.getInstance();
                NoticeCache.clearAll();
                TempPrefs.getInstance().putInt("HTTP_REQ_DATE_RAND", next);
                TempPrefs.getInstance().putInt("HTTP_REQ_DATE", CommonUtils.getTodayAsInt());
                // Date and offset are already stored, so a body that fails to parse still counts
                // as today's request; the exception is dropped and the cache stays empty.
                try {
                    JSONObject mainObj = new JSONObject(response);
                    String status = mainObj.getString("status");

                    if (status.equalsIgnoreCase("ok")) {
                        JSONObject mainData = mainObj.getJSONObject("data");

                        // 下一回请求时间参数NextLoginTime，表示N天后再向服务器请求
                        // 最新系统通知，个性化通知，运营推广通知。
                        NoticeCache.getInstance().setCounter(0);
                        if (mainData.has("NextLoginTime")) {
                            int counter = mainData.getInt("NextLoginTime");
                            NoticeCache.getInstance().setCounter(counter);
                        }

                        // 系统通知SysAdvice
                        if (mainData.has("SysAdvice")) {
                            JSONArray SysAdvice = mainData.getJSONArray("SysAdvice");
                            AdviceFetcher.parseSysAdvice(SysAdvice);
                        }

                        // 个性化通知Person
                        if (mainData.has("Person")) {
                            JSONArray pers = mainData.getJSONArray("Person");
                            AdviceFetcher.parsePersonNotices(pers);
                        }

                        // 运营推广通知Operating
                        if (mainData.has("Operating")) {
                            JSONArray opers = mainData.getJSONArray("Operating");
                            AdviceFetcher.parseOperatingNotices(opers);
                        }
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }
}
