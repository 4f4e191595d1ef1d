/*
 * Returns the outcome of a node check to the caller: whether checking was enabled, whether the
 * request passed, whether a result title was written to the opinion, and the title rows
 * themselves.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 合规校验结果
 *
 */
public class ConformanceResultEntity implements Serializable{

    /**
     * 第一层的结果，是否开启了规则
     */
    private boolean openNodeCheck;
    /**
     * 合规校验结果true=合规
     * 确定不展示错误：true
     * 多段组合确定用户校验结果：不合规弹框-根据不合规处理方式确定
     */
    private boolean verificationResult;
    /**
     * 是否展示了校验结果标题
     */
    private boolean isWriteRemark;
    /**
     * 返回的标题结果
     */
    private List<Map<String, Object>> resultMapList;

    public boolean isOpenNodeCheck() {
        return openNodeCheck;
    }

    public void setOpenNodeCheck(boolean openNodeCheck) {
        this.openNodeCheck = openNodeCheck;
    }

    /**
     * true means compliant. As a primitive it starts false, so a result returned before any check
     * ran reads as not compliant.
     */
    public boolean isVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(boolean verificationResult) {
        this.verificationResult = verificationResult;
    }

    /**
     * The getter isWriteRemark and the setter setWriteRemark together form the JavaBean property
     * writeRemark rather than isWriteRemark.
     */
    public boolean isWriteRemark() {
        return isWriteRemark;
    }

    public void setWriteRemark(boolean writeRemark) {
        isWriteRemark = writeRemark;
    }

    /**
     * This is null until set, and each map is one title row whose keys this class does not fix.
     */
    public List<Map<String, Object>> getResultMapList() {
        return resultMapList;
    }

    public void setResultMapList(List<Map<String, Object>> resultMapList) {
        this.resultMapList = resultMapList;
    }
}
