/*
 * Lists the tabs of the flow detail log view and resolves a tab from its menu key. Each tab has a
 * numeric code, a menu key, a Chinese description and a label id.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

/**
 * 流程日志的各个tab
 */
public enum FlowDetailLogTabEnum {

    /**
     * 提交参数
     */
    SUBMIT_PARAMS(1,"submitParams","提交参数",107014),

    /**
     * 提交结果
     */
    RESULT_PARAMS(2,"resultParams","提交结果参数",107015),

    /**
     * 失败原因
     */
    FAIL_CAUSE(3,"failCause","失败原因",64980),
    /**
     * 信息确认内容
     */
    TIPS_CONFIRM(10,"tipsConfirm","信息确认内容",279353),

    /**
     * 流转详细日志
     */
    FLOW_LOG_DETAIL(4,"flowLogDetail","流转详细日志",116595),
    /**
     * 流程走向日志
     */
    FLOW_INFO_LOG(5,"flowInfoLog","流程走向日志",228804),
    /**
     * 出口日志
     */
    LINK_LOG(6,"linkLog","出口日志",228805),
    /**
     * 操作者找人日志
     */
    FIND_OPERATOR_LOG(7,"findOperatorLog","操作者找人日志",228806),
    /**
     * 编号生成日志
     */
    MARK_GENERATE_LOG(8,"markGenerateLog","编号生成日志",228807),
    /**
     * 附加操作触发日志
     */
    ADD_ACTION_LOG(9,"addActionLog","附加操作触发日志",229764)
    ;


    /**
     * Codes do not follow declaration order: TIPS_CONFIRM has code 10 but is declared fourth, so
     * its ordinal() is 3 and values() yields codes 1, 2, 3, 10, 4 and so on; use code, not
     * ordinal, to identify a tab.
     */
    private int code;
    private String detailMenu;
    private String desc;
    private int labelId;

    FlowDetailLogTabEnum(int code, String detailMenu, String desc, int labelId) {
        this.code = code;
        this.detailMenu = detailMenu;
        this.desc = desc;
        this.labelId = labelId;
    }


    /**
     * 根据detailMenu获取对应的枚举，找不到时返回null
     */
    public static FlowDetailLogTabEnum getFlowDetailLogTabEnum(String detailMenu){
        for (FlowDetailLogTabEnum flowDetailLogTabEnum : FlowDetailLogTabEnum.values()) {
            // Calls equals on the argument, so a null detailMenu throws NullPointerException;
            // matching is case-sensitive, so "SubmitParams" finds nothing.
            if(detailMenu.equals(flowDetailLogTabEnum.detailMenu)){
                return flowDetailLogTabEnum;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are shared across the JVM, so any setter call changes the value that every
     * user of that constant sees.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDetailMenu() {
        return detailMenu;
    }

    public void setDetailMenu(String detailMenu) {
        this.detailMenu = detailMenu;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
