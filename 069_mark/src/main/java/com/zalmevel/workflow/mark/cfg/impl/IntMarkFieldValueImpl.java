/*
 * Provides a configured whole number as a mark part. getValue shows the stored number. getComProps
 * builds a number input whose minimum is 1, or 0 when the type's common parameters allow a zero
 * serial, plus a zero-padding checkbox.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据表单中字段生成编号实现类
 */
public class IntMarkFieldValueImpl implements MarkFieldValueInterface<Integer> {

    /**
     * relateObjValue holds the configured integer entered for this mark part. That number
     * becomes the shown value.
     */
    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
        // Going through a long makes the shown value the number's decimal form as produced by
        // String.valueOf, not the raw stored text.
        long orginalValue = DataTransUtil.getLongValue(fieldEntity.getRelateObjValue());
        fieldEntity.setShowValue(String.valueOf(orginalValue));
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        Map<String, WeaFormItem> intComProps = new HashMap<>();
        WeaFormItem intValueComProp = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> otherParams = new HashMap<>();
        intValueComProp.setOtherParams(otherParams);
        // 默认最小值为1，如果是自定义可支持0，则最小值为0
        otherParams.put("min",1);
        Map<String, String> commonParamsMap = markFieldTypeEnum.getCommonParamsMap();
        // Only a non-null, non-empty map whose isSupportSerialNumberZero entry equals "1" (case
        // ignored) lowers the minimum to 0; a missing map or key, or any other value, keeps it at
        // 1.
        if(commonParamsMap!=null && !commonParamsMap.isEmpty() && commonParamsMap.get("isSupportSerialNumberZero")!=null && "1".equalsIgnoreCase(commonParamsMap.get("isSupportSerialNumberZero"))){
            otherParams.put("min",0);
        }
        intValueComProp.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
        intValueComProp.setMaxLength("100");
        intComProps.put("relateObjValue",intValueComProp);

        WeaFormItem fieldAttributeComProp = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> options = new ArrayList<>();
        // Option "1" is the choice to pad with zeros to the current digit count.
        options.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(224301,"按当前位数补零")));
        fieldAttributeComProp.setOptions(options);
        intComProps.put("seqAlone",fieldAttributeComProp);
        // For NUMBER the components just built are discarded and null is returned, so callers must
        // handle a null map; every other type gets the relateObjValue and seqAlone entries.
        if(markFieldTypeEnum.equals(MarkFieldTypeEnum.NUMBER)){
            return null;
        }
        return  intComProps;
    }
}
