/*
 * Pairs each request operation type with a success message, given as a label id plus default text.
 * It covers the same eleven operation types as the failure enum. getinstance finds the entry for a
 * RequestOperateTypeEnum constant.
 */
package com.zalmevel.workflow.common.constant.addactionexecutelog;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

import java.util.Arrays;

public enum AddActionExecuteSuccessDescEnum {
    SUBMIT_SUCCESS(RequestOperateTypeEnum.SUBMIT,10376,"流程提交成功"),
    /**
     * Uses the same label 10376 and text as SUBMIT_SUCCESS, so both submit paths report the same
     * success message.
     */
    ADD_SIGN_AND_SUBMIT_SUCCESS(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT,10376,"流程提交成功"),
    SAVE_SUCCESS(RequestOperateTypeEnum.SAVE,222235,"流程保存成功"),
    REJECT_SUCCESS(RequestOperateTypeEnum.REJECT,222236,"流程退回成功"),
    /**
     * Shares label 222236 with REJECT_SUCCESS for the same reason.
     */
    REJECT_APPLY_AGREE_SUCCESS(RequestOperateTypeEnum.REJECT_APPLY_AGREE,222236,"流程退回成功"),
    WITH_DRAW_SUCCESS(RequestOperateTypeEnum.WITH_DRAW,222237,"流程撤回成功"),
    TAKE_BACK_SUCCESS(RequestOperateTypeEnum.TAKE_BACK,222238,"流程强制收回成功"),
    MANDATORY_ARCHIVE_SUCCESS(RequestOperateTypeEnum.MANDATORY_ARCHIVE,222239,"流程强制结束成功"),
    LOGIC_DELETE_SUCCESS(RequestOperateTypeEnum.LOGIC_DELETE,222240,"流程删除成功"),
    INTERVENTION_SUCCESS(RequestOperateTypeEnum.INTERVENTION,222241,"流程干预成功"),
    RECOVER_TODO_SUCCESS(RequestOperateTypeEnum.RECOVER_TODO,225724,"流程恢复待办成功"),
            ;
    private RequestOperateTypeEnum type;
    private long labelId;
    private String desc;

    AddActionExecuteSuccessDescEnum(RequestOperateTypeEnum type, long labelId,  String desc) {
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

    /**
     * Compares enum constants by identity. Each operation type appears once, so any type found in
     * the failure enum is found here too. Any other type, or null, returns null.
     */
    public static AddActionExecuteSuccessDescEnum getinstance(RequestOperateTypeEnum type){
        return Arrays.stream(AddActionExecuteSuccessDescEnum.values()).filter(i->i.getType() == type).findAny().orElse(null);
    }
}
