package com.dorsaza.sns.event;

/**
 * Posted on the EventBus to switch the main tab; index 0 is the home tab, 1 the movie tab.
 */
public class NavEvent {

	private int index;

	public NavEvent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
