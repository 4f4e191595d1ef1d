/*
 * Contract for the form designer backend: base info for opening the designer, extension plugin
 * info for the preview, and syncing view permission of system field components to the nodes whose
 * form layout is the given one.
 */
package com.zalmevel.workflow.pathdef.formdesigner.service;

import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.dto.formcomp.WfFormDesignerParamDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseInfoForDesigerDto;

import java.util.List;
import java.util.Map;

public interface WfFormDesignerService {

    /**
     * 获取表单设计器基本信息
     * @param designerParamDto
     * @return
     */
    WfpBaseInfoForDesigerDto getBaseInfoForFormDesigner(WfFormDesignerParamDto designerParamDto);

    /**
     * 获取预览界面的扩展开发信息
     *
     * @param designerParamDto
     * @return
     */
    Map<String, Object> getDesignerPreViewBaseInfo(WfFormDesignerParamDto designerParamDto);

    /**
     * 同步表单设计器系统字段权限
     * @param workflowId
     * @param layoutId
     * @param sysFieldComps
     * @return
     */
    Boolean syncFormDesignerSysFieldPermission(long workflowId, long layoutId, List<WfFormDesignerCompType> sysFieldComps);
}
