/*
 * Contract for one kind of mark field: getValue writes display data into the given field from the
 * running request's data, and getComProps returns the configuration form controls for a field
 * type, keyed by the property they edit.
 */
package com.zalmevel.workflow.mark.cfg;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;
import java.util.Map;

public interface MarkFieldValueInterface<T> {
	
	public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo);

	public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum,
			List<MarkSdkFormFieldEntity> wfFormFieldEntity,
			MarkSDKServiceFactoryImpl markSDKServiceFactory);
	
}
