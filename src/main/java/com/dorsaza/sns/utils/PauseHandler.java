/*
 * A Handler that holds messages while no activity is attached and replays them after resume. pause
 * detaches the activity, and while detached handleMessage stores a copy of each incoming message.
 * resume attaches the given activity and re-sends the buffered messages in arrival order.
 * Subclasses receive each message together with the current activity through processMessage.
 */
package com.dorsaza.sns.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 暂停时缓存消息，恢复后再分发
 */
public abstract class PauseHandler extends Handler {
	protected abstract void processMessage(Activity activity,
			android.os.Message msg);

	private Activity activity;
	private final List<Message> messageQueueBuffer = Collections
			.synchronizedList(new ArrayList<Message>());

	public final synchronized void resume(Activity activity) {
		this.activity = activity;

		while (messageQueueBuffer.size() > 0) {
			final Message msg = messageQueueBuffer.get(0);
			messageQueueBuffer.remove(0);
			// sendMessage puts the message back on the queue, so buffered messages are handled
			// after resume returns, not inside it.
			this.sendMessage(msg);
		}
	}

	public final synchronized void pause() {
		activity = null;
	}

	@Override
	public final synchronized void handleMessage(Message msg) {
		if (activity == null) {
			// A copy is needed because the looper recycles the original message once handleMessage
			// returns.
			final Message msgCopy = new Message();
			msgCopy.copyFrom(msg);
			messageQueueBuffer.add(msgCopy);
		} else {
			processMessage(activity, msg);
		}
	}

	public Activity getActivity() {
		return activity;
	}

}
