/*
 * Names the organisational object kinds (resource, department, subcompany, channel) by a key
 * string and a description; getObjTypeEnum resolves a key to its constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 节点操作者组织结构中人员信息枚举
 * 
 *
 */
public enum OperatorEmployeeOrganizationType {

	RESOURCE("resource", "人员"), DEPARTMENT("department", "部门"), SUBCOMPANY(
			"subcompany", "分部"), CHANNEL("channel", "群组");

	/**
	 * 唯一标识
	 */
	private String type;

	/**
	 * 描述
	 */
	private String desc;

	/**
	 * 构造函数
	 * 
	 * @param type
	 * @param desc
	 */
	OperatorEmployeeOrganizationType(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	/**
	 * 获取对应枚举
	 * 
	 * @param objtype
	 * @return
	 */
	public static OperatorEmployeeOrganizationType getObjTypeEnum(
			String objtype) {
		try {
			// Null input returns null directly; a non-null key with no exact, case-sensitive match
			// falls through to the final null return.
			if (null != objtype) {
				for (OperatorEmployeeOrganizationType employee : OperatorEmployeeOrganizationType
						.values()) {
					if (objtype.equals(employee.getType())) {
						return employee;
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
}
