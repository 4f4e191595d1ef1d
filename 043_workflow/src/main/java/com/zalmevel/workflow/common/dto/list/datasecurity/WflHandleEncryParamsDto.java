/*
 * Carries the inputs for an encryption step over list form data: the amount field IDs, the
 * original form-data rows and a control string. All three are plain mutable references with no
 * validation, so the caller fills them and the consumer reads them back unchanged.
 */
package com.zalmevel.workflow.common.dto.list.datasecurity;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;

import java.io.Serializable;
import java.util.List;

/**
 *     WflHandleEncryParamsDto createdata动态加密传入参数类
 */
public class WflHandleEncryParamsDto implements Serializable {
    /**
     * 金额字段ID
     */
    private List<Long> amountFieldIds;

    /**
     * 原始数据
     */
    private List<RequestListFormDataEntity> orginListFormData;

    /**
     * 加密解密功能
     */
    private String encryStr;

    /**
     * Leaves all three fields null, so a caller building the object through setters must set each
     * field that the consumer reads.
     */
    public WflHandleEncryParamsDto(){

    }

    /**
     * Keeps the given list references as they are, so later changes the caller makes to those
     * lists show through the getters; null arguments stay null.
     */
    public WflHandleEncryParamsDto(List<Long> amountFieldIds, List<RequestListFormDataEntity> orginListFormData, String encryStr) {
        this.amountFieldIds = amountFieldIds;
        this.orginListFormData = orginListFormData;
        this.encryStr = encryStr;
    }

    public List<Long> getAmountFieldIds() {
        return amountFieldIds;
    }

    public void setAmountFieldIds(List<Long> amountFieldIds) {
        this.amountFieldIds = amountFieldIds;
    }

    public List<RequestListFormDataEntity> getOrginListFormData() {
        return orginListFormData;
    }

    public void setOrginListFormData(List<RequestListFormDataEntity> orginListFormData) {
        this.orginListFormData = orginListFormData;
    }

    public String getEncryStr() {
        return encryStr;
    }

    public void setEncryStr(String encryStr) {
        this.encryStr = encryStr;
    }
}
