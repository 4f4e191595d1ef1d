/*
 * Enum of module purchase states with int codes 0 to 3 and Chinese descriptions; isPurchased
 * groups them into purchased or not.
 */
package com.zalmevel.workflow.common.constant;

public enum ModulePurchasedEnum {
	//已采购 未付费 未采购 未校验
	PURCHASED(0, "已采购"), NOT_PAID(1, "未付费"), 
	NOT_PURCHASED(2, "未采购"), NOT_VERIFIED(3, "未校验"); 
	
	private int type;
    private String desc;
    
    ModulePurchasedEnum(int type, String desc){
        this.type = type;
        this.desc = desc;
    }

	/**
	 * True only for PURCHASED and NOT_VERIFIED; null, NOT_PAID and NOT_PURCHASED give false.
	 */
	public static boolean isPurchased(ModulePurchasedEnum mPEnum){
        return null != mPEnum && (mPEnum == PURCHASED || mPEnum == NOT_VERIFIED);
    }
    
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
