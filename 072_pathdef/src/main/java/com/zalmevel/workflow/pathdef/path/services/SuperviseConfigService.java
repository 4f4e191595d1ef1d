package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 流程督办配置相关接口
 *
 */


public interface SuperviseConfigService {

    //获取流程督办配置页面
    WeaForm getSuperviseConfigForm(long workflowId, WeaUser user);

}
