package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.engine.pathset.dto.resourceshare.WfpResourceShareConfigDTO;

import java.util.List;

/**
 * 资源权限配置内容接口
 *
 */
public interface WfpResouceShareConfigService {

    /**
     * 得到资源权限配置设置
     *
     * @param workflowId 工作流id
     * @param user       用户信息
     * @return 返回资源权限配置设置
     */
    WeaForm getResourceShareConfigForm(long workflowId, WeaUser user);

    /**
     * 保存资源权限配置设置
     *
     * @param dto  资源权限配置dto
     * @param user 用户信息
     * @return 返回保存结果
     */
    Boolean saveResourceShareConfig(WfpResourceShareConfigDTO dto, WeaUser user);


    /**
     * 得到资源权限配置设置entity
     *
     * @param workflowId 工作流id
     * @return 返回资源权限配置设置entity
     */
    WfpResourceShareConfigEntity getResourceShareConfig(long workflowId);

    /**
     * 批量得到资源权限配置设置entity
     * @param ids
     * @return 批量得到资源权限配置设置entity
     */
    List<WfpResourceShareConfigEntity> batchGetResourceShareConfig(List<Long> ids);
}
