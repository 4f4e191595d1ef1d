package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;

import java.util.List;
import java.util.Map;

/**
 * A form item of the flow-center app settings that carries the data of its custom part.
 */
public class FlowCenterAppFormItem extends WeaFormItem {

    private static final long serialVersionUID = 1L;

    private List<Map<String, Object>> data;

    public FlowCenterAppFormItem() {
    }

    public FlowCenterAppFormItem(WeaFormItemType itemType) {
        super(itemType);
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
