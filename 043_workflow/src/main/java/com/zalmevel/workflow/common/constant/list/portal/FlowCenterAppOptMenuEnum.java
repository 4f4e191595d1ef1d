/*
 * Lists the four operation menu entries of the flow center and looks them up by their string id
 * "0" to "3". Every entry uses -1 as its label id.
 */
package com.zalmevel.workflow.common.constant.list.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FlowCenterAppOptMenuEnum {

    FLOWCENTER_NEWFLOW("0", -1L, "新建流程"),
    FLOWCENTER_BATCHSUBMIT("1", -1L, "批量提交"),
    FLOWCENTER_BATCHWATCH("2", -1L, "批量关注"),
    FLOWCENTER_READALL("3", -1L, "全部已读");

    private String id;
    private Long labelId;
    private String defaultName;

    FlowCenterAppOptMenuEnum(String id, Long labelId, String defaultName) {
        this.id = id;
        this.labelId = labelId;
        this.defaultName = defaultName;
    }

    public String getId() {
        return id;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Returns a new ArrayList in declaration order, so a caller can add or remove entries without
     * affecting other callers.
     */
    public static List<FlowCenterAppOptMenuEnum> getFlowCenterOpts(){
        return new ArrayList<>(Arrays.asList(FlowCenterAppOptMenuEnum.values()));
    }


    /**
     * Returns null for an unknown optId; a null optId throws NullPointerException because equals
     * is called on the argument.
     */
    public static FlowCenterAppOptMenuEnum getOptEnumByOptId(String optId){
        for (FlowCenterAppOptMenuEnum optEnun : values()){
            if(optId.equals(optEnun.getId())){
                return optEnun;
            }
        }
        return null;
    }

}
