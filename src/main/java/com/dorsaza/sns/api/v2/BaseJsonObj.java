/*
 * Builds the JSON body for v2 requests. Each constructor first adds the common fields from
 * putBaseData, then an args object holding the call's own parameters, and callers send the result
 * through toString.
 */
package com.dorsaza.sns.api.v2;

import android.text.TextUtils;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.utils.DeviceHelper;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.TimeUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**请求参数的base**/
public class BaseJsonObj extends JSONObject{
	
	public BaseJsonObj(String[] argsName,String[] args) {
		// Any exception is caught and dropped, so a failure leaves an object holding only the
		// fields added before it.
		try {
			putBaseData(this);
			// Names and values pair up by index only when args is non-empty and both arrays have
			// the same length; otherwise args is an empty object, and null values become empty
			// strings.
			if(args!=null && args.length >0 && argsName.length == args.length){
				JSONObject argsObj=new JSONObject();
				for(int i=0;i<args.length;i++){
					argsObj.put(argsName[i], args[i]==null ? "":args[i]);
				}
				this.put("args", argsObj);
			}else{
				this.put("args", new JSONObject());
			}
		} catch (Exception e) {
		}
	}

	public BaseJsonObj(Map<String,String> args){
		try {
			putBaseData(this);
			if(args!=null && args.isEmpty()==false){
				JSONObject argsObj=new JSONObject();
				Set<String> set = args.keySet();
				for (String key : set) {
					argsObj.put(key, args.get(key)==null ? "" : args.get(key));
				}
				this.put("args", argsObj);
			}else{
				this.put("args", new JSONObject());
			}
		} catch (Exception e) {
		}
	}
	public BaseJsonObj() {
		try {
			putBaseData(this);
			this.put("args", new JSONObject());
		} catch (Exception e) {
		}
	}
	
	private void putBaseData(BaseJsonObj obj) throws Exception{
		obj.put("v", "1.0");
		obj.put("o", "android");
		obj.put("t", TimeUtils.getTimestampStr());
		obj.put("an","ipiao");
		obj.put("av", DeviceHelper.getVersionName());
		//城市id
		obj.put("ci", SPUtil.get(SnsApp.getInstance(), "city_id",""));
		//用户id
		String userid=SnsApp.getInstance().getLoginToken().getUserId();
		//授权码
		String auth=SnsApp.getInstance().getLoginToken().getUserAuth();
		// A null or empty user id or auth is replaced with an empty string, so lu and lt are
		// always present.
		if(TextUtils.isEmpty(userid)){
			userid="";
		}
		obj.put("lu", userid);
		if(TextUtils.isEmpty(auth)){
			auth="";
		}
		obj.put("lt", auth);
	}


	
}
