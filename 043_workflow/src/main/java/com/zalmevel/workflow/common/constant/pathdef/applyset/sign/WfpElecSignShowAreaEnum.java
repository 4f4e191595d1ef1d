/*
 * Lists the two places an electronic signature can be shown. Each place has a numeric code, a
 * fixed Chinese name and a label id, and a stored code can be mapped back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset.sign;

/**
 * 电子签章显示区域
 */
public enum WfpElecSignShowAreaEnum {
	
	/**
	 * 流转意见区
	 */
	BOTTOM(1, "流转意见区", 155579),
    /**
     * 意见放表单上
     */
	LAYOUT(2, "意见放表单", 268867),
	;
	
    /**
     * 位置
     */
    private int value;
    
    /**
     * 名称
     */
    private String name;
    
    /**
     * 字段名称描述(多语言标签)
     */
    private int labelId;

    public int getType() {
        return value;
    }

    public String getName() {
        return name;
    }
    
    public int getLabelId() {
        return labelId;
    }
    
    WfpElecSignShowAreaEnum (int value, String name, int labelId) {
        this.value = value;
        this.name = name;
        this.labelId = labelId;
    }
    
    /**
     * Scans values() and compares each constant's code. A code with no match, such as 3, returns
     * null, so callers must check the result.
     */
    public static WfpElecSignShowAreaEnum getType(int type){
	    for(WfpElecSignShowAreaEnum item : WfpElecSignShowAreaEnum.values()){
	    	if(item.getType() == type){
	    		return item;
	    	}
	    }
	    return null;
    }
}
