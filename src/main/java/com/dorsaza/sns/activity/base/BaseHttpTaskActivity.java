package com.dorsaza.sns.activity.base;

import com.dorsaza.sns.net.httptask.HttpAsynTask;
import com.dorsaza.sns.net.httptask.impl.HttpTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that load through HttpAsynTask; the results come back to onTaskSuc and
 * onTaskFail of the screen.
 */
public abstract class BaseHttpTaskActivity extends BaseActivity implements HttpTaskCompleteListener {

	private List<HttpAsynTask> tasks = new ArrayList<HttpAsynTask>();

	/**
	 * A new task for each request, so each callback carries the timestamp of its own request.
	 */
	public HttpAsynTask getHttpAsynTask() {
		HttpAsynTask task = new HttpAsynTask(this);
		tasks.add(task);
		return task;
	}

	/**
	 * The same, with the progress dialog shown until onTaskSuc or onTaskFail.
	 */
	public HttpAsynTask getHttpAsynTaskWithDialog() {
		showProgressDialog();
		return getHttpAsynTask();
	}

	@Override
	public void onTaskSuc(String url, Object result, String tag) {
		dismissDialog();
	}

	@Override
	public void onTaskFail(String url, String errMsg, String tag) {
		dismissDialog();
	}

	@Override
	protected void onDestroy() {
		for (HttpAsynTask task : tasks) {
			task.destroy();
		}
		super.onDestroy();
	}
}
