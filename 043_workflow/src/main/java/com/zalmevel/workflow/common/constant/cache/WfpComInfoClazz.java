/*
 * Pairs each table-type string with the fully qualified name of a class. getWfpComInfoClazzr
 * resolves a type back to its constant by scanning values() in declaration order, and returns null
 * for an unknown or null type.
 */
package com.zalmevel.workflow.common.constant.cache;

public enum WfpComInfoClazz {
    WFP_BASE("wfp_base","com.zalmevel.workflow.common.entity.pathdef.cominfo.WfpBaseComInfo"),
    WFP_TYPE("wfp_type","com.zalmevel.workflow.common.entity.pathdef.cominfo.WfpTypeComInfo"),
    WFP_NODE("wfp_node","com.zalmevel.workflow.common.entity.pathdef.cominfo.WfpNodeComIndo"),
    WFPF_NODE("wfpf_node","com.zalmevel.common.cache.WfpFreeNodeComInfo");

    private String type;
    private String clazz;

    WfpComInfoClazz(String type, String clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public String getType() {
        return type;
    }

    public String getClazz() {
        return clazz;
    }

    /**
     * Matching uses equals on the stored type, so it is case-sensitive: wfpf_node returns
     * WFPF_NODE, while WFPF_NODE returns null.
     */
    public static WfpComInfoClazz getWfpComInfoClazzr(String type) {
        WfpComInfoClazz[] values = WfpComInfoClazz.values();
        for(WfpComInfoClazz item:values){
            if(item.getType().equals(type)) return item;
        }
        return null;
    }
}
