/*
 * Lists the three sources a conformance rule can come from, each with an int id starting at 0, a
 * label id and a default description.
 */
package com.zalmevel.workflow.common.constant.comformance;

public enum ConformanceSourceType {
    /**
     * 风险规则
     */
    RISK_RULE(0,101546L,"风险规则"),
    /**
     * 节点字段校验
     */
    CONFORMANCE(1, 90539L,"节点字段校验"),
    /**
     * 智能审批规则设置
     */
    SMART_PROCESS(2, 132434L,"智能审批规则设置");


    ConformanceSourceType(int id,long labelId, String labelDesc) {
        this.id = id;
        this.labelId = labelId;
        this.labelDesc = labelDesc;
    }

    private int id;
    private long labelId;
    private String labelDesc;

    public int getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    /**
     * Maps a stored id back to its constant by scanning values(); ids 0 to 2 match, and anything
     * else yields null.
     */
    public static ConformanceSourceType getConformanceSourceType(int id) {
        for(ConformanceSourceType itemType : ConformanceSourceType.values()){
            if(itemType.getId() == id){
                return itemType;
            }
        }
        return null;
    }
}
