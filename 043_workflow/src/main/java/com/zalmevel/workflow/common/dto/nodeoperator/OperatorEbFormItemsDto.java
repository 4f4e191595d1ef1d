/*
 * Groups a source form item, a target form item and a list of field dtos belonging to them, for
 * node operator rights. It only stores these three references and does no matching between them.
 */
package com.zalmevel.workflow.common.dto.nodeoperator;

import com.zalmevel.common.component.form.item.WeaFormItem;

import java.io.Serializable;
import java.util.List;

/**
 * 节点操作者权限设置ebFormItems的部分，包括源字段和目标字段及其从属字段
 */
public class OperatorEbFormItemsDto implements Serializable {
    private WeaFormItem sourceItem;
    private WeaFormItem targetItem;
    private List<WfEbFormFieldDto> items;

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

    public List<WfEbFormFieldDto> getItems() {
        return items;
    }

    public void setItems(List<WfEbFormFieldDto> items) {
        this.items = items;
    }
}
