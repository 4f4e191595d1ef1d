/*
 * Pairs three permission categories with codes 0 to 2; getAuthType scans them and gives null for
 * any other code, such as 3.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpAuthTypeEnum</p>
 * <p>Description: 路径权限分类</p>
 */
public enum WfpAuthTypeEnum
{
	PATH(0),
	STATISTICS(1),
	OUTPUT(2);
	
	private int code;

	private WfpAuthTypeEnum(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
	
	public static WfpAuthTypeEnum getAuthType(int code)
	{
		for(WfpAuthTypeEnum item:values())
		{
			if(item.getCode() == code)
			{
				return item;
			}
		}
		return null;
	}
}
