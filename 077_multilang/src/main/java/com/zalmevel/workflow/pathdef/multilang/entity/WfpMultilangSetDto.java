/*
 * Request body for saving multilang data: the common parameters plus the value typed in the input
 * box and the per-language rows in tableData. The constructors fill the inherited fields directly,
 * and tableData is set only through its setter.
 */
package com.zalmevel.workflow.pathdef.multilang.entity;

import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 小地球多语言类
 *
 */
public class WfpMultilangSetDto extends WfpMultilangCommonParam implements Serializable {
    /*输入框输入的值*/
    String inputValue;

    /*标签的数据*/
    List<Map<String, Object>> tableData;

    public WfpMultilangSetDto() {
    }

    public WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, String targetId, String inputValue) {
        // As in the parent's enum constructor, the record flag comes from the enum.
        this.needRecodInputValue = tableFieldConfEnum.isNeedRecodInputValue();
        this.tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        this.targetId = targetId;
        this.inputValue = inputValue;
    }

    public WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, String targetId, String inputValue, boolean needAutoSave) {
        // Here the caller's needAutoSave replaces the enum's flag, so the same enum can be saved
        // with recording turned on or off.
        this.needRecodInputValue = needAutoSave;
        this.tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        this.targetId = targetId;
        this.inputValue = inputValue;
    }

    public WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, String targetId, String inputValue, boolean needAutoSave, Map<String, Object> otherParams) {
        // Delegates to the four-argument constructor, then attaches otherParams, which the other
        // constructors leave null.
        this(tableFieldConfEnum, targetId, inputValue, needAutoSave);
        this.otherParams = otherParams;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public List<Map<String, Object>> getTableData() {
        return tableData;
    }

    public void setTableData(List<Map<String, Object>> tableData) {
        this.tableData = tableData;
    }
}
