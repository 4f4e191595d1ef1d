/*
 * Defines how a node timeout is handled: force the flow to end (0) or move it to an assigned node
 * (1). Each type has plain text and a label id that getDesc resolves for a given language and
 * tenant.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.limittime;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 节点超时处理
 *
 */
public enum WfpLimitTimeHandleType {
    FORCE_END(0 ,"强制结束", 100163),
    SUBMIT_TO_NODE(1,"流转到指定节点", 237719);

    private int type;
    private String desc;
    private long labelid;

    WfpLimitTimeHandleType(int type, String desc, int labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * This is an instance method, so it is called on a constant. For example,
     * FORCE_END.getHandleTypeEnum(1) returns SUBMIT_TO_NODE, and an unknown type returns null.
     */
    public WfpLimitTimeHandleType getHandleTypeEnum(int type){
        for(WfpLimitTimeHandleType wfpLimitTimeHandleType : WfpLimitTimeHandleType.values()){
            if(wfpLimitTimeHandleType.getType() == type){
                 return wfpLimitTimeHandleType;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, desc);
    }
}
