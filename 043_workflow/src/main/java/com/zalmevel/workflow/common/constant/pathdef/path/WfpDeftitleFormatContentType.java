/*
 * Holds the two content types "main" and "sub". The lookup matches the string exactly and
 * case-sensitively, giving null for anything else, including null.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpDeftitleFormatContentType</p>
 */
public enum WfpDeftitleFormatContentType
{
	MAIN("main"),
	SUB("sub");
	
	private String type;
	
	public String getType() {
		return type;
	}

	private WfpDeftitleFormatContentType(String type)
	{
		this.type=type;
	}
	
	public static WfpDeftitleFormatContentType getWfpDeftitleFormatContentType(String type)
	{
		for(WfpDeftitleFormatContentType item:values())
		{
			if(item.getType().equals(type))
			{
				return item;
			}
		}
		return null;
	}
	
}
