/*
 * Lists the choices for the branch, department and person parts of a default title, each keyed by
 * the matching WfpDeftitleFormatContentName key plus a code string. The lookup and both map
 * builders read the same eleven constants in declaration order, and the maps expose the code under
 * "id" and the name under "content".
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>Title: WfpDeftitleFormatContentValue</p>
 */
public enum WfpDeftitleFormatContentValue
{
	/**
	 * Each CLOSE_ constant has code "0", an empty name and label id -1.
	 */
	CLOSE_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"0","",-1l),
	APPOINT_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"1","指定分部",65260l),
	CREATER_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"2","发起人分部",1917l),
	CREATER_SUPPER_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"3","发起人上级分部",58787l),

	CLOSE_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"0","",-1l),
	APPOINT_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"1","指定部门",65259l),
	CREATER_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"2","发起人部门",1916l),
	CREATER_SUPPER_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"3","发起人上级部门",84478l),

	/**
	 * The person codes run differently from the other two groups: here "1" is the creator and "2"
	 * a chosen person.
	 */
	CLOSE_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"0","",-1l),
	CREATER_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"1","发起人",1914l),
	APPOINT_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"2","指定人员",1060l);
	
	private String type;
	private String value;
	private String name;
	private long labelid;

	private WfpDeftitleFormatContentValue(String type, String value, String name, long labelid)
	{
		this.type=type;
		this.value=value;
		this.name=name;
		this.labelid=labelid;
	}
	
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public long getLabelid() {
		return labelid;
	}

	/**
	 * Both arguments are needed because codes repeat across types. For example, ("resourcetype",
	 * "2") gives APPOINT_USERTYPE, while ("depmarttype", "2") gives CREATER_DEPTYPE.
	 */
	public static WfpDeftitleFormatContentValue getWfpDeftitleFormatContentValue(String type,String value)
	{
		for(WfpDeftitleFormatContentValue item:values())
		{
			if(item.getType().equals(type) && item.getValue().equals(value) )
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns all eleven constants as maps with no labelid entry, unlike
	 * getWfpDeftitleFormatContentByType.
	 */
	public static List<Map<String,Object>> toMapList() {
		return Arrays.stream(WfpDeftitleFormatContentValue.values())
				.map(typeEnum->{
					Map<String,Object> maps = new HashMap<>();
					maps.put("type", typeEnum.getType());
					maps.put("id", typeEnum.getValue());
					maps.put("content", typeEnum.getName());
					return maps;
				})
				.collect(Collectors.toList());
	}

	/**
	 * Keeps only constants whose type equals the argument and adds labelid. "depmarttype" gives
	 * four maps with codes "0" to "3", and an unknown type gives an empty list.
	 */
	public static List<Map<String,Object>> getWfpDeftitleFormatContentByType(String type)
	{
		List<Map<String,Object>> typeList = new ArrayList<>();
		for(WfpDeftitleFormatContentValue item:values())
		{
			Map<String,Object> map = new HashMap<>();
			if(item.getType().equals(type))
			{
				map.put("type", item.getType());
				map.put("id", item.getValue());
				map.put("content", item.getName());
				map.put("labelid", item.getLabelid());
				typeList.add(map);
			}
		}
		return typeList;
	}
}
