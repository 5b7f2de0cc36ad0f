/*
 * Static helpers for info logging under one tag, showing the soft keyboard for a field, and
 * checking whether a package is installed.
 */
package com.dorsaza.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * SMI_MOVIE
 * <p/>
 * @description: 基本的工具类
 */
public class BaseUtil {

    /**
     * Logs at info level under the tag "SMI_MOVIE". A null argument prints "null".
     */
    public static void LogI(Object object) {
        Log.i("SMI_MOVIE", String.valueOf(object));
    }

    /**
     * 弹出输入法
     */
    public static void putKeyboard(Activity context, EditText editText) {
        // The input method service is looked up twice, and a null manager skips the call;
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        if (getInputMethodManager(context) != null) {
            getInputMethodManager(context).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public static InputMethodManager getInputMethodManager(Activity context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    //判断当前应用程序是否存在(如果已经安装)
    public static boolean AppIsExist(Context context,String app){
    	// A package counts as installed when getPackageInfo finds its name; NameNotFoundException
    	// gives false, and GET_ACTIVITIES only widens the returned info.
    	PackageManager packageManager = context.getPackageManager();  
        try{    	
        	packageManager.getPackageInfo(app, PackageManager.GET_ACTIVITIES);  
        	return true;    
        }catch(PackageManager.NameNotFoundException e){    
        	return false;    
        }    	
    }

}
