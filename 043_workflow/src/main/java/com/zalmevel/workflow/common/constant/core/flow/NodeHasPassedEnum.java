/*
 * Describes whether a flow node has been passed, each state with a numeric key, a string id and a
 * description, and finds a state by key.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum NodeHasPassedEnum {

	PASSED(0,"passed","已经过"),
    UN_PASSED(1,"unPassed","未经过"),
    NOT_ALLOW_TYPE(2,"notAllowType","节点类型不允许"),
    /**
     * INVAILD repeats key 2 from NOT_ALLOW_TYPE. getType(2) therefore always returns
     * NOT_ALLOW_TYPE, because it is declared first.
     */
    INVAILD(2,"invalid","无效"),
	EMPTY(3,"empty","空"),
	;
    private int key;
	private String desc;

    private String backListId;

	/**
	 * The parameter order is key, backListId, desc, so the second constant argument is the id
	 * string.
	 */
	NodeHasPassedEnum(int key, String backListId, String desc){
        this.key =key;
		this.backListId = backListId;
		this.desc = desc;
    }

    /**
     * Scans the constants in declaration order and returns the first with this key. Keys not in 0
     * to 3, such as 4, give null.
     */
    public static NodeHasPassedEnum getType(int key){
	    for(NodeHasPassedEnum item : NodeHasPassedEnum.values()){
	        if(item.getKey() == key){
	            return item;
            }
        }
        return null;
    }


	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBackListId() {
		return backListId;
	}

	public void setBackListId(String backListId) {
		this.backListId = backListId;
	}
}
