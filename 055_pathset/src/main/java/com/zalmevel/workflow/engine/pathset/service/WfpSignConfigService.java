package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * Custom signature settings. The single lookup takes only a workflow id. The batch lookup also
 * takes a pathId, which applies to every workflow id in the list.
 */
public interface WfpSignConfigService {
    /**
     * 自定义签字配置弹窗
     *
     * @param workflowId
     * @param user       用户信息
     * @return WeaForm
     */
    Map<String, WeaForm> getPathSignConfigForm(long workflowId, WeaUser user);


    /**
     * 保存自定义签字设置
     *
     * @param wfpSignConfigEntity
     * @param user                用户信息
     * @return Map
     */
    Map<String, Object> savePathSignConfig(WfpSignConfigEntity wfpSignConfigEntity, WeaUser user);


    /**
     * 获取单个流程/节点自定义签字设置
     *
     * @return WfpSignConfigEntity
     */
    WfpSignConfigEntity getPathSignConfigInfo(long workflowId);


    /**
     * 获取多个流程/节点自定义签字设置
     *
     * @param workflowIds 多个流程id
     * @param pathId      节点id
     * @return List<WfpSignConfigEntity>
     */
    List<WfpSignConfigEntity> getBatchSignConfig(List<Long> workflowIds, long pathId);

}
