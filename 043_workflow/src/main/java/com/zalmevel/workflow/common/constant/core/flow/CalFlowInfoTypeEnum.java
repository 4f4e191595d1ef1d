/*
 * Enumerates the kinds of flow-information calculation used when a request moves on, each with an
 * integer code and a description read through plain getters.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum CalFlowInfoTypeEnum {
    /**
     * 正常提交
     */
    NORMAL_SUBMIT(0, "正常提交"),
    
    /**
     * 按出口退回
     */
    REJECT_BY_LINK(1, "按出口退回"),
    
    /**
     * 分叉起始、合并节点自动跳过
     */
    BRANCH_JUMP_OVER(2, "分叉起始、合并节点自动跳过"),
    
    /**
     * 异常处理流转至下一节点
     */
    EXCEPTION_FLOW(3, "异常处理流转至下一节点"),
    
    /**
     * 计算下一节点数据
     */
    CAL_NEXT_NODE(4, "计算下一节点数据"),
    
    /**
     * 只能预测获取下一节点
     */
    CAN_ONLY_PREDICT(5, "只能预测获取下一节点");
    
    private int code;

    private String desc;
    
    CalFlowInfoTypeEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * The setters change the constant itself, which is one instance shared across the JVM, so a
     * change here is seen by every caller that uses that constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
