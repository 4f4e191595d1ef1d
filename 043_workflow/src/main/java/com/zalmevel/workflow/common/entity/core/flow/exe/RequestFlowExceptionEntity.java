/*
 * Serializable descriptor of a flow execution exception: a code, a label id, a default
 * description, an error code, and a flag saying whether the prompt needs its placeholders
 * replaced. Instances come from the package-private constructors or from initFlowException, which
 * copies every value of a RequestFlowExceptionTypeEnum. getExceptionDesc then resolves the label
 * through SystemEnv, passing desc as its last argument.
 */
package com.zalmevel.workflow.common.entity.core.flow.exe;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;

import java.io.Serializable;

/**
 * 流程执行异常信息
 */
public class RequestFlowExceptionEntity implements Serializable {

    private static final long serialVersionUID = 4158967072862784581L;


    /**
     * 异常码
     */
    private int code;
    /**
     * 标签  htmlLabel
     */
    private int label;
    /**
     * 默认提示信息
     */
    private String desc;

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 提示是否需要替换信息
     */
    private boolean needReplaceMsg;

    /**
     * The constructors are package-private, so code outside this package builds instances through
     * initFlowException.
     */
    RequestFlowExceptionEntity() {
    }

    /**
     * The three-argument form sets errorCode to -1 and leaves needReplaceMsg false.
     */
    RequestFlowExceptionEntity (int code,int label,String desc) {
        this(code, label, desc, -1);
    }

    /**
     * needReplaceMsg is not assigned here, so it stays false.
     */
    RequestFlowExceptionEntity (int code,int label,String desc,int errorCode) {
        this.code = code;
        this.label = label;
        this.desc = desc;
        this.errorCode = errorCode;
    }

    RequestFlowExceptionEntity (int code, int label, String desc, int errorCode, boolean needReplaceMsg) {
        this.code = code;
        this.label = label;
        this.desc = desc;
        this.errorCode = errorCode;
        this.needReplaceMsg = needReplaceMsg;
    }

    /**
     * 异常码
     */
    public int getCode() {
        return code;
    }

    /**
     * 标签  htmlLabel
     */
    public int getLabel() {
        return label;
    }

    /**
     * 默认提示信息
     */
    public String getDesc() {
        return desc;
    }


    /**
     * 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setLabel(int label) {
        this.label = label;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取异常描述
     */
    public String getExceptionDesc(int languageId, String tenantKey) {
        // Passes the language and tenant along with the label and desc; the overload below omits
        // language and tenant.
        return SystemEnv.getHtmlLabelName(this.label, languageId, tenantKey, desc);
    }

    public String getExceptionDesc() {
        return SystemEnv.getHtmlLabelName(this.label, desc);
    }

    public boolean isNeedReplaceMsg() {
        return needReplaceMsg;
    }

    public void setNeedReplaceMsg(boolean needReplaceMsg) {
        this.needReplaceMsg = needReplaceMsg;
    }

    /**
     * 通过流程异常类型构造异常信息
     */
    public static RequestFlowExceptionEntity initFlowException(RequestFlowExceptionTypeEnum flowExceptionType) {
        // Copies all five enum values, including needReplaceMsg, unlike the three- and
        // four-argument constructors; a null argument throws NullPointerException.
        return new RequestFlowExceptionEntity(flowExceptionType.getCode(),flowExceptionType.getLabel(),
                flowExceptionType.getDesc(),flowExceptionType.getErrorCode(),flowExceptionType.isNeedReplaceMsg());
    }
}
