package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * One input of the condition designer: a form item with its dom key, the linkage id (the value
 * option it shows for), its select options, and the items linked under it (shown by the selected
 * option).
 */
@Getter
@Setter
public class WeaFormConditionItem extends WeaFormItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /* 联动id: the option value of the parent item that shows this item */
    private String linkageId;

    private String domKey;

    private boolean visible = true;

    private boolean readOnly;

    /* 不渲染: a linkage entry without an input of its own */
    private boolean notRender;

    private String width;

    private List<WeaFormConditionOption> data = new ArrayList<>();

    private List<WeaFormConditionItem> selectLinkageDatas = new ArrayList<>();

    public WeaFormConditionItem() {
    }

    public WeaFormConditionItem(WeaFormItemType itemType) {
        super(itemType);
    }

    public WeaFormConditionItem(WeaFormItemType itemType, String domKey) {
        super(itemType);
        this.domKey = domKey;
    }

    public WeaFormConditionItem(WeaFormItemType itemType, String linkageId, String domKey) {
        super(itemType);
        this.linkageId = linkageId;
        this.domKey = domKey;
    }

    public WeaFormConditionItem(String linkageId, boolean notRender) {
        this.linkageId = linkageId;
        this.notRender = notRender;
    }

    public WeaFormConditionItem setData(List<WeaFormConditionOption> data) {
        this.data = data;
        return this;
    }

    public WeaFormConditionItem setWidth(String width) {
        this.width = width;
        return this;
    }
}
