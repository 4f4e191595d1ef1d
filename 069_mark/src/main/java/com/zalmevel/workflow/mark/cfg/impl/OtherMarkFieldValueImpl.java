/*
 * Fallback for field types without their own handling. It offers no configuration components
 * (getComProps returns null) and at runtime shows the referenced form field's display name.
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

/**
 * 默认未处理的组件
 * 数据封装
 */
public class OtherMarkFieldValueImpl implements MarkFieldValueInterface<String> {

   @Override
   public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
       // orginalValue holds the form field id, which must be present in the request context;
       // buildShowName is passed a comma as its separator.
       long orginalValue =   DataTransUtil.getLongValue(fieldEntity.getOrginalValue());
       Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
       WfFieldValueEntity wfFieldValueEntity = tableDatas.get(orginalValue);
       fieldEntity.setShowValue(wfFieldValueEntity.buildShowName(","));
   }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        return null;
    }
}
