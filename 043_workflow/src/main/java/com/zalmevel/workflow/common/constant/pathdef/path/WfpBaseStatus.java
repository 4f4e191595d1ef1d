/*
 * Lists path statuses with numeric codes 1, 2, 5, 6 and 9 and lowercase names. getBaseStatus looks
 * a code up linearly, so the unused codes 3, 4, 7 and 8 return null.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpBaseStatus</p>
 * <p>Description: 路径基本状态</p>
 */
public enum WfpBaseStatus
{
	VALID(1,"valid"),
	HISTORY(2,"history"),
	INVALID(5,"invalid"),
	TEST(6,"test"),
	TEMPLATE(9,"template");
	
	private int code;

	private String name;
	
	private WfpBaseStatus(int code, String name)
	{
		this.code = code;
		this.name = name;
	}

	public int getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}
	
	public static WfpBaseStatus getBaseStatus(int code)
	{
		for(WfpBaseStatus item:values())
		{
			if(item.getCode() == code)
			{
				return item;
			}
		}
		return null;
	}
	
}
