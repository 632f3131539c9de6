/*
 * Holds three public strings, code, image and name, with no behaviour.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

/**
 * module为模块名称
 *
 */
public class ModuleBean {
	public String code;
	public String image;
	public String name;
}
