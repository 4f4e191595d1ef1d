/*
 * Lists the data encryption types used by workflow view permission, each with a protect id, a
 * second numeric id and a description; getDataProtect maps a protect id back to its constant.
 */
package com.zalmevel.workflow.common.constant.dataprotect;

/**
 * 流程查看权限  数据加密相关类型
 */

public enum DataProtectEnum {
    QYS_SERVICE(1,70,"契约锁服务认证"),
    QYS_UKEY(2, 80, "契约锁UKey认证");

    private int dataProtectId;
    private int hrmId;

    private String desc;

    DataProtectEnum(int dataProtectId,int hrmId, String desc) {
        this.hrmId=hrmId;
        this.dataProtectId=dataProtectId;
        this.desc = desc;
    }

    public int getHrmId() {
        return hrmId;
    }

    public int getDataProtectId() {
        return dataProtectId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() in declaration order and returns the first match, so any id other than 1 or 2
     * gives null.
     */
    public static DataProtectEnum getDataProtect(int dataProtectId){
        for(DataProtectEnum itemType : DataProtectEnum.values()){
            if(itemType.getDataProtectId() == dataProtectId){
                return itemType;
            }
        }
        return null;
    }
}
