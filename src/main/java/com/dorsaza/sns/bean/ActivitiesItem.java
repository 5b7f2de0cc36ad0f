package com.dorsaza.sns.bean;

/**
 * An activity of the activities list (ma 16002); litpic is a path on the image host.
 */
public class ActivitiesItem {

	private String id;
	private String title;
	private String url;
	private String litpic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getLitpic() {
		return litpic;
	}
}
