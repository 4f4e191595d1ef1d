/*
 * Three identity kinds, each bound to a fixed string key read through getDataKey; the keys are
 * "1", "2" and "4".
 */
package com.zalmevel.workflow.common.entity.list.newflow;

/**新建流程的类型枚举
 **/
public enum IdentityTypeEnum {
    PART_TIME_JOB("1"), AGENT("2"), BELONG_TO_SHOW("4");

    private String dataKey;

    IdentityTypeEnum() {
    }

    IdentityTypeEnum(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataKey() {
        return dataKey;
    }
}
