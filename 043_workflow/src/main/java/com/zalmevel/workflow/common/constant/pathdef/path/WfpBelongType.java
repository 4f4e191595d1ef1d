/*
 * Names who a path belongs to, with codes 0, 1, 2 and -999, and converts names or codes back to
 * these.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpBelongType</p>
 * <p>Description: 路径所属标识</p>
 */
public enum WfpBelongType
{
	PERSONAL(0,"personal"),
	COMPANY(1,"company"),
	CLOUD(2,"cloud"),
	ALL_PERSONAL(-999,"成员");
	
	private int code;
	private String name;
	
	private WfpBelongType(int code,String name)
	{
		this.code=code;
		this.name=name;
	}
	
	public int getCode()
	{
		return this.code;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Upper-cases value before valueOf, so "company" gives 1. Null or an unknown name gives -1, a
	 * code no constant uses, and the valueOf exception is printed.
	 */
	public static int convertType(String value) {

		try {
			if (value==null) return -1;
			return WfpBelongType.valueOf(value.toUpperCase()).code;
		}catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public static WfpBelongType getBelongType(int code)
	{
		for(WfpBelongType item:values())
		{
			if(item.getCode() == code)
			{
				return item;
			}
		}
		return null;
	}
	
}
