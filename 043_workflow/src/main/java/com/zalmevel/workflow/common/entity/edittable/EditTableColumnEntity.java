/*
 * Describes one column of an editable table. It extends WeaTableColumn with its own title, data
 * index, width, editor key, optional sort key, required-marker flag and check-all properties. The
 * constructors differ only in which of these they fill, and fields not passed keep null or false.
 * setTitle, setDataIndex and setWidth override the parent's setters and store into this class's
 * fields, which the getters here read.
 */
package com.zalmevel.workflow.common.entity.edittable;

import com.zalmevel.common.component.table.column.WeaTableColumn;

import java.io.Serializable;
import java.util.Map;

public class EditTableColumnEntity extends WeaTableColumn implements Serializable {

    /**
     * 字段标题
     */
    private String title;
    /**
     * 字段名称
     */
    private String dataIndex;
    /**
     * 编辑组件标识
     */
    private Object comKey;
    /**
     * 列宽
     */
    private String width;
    /**
     * 排序字段(非必须，默认为字段名称)
     */
    private String orderKey;

    /**
     * 是否显示*
     */
    private boolean showRequired = false;

    /**
     * Null unless setCheckAllProps is called; no constructor initialises it.
     */
    private Map<String, Object> checkAllProps;

    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8382333065396290151L;

    /**
     * The class declares constructors, so Java adds no no-arg one; code that instantiates through
     * a default constructor cannot create it. This minimal form leaves comKey, width and orderKey
     * null and showRequired false.
     */
    public EditTableColumnEntity(String title, String dataIndex) {
        this.title = title;
        this.dataIndex = dataIndex;
    }

    /**
     * comKey is typed Object so the same field can hold a single String key, as here, or a String
     * array, as in the next constructor.
     */
    public EditTableColumnEntity(String title, String dataIndex, String comKey) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
    }

    /**
     * Array form of comKey; the array reference is stored as given, without copying.
     */
    public EditTableColumnEntity(String title, String dataIndex, String[] comKey) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
    }

    public EditTableColumnEntity(String title, String dataIndex, String comKey, String width) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.width = width;
    }

    public EditTableColumnEntity(String title, String dataIndex, String comKey, String width, String orderKey) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.width = width;
        this.orderKey = orderKey;
    }

    /**
     * Same as the four-argument form plus the required marker; orderKey stays null.
     */
    public EditTableColumnEntity(String title, String dataIndex, String comKey, String width, boolean showRequired) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.width = width;
        this.showRequired = showRequired;
    }

    /**
     * Array comKey with width and required marker; no constructor takes both an array comKey and
     * an orderKey, so that needs setOrderKey afterwards.
     */
    public EditTableColumnEntity(String title, String dataIndex, String[] comKey, String width, boolean showRequired) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.width = width;
        this.showRequired = showRequired;
    }

    public EditTableColumnEntity(String title, String dataIndex, String comKey, String width, String orderKey, boolean showRequired) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.width = width;
        this.orderKey = orderKey;
        this.showRequired = showRequired;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    @Override
    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    /**
     * Returns whatever Object was stored, a String or String[] from the constructors or any value
     * from setComKey, so callers must check its type before use.
     */
    public Object getComKey() {
        return comKey;
    }

    public void setComKey(Object comKey) {
        this.comKey = comKey;
    }

    public String getWidth() {
        return width;
    }

    @Override
    public void setWidth(String width) {
        this.width = width;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public boolean isShowRequired() {
        return showRequired;
    }

    public void setShowRequired(boolean showRequired) {
        this.showRequired = showRequired;
    }

    public Map<String, Object> getCheckAllProps() {
        return checkAllProps;
    }

    public void setCheckAllProps(Map<String, Object> checkAllProps) {
        this.checkAllProps = checkAllProps;
    }
}
