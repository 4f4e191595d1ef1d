/*
 * Defines the node scope of a setting as all, included or excluded nodes, with type codes 0 to 2,
 * a lowercase name, a Chinese display value and a label id.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpNodeScopeEnum {
	ALL(0,"all","全部节点",56325l),
	INCLUDE(1,"include","选择节点",56348l),
	EXCLUDE(2,"exclude","排除节点",56349l);
	
	private int type;
	private String name;
	private String value;
	private long labelid;
	
	private WfpNodeScopeEnum(int type, String name,String value,long labelid) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.labelid = labelid;
	}

	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public long getLabelid() {
		return labelid;
	}
	
	public static WfpNodeScopeEnum getNodeScope(int type) {
        for (WfpNodeScopeEnum item : WfpNodeScopeEnum.values()) {
        	if(item.getType() == type){
        		return item;
        	}
		}
        
        return null;
    }
	
	/**
	 * Returns only the display value of the matching scope, for example 1 gives "选择节点", and null
	 * for codes outside 0 to 2.
	 */
	public static String getNodeValue(int type) {
        for (WfpNodeScopeEnum item : WfpNodeScopeEnum.values()) {
        	if(item.getType() == type){
        		return item.getValue();
        	}
		}
        
        return null;
    }
}
