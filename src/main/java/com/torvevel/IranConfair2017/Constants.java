/*
 * Shared constants: two connection result codes, the entity type values and the entity names that
 * TypetoEntity maps each type to.
 */
package com.torvevel.IranConfair2017;

public class Constants {
	public static class Connection{
		public static int Failed=-1;
		public static int NoInternet=-2;
	}
	/**
	 * The eight type values are distinct powers of two, 1 to 128, so they can be combined as bit
	 * flags.
	 */
	public static int ExhibitorType=1;
	public static int ProductType=2;
	public static int ManagerType=4;
	public static int NewsType=8;
	public static int BrandsType=16;
	public static int AgendaType=32;
	public static int ProxyType=64;
	public static int GiftType=128;
	public static String Exhibitor_Logo="logo_exh";
	public static String Products_Logo="logo_products";
	public static String Manager_Logo="logo_managers";
	public static String News_Logo="logo_news";
	public static String Brand_Logo="logo_brand";
	public static String Advs="advs";
	public static String Gifts="logo_jayez";
	public static String Proxy="logo_namayande";
	public static String QRC="ramzineh";
	public static String NewsPic="News_BigPicture";
	public static String Thumb_ImageFilms="Thumb_ImageFilms";
	/**
	 * Matches one exact type only. A combined flag, AgendaType or an unknown value gives an empty
	 * string, and NewsType maps to NewsPic, not News_Logo.
	 */
	public static String TypetoEntity(int type)
	{
		if(type==ExhibitorType) return Exhibitor_Logo;
		else if(type==ProductType) return Products_Logo;
		else if(type==ManagerType) return Manager_Logo;
		else if(type==NewsType) return NewsPic;
		else if(type==BrandsType) return Brand_Logo;
		else if(type==ProxyType) return Proxy;
		else if(type==GiftType) return Gifts;
		return "";
	}
}
