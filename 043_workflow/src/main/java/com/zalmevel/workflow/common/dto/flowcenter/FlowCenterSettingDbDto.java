/*
 * Carries a flow-center setting in its compact form. Display fields and tabs are each reduced to
 * an id and an on/off flag, and order columns to a column name and sort type. Page size, data
 * range, workflow ids and workflow types (as plain Long values) and an empty-suggest flag sit
 * alongside them. Every member is a plain getter/setter pair with no checks, so fields stay null
 * until set, and setters keep the caller's list reference rather than a copy.
 */
package com.zalmevel.workflow.common.dto.flowcenter;

import java.io.Serializable;
import java.util.List;

public class FlowCenterSettingDbDto implements Serializable {

    /**
     * Each entry pairs a field id with whether it is shown. Entries come back in the order the
     * list was filled.
     */
    private List<DisplayField> displayField;
    /**
     * Each entry holds a column name and a sort type string. Neither value is checked here, so any
     * text is accepted.
     */
    private List<OrderColumn> orderField;
    private List<DisplayTab> displayTab;
    /**
     * Boxed Integer, so null means no page size was set, which is distinct from zero.
     */
    private Integer pageSize;
    private String dataRange;
    /**
     * Ids are held as plain Long values, whereas FlowCenterSettingDto holds
     * FlowCenterCheckedItemDto items for the same setting.
     */
    private List<Long> workflowId;
    private List<Long> workflowType;

    /**
     * Boxed Boolean: null, true and false are three distinct states for readers to handle.
     */
    private Boolean emptySuggest;


    public List<DisplayField> getDisplayField() {
        return displayField;
    }

    public void setDisplayField(List<DisplayField> displayField) {
        this.displayField = displayField;
    }

    public List<OrderColumn> getOrderField() {
        return orderField;
    }

    public void setOrderField(List<OrderColumn> orderField) {
        this.orderField = orderField;
    }

    public List<DisplayTab> getDisplayTab() {
        return displayTab;
    }

    public void setDisplayTab(List<DisplayTab> displayTab) {
        this.displayTab = displayTab;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getDataRange() {
        return dataRange;
    }

    public void setDataRange(String dataRange) {
        this.dataRange = dataRange;
    }

    public List<Long> getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(List<Long> workflowId) {
        this.workflowId = workflowId;
    }

    public List<Long> getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(List<Long> workflowType) {
        this.workflowType = workflowType;
    }

    public Boolean getEmptySuggest() {
        return emptySuggest;
    }

    public void setEmptySuggest(Boolean emptySuggest) {
        this.emptySuggest = emptySuggest;
    }

    /**
     * The no-arg constructor lets the object be created empty and filled through setters. The
     * two-argument form takes the column first and then the sort type.
     */
    public static class OrderColumn {
        private String column;
        private String sortType;

        public OrderColumn() {
        }

        public OrderColumn(String column, String sortType) {
            this.column = column;
            this.sortType = sortType;
        }

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }
    }

    /**
     * The enable flag is a primitive boolean, so it is false unless set, unlike the Boolean flags
     * in FormDataDto.
     */
    public static class DisplayTab {
        private String tabId;
        private boolean enable;

        public DisplayTab() {
        }

        public DisplayTab(String tabId, boolean enable) {
            this.tabId = tabId;
            this.enable = enable;
        }

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Same shape as DisplayTab but keyed by field id; a newly built empty instance has enable
     * false.
     */
    public static class DisplayField {
        private String fieldId;
        private boolean enable;

        public DisplayField() {
        }

        public DisplayField(String fieldId, boolean enable) {
            this.fieldId = fieldId;
            this.enable = enable;
        }

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
