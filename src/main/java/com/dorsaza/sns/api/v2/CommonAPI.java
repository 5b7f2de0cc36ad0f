/*
 * Home, city, search and region queries for the v2 API. Each method builds a BaseJsonObj body,
 * serializes it, and passes it with an endpoint and a result class to the held HttpAsynTask,
 * returning the string that execute gives back. getInstance keeps one instance but replaces its
 * task on every call, so each method runs on the task from the latest getInstance call.
 */
package com.dorsaza.sns.api.v2;

import android.text.TextUtils;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.bean.home.DistrictResult;
import com.dorsaza.sns.bean.home.HomeDataResult;
import com.dorsaza.sns.bean.home.SearchDataResult;
import com.dorsaza.sns.bean.home.SearchKeyResult;
import com.dorsaza.sns.bean.location.CitiesResult;
import com.dorsaza.sns.net.httptask.HttpAsynTask;
import com.dorsaza.sns.utils.SPUtil;

/**公共**/
public class CommonAPI extends  IpiaoApiV2{
	private static CommonAPI instance;
	private HttpAsynTask httpAsynTask;
	//搜索结果返回条目数
	private static int searchResultPageSize = 20;
	public static CommonAPI getInstance(HttpAsynTask httpAsynTask) {
		if(instance == null)
			instance = new CommonAPI();
		// If another caller calls getInstance in between, later method calls through an earlier
		// reference run on that caller's task.
		instance.httpAsynTask = httpAsynTask;
		return instance;
	}

	
	public String getHomeData(){
		return httpAsynTask.execute("http://www.app.example/api/app/home.php", new BaseJsonObj().toString(), HomeDataResult.class);
	}

	public String getCities(String op){
		return httpAsynTask.execute("http://www.app.example/api/app/city.php", new BaseJsonObj(new String[]{"op"},new String[]{op}).toString(), CitiesResult.class);
	}

	//搜索热词
	public String getSearchHot(){
		return httpAsynTask.execute("http://www.ticketapp.example/api/app/searchHot.php", new BaseJsonObj().toString(), SearchKeyResult.class);
	}
	//搜索词联想
	public String getSearchSuggest(String keyword){
		// p and limit are sent as empty strings.
		return httpAsynTask.execute("http://www.ticketapp.example/api/app/searchSuggest.php", new BaseJsonObj(new String[]{"keyword","p","limit"},new String[]{keyword,"",""}).toString(),SearchKeyResult.class);
	}
	//搜索结果
	public String getSearchResult(String keyword,String category,String distance,String obyType,String obyWay,int page){
		// A blank category, order type or order direction falls back to all, complex and asc, and
		// the coordinates come from stored preferences with empty defaults. For example, page 3
		// becomes p 3, and limit is the fixed page size of 20.
		return httpAsynTask.execute("http://www.ticketapp.example/api/app/searchResult.php", new BaseJsonObj(new String[]{"keyword","category","lng","lat",
		"distance","oby_type","oby_way","p","limit"},new String[]{keyword,TextUtils.isEmpty(category)?"all":category,
		SPUtil.get(SnsApp.getInstance(), "baodu_lon", ""),SPUtil.get(SnsApp.getInstance(), "baodu_llat", ""),
		distance, TextUtils.isEmpty(obyType)?"complex":obyType,TextUtils.isEmpty(obyWay)?"asc":obyWay,page+"",searchResultPageSize+""}).toString(), SearchDataResult.class);
	}

	public String getSearchResult(String keyword,int page){
		// Passing nulls triggers those defaults, and BaseJsonObj stores the null distance as an
		// empty string.
		return this.getSearchResult(keyword, null, null, null, null, page);
	}
	/**获取省份*/
	public String getProvince(){
		// Province, city and district lookups share one endpoint: op picks the level and upid
		// carries the parent id, which is empty for provinces.
		return httpAsynTask.execute("http://www.app.example/api/app/district.php",
				new BaseJsonObj(new String[]{"op","upid"},new String[]{"province",""}).toString(), DistrictResult.class);
	}
	/**获取某省的城市*/
	public String getCitiesByPid(String id){
		return httpAsynTask.execute("http://www.app.example/api/app/district.php",
				new BaseJsonObj(new String[]{"op","upid"},new String[]{"city",id}).toString(), DistrictResult.class);
	}
	/**获取某城市的区县*/
	public String getDistrictByCid(String id){
		return httpAsynTask.execute("http://www.app.example/api/app/district.php",
				new BaseJsonObj(new String[]{"op","upid"},new String[]{"district",id}).toString(), DistrictResult.class);
	}

}
