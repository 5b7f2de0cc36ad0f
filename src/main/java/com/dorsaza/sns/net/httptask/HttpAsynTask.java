/*
 * Runs each POST request on its own AsyncTask and reports the result to a
 * HttpTaskCompleteListener. The background step calls IpiaoApiV2.doPost. On the UI thread the
 * reply is read by reflection: getCode gives the status, then getResult on success or getMessage
 * on failure is passed on, tagged with the timestamp that execute returned. Every task is
 * registered under its URL in taskList, so cancel(url) can stop one and destroy can stop them all.
 * destroy leaves the list null until the next execute.
 */
package com.dorsaza.sns.net.httptask;

import android.os.AsyncTask;

import com.dorsaza.sns.api.v2.IpiaoApiV2;
import com.dorsaza.sns.net.httptask.impl.HttpTaskCompleteListener;
import com.dorsaza.sns.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 针对所有的HTTP请求操作的类，会返回string 或者具体的object
 */
public class HttpAsynTask
{

    /**
     * Receives onTaskSuc or onTaskFail from finished tasks, and onTaskFail with "CANCELED" from
     * cancelled ones.
     */
    private HttpTaskCompleteListener listener;
    /**
     * Each element is a one-entry map from a URL to its task. A repeated URL adds another element,
     * and elements stay until destroy clears the list.
     */
    private List<HashMap<String, AsyncTask<Void, Integer, Object>>> taskList = new ArrayList<HashMap<String, AsyncTask<Void, Integer, Object>>>();
    /**
     * The only status code that counts as success.
     */
    public static final int result_suc = 200;

    public HttpAsynTask(HttpTaskCompleteListener listener)
    {
        super();
        this.listener = listener;
    }

    public <T> String execute(final String url, final String reqStr,
                              final Class<T> entity) {
        // Each callback reports the stamp of its own request.
        String timestamp = TimeUtils.getTimeStamp();
        AsyncTask<Void, Integer, Object> task = new AsyncTask<Void, Integer, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // Runs off the UI thread. The returned object is expected to be an instance of
                // entity, because every later step casts it.
                return IpiaoApiV2.getInstance().doPost(url, reqStr, entity);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null result, a reply that can't be read, ends in a generic failure.
                if (result != null) {
                    // entity.cast throws ClassCastException when the result is not a T, and
                    // getMethod throws when the class has no public getCode; both cases land in
                    // the catch and report "操作失败". A getCode returning the Integer 200 becomes
                    // "200" and parses to 200.
                    int status = 0;
                    try {
                        // 通过反射读取返回实体的状态码
                        status = Integer.parseInt(entity.cast(result)
                                .getClass()
                                .getMethod("getCode")
                                .invoke(entity.cast(result))
                                .toString());
                    } catch (Exception e) {
                        String errMsg = "操作失败";
                        listener.onTaskFail(url, errMsg, timestamp);
                        return;
                    }

                    // Any other code, for example 500, takes the default branch and reports the
                    // text from the entity's getMessage.
                    switch (status) {
                        case result_suc:

                            try {
                                // The getResult value is passed on as a plain Object, so the
                                // listener must cast it itself.
                                listener.onTaskSuc(
                                        url,
                                        entity.cast(result)
                                                .getClass()
                                                .getMethod("getResult")
                                                .invoke(entity.cast(result)),
                                        timestamp);
                            } catch (Exception e) {
                                String errMsg = "操作失败";
                                listener.onTaskFail(url, errMsg, timestamp);
                            }
                            break;
                        default:
                            // errMsg starts empty so the concatenation turns getMessage's return
                            // value into a String; a null return becomes the text "null".
                            String errMsg = "";
                            try {
                                errMsg += entity.cast(result)
                                        .getClass()
                                        .getMethod("getMessage")
                                        .invoke(entity.cast(result));
                            } catch (Exception e) {
                                errMsg = "操作失败";
                                listener.onTaskFail(url, errMsg, timestamp);
                                // This break skips the onTaskFail call below, so a missing
                                // getMessage is reported once.
                                break;
                            }
                            listener.onTaskFail(url, errMsg, timestamp);
                            break;
                    }//end switch
                } else {
                    listener.onTaskFail(url, "操作失败", timestamp);
                }//end result!=null

                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onCancelled() {
                // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so this is
                // the only report a cancelled task makes.
                listener.onTaskFail(url, "CANCELED", timestamp);
                super.onCancelled();
            }


        };//end defined AsyncTask

        HashMap<String, AsyncTask<Void, Integer, Object>> hashMap = new HashMap<String, AsyncTask<Void, Integer, Object>>();
        hashMap.put(url, task);
        // After destroy has cleared the list, the next execute starts a fresh one.
        if (taskList == null) {
            taskList = new ArrayList<HashMap<String, AsyncTask<Void, Integer, Object>>>();
        }
        taskList.add(hashMap);
        // The task starts only after it is registered, so cancel can find it at once.
        task.execute();

        // The caller matches later listener callbacks to this request by this stamp.
        return timestamp;
    }

    /**
     * Cancels the first registered task whose URL equals url; with duplicate URLs only the
     * earliest one is cancelled. It returns false when nothing matches or the task has already
     * finished. It needs taskList to be non-null, so it must not follow destroy unless execute has
     * run since.
     */
    public boolean cancel(String url) throws Exception {
        boolean cancel = false;
        for (HashMap<String, AsyncTask<Void, Integer, Object>> hashMap : taskList) {
            if (hashMap.containsKey(url)) {
                cancel = hashMap.get(url).cancel(true);
                break;
            }
        }
        return cancel;
    }

    /**
     * Cancels every registered task with interruption allowed; a task that has already finished
     * ignores the cancel.
     */
    public void destroy() {
        for (HashMap<String, AsyncTask<Void, Integer, Object>> hashMap : taskList) {
            Set<Map.Entry<String, AsyncTask<Void, Integer, Object>>> entrySet = hashMap
                    .entrySet();
            if (entrySet == null) {
                continue;
            }
            for (Iterator<Map.Entry<String, AsyncTask<Void, Integer, Object>>> iterator = entrySet
                    .iterator(); iterator.hasNext(); ) {
                Map.Entry<String, AsyncTask<Void, Integer, Object>> entry = iterator
                        .next();
                AsyncTask<Void, Integer, Object> task = entry.getValue();
                task.cancel(true);
            }
        }
        // From here on, cancel and destroy must not be called until execute creates a new list.
        taskList = null;
    }
}
