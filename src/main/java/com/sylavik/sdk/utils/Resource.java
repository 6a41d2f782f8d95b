/*
 * Looks up Android resource IDs by name through reflection on the generated R class of the package
 * named by AtlasGameSDK.PACKAGENAME. Each public method covers one resource type and delegates to
 * getResourceId with the matching nested-class name. A name that doesn't exist, or any caught
 * reflection failure, yields 0 after the stack trace is printed.
 */
package com.sylavik.sdk.utils;

import android.content.Context;

import com.mimetra.sdk.platform.AtlasGameSDK;

import java.lang.reflect.Field;

/**
 * 
 * 提供对项目的资源文件进行获取
 * 
 */

public class Resource
{
	/**
	 * Ends in ".R$" so appending a type gives the binary name of the nested class; for example,
	 * package "a.b" plus "layout" gives "a.b.R$layout".
	 */
	public static String  PACKAGENAME = AtlasGameSDK.PACKAGENAME +".R$";
	
	public static int getLayoutId(Context context, String param){
		return getResourceId(PACKAGENAME + "layout", param);
	}

	private static int getResourceId(String packageName, String param) {
		int id = 0;
		Class<?> c = null;
		try {
			c = Class.forName(packageName);

			Field field = c.getDeclaredField(param);
			 // getInt(null) reads the field without an instance, which works because R fields are
			 // static.
			 id = field.getInt(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Stays 0 when any caught exception occurred; Android never assigns 0 as a resource ID, so
		// callers can test for it.
		return id;
	}
	public static int getStringId(Context context, String param) {
		return getResourceId(PACKAGENAME + "string", param);
	}
	
	public static int getDrawableId(Context context, String param) {
	    return getResourceId(PACKAGENAME + "drawable", param);
	}

    public static int getStyleId(Context context, String param) {
        return getResourceId(PACKAGENAME + "style", param);
    }

    /**
     * Looks in R$id; the private getResourceId does the generic lookup.
     */
    public static int getId(Context context, String param){
        return getResourceId(PACKAGENAME + "id", param);
    }

    public static int getColorId(Context context, String param) {
        return getResourceId(PACKAGENAME + "color", param);
    }


    public static int getArrayId(Context context, String param) {
        return getResourceId(PACKAGENAME + "array", param);
    }

    public static int getAnimId(Context context, String param) {
        return getResourceId(PACKAGENAME + "anim", param);
    }
	
}
