/*
 * Names the four data sources a free node can come from, codes 0 to 3, and resolves a source from
 * its int code.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

public enum FreeNodeDataSourceEnum {
    ADVANCE(0,"高级模式"),
    SIMPLE_MODE(1,"简易模式"),
    LIST_MODE(2, "列表模式"),
    COMPENSATE_NODE(3, "补偿节点"),
    ;

    private int code;
    private String desc;

    FreeNodeDataSourceEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A linear scan over values() finds the match, and an unmatched code such as 4 returns null,
     * so callers must check the result.
     */
    public static FreeNodeDataSourceEnum getDataSource(int code){
        for (FreeNodeDataSourceEnum item : FreeNodeDataSourceEnum.values()) {
            if(item.getCode() == code){
                return item;
            }
        }
        return null;
    }
}
