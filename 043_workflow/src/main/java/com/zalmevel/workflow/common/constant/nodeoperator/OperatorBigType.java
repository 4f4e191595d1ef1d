/*
 * Lists the top-level categories of node operators. Each constant fixes, at declaration, its type
 * number, label id, open flag, description, extension source type, extension type and a flag for
 * showing the sign-order option. getOperatorBigType resolves a constant from its type number by
 * linear scan and returns null when none match.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 节点操作者 大类型
 */
public enum OperatorBigType {
	/**
	 * 操作者大类型
	 * 值,标签ID,是否已开启（如未开启暂时不启用）,描述,扩展来源类型（扩展时必填，-1是普通类型，-10是批量打印），扩展类型（1是common接口（左边树-普通流程的右键），0是普通节点类型(右边操作者设置扩展)，2是批量打印）,是否可以设置签字意见选项
	 */
	GENERAL(1,65210,1,"通用",-1,0,-1),

	FIELD(2,57960,1,"表单字段",-1,0,-1),

	MANAGER_CYCLE(3,65211,1,"上级逐级审批",-1,0,-1),

	MARTRIX(4,65212,1,"矩阵对应",-1,0,-1),

	RELATE_FIELD(5,65213,1,"业务表单相关",-1,0,-1),

	OUTER_INTERFACE(6,65214,1,"外部接口",-1,0,1),

	CUSTOMER_PORTAL(7,65215,1,"客户门户相关",-1,0,-1),

	/**
	 * The three CUSTOMER_EXTEND constants share label id 1, an empty description, isOpen 0 and
	 * extendType 1, so only bigType 8, 9 and 10 tells them apart.
	 */
	CUSTOMER_EXTEND01(8,1,0,"",-1,1,-1),

	CUSTOMER_EXTEND02(9,1,0,"",-1,1,-1),

	CUSTOMER_EXTEND03(10,1,0,"",-1,1,-1),

	/**
	 * Only OUTER_INTERFACE and CUSTOM_ESB set showSignOrder to 1; every other constant uses -1.
	 */
	CUSTOM_ESB(11,102072,1,"动作流",-1,0,1);

	protected int  bigType;
	protected int  labelId;
	protected int  isOpen;
	protected String desc;
	protected int  extendSourceType;
	protected int  extendType;
	protected int  showSignOrder;

	/**
	 * 操作者大类型
	 */
	private OperatorBigType(int bigType,int labelId,int isOpen,String desc,int extendSourceType,int extendType,int showSignOrder) {
		this.bigType = bigType;
		this.labelId = labelId;
		this.isOpen = isOpen;
		this.desc = desc;
		this.extendSourceType = extendSourceType;
		this.extendType = extendType;
		this.showSignOrder = showSignOrder;
	}

	public int getBigType() {
		return bigType;
	}

	public int getLabelId() {
		return labelId;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public String getDesc() {
		return desc;
	}

	public int getExtendSourceType() {
		return extendSourceType;
	}

	public int getExtendType() {
		return extendType;
	}

	public int getShowSignOrder() {
		return showSignOrder;
	}

	/**
	 * 根据大类型取得OperatorBigType
	 * @param bigType
	 * @return
	 */
	public static OperatorBigType getOperatorBigType(int bigType){
		for(OperatorBigType itemType : OperatorBigType.values()){
			if(itemType.getBigType() == bigType){
				return itemType;
			}
		}
		return null;
	}
}
