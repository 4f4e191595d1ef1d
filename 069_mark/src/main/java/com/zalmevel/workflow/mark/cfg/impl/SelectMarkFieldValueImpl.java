/*
 * Shows a selection form field's value in a mark, either as its abbreviation or as its display
 * text depending on the part's show type; no configuration components are offered.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldShowType;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * 选择框字段实现类
 * 数据封装
 */
public class SelectMarkFieldValueImpl implements MarkFieldValueInterface<String> {

    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
        // orginalValue is the field id used to find the field's runtime value, which must be
        // present in the request context.
        long orginalValue = DataTransUtil.getLongValue(fieldEntity.getOrginalValue());
        Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
        WfFieldValueEntity wfFieldValueEntity = tableDatas.get(orginalValue);
        Map<String, Object> otherParams = wfFieldValueEntity.getOtherParams();

        MarkFieldShowType markFieldShowType = fieldEntity.getShowType();
        // The show type must not be null, because switching on a null enum throws. Any type other
        // than ABBR falls back to showValue, and both entries are cast to String.
        switch (markFieldShowType){
            case ABBR:
                fieldEntity.setShowValue((String) otherParams.get("abbr"));
                break;
            default:
                fieldEntity.setShowValue((String) otherParams.get("showValue"));
        }
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        // Returning null means selection fields add no components of their own.
        return null;
    }
}
