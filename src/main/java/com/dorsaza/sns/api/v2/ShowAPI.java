/*
 * Show and ticket list, detail, price and order requests for the v2 API. Each builds a BaseJsonObj
 * with fixed keys and passes it, with an endpoint and a result class, to the held HttpAsynTask. As
 * in CommonAPI, getInstance keeps one instance and replaces its task on every call.
 */
package com.dorsaza.sns.api.v2;

import com.dorsaza.sns.bean.show.AddOrderResult;
import com.dorsaza.sns.bean.show.PriceResult;
import com.dorsaza.sns.bean.show.ShowInfoResult;
import com.dorsaza.sns.bean.show.ShowResult;
import com.dorsaza.sns.net.httptask.HttpAsynTask;

public class ShowAPI extends IpiaoApiV2{
	private static ShowAPI instance;
	/**
	 * This value is sent as limit on every list request.
	 */
	private static int pageSize = 20;
	private HttpAsynTask httpAsynTask;
	public static ShowAPI getInstance(HttpAsynTask httpAsynTask) {
		if(instance == null)
			instance = new ShowAPI();
		instance.httpAsynTask = httpAsynTask;
		return instance;
	}
	//演出列表
	public String showList(String cityId,String keyword,String obyType,String obyWay,int page){
		// showList and ticketList equal getListByCategory with category fixed to show or menpiao.
		// type_id is always empty, and null filters become empty strings.
		return httpAsynTask.execute("http://www.app.example/api/app/showList.php",
				new BaseJsonObj(new String[]{"category","type_id","city_id","keyword","oby_type","oby_way","p","limit"},
						new String[]{"show","",cityId,keyword,obyType,obyWay,page+"",pageSize+""}).toString(),ShowResult.class);
	}	
	//门票列表
	public String ticketList(String cityId,String keyword,String obyType,String obyWay,int page){
		return httpAsynTask.execute("http://www.app.example/api/app/showList.php",
				new BaseJsonObj(new String[]{"category","type_id","city_id","keyword","oby_type","oby_way","p","limit"},
						new String[]{"menpiao","",cityId,keyword,obyType,obyWay,page+"",pageSize+""}).toString(),ShowResult.class);
	}	
	//按分类获取列表
	public String getListByCategory(String category,String cityId,String keyword,String obyType,String obyWay,int page){
		return httpAsynTask.execute("http://www.app.example/api/app/showList.php",
				new BaseJsonObj(new String[]{"category","type_id","city_id","keyword","oby_type","oby_way","p","limit"},
						new String[]{category,"",cityId,keyword,obyType,obyWay,page+"",pageSize+""}).toString(),ShowResult.class);
	}
	//演出详情
	public String showInfo(String id){
		// Detail and price calls share one endpoint; op detail or ticket selects the data, and
		// each call parses with its own result class.
		return httpAsynTask.execute("http://www.app.example/api/app/showDetail.php",
				new BaseJsonObj(new String[]{"op","aid"},
						new String[]{"detail",id}).toString(),ShowInfoResult.class);
	}
	//演出价格列表
	public String PriceList(String id){
		return httpAsynTask.execute("http://www.app.example/api/app/showDetail.php",
				new BaseJsonObj(new String[]{"op","aid"},
						new String[]{"ticket",id}).toString(),PriceResult.class);
	}
	//演出下单
	public String buyShow(String priceId,String province,String city,String district,String addr,String name,String phone){
		// price_count is fixed at 1, so every order request sends a count of one for the chosen
		// price.
		return httpAsynTask.execute("http://www.app.example/api/app/showOrder.php",
				new BaseJsonObj(new String[]{"price_id","price_count","province","city","district","address","real_name","mobile"},
						new String[]{priceId,"1",province,city,district,addr,name,phone}).toString(),AddOrderResult.class);
	}

}
