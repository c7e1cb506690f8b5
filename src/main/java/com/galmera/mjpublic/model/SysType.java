package com.galmera.mjpublic.model;

/**
 * 系统类型（只有 ChooseSystemActivity 未调用的 getSysType 用到）
 */
public class SysType {
}
