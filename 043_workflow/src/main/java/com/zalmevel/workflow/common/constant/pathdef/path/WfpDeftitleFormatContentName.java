/*
 * Lists the parts a default title format can contain, each with a string key, a label id and a
 * Chinese description.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * <p>Title: WfpDeftitleFormatContentName</p>
 */
public enum WfpDeftitleFormatContentName
{
	PARHRYPE("txtusertitle",55572l,"审批流名称"),
	SUBTYPE("subtype",58721l,"分部"),
	DEPTYPE("depmarttype",58719l,"部门"),
	USERTYPE("resourcetype",58759l,"人员"),
	YEARTYPE("txtuseryear",58954l,"年"),
	MOUTHTYPE("txtusermouth",58955l,"月"),
	DATETYPE("txtuserdate",57973l,"日"),
	TEXTTYPE("txtname",58884l,"字符串");
	
	private String name;
	private long labelid;
	private String desc;

	private WfpDeftitleFormatContentName(String name,long labelid,String desc)
	{
		this.name=name;
		this.labelid=labelid;
		this.desc=desc;
	}

	public String getName()
	{
		return name;
	}

	public String getDesc()
	{
		return desc;
	}

	public long getLabelid() {
		return labelid;
	}

	/**
	 * Matches the key exactly and case-sensitively; null or an unknown key gives null. The keys of
	 * SUBTYPE, DEPTYPE and USERTYPE are the type strings used by WfpDeftitleFormatContentValue.
	 */
	public static WfpDeftitleFormatContentName getWfpDeftitleFormatContentName(String name)
	{
		for(WfpDeftitleFormatContentName item:values())
		{
			if(item.getName().equals(name))
			{
				return item;
			}
		}
		return null;
	}
	
}
