/*
 * Lists which clients may start a path, each with a code from 0 to 2, a Chinese description and a
 * label id.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpCreateClientTypeEnum</p>
 * <p>Description: 发起端</p>
 */
public enum WfpCreateClientTypeEnum
{
	PC_AND_MOBILE(0,"PC端和移动端均可以发起",160707),
	PC(1,"仅允许在PC端发起",160708),
	MOBILE(2,"仅允许在移动端发起",160709);
	
	private int type;

	private String desc;

	private int labelId;

	public int getType()
	{
		return type;
	}

	public String getDesc()
	{
		return desc;
	}

	public int getLabelId() {
		return labelId;
	}

	private WfpCreateClientTypeEnum(int type,String desc,int labelId)
	{
		this.type=type;
		this.desc=desc;
		this.labelId = labelId;
	}
	
	/**
	 * The static getType(int) returns the constant for a code, or null when none matches, while
	 * the instance getType() returns the code itself.
	 */
	public static WfpCreateClientTypeEnum getType(int type)
	{
		for(WfpCreateClientTypeEnum value:WfpCreateClientTypeEnum.values())
		{
			if(value.getType()==type)
			{
				return value;
			}
		}
		return null;
	}
	
}
