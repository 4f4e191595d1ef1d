/*
 * Sets a mark field's display text by reading its original value as a numeric field id and copying
 * that field's value from the request's runtime context into the show value, while the
 * component-props hook builds nothing.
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
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

public class StringMarkFieldValueImpl implements MarkFieldValueInterface<String> {
    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
        // The original value is read as a long id, which is boxed to Long for the map lookup so it
        // matches the context's key type.
        long orginalValue = DataTransUtil.getLongValue(fieldEntity.getOrginalValue());
        Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
        WfFieldValueEntity wfFieldValueEntity = tableDatas.get(orginalValue);
        fieldEntity.setShowValue(wfFieldValueEntity.getValue());
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
                                                List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        // No form item props are built for string fields, so callers receive null rather than an
        // empty map.
        return null;
    }


}
