/*
 * Defines the display choices for each part of a process title, each constant pairing a content
 * type taken from WfpDeftitleFormatContentName with a per-type value code, a label id and a
 * Chinese display name. The value codes repeat across types ("2" is a full name for subdivisions
 * and departments but a post for users), so a choice is identified only by its type and code
 * together. Lookups scan values() in declaration order, and the two list builders turn constants
 * into maps keyed type, id and content for callers.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 流程标题显示内容, 可选值
 */
public enum WfpDeftitleFormatShowContentValue {
	FULL_NAME_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"2",83502,"分部全称"),
	SHORT_NAME_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"0",83501,"分部简称"),
	CODE_SUBTYPE(WfpDeftitleFormatContentName.SUBTYPE.getName(),"1",102338,"分部编码"),
	FULL_NAME_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"2",83505,"部门全称"),
	SHORT_NAME_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"0",83504,"部门简称"),
	CODE_DEPTYPE(WfpDeftitleFormatContentName.DEPTYPE.getName(),"1",84680,"部门编码"),
	NAME_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"0",83507,"人员姓名"),
	CODE_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"1",84658,"人员工号"),
	POST_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"2",83509,"人员岗位"),
	RANK_USERTYPE(WfpDeftitleFormatContentName.USERTYPE.getName(),"3",83510,"人员职级");
	
	private String type;
	private String value;
	private long labelid;  // 多语言标签ID
	private String name;
	
	
	private WfpDeftitleFormatShowContentValue(String type, String value) {
		
		this.type = type;
		this.value = value;
	}
	private WfpDeftitleFormatShowContentValue(String type, String value,long labelid, String name) {
		
		this.type = type;
		this.value = value;
		this.labelid = labelid;
		this.name = name;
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
	 * Returns the constant whose type and value both equal the arguments, or null when no pair
	 * matches; for example the DEPTYPE name with "1" gives CODE_DEPTYPE.
	 */
	public static WfpDeftitleFormatShowContentValue getWfpDeftitleFormatContentValue(String type,String value) {
        for (WfpDeftitleFormatShowContentValue item : WfpDeftitleFormatShowContentValue.values()) {
        	if(item.getType().equals(type) && item.getValue().equals(value)){
        		return item;
        	}
		}      
        return null;
    }
	public static List<Map<String, Object>> getWfpDeftitleFormatContentByType(String type) {
        List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
        for (WfpDeftitleFormatShowContentValue item : WfpDeftitleFormatShowContentValue.values()) {
        	Map<String, Object> map = new HashMap<String,Object>();
        	// Only constants of the requested type are added, so a null or unknown type yields an
        	// empty list; within a type the order is declaration order, for subdivisions "2", "0",
        	// "1".
        	if(item.getType().equals(type)){
        		map.put("type", item.getType());
        		map.put("id", item.getValue());
        		map.put("content", item.getName());
        		map.put("labelid", item.getLabelid());
        		typeList.add(map);
        	}
		}      

        return typeList;
    }
	
	
	/**
	 * Covers every constant, but unlike the per-type list these maps carry no labelid entry.
	 */
	public static List<Map<String, Object>> toMapList() {
        return Arrays.stream(WfpDeftitleFormatShowContentValue.values()).map(typeEnum -> {
            Map<String, Object> maps = new HashMap<>();
            maps.put("type", typeEnum.getType());
            maps.put("id", typeEnum.getValue());
            maps.put("content", typeEnum.getName());
            return maps;
        }).collect(Collectors.toList());
    }
}
