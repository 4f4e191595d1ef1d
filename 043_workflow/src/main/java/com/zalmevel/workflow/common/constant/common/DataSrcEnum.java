/*
 * Enumerates where a record's data came from, keyed by int value 0 to 3. getDataSrc scans values()
 * and returns null for any other value; the WF_DATA_SRC_* ints in WorkflowGConst carry the same
 * four numbers.
 */
package com.zalmevel.workflow.common.constant.common;

/**
 * DATASRC系统配置
 *
 */
public enum DataSrcEnum {

    NEW(0, "E10新创建的数据"),
    ET(1, "从et迁移的数据"),
    EC(2, "从ec迁移的数据"),
    OFS(3, "异构系统数据"),
    ;

    private int value;
    private String desc;

    DataSrcEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public static DataSrcEnum getDataSrc(int value){
        for(DataSrcEnum dataSrc : DataSrcEnum.values()){
            if(dataSrc.getValue() == value){
                return dataSrc;
            }
        }
        return null;
    }
}
