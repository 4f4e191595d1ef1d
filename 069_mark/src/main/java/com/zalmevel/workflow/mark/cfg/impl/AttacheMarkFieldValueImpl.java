/*
 * Resolves an attachment-style mark field by looking up the form field whose id is stored as the
 * mark field's original value, then showing that field's display names joined by commas; it offers
 * no configuration controls.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

public class AttacheMarkFieldValueImpl implements MarkFieldValueInterface<String> {

	@Override
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
		Map<Long, WfFieldValueEntity> tableDatas = requestInfo.getRequestContext();
		// The original value must hold a form field id as decimal text, e.g. "5012" becomes key
		// 5012L; non-numeric text makes Long.valueOf throw NumberFormatException.
		WfFieldValueEntity wfFieldValueEntity = tableDatas.get(Long.valueOf(String.valueOf(fieldEntity.getOrginalValue())));
		fieldEntity.setShowValue(wfFieldValueEntity.buildShowName(","));
	}

	@Override
	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
		return null;
	}

}
