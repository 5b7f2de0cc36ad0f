/*
 * Keeps a process-wide stack of activities so screens can be finished in groups. getInstance
 * lazily creates the single instance, while the stack is created on the first pushActivity, so the
 * other methods that read it expect at least one push first. Group operations can finish every
 * tracked activity, finish only the detail, session-choice and seat-selection screens by class
 * name, or finish all of them and kill the process.
 */
package com.dorsaza.sns.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackUtil {
	private static ActivityStackUtil instance;
	 private Stack<Activity> activityStack;
	 private Stack<Activity>friendActivityStack;
	 
	 private ActivityStackUtil() {}
	 
	 public static ActivityStackUtil getInstance() {
	  if (instance == null) {
	   instance = new ActivityStackUtil();
	  }
	  return instance;
	 }
	 /**
	  * popActivity finishes and then untracks the activity; removeActivity only untracks it and
	  * logs whether it was present.
	  */
	 public void popActivity(Activity activity) {
	  if (activity != null) {
	   activity.finish();
	   activityStack.remove(activity);
	  }
	 }
	 public void removeActivity(Activity activity) {
	  if (activity != null) {
	   boolean removed=activityStack.remove(activity);
	   BaseUtil.LogI("removeActivity "+removed);
	  }
	 }
	 
	 public Activity currentActivity() {
	  // Returns the most recently pushed activity; Stack.lastElement throws NoSuchElementException
	  // when the stack is empty.
	  return activityStack.lastElement();
	 }
	 
	 public void pushActivity(Activity activity) {
	  if (activityStack == null) {
	   activityStack = new Stack<Activity>();
	  }
	  activityStack.add(activity);
	 }
	 public void popAllActivity() {
	  // The stack is not cleared here, because the process is killed right after the loop.
	  for (Activity actv : activityStack) {
	   LogUtil.logd("关闭Activity:" + actv.getClass().getName());
	   actv.finish();
	  }

	   //退出程序
	   LogUtil.logd("退出程序,杀掉自己的进程:" + android.os.Process.myPid());
	   android.os.Process.killProcess(android.os.Process.myPid()); // 杀死自己的进程
	 }
	 
	 /** 关闭支付相关的了界面*/
	 public void popPayActivity(){
	  LogUtil.logd("test开始销毁===");
	  for (Activity actv : activityStack) {//去掉详情界面
	   
	   String activityName = actv.getClass().getName();
	   LogUtil.logd("testactivityName==="
	     + activityName);
	   // Fully qualified class names are compared exactly, so subclasses do not match; matched
	   // screens are finished but stay in the stack.
	   if ("com.dorsaza.sns.activity.DetailPageActivity"
	     .equals(activityName)
	   
	     // 去掉购票界面  选场次
	     || "com.dorsaza.sns.activity.movie.FilmSessionChooseActivity"
	       .equals(activityName)

	     // 去掉购票界面  支付与支付成功
	     || "com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity"
	       .equals(activityName)
	     ) {
	    LogUtil.logd("testactivityName==="
	      + actv.getClass().getName());
	    actv.finish();
	   }
	  }
	 }
	 
	 /** 关闭与好友相关的了界面*/
	public void killFriendActivity() {
		// Acts only when the friend stack has been set, and empties it after finishing each entry.
		if (friendActivityStack != null) {
			for (Activity actv : friendActivityStack) {
				actv.finish();
				BaseUtil.LogI("关闭Activity:" + actv.getClass().getName());
			}
			friendActivityStack.clear();
		}
	}
	
	/**清除所有activity*/
	public void KillActivity(){
		  for (Activity actv : activityStack) {
		   actv.finish();
		  }
		  // Clearing after the loop lets later pushes start from an empty stack while the process
		  // keeps running.
		  activityStack.clear();
	}
}
