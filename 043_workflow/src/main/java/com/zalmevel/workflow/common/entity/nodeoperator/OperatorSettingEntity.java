package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.common.component.form.item.WeaFormItem;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings layout of one node-operator item type: its form fields, security-level fields,
 * sign-order and exclude settings.
 */
@Data
public class OperatorSettingEntity implements Serializable {

    private String type;
    private String name;
    private String showName;
    private List<WeaFormItem> fieldData = new ArrayList<>();
    private List<WeaFormItem> secondFieldData = new ArrayList<>();
    private String levelName;
    private List<WeaFormItem> levelData = new ArrayList<>();
    private List<WeaFormItem> signOrder = new ArrayList<>();
    private List<WeaFormItem> excludeSet = new ArrayList<>();
    private Map<String, Object> linkAge = new HashMap<>();
}
