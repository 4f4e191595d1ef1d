/*
 * Collects what is needed to update one form record. It holds the form and data ids and a list of
 * FmFormDataDetailDto values. It also carries flags for update, monitoring, mobile and relate
 * execution, a success flag with error text, and a per-field cover map. Two more maps hold per-key
 * maximum detail rows and per-field target info. The detail list and the cover map are created on
 * first read, while the other two maps are not.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentFieldDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmFormDataDto implements Serializable {

    // 是否需要更新
    private boolean needUpdate = false;
    // 表单表数据ID
    private Long dataId;

    // 表单ID
    private Long formId;

    // 字段数据明细
    private List<FmFormDataDetailDto> dataDetails;

    private boolean execMonitor;
    private boolean isMobile;

    // 是否执行流程关联
    private boolean execRelate;

    // 更新是否成功
    private boolean success = true;

    // 是否覆盖现有内容
    private Map<Long, Boolean> coverMap;

    private String errInfo;

    private Map<Long, Long> targetDetailMaxRow;

    /**
     * <字段ID, 映射字段详情>
     */
    private Map<Long, FmComponentFieldDto> targetFieldInfoMap;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<FmFormDataDetailDto> getDataDetails() {
        // Creates an empty list on first read, so callers can add details to the returned list
        // without a null check. If setDataDetails(null) is called later, the next read simply
        // creates a new empty list.
        if (dataDetails == null) {
            dataDetails = new ArrayList<>();
        }
        return dataDetails;
    }

    public void setDataDetails(List<FmFormDataDetailDto> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * The field starts true, so the object reports success until setSuccess(false) is called.
     * errInfo stays null unless it is set.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public boolean isExecMonitor() {
        return execMonitor;
    }

    public void setExecMonitor(boolean execMonitor) {
        this.execMonitor = execMonitor;
    }

    public boolean isExecRelate() {
        return execRelate;
    }

    public void setExecRelate(boolean execRelate) {
        this.execRelate = execRelate;
    }

    public Map<Long, Boolean> getCoverMap() {
        // Uses the same lazy creation as the detail list. A field id with no entry makes get
        // return null, not false, so unboxing that result needs a check.
        if(coverMap == null) {
            coverMap = new HashMap<>();
        }
        return coverMap;
    }

    public void setCoverMap(Map<Long, Boolean> coverMap) {
        this.coverMap = coverMap;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    /**
     * There is no lazy default here: this returns null until setTargetDetailMaxRow is called, and
     * the same holds for targetFieldInfoMap.
     */
    public Map<Long, Long> getTargetDetailMaxRow() {
        return targetDetailMaxRow;
    }

    public void setTargetDetailMaxRow(Map<Long, Long> targetDetailMaxRow) {
        this.targetDetailMaxRow = targetDetailMaxRow;
    }

    public Map<Long, FmComponentFieldDto> getTargetFieldInfoMap() {
        return targetFieldInfoMap;
    }

    public void setTargetFieldInfoMap(Map<Long, FmComponentFieldDto> targetFieldInfoMap) {
        this.targetFieldInfoMap = targetFieldInfoMap;
    }
}
