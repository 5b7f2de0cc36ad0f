/*
 * Wraps the film detail reply around a single ArticleDetailData, whose getters return each field
 * unchanged.
 */
package com.dorsaza.sns.bean;

import java.util.ArrayList;

/**
 * A film's detail reply (ma 8013), {status, info, data}; only data is read.
 */
public class ArticleDetail {

	private ArticleDetailData data;

	public ArticleDetailData getData() {
		return data;
	}

	/**
	 * Holds the film itself. Every field except state is a string, so numeric values such as
	 * runtime and show_date must be parsed by the reader.
	 */
	public static class ArticleDetailData {

		private String aid;
		private String title;
		private String director;
		private String artist;
		private String sort;
		private String runtime; // minutes
		private String scores; // empty: no score
		private String show_date; // epoch seconds
		private String prevue;
		private int state; // 1: on sale
		private String litpic; // path on the image host
		private String description;
		private ArrayList<String> covers;

		public String getAid() {
			return aid;
		}

		public String getTitle() {
			return title;
		}

		public String getDirector() {
			return director;
		}

		public String getArtist() {
			return artist;
		}

		public String getSort() {
			return sort;
		}

		public String getRuntime() {
			return runtime;
		}

		public String getScores() {
			return scores;
		}

		public String getShow_date() {
			return show_date;
		}

		public String getPrevue() {
			return prevue;
		}

		public int getState() {
			return state;
		}

		public String getLitpic() {
			return litpic;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Returns the held list itself, so any change the caller makes reaches this object.
		 */
		public ArrayList<String> getCovers() {
			return covers;
		}
	}
}
