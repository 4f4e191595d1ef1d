/*
 * Names the operations recorded on draft opinions, each with a label id and a Chinese description.
 * getOperateType maps an operation name string onto a constant and folds the save-style names into
 * edit.
 */
package com.zalmevel.workflow.core.constant.draftopinion;

/**
 * @Decription 拟稿意见操作类型描述
 */
public enum WfcDraftOpinionOperateEnum {

    proposed(218818L, "保存拟办"),
    approval(218819L, "保存审批"),
    countersignature(219336L, "保存拟签"),
    endCountersign(219335L, "结束拟签"),
    copyClear(178273L,"抄清"),
    generateRecord(178274L,"代录"),
    save(53484L,"保存"),
    submit(63087L,"提交"),
    add(1070L,"新增"),
    edit(157543L,"修改"),
    delete(53465L,"删除"),
    unSignature(157543L,"不落款");

    private long labelId;
    private String describe;

    private WfcDraftOpinionOperateEnum(long labelId, String describe) {
        this.labelId = labelId;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Matches against the constant's name, case-sensitively. proposed, approval, countersignature
     * and save return edit, and so does any string with no matching constant, such as "foo". A
     * matching name returns its own constant, so "delete" returns delete. A null argument throws
     * NullPointerException at the first equals call.
     */
    public static WfcDraftOpinionOperateEnum getOperateType (String operateType) {
        if (operateType.equals("proposed") || operateType.equals("approval") || operateType.equals("countersignature") || operateType.equals("save")) {
            return edit;
        } else {
            for (WfcDraftOpinionOperateEnum wfcDraftOpinionOperateEnum : WfcDraftOpinionOperateEnum.values()) {
                if (wfcDraftOpinionOperateEnum.name().equals(operateType)) {
                    return wfcDraftOpinionOperateEnum;
                }
            }
        }
        return edit;
    }

}
