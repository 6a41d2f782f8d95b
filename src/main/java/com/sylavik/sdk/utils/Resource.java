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
	 * Prefix for nested R classes, for example "com.foo" becomes "com.foo.R$layout"; it is fixed
	 * when the class loads, so PACKAGENAME must be set before that.
	 */
	public static String  PACKAGENAME = AtlasGameSDK.PACKAGENAME +".R$";
	
	/**
	 * The context is unused; lookup goes by reflection on the generated R class, not through
	 * Resources.
	 */
	public static int getLayoutId(Context context, String param){
		String packageName = PACKAGENAME + "layout";
		int id = getResourceId(packageName,param);
		return id;
	}

	/**
	 * Returns 0 when the class or field is missing, which Android treats as no resource; callers
	 * must check for 0 instead of expecting an exception.
	 */
	private static int getResourceId(String packageName, String param) {
		int id = 0;
		Class<?> c = null;
		try {
			c = Class.forName(packageName);

			Field field = c.getDeclaredField(param);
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
		return id;
	}
	public static int getStringId(Context context, String param) {
		String packageName = PACKAGENAME + "string";
		int id = getResourceId(packageName,param);
		return id;
	}
	
	public static int getDrawableId(Context context, String param) {
	    String packageName = PACKAGENAME + "drawable";
	    int id = getResourceId(packageName,param);
		return id;    
	}

    public static int getStyleId(Context context, String param) {
        String packageName = PACKAGENAME + "style";
        int id = getResourceId(packageName,param);
        return id;
    }

    /**
     * Looks in R$id; the private getResourceId does the generic lookup.
     */
    public static int getId(Context context, String param){
        String packageName = PACKAGENAME + "id";
        int id = getResourceId(packageName,param);
        return id;
    }

    public static int getColorId(Context context, String param) {
        String packageName = PACKAGENAME + "color";
        int id = getResourceId(packageName,param);
        return id;
    }


    public static int getArrayId(Context context, String param) {
        String packageName = PACKAGENAME + "array";
        int id = getResourceId(packageName,param);
        return id;
    }

    public static int getAnimId(Context context, String param) {
        String packageName = PACKAGENAME + "anim";
        int id = getResourceId(packageName,param);
        return id;
    }
	
}
