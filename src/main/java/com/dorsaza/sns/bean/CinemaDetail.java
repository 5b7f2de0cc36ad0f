package com.dorsaza.sns.bean;

/**
 * A cinema's detail (ma 15002), {status, info, data}; body and traffic are HTML, baidu_x and
 * baidu_y its map place.
 */
public class CinemaDetail {

	private CinemaDetailData data;

	public CinemaDetailData getData() {
		return data;
	}

	public static class CinemaDetailData {

		private String title;
		private String address;
		private String tel;
		private String body;
		private String traffic;
		private String litpic;
		private String baidu_x;
		private String baidu_y;

		public String getTitle() {
			return title;
		}

		public String getAddress() {
			return address;
		}

		public String getTel() {
			return tel;
		}

		public String getBody() {
			return body;
		}

		public String getTraffic() {
			return traffic;
		}

		public String getLitpic() {
			return litpic;
		}

		public String getBaidu_x() {
			return baidu_x;
		}

		public String getBaidu_y() {
			return baidu_y;
		}
	}
}
