/*
 * Static helpers that apply a dex patch and create objects through the context's class loader.
 * init acts once per process, guarded by a static flag. If FixDex reports a new dex it applies it,
 * otherwise it loads the dex already fixed; exceptions are printed and swallowed. Both factory
 * methods return null on any failure.
 */
package com.veltano.special;

import android.content.Context;

import java.lang.reflect.Method;

public class FixDexManager {
	private static boolean isInit=false;
	public static void init(Context ctx){
		if(!isInit){
			isInit=true;
			FixDex fixDex=new FixDex(ctx.getApplicationContext());
			if(fixDex.isNewDex()){
				try {
					fixDex.fixDex();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					fixDex.loadFixDex();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static Object newInstance(Context ctx,String className){
		Object instance=null;
		try {
			ClassLoader loader=ctx.getClassLoader();
			Class<?> clazz=loader.loadClass(className);
			instance=clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return instance;
	}
	
	public static Object getInstance(Context ctx,String className){
		Object instance=null;
		try{
			ClassLoader loader=ctx.getClassLoader();
			Class<?> clazz=loader.loadClass(className);
			// The target class must expose a public no-argument method named getmInstance;
			// invoking it with a null receiver works only if that method is static.
			Method method=clazz.getMethod("getmInstance");
			instance=method.invoke(null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
}
