/*
 * Defines a mark part whose configuration chooses between a plain serial and a letter serial and,
 * for letters, between upper and lower case, with a number input for an independent serial value.
 * getValue does not generate letters itself; it treats the configured relateObjValue as a field id
 * and shows that field's current value from the request context.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SerialNumberType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 随机字生成编号实现类
 */
public class LetterMarkFieldValueImpl implements MarkFieldValueInterface<Integer> {

    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
        // Unlike the other field types, the lookup id comes from relateObjValue rather than
        // orginalValue, and the request context must hold an entry for it. The raw value is then
        // shown, not a formatted name.
        long orginalValue = DataTransUtil.getLongValue(fieldEntity.getRelateObjValue());
        Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
        WfFieldValueEntity wfFieldValueEntity = tableDatas.get(orginalValue);
        fieldEntity.setShowValue( wfFieldValueEntity.getValue());
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        Map<String, WeaFormItem> letterComProps = new HashMap<>();
        //编号生成顺序组件
        WeaFormItem  seqAloneLetterFormatProp = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> singleFormtOptions=new ArrayList<>();

        // Option ids are the SerialNumberType codes as strings, so the saved relateObjValue is one
        // of these two codes.
        singleFormtOptions.add(new WeaFormOption(SerialNumberType.SerialNumber.getType()+"",SystemEnv.getHtmlLabelName(SerialNumberType.SerialNumber.getLabelid(), SerialNumberType.SerialNumber.getDesc())));

        singleFormtOptions.add(new WeaFormOption(SerialNumberType.LetterNumber.getType()+"",SystemEnv.getHtmlLabelName(SerialNumberType.LetterNumber.getLabelid(), SerialNumberType.LetterNumber.getDesc())));

        seqAloneLetterFormatProp.setOptions(singleFormtOptions);
        // The tip shows the letter sequence rolling over after Z to AA, then AB, and so on.
        seqAloneLetterFormatProp.setHelpfulTip(SystemEnv.getHtmlLabelName(267356,"字母流水效果：A-B-C-D......X-Y-Z-AA-AB-AC......AZ-BA-BB......"));
        letterComProps.put("relateObjValue",seqAloneLetterFormatProp);

        //独立流水值
        WeaFormItem dinputAttributeComProp = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // Starts blank so that no independent serial value is preset.
        dinputAttributeComProp.setValue("");
        letterComProps.put("seqAlone",dinputAttributeComProp);

        //随机字字母类型
        WeaFormItem letterFormatProp = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> yearFormtOptions=new ArrayList<>();

        // The case choice is stored under markExtend, separate from the serial-type choice in
        // relateObjValue.
        yearFormtOptions.add(new WeaFormOption(SerialNumberType.UpperLetter.getType()+"",SystemEnv.getHtmlLabelName(SerialNumberType.UpperLetter.getLabelid(), SerialNumberType.UpperLetter.getDesc())));

        yearFormtOptions.add(new WeaFormOption(SerialNumberType.LowerLetter.getType()+"",SystemEnv.getHtmlLabelName(SerialNumberType.LowerLetter.getLabelid(), SerialNumberType.LowerLetter.getDesc())));

        letterFormatProp.setOptions(yearFormtOptions);
        letterComProps.put("markExtend",letterFormatProp);

        return  letterComProps;

    }


}
