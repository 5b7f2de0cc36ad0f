/*
 * Singleton client for the content endpoints: article flows, banners, film and cinema lists, show
 * cities and detail pages. Each method builds a RequestParams with its own fields, turning numbers
 * into strings, and passes it with a Protocol code to IpiaoAPI.post, which adds the shared default
 * and login parameters and calls the listener back. getFlowByMa differs in taking the ma code from
 * its caller.
 */
package com.dorsaza.sns.api;

import android.content.Context;

import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.others.Protocol;

/** 
 * Description:专门由中心程序使用的API 
 */
public class CMSAPI extends IpiaoAPI {
	
	private static CMSAPI instance;
	
	public static CMSAPI getInstance() {
		if (instance == null) {
            instance = new CMSAPI();
		}
		return instance;
	}



    /**
     * 获取文章列表
     * <p>
     * order  推荐：recommend_level desc 最新：create_time desc
     * img_type 列表标题背景值为  1
     * drag 0：向下加载、1：向上加载、2：第一次加载或刷新
     * ctime 1372651169 创建时间
     * limit 10
     * p 1  第n页数据
     * is_list 1
     */

    public void getFlowByMa(int ma,String order,String img_type,String drag,String ctime,int limit,int p,  RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order", order);
        params.put("img_type", img_type);
        params.put("drag", drag);
        params.put("ctime", ctime);
        params.put("limit", String.valueOf(limit));
        params.put("p", String.valueOf(p));
        params.put("is_list", "1");
        // The caller's ma value is the endpoint code here, so one method serves every article list
        // that takes these paging fields.
        post(ma, params, listener);
    }

    @Override
    public void post(int api, RequestParams params, RequestListener listener) {
        super.post(api, params, listener);
    }

    @Override
    public void cancelRequests(Context context) {
        super.cancelRequests(context);
    }

    /**
     * 获取演出地区列表
     *
     */

    public void getShowCityList(RequestListener listener) {
        RequestParams params = new RequestParams();
        // Only the default parameters, login values and ma code are sent.
        post(Protocol.GET_CITYDATA, params, listener);
    }

    public void getFilmListWill(String cityId,int type, int limit, int p,  RequestListener listener) {
        RequestParams params = new RequestParams();
        //type:both  1：电影 2：演出

        params.put("type", "" + type);
        params.put("limit", "" + limit);
        params.put("p", "" + p);
        // cityId is put as given, while the other values are converted to strings by
        // concatenation.
        params.put("city_id",cityId);
        post(Protocol.FILM_LIST, params, listener);
    }


    /**
     * 按类型获取详情：ent、show，其余为电影
     *
     * @param aid aid
     * @param kind 详情类型
     */

    public void getDetail(String aid,String kind,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("aid", "" + aid);
        // kind must not be null since equals is called on it; for example kind show selects
        // SHOW_DETAIL, while film or any other value falls through to MOVIE_DETAIL.
        if(kind.equals("ent")){
            post(Protocol.SHOW_ENT_DETAIL, params, listener);
        }else if(kind.equals("show")){
            post(Protocol.SHOW_DETAIL, params, listener);
        }else
        post(Protocol.MOVIE_DETAIL, params, listener);
    }

    public void getCinemaListWill(int city_id,int limit, int p,RequestListener listener) {
        RequestParams params = new RequestParams();

        params.put("city_id", "" + city_id);
        params.put("limit", "" + limit);
        params.put("p", "" + p);

        post(Protocol.CINEMA_LIST, params, listener);
    }

    public void getBanner(String is_list,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("is_list", is_list);
        post(Protocol.GET_BANNER, params, listener);
    }

}
