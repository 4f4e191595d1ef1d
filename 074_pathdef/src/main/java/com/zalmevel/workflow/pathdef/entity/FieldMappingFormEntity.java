/*
 * Describes the form side of one field mapping. It records whether the form is custom-built or a
 * data source, the component key and a detail-row maximum. It also records which of the target and
 * two source fields sit in detail tables and whether a field is deleted. Finally, it keeps a map
 * from ids to field lists and a map from ids to id lists. Only plain accessors act on this state.
 */
package com.zalmevel.workflow.pathdef.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldMappingFormEntity implements Serializable {

    // 是否为搭建表单
    private boolean isCustom;
    // 展示表单对应的组件key
    private String componentKey;

    // 明细表最大数据数量
    private long detailDataMaxIndex;

    // 映射对象是否为明细表字段
    private boolean targetIsDetailField;
    private boolean firstIsDetailField;
    private boolean secondIsDetailField;

    private boolean fieldDelete;  // 字段是否已经被删除 true-字段已删除

    /**
     * Starts null, unlike comboSelectMap, so callers must check it before reading entries.
     */
    private Map<Long, List<FieldMappingFormFieldEntity>> fieldMap;

    /**
     * Package-private and preset to an empty HashMap, so reads and puts work on a fresh instance.
     * The setter can still replace it with null.
     */
    Map<Long, List<Long>> comboSelectMap = new HashMap<>();

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public boolean isDataSource() {
        return dataSource;
    }

    public void setDataSource(boolean dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Declared after its accessors, which makes no difference to Java. Like the other boolean
     * flags, it defaults to false.
     */
    private boolean dataSource;

    public Map<Long, List<FieldMappingFormFieldEntity>> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<Long, List<FieldMappingFormFieldEntity>> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public long getDetailDataMaxIndex() {
        return detailDataMaxIndex;
    }

    public void setDetailDataMaxIndex(long detailDataMaxIndex) {
        this.detailDataMaxIndex = detailDataMaxIndex;
    }

    public boolean isTargetIsDetailField() {
        return targetIsDetailField;
    }

    public void setTargetIsDetailField(boolean targetIsDetailField) {
        this.targetIsDetailField = targetIsDetailField;
    }

    public boolean isFirstIsDetailField() {
        return firstIsDetailField;
    }

    public void setFirstIsDetailField(boolean firstIsDetailField) {
        this.firstIsDetailField = firstIsDetailField;
    }

    public boolean isSecondIsDetailField() {
        return secondIsDetailField;
    }

    public void setSecondIsDetailField(boolean secondIsDetailField) {
        this.secondIsDetailField = secondIsDetailField;
    }

    public Map<Long, List<Long>> getComboSelectMap() {
        return comboSelectMap;
    }

    public void setComboSelectMap(Map<Long, List<Long>> comboSelectMap) {
        this.comboSelectMap = comboSelectMap;
    }

    public boolean isFieldDelete() {
        return fieldDelete;
    }

    public void setFieldDelete(boolean fieldDelete) {
        this.fieldDelete = fieldDelete;
    }

}
