/*
 * Lists the flow statuses of the path-approval interface, with ids 1 to 6 and Chinese text.
 * WfpPathApproveConstant groups these ids into the approving, end and stop sets.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.pathapprove;

/**
 * 功能审批接口流程状态
 */
public enum WfpPathApproveFlowStatusEnum {
    APPROVING(1, "审核中"),
    END(2, "正常归档"),
    DELETE(3, "删除"),
    STOP(4, "暂停"),
    CANCEL(5, "撤销"),
    FORCE_END(6, "强制归档");

    private int id;
    private String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    WfpPathApproveFlowStatusEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    /**
     * Returns null for any status outside 1 to 6.
     */
    public static WfpPathApproveFlowStatusEnum getStatus(int status) {
        for (WfpPathApproveFlowStatusEnum value : WfpPathApproveFlowStatusEnum.values()) {
            if (value.getId() == status) {
                return value;
            }
        }
        return null;
    }
}
