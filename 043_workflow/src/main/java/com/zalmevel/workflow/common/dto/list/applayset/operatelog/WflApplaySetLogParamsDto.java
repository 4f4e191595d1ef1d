/*
 * Bundles the input for logging changes to application settings in one of two shapes: a list of
 * setting entities, or a full-search setting together with a WflApplaySetEnum value. Each argument
 * constructor fills one shape and leaves the other fields null, so code that reads this object has
 * to check which getters return values.
 */
package com.zalmevel.workflow.common.dto.list.applayset.operatelog;

import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetFullSearchPermissionSetDto;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;

import java.io.Serializable;
import java.util.List;

public class WflApplaySetLogParamsDto implements Serializable {

    private static final long serialVersionUID = 5854630664656884564L;

    /**
     * 应用设置对象列表（WflApplaySetEntity）
     */
    private List<WflApplaySetEntity> applaySets;

    /**
     * 全文搜索生效人员设置
     */
    private WflGetFullSearchPermissionSetDto fullSearchSet;

    /**
     * 应用设置枚举
     */
    private WflApplaySetEnum applySetEnum;

    /**
     * List shape: fullSearchSet and applySetEnum stay null.
     */
    public WflApplaySetLogParamsDto(List<WflApplaySetEntity> applaySets) {
        this.applaySets = applaySets;
    }

    /**
     * Full-search shape: applaySets stays null.
     */
    public WflApplaySetLogParamsDto(WflGetFullSearchPermissionSetDto fullSearchSet, WflApplaySetEnum applySetEnum) {
        this.fullSearchSet = fullSearchSet;
        this.applySetEnum = applySetEnum;
    }

    /**
     * Leaves all three fields null. The setters can then fill any combination of them.
     */
    public WflApplaySetLogParamsDto() {

    }

    public List<WflApplaySetEntity> getApplaySets() {
        return applaySets;
    }

    public void setApplaySets(List<WflApplaySetEntity> applaySets) {
        this.applaySets = applaySets;
    }

    public WflGetFullSearchPermissionSetDto getFullSearchSet() {
        return fullSearchSet;
    }

    public void setFullSearchSet(WflGetFullSearchPermissionSetDto fullSearchSet) {
        this.fullSearchSet = fullSearchSet;
    }

    public WflApplaySetEnum getApplySetEnum() {
        return applySetEnum;
    }

    public void setApplySetEnum(WflApplaySetEnum applySetEnum) {
        this.applySetEnum = applySetEnum;
    }
}
