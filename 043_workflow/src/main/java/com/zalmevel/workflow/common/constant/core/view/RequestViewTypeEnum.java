/*
 * Lists the outcomes of checking whether a user may view or create a workflow request, and pairs
 * each outcome with a numeric code and a Chinese description. Four constructors fill different
 * sets of fields. Any field a constant does not pass keeps its Java default, so labelId is 0,
 * errMsg is null and the i18n flag is false unless given.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 请求查看状态枚举
 *
 */
public enum RequestViewTypeEnum {

    // 值为1，表示用户有查看权限，值不为1，表示该类型查看权限错误
    VIEW_RIGHT(1, "可查看"),
    NO_VIEW_RIGHT(2, "无查看权限"),
    REQUEST_DELETED(3, "审批彻底删除"),
    NO_CREATE_RIGHT(4, "无流程创建权限"),
    WF_NOT_ACTIVE(5, "流程已停用"),
    WF_DONT_EXISTS(6, "审批流不存在"),
    REQUEST_DONT_EXISTS(7, "审批不存在"),
    WFP_LOAD_DATA_EXCEPTION(8, "加载基础数据异常"),
    DOES_NOT_MEET_CLASSIFICATION(9, "不符合密级"),
    WF_IS_STOP(10, "流程已暂停"),
    WF_IS_CANCEL(11, "流程已撤销"),
    SECOND_VERIFY_WAIT(12, "等待二次验证"),
    SECOND_VERIFY_FAIL(13, "二次验证失败"),
    ENCRYPT_SHARE_WAIT(14, "等待加密分享验证"),
    ENCRYPT_SHARE_FAIL(15, "加密分享验证失败"),
    ONLY_PC_CREATE(16, "该流程只能在PC端发起"),
    ONLY_MOBILE_CREATE(17, "该流程只能在移动端发起"),

    /**
     * 远程调用相关
     */
    RPC_SYSTEM_IS_BUSY_TRY_LATER(91, "系统繁忙，请稍后重试", 290014,"system is busy,please try it later"),
    /**
     * The remote-call constants and those after them add a labelId; of them, only the busy
     * constant just above also has an English errMsg.
     */
    RPC_TIMEOUT(92, "远程调用响应超时，请联系管理员", 290015),
    RPC_NO_PROVIDER(93, "远程调用无提供者，请联系管理员", 290016),
    RPC_COMMON_EXCEPTION(99, "远程调用异常，请联系管理员", 290017),
    /**
     * This description holds a '{0}' slot and passes true for setI18ReplaceMsg; only this constant
     * and the next one do either.
     */
    NODE_NOT_EXIST(136, "当前节点'{0}'不存在，流程详情加载失败，请联系管理员", 291061,true),
    WORKFLOW_NOT_EXIST(137, "当前工作流'{0}'不存在，流程详情加载失败，请联系管理员", 291063,true),
    ;

    /**
     * Codes are unique across the constants, but no lookup by code is defined here, so callers
     * compare getCode() themselves.
     */
    private int code;
    private String desc;
    /**
     * 标签id
     */
    private int labelId;

    private String errMsg;

    /**
     * 是否需要i18国际化处理
     */
    private boolean setI18ReplaceMsg;

    RequestViewTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    RequestViewTypeEnum(int code, String desc,int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId=labelId;
    }

    RequestViewTypeEnum(int code, String desc,int labelId,String errMsg) {
        this.code = code;
        this.desc = desc;
        this.labelId=labelId;
        this.errMsg=errMsg;
    }

    RequestViewTypeEnum(int code, String desc,int labelId,boolean setI18ReplaceMsg) {
        this.code = code;
        this.desc = desc;
        this.labelId=labelId;
        this.setI18ReplaceMsg=setI18ReplaceMsg;
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getLabelId() {
        return labelId;
    }

    public boolean isSetI18ReplaceMsg() {
        return setI18ReplaceMsg;
    }
}
