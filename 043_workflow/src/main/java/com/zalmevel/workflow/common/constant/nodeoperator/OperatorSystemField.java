/*
 * Defines virtual fields for the report name and the submitter, each with a negative id, a key
 * name, a Chinese description and a label id. The fields can be looked up either by key name or by
 * id.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 虚拟字段id
 */
public enum OperatorSystemField {

	REQUEST_NAME(-101,"name","上报名称", 67342),
	CREATOR(-201,"reporter", "提交人", 58923);

	protected int id;
	protected String name;
	protected String desc;
	protected int labelId;

	OperatorSystemField(int id, String name, String desc, int labelId){
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.labelId = labelId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public int getLabelId() {
		return labelId;
	}

	public static OperatorSystemField getOperatorSystemField(String name){
		for(OperatorSystemField itemType : OperatorSystemField.values()){
			// equals is called on the constant's own name, so a null argument simply fails to
			// match and the method returns null.
			if(itemType.getName().equals(name))
				return itemType;
		}
		return null;
	}

	public static OperatorSystemField getOperatorSystemFieldById(int id){
		for(OperatorSystemField itemType : OperatorSystemField.values()){
			// Both ids are negative, so -201 gives CREATOR while any positive id ends in null.
			if(itemType.getId()== id)
				return itemType;
		}
		return null;
	}
}
