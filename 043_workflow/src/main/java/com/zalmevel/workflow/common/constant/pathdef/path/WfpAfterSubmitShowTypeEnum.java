package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpAfterSubmitShowTypeEnum</p>
 * <p>Description: 路径提交后展示类型</p>
 */
public enum WfpAfterSubmitShowTypeEnum
{
	NO_DISPLAY(0),
	CHART(1),
	WORKFLOW(2),
	CUSTOM_PAGE(3);
	
	private int type;

	private WfpAfterSubmitShowTypeEnum(int type)
	{
		this.type = type;
	}

	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Returns the constant with the code. An unknown code gives null.
	 */
	public static WfpAfterSubmitShowTypeEnum getShowType(int type)
	{
		for(WfpAfterSubmitShowTypeEnum item:values())
		{
			if(item.getType()==type)
			{
				return item;
			}
		}
		return null;
	}
	
}
