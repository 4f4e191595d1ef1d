/*
 * Three constants, each bound to a fixed string key read through getDataKey; lookups by key must
 * match its exact casing, for example "getcommonActiveWf".
 */
package com.zalmevel.workflow.common.entity.list.newflow;

public enum NewFlowDataFunSourceEnum {
    GETWFTYPE("getWfType"), GETCOLLECTIONWFID("getCollectionWfId"), GETCOMMONACTIVEWF("getcommonActiveWf");

    private String dataKey;

    NewFlowDataFunSourceEnum() {}

    NewFlowDataFunSourceEnum(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataKey() {
        return dataKey;
    }
}
