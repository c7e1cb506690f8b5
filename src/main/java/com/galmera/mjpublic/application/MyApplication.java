/*
 * Keeps app-wide state in static fields: the local database, the logged-in user, the current
 * house, the company images and the main screen. onCreate sets up the database, image loader and
 * push service once, and other classes read this state through static getters. onCreate must
 * therefore run before getLoginUser or getDb is used.
 */
package com.galmera.mjpublic.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.galmera.mjpublic.activity.MainActivity;
import com.galmera.mjpublic.model.CompImage;
import com.galmera.mjpublic.model.CurrentHouse;
import com.galmera.mjpublic.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class MyApplication extends Application {
	/**
	 * 应用的接口令牌，每个请求都带上
	 */
	private static final String TOKEN = "mjpublic-2018";
	/**
	 * 公司图片，MainActivity 从缓存设置
	 */
	public static CompImage image;
	private static FinalDb db;
	private static User user;
	private static MainActivity mainInstance;
	private static CurrentHouse house;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created first so that getLoginUser can fall back to the database.
		db = FinalDb.create(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static String getToken() {
		return TOKEN;
	}

	/**
	 * 登录的用户；内存里没有时从数据库读回
	 */
	public static User getLoginUser() {
		// With nothing cached and no stored user this returns null; with several stored users only
		// the first one found is used, and it stays cached until setUser replaces it.
		if (user == null) {
			List<User> list = db.findAll(User.class);
			if (list.size() > 0) {
				user = list.get(0);
			}
		}
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	public static FinalDb getDb() {
		return db;
	}

	public static MainActivity getMainInstance() {
		return mainInstance;
	}

	public static void setMainInstance(MainActivity main) {
		mainInstance = main;
	}

	public static void setHouse(CurrentHouse h) {
		house = h;
	}

	/**
	 * Before setHouse, or after setHouse(null), both house getters return an empty string rather
	 * than null.
	 */
	public static String getHouseId() {
		return house == null ? "" : house.getFhid();
	}

	public static String getHouseName() {
		return house == null ? "" : house.getFhname();
	}

	public static void setImage(CompImage c) {
		image = c;
	}
}
