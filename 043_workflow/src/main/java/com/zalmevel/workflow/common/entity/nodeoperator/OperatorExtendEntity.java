/*
 * Serializable bag of per-operator extension options. It holds four boolean switches, a CC log
 * type with its description, and a map of ESB parameter values. Every accessor stores or returns
 * its field directly, with no checks. The booleans start false and the other fields start null.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorCcLogType;

import java.io.Serializable;
import java.util.Map;

/**
 * 节点扩展人员设置(节点合并/转发/抄送，操作者类型，提交（确认）地点不同时生成的单独临时的扩展操作者)
 * ExtendEntity
 **/
public class OperatorExtendEntity implements Serializable {

    private boolean isConfirmOperator;
    private boolean isOnlyCc;
    private boolean unGetTruthOperator;
    private boolean isNotCcLog;
    /**
     * ccLogType and ccLogDesc are set independently; nothing here keeps the description consistent
     * with the type.
     */
    private OperatorCcLogType ccLogType;
    private String ccLogDesc;


    /**
     * The getter keeps the is prefix while the setter drops it (isConfirmOperator and
     * setConfirmOperator), so JavaBeans-style tools see a property named confirmOperator.
     */
    public boolean isConfirmOperator() {
        return isConfirmOperator;
    }

    public void setConfirmOperator(boolean confirmOperator) {
        isConfirmOperator = confirmOperator;
    }

    public boolean isOnlyCc() {
        return isOnlyCc;
    }

    public void setOnlyCc(boolean onlyCc) {
        isOnlyCc = onlyCc;
    }

    public boolean isUnGetTruthOperator() {
        return unGetTruthOperator;
    }

    public void setUnGetTruthOperator(boolean unGetTruthOperator) {
        this.unGetTruthOperator = unGetTruthOperator;
    }

    public boolean isNotCcLog() {
        return isNotCcLog;
    }

    public void setNotCcLog(boolean notCcLog) {
        isNotCcLog = notCcLog;
    }

    public String getCcLogDesc() {
        return ccLogDesc;
    }

    public OperatorCcLogType getCcLogType() {
        return ccLogType;
    }

    public void setCcLogType(OperatorCcLogType ccLogType) {
        this.ccLogType = ccLogType;
    }

    public void setCcLogDesc(String ccLogDesc) {
        this.ccLogDesc = ccLogDesc;
    }

    /**
     * esb参数值
     */
    Map<String,Object> esbParamMap = null;

    /**
     * Returns the stored map itself, so changes made through the returned map show up in this
     * object. It reads null until setEsbParamMap is called.
     */
    public Map<String, Object> getEsbParamMap() {
        return esbParamMap;
    }

    public void setEsbParamMap(Map<String, Object> esbParamMap) {
        this.esbParamMap = esbParamMap;
    }
}
