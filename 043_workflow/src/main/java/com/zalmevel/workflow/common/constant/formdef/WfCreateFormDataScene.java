/*
 * Lists the scenes in which form data gets created, each with an id and a description. It resolves
 * a scene only from its exact constant name, after passing the name through
 * DataTransUtil.null2String, and returns null otherwise.
 */
package com.zalmevel.workflow.common.constant.formdef;

import com.zalmevel.workflow.common.util.DataTransUtil;

public enum WfCreateFormDataScene {
    /**
     * 定时触发审批
     */
    TRIGGERFLOW(1, "定时触发审批"),

    ;

    private  int id;
    private String desc;

    WfCreateFormDataScene(int id,String desc){
        this.id=id;
        this.desc=desc;
    }

    public static WfCreateFormDataScene getWfCreateFormDataScene(String name) {
        for(WfCreateFormDataScene value : values()) {
            if(DataTransUtil.null2String(name).equals(value.name())){
                return value;
            }
        }
        return null;
    }

}
