/*
 * Side-menu entry holding a label, the activity class to open and an icon drawable resource; all
 * three are fixed in the constructor.
 */
package com.galmera.mjpublic.model;

/**
 * 侧边菜单项
 */
public class Menu {
	private String name;
	private Class<?> activity;
	private int icon;

	public Menu(String name, Class<?> activity, int icon) {
		this.name = name;
		this.activity = activity;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public Class<?> getActivity() {
		return activity;
	}

	public int getIcon() {
		return icon;
	}
}
