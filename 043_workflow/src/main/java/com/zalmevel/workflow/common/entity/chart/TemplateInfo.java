/*
 * Describes a flow chart template: name, image, label, and styles for cells, branches and edges.
 * It also holds a state class name and colour maps for node styles and export lines. Identity and
 * persistence fields come from BaseEntity, which it extends. All members are plain stored values
 * that this class does not check.
 */
package com.zalmevel.workflow.common.entity.chart;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.Map;

/***
 *说明: 流程图模板
 */
public class TemplateInfo extends BaseEntity {
    private String name;//名称
    private String img;//头像
    /**
     * A primitive long, so an unset label reads as 0, never null.
     */
    private long  labelId;//标签
    private TemplateCellStyle cellStyle;
    /**
     * Same style type as cellStyle, so branch cells and ordinary cells are set up the same way but
     * held separately.
     */
    private TemplateCellStyle branchStyle;
    private TemplateEdgeStyle edgeStyle;
    private String className;// finished-cell:已处理节点、not-finished-cell：未处理节点、flag-cell：节点设置
    /**
     * Two-level string map: each outer key selects an inner map of string pairs. Both levels are
     * kept by reference, so edits made through the getter change this template.
     */
    private Map<String, Map<String, String>> nodeStyleColorMap;
    /**
     * A single-level string map, also kept by reference and possibly null when not set.
     */
    private Map<String, String> exportLineColorMap;

    public Map<String, Map<String, String>> getNodeStyleColorMap() {
        return nodeStyleColorMap;
    }

    public void setNodeStyleColorMap(Map<String, Map<String, String>> nodeStyleColorMap) {
        this.nodeStyleColorMap = nodeStyleColorMap;
    }

    public Map<String, String> getExportLineColorMap() {
        return exportLineColorMap;
    }

    public void setExportLineColorMap(Map<String, String> exportLineColorMap) {
        this.exportLineColorMap = exportLineColorMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public TemplateCellStyle getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(TemplateCellStyle cellStyle) {
        this.cellStyle = cellStyle;
    }

    public TemplateCellStyle getBranchStyle() {
        return branchStyle;
    }

    public void setBranchStyle(TemplateCellStyle branchStyle) {
        this.branchStyle = branchStyle;
    }

    public TemplateEdgeStyle getEdgeStyle() {
        return edgeStyle;
    }

    public void setEdgeStyle(TemplateEdgeStyle edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }
}
