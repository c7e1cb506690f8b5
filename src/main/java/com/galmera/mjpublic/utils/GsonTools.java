/*
 * Converts the JSONArray to text and parses it as a List of clazz; JSON keys missing from an
 * object leave those fields null or zero.
 */
package com.galmera.mjpublic.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

public class GsonTools {
	/**
	 * 按字段名把 JSON 数组读成对象列表
	 */
	public static <T> List<T> getList(JSONArray array, Class<T> clazz) {
		return new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, clazz).getType());
	}
}
