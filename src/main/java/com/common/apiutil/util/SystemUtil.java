/*
 * Android reflection helpers for reaching device services. releaseReflectionLimit lifts hidden API
 * checks. checkPackage tells whether a package is installed as a system app. invokeService calls a
 * named method on a system service object. Failures are printed; checkPackage turns them into
 * false, and invokeService turns them into exceptions.
 */
package com.common.apiutil.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtil {

	/**
	 * 解除对反射调用的限制 (Android 9 及以上的隐藏API限制)
	 */
	public static void releaseReflectionLimit() {
		// Hidden API checks exist only from Android 9 (P), so earlier versions return at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		try {
			// VMRuntime is reached through reflected handles to Class's own forName and
			// getDeclaredMethod. The lookups are therefore performed by Class's methods instead of
			// being called directly here.
			Method forName = Class.class.getDeclaredMethod("forName", String.class);
			Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
			Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
			Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
			Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
					"setHiddenApiExemptions", new Class[]{String[].class});
			Object vmRuntime = getRuntime.invoke(null);
			// The exemption list holds the single prefix "L". Every class type signature starts
			// with L, so the prefix matches all of them.
			setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断应用包是否已作为系统应用安装 (其代码才可载入本进程; 任何应用都可用同一包名安装)
	 * @param packageName 包名
	 * @return 已安装且为系统应用返回true
	 */
	public static boolean checkPackage(String packageName) {
		try {
			// The current Application is fetched from ActivityThread, so no Context parameter is
			// needed.
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentApplication = activityThread.getMethod("currentApplication");
			Application application = (Application) currentApplication.invoke(null);
			ApplicationInfo info = application.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
			// Only FLAG_SYSTEM counts, so an installed package that is not a system app also
			// returns false.
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed is an expected outcome, so it is not printed.
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 调用设备系统服务的方法 (反射)
	 * @param className 系统服务的类名
	 * @param serviceName 系统服务名
	 * @return 方法的返回值
	 * @throws InternalErrorException 找不到服务、类或方法
	 * @throws CommonException 服务执行出错
	 */
	public static Object invokeService(Context context, String className, String serviceName, String methodName,
									   Class<?>[] types, Object... args) throws CommonException {
		try {
			// The class lookup, service fetch and method lookup all happen on every call; nothing
			// is cached.
			Class<?> clazz = Class.forName(className);
			// A missing service gives a null obj. Invoking an instance method on it throws
			// NullPointerException, which becomes InternalErrorException.
			Object obj = context.getSystemService(serviceName);
			Method method = clazz.getMethod(methodName, types);
			return method.invoke(obj, args);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			// Only an exception thrown inside the service method maps to plain CommonException.
			// Lookup and argument problems map to InternalErrorException, so callers can tell the
			// two apart.
			e.printStackTrace();
			throw new CommonException();
		}
	}
}
