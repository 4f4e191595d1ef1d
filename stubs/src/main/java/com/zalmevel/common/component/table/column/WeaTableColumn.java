// Stand-in for the platform's table component column; not this product's code.
package com.zalmevel.common.component.table.column;

import java.io.Serializable;
import java.util.List;

/** One column of a table component: title, data key, width, order key and display flags. */
public class WeaTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String dataIndex;
    private String width;
    private String orderKey;
    private String orderType;
    private boolean hide;
    private String align;
    private String textAlign;
    private Boolean newLine;
    private Boolean compile;
    private Boolean isPrimaryKey;
    private Boolean isLocaleDate;
    private Boolean retainTimeFormat;
    private List<WeaTableColumn> children;
    private String className;
    private boolean mustShow;

    public WeaTableColumn() {
    }

    public WeaTableColumn(String title, String dataIndex) {
        this.title = title;
        this.dataIndex = dataIndex;
    }

    public WeaTableColumn(String title, String dataIndex, Boolean hide) {
        this(title, dataIndex);
        this.hide = hide != null && hide;
    }

    public WeaTableColumn(String title, String dataIndex, String width) {
        this(title, dataIndex);
        this.width = width;
    }

    public WeaTableColumn(String title, String dataIndex, String width, String orderKey) {
        this(title, dataIndex, width);
        this.orderKey = orderKey;
    }

    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, boolean hide) {
        this(title, dataIndex, width, orderKey);
        this.hide = hide;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDataIndex() { return dataIndex; }
    public void setDataIndex(String dataIndex) { this.dataIndex = dataIndex; }
    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getOrderKey() { return orderKey; }
    public void setOrderKey(String orderKey) { this.orderKey = orderKey; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public boolean isHide() { return hide; }
    public void setHide(boolean hide) { this.hide = hide; }
    public String getAlign() { return align; }
    public void setAlign(String align) { this.align = align; }
    public String getTextAlign() { return textAlign; }
    public void setTextAlign(String textAlign) { this.textAlign = textAlign; }
    public Boolean getNewLine() { return newLine; }
    public void setNewLine(Boolean newLine) { this.newLine = newLine; }
    public Boolean getCompile() { return compile; }
    public void setCompile(Boolean compile) { this.compile = compile; }
    public Boolean getIsPrimaryKey() { return isPrimaryKey; }
    public void setIsPrimaryKey(Boolean isPrimaryKey) { this.isPrimaryKey = isPrimaryKey; }
    public Boolean getIsLocaleDate() { return isLocaleDate; }
    public void setIsLocaleDate(Boolean isLocaleDate) { this.isLocaleDate = isLocaleDate; }
    public Boolean getRetainTimeFormat() { return retainTimeFormat; }
    public void setRetainTimeFormat(Boolean retainTimeFormat) { this.retainTimeFormat = retainTimeFormat; }
    public List<WeaTableColumn> getChildren() { return children; }
    public void setChildren(List<WeaTableColumn> children) { this.children = children; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public boolean isMustShow() { return mustShow; }
    public void setMustShow(boolean mustShow) { this.mustShow = mustShow; }
}
