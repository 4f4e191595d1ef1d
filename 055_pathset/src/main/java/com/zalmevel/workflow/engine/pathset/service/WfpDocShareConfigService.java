package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * 文档分享配置 service
 */
public interface WfpDocShareConfigService {

    /**
     * 获取文档分享配置页面表单
     *
     * @param workflowId
     * @param user
     * @return
     */
    WeaForm getDocShareConfigForm(long workflowId, WeaUser user);


    /**
     * 保存文档分享配置
     *
     * @param entity 文档分享配置
     * @param user   用户
     * @return 保存结果
     */
    Boolean saveDocShareConfig(WfpDocShareConfigEntity entity, WeaUser user);

    /**
     * 获取文档分享配置
     *
     * @param subWfId 子流程配置ID
     * @return WfpDocShareConfigEntity 文档分享配置
     */
    WfpDocShareConfigEntity getDocShareConfig(long subWfId);


    /**
     * 批量获取文档分享配置
     *
     * @param subWfIdList 子流程配置ID列表
     * @return List<WfpDocShareConfigEntity> 文档分享配置
     */
    List<WfpDocShareConfigEntity> batchGetDocShareConfig(List<Long> subWfIdList);

    /**
     * 新增文档分享配置
     *
     * @param newEntity 文档分享配置
     * @return Map<String, Object> 新建结果
     */
    Map<String, Object> addDocShareConfig(WfpDocShareConfigEntity newEntity);

}
