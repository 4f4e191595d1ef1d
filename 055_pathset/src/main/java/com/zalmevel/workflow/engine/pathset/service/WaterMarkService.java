package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;

import java.util.List;
import java.util.Map;

/**
 * Watermark config, one per workflow id.
 */
public interface WaterMarkService {

    /**
     * insert, selectByWorkflowId and updateByPrimaryKeySelective work on the entity directly.
     * saveWaterMarkConfig and the form, field and preview methods also take the current user.
     */
    WfpWaterMarkEntity insert(WfpWaterMarkEntity entity);

    WfpWaterMarkEntity selectByWorkflowId(Long workflowId);

    WfpWaterMarkEntity updateByPrimaryKeySelective(WfpWaterMarkEntity entity);

    /**
     * 查询流程水印配置对应表单
     * @param workflowId
     * @param user
     * @return
     */
    WeaForm selectFormByWorkflowId(long workflowId, WeaUser user);

    /**
     * 保存水印配置数据
     * @param entity
     * @param user
     * @return
     */
    WfpWaterMarkEntity saveWaterMarkConfig(WfpWaterMarkEntity entity, WeaUser user);

    /**
     * 获取水印内容字段
     * @param workflowId
     * @param user
     * @param wmText
     * @return
     */
    List<Map<String, Object>> waterMarkFields(long workflowId, WeaUser user, String wmText);

    /**
     * 获取水印预览内容
     * @param workflowId 工作流ID
     * @param wmText 水印内容
     * @param user 当前用户
     * @return
     */
    String getPreviewText(long workflowId, String wmText, WeaUser user);
}
