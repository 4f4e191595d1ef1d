package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;

/**
 * 流程base服务
 */
public interface WfpBaseFlowExtService {

    /**
     * 新增流程扩展信息
     *
     * @param entity baseFlowExt实体
     * @param user   操作人
     */
    public WfpBaseFlowExt addBaseFlowExt(WfpBaseFlowExt entity, WeaUser user);

    /**
     * 更新或新增流程扩展信息
     *
     * @param entity baseFlowExt实体
     * @param user   操作人
     */
    public WfpBaseFlowExt updateOrAddBaseFlowExt(WfpBaseFlowExt entity, WeaUser user);

    /**
     * 获取流程扩展信息
     *
     * @param workflowId 流程id
     * @return 流程扩展信息
     */
    public WfpBaseFlowExt getBaseFlowExt(long workflowId, WeaUser user);


    /**
     * 是否读取最新布局
     *
     * @param workflowId 流程id
     */
    public boolean readLatestLayout(long workflowId, WeaUser user);


}
