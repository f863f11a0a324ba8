/*
 * Stores and reads single values in the private "share_data" preferences file, choosing the typed
 * call by the runtime type of the value. putValue picks the typed editor method, falls back to the
 * value's string form for other types, and saves through ApplyCompat. ApplyCompat prefers the
 * asynchronous apply() found by reflection and falls back to the synchronous commit(). getValue
 * uses the type of the default to choose the typed getter, so a read must pass a default of the
 * same type that was written.
 */
package com.renravex.compass.ISac.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

	private static class ApplyCompat {
		/**
		 * Looked up once, when the nested class is first used; null means the editor has no apply
		 * method.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {

			try {
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null; // They don't have apply()
		}
		public static void applyOrCommit(SharedPreferences.Editor edit ) {

			try {
				if ( applyMethod != null ) {
					applyMethod.invoke(edit);
					return;
				}
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e ) {
			}
			edit.commit(); // Otherwise commit
		}
	}

	public static void putValue(Context context, String key, Object value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}else {
			// Any other type, for example a Double 1.5, is stored as the string "1.5" and can only
			// be read back with a String default.
			editor.putString(key, value.toString());
		}
		ApplyCompat.applyOrCommit(editor);
	}

	public static Object getValue(Context context, String key, Object defValue) {
		SharedPreferences preferences = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		if (defValue instanceof String) {

			return preferences.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return preferences.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return preferences.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return preferences.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return preferences.getLong(key, (Long) defValue);
		}
		// A null default or a default of any other type returns null without reading the key.
		return null;
	}

}
