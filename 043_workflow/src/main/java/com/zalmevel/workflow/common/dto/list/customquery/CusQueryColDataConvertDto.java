/*
 * Gathers what a custom query column conversion needs: the query conditions, a form ID and a query
 * ID, a flag for special form data handling, the table list, a description map keyed by a Long ID,
 * and the form relation type. Every accessor only reads or writes one field, so object fields
 * start null and the flag starts false.
 */
package com.zalmevel.workflow.common.dto.list.customquery;

import com.zalmevel.common.component.entity.table.CommonTable;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryConditionEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * the fields changes it.
 */
public class CusQueryColDataConvertDto implements Serializable {

    /**
     * 自定义查询参数
     */
    private List<CustomQueryConditionEntity> customQueryCols;

    /**
     * 表单ID（多行字段、明细的表单ID）
     */
    private Long formId;

    /**
     * 自定义查询条件ID
     */
    private Long queryId;

    /**
     * 是否需要特殊处理表单数据
     */
    private boolean needFormDataConvert;

    /**
     * 表名列表（主从表）
     */
    private List<CommonTable> commonTablesList;

    /**
     * 描述字段map
     */
    private Map<Long, String> descFieldInfoMap;

    /**
     * 表单关系类型（明细表、多行字段子表）
     */
    private WfpRelateFormType relateFormType;

    public List<CustomQueryConditionEntity> getCustomQueryCols() {
        return customQueryCols;
    }

    public void setCustomQueryCols(List<CustomQueryConditionEntity> customQueryCols) {
        this.customQueryCols = customQueryCols;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getQueryId() {
        return queryId;
    }

    public void setQueryId(Long queryId) {
        this.queryId = queryId;
    }

    /**
     * A primitive, so an instance built without calling the setter reports false.
     */
    public boolean isNeedFormDataConvert() {
        return needFormDataConvert;
    }

    public void setNeedFormDataConvert(boolean needFormDataConvert) {
        this.needFormDataConvert = needFormDataConvert;
    }

    public List<CommonTable> getCommonTablesList() {
        return commonTablesList;
    }

    public void setCommonTablesList(List<CommonTable> commonTablesList) {
        this.commonTablesList = commonTablesList;
    }

    /**
     * Returns the stored map itself rather than a copy, so entries added through it are seen by
     * every holder of this object.
     */
    public Map<Long, String> getDescFieldInfoMap() {
        return descFieldInfoMap;
    }

    public void setDescFieldInfoMap(Map<Long, String> descFieldInfoMap) {
        this.descFieldInfoMap = descFieldInfoMap;
    }

    public WfpRelateFormType getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(WfpRelateFormType relateFormType) {
        this.relateFormType = relateFormType;
    }
}
