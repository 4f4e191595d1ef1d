/*
 * Pairs each request operation type with a failure message, given as a label id plus default text.
 * getinstance finds the entry for a RequestOperateTypeEnum constant. Several operations share one
 * message.
 */
package com.zalmevel.workflow.common.constant.addactionexecutelog;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

import java.util.Arrays;

public enum AddActionExecuteFailDescEnum {
    SUBMIT_FAIL(RequestOperateTypeEnum.SUBMIT,100877,"流程提交失败"),
    /**
     * Uses the same label 100877 and text as SUBMIT_FAIL, so both submit paths report the same
     * failure message.
     */
    ADD_SIGN_AND_SUBMIT_FAIL(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT,100877,"流程提交失败"),
    SAVE_FAIL(RequestOperateTypeEnum.SAVE,222243,"流程保存失败"),
    REJECT_FAIL(RequestOperateTypeEnum.REJECT,222244,"流程退回失败"),
    /**
     * Shares label 222244 with REJECT_FAIL for the same reason.
     */
    REJECT_APPLY_AGREE_FAIL(RequestOperateTypeEnum.REJECT_APPLY_AGREE,222244,"流程退回失败"),
    WITH_DRAW_FAIL(RequestOperateTypeEnum.WITH_DRAW,222245,"流程撤回失败"),
    TAKE_BACK_FAIL(RequestOperateTypeEnum.TAKE_BACK,222246,"流程强制收回失败"),
    MANDATORY_ARCHIVE_FAIL(RequestOperateTypeEnum.MANDATORY_ARCHIVE,222247,"流程强制结束失败"),
    LOGIC_DELETE__FAIL(RequestOperateTypeEnum.LOGIC_DELETE,122125,"流程删除失败"),
    INTERVENTION_FAIL(RequestOperateTypeEnum.INTERVENTION,222248,"流程干预失败"),
    RECOVER_TODO_FAIL(RequestOperateTypeEnum.RECOVER_TODO,225725,"流程恢复待办失败"),
            ;
    private RequestOperateTypeEnum type;
    private long labelId;
    private String desc;

    AddActionExecuteFailDescEnum(RequestOperateTypeEnum type, long labelId,  String desc) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public RequestOperateTypeEnum getType() {
        return type;
    }

    /**
     * The setters change the constant for the rest of the JVM's life. Every later getinstance call
     * and message lookup sees the new values.
     */
    public void setType(RequestOperateTypeEnum type) {
        this.type = type;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static AddActionExecuteFailDescEnum getinstance(RequestOperateTypeEnum type){
        // Compares enum constants by identity. Each of the eleven operation types appears once, so
        // findAny has only one possible match. Any other type, or null, returns null.
        return Arrays.stream(AddActionExecuteFailDescEnum.values()).filter(i->i.getType() == type).findAny().orElse(null);
    }
}
