/*
 * Enumerates the two ways a path can be built: code 0 builds it from a flow chart and code 1 from
 * a rights-and-responsibilities table.
 */
package com.zalmevel.workflow.pathdef.path.constant;

/**
 * @Description 路径创建类型枚举类
 */

public enum WfpCreateTypeEnum {
    /** 流程图搭建 **/
    CHART(0, "流程图搭建",-1),

    /** 权责表搭建 **/
    AUTH_RESP(1, "权责表搭建",-1),

    ;

    private int type;

    private String desc;

    private int lableId;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    WfpCreateTypeEnum(int type, String desc,int lableId) {
        this.type = type;
        this.desc = desc;
        this.lableId = lableId;
    }

    /**
     * 根据类型值获取创建类型，未匹配时返回null
     *
     * @param type
     * @return
     */
    public static WfpCreateTypeEnum getType(int type) {
        // This is a linear scan over values(). An unmatched code such as 2 falls through and
        // returns null, so callers must check the result before using it.
        for (WfpCreateTypeEnum item : WfpCreateTypeEnum.values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }
}
