/*
 * Groups the form items of one operator matrix: a source item, a target item and a list of further
 * items needed with them. It is a plain bean with no logic; getItems returns the very list given
 * to setItems, so a change through either reference shows in both, and every field is null until
 * set.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.common.component.form.item.WeaFormItem;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 操作者矩阵项信息
 */
public class OperatorMatrixItemsEntity implements Serializable{

    /**
     * 源数据项
     */
    private WeaFormItem sourceItem;
    /**
     * 目标数据项
     */
    private WeaFormItem targetItem;

    /**
     * 其他必要字段
     */
    private List<WeaFormItem> items;

    public WeaFormItem getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(WeaFormItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    public WeaFormItem getTargetItem() {
        return targetItem;
    }

    public void setTargetItem(WeaFormItem targetItem) {
        this.targetItem = targetItem;
    }

    public List<WeaFormItem> getItems() {
        return items;
    }

    public void setItems(List<WeaFormItem> items) {
        this.items = items;
    }
}
