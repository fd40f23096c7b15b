/*
 * Gives each network kind its own single-bit flag, so kinds can be combined with | and tested with
 * &. The groups at the end are unions. Example: TYPE_MOBILE_2G is 0x4 | 0x8 = 0xC, and TYPE_ALL
 * covers every flag except TYPE_NONE.
 */
package com.weltevo.soter.common;

public class NetworkType {
	public final static int TYPE_NONE = 0x1;		// 没网络
	public final static int TYPE_WIFI = 0x2;		// WIFI

	public final static int TYPE_MOBILE_2G_NET = 0x4;	// 2G 网络
	public final static int TYPE_MOBILE_2G_WAP = 0x8;	// 2G wap
	public final static int TYPE_MOBILE_3G_NET = 0x10;	// 3G 网络
	public final static int TYPE_MOBILE_3G_WAP = 0x20;	// 3G wap
	public final static int TYPE_MOBILE_4G_NET = 0x40;	// 4G 网络
	public final static int TYPE_MOBILE_4G_WAP = 0x80;	// 4G wap

	public final static int TYPE_MOBILE_DUN		= 0x100;	// 拨号上网
	public final static int TYPE_MOBILE_HIPRI	= 0x200;	// 高优先级移动网络
	public final static int TYPE_MOBILE_MMS		= 0x400;	// 彩信
	public final static int TYPE_MOBILE_SUPL	= 0x800;	// SUPL

	public final static int TYPE_MOBILE_2G = TYPE_MOBILE_2G_NET | TYPE_MOBILE_2G_WAP;
	public final static int TYPE_MOBILE_3G = TYPE_MOBILE_3G_NET | TYPE_MOBILE_3G_WAP;
	public final static int TYPE_MOBILE_4G = TYPE_MOBILE_4G_NET | TYPE_MOBILE_4G_WAP;
	/**
	 * Covers every bit from 0x4 through 0x800, which sums to 0xFFC. Adding TYPE_WIFI gives
	 * TYPE_ALL = 0xFFE.
	 */
	public final static int TYPE_MOBILE = TYPE_MOBILE_2G | TYPE_MOBILE_3G | TYPE_MOBILE_4G | TYPE_MOBILE_DUN | TYPE_MOBILE_HIPRI | TYPE_MOBILE_MMS | TYPE_MOBILE_SUPL;
	public final static int TYPE_ALL = TYPE_WIFI | TYPE_MOBILE;
}
