/*
 * Portal configuration: data view types, the advanced-filter form, the eb form fields of a
 * workflow, and select options for a field.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.workflow.common.entity.list.portal.PortalViewTypeEntity;

import java.util.List;
import java.util.Map;

public interface RequestPortalService {

    /**
     * 获取数据视图配置
     *
     * @return
     */
    List<PortalViewTypeEntity> getViewTypeConfig();

    /**
     * 初始化高级筛选表单
     *
     * @return 高级筛选表单
     */
    WeaForm getFlowCenterAppConfig();

    /**
     * 获取流程对应的字段
     *
     * @param wfId
     * @return
     */
    Map<String, Object> getEbFormFieldByWfId(long wfId);

    /**
     * Options are looked up by the string eId, not by workflow id as getEbFormFieldByWfId is.
     */
    List<FieldOption> getSelectOptionsByDataIndex(String eId);
}
