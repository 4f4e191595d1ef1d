package com.zalmevel.workflow.pathdef.form.service;

import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.form.entity.ReferenceNodeInfoDTO;
import com.zalmevel.workflow.pathdef.form.entity.WorkflowLayoutInfoDTO;

import java.util.Map;

/**
 * 布局管理中的页面参数 & 节点引用信息返回
 */
public interface PathLayoutManageService {

    /**
     * 根据布局id获取布局信息，新建布局与修改布局时调用
     * @param formLayoutId
     * @param beforeUser
     * @return
     */
    WorkflowLayoutInfoDTO getLayoutInfoParams(long formLayoutId, WeaUser beforeUser);

    /**
     * 根据布局id获取在四个引用地方中的引用权限
     * @param formLayoutId
     * @param beforeUser
     * @return
     */
    Map<String, ReferenceNodeInfoDTO> getLayoutReferNodeInfo(long formLayoutId, WfpTerminalTypeEnum wfpTerminalTypeEnum, WeaUser beforeUser);
}
