/*
 * Declares how a workflow's comment settings are read and saved: getCommentSet returns named forms
 * for editing, saveCommentSet stores a DTO and returns an entity, and further calls read the
 * settings as an info entity, as a config DTO, or as a map covering many workflows at once.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpCommentSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * 意见相关设置服务接口
 */
public interface CommentSetService {
    /**
     * 获取设置
     *
     * @return Map<String, WeaForm>
     */
    Map<String,WeaForm> getCommentSet(long workflowId);

    /**
     * 保存设置
     * @return WfpCommentSetEntity
     */
    WfpCommentSetEntity saveCommentSet(WfpCommentSetDTO dto);

    /**
     * Returns the info entity, a different type from the set entity that saveCommentSet returns.
     */
    WfpCommentSetInfoEntity getCommentSetInfo(long workflowId);

    /**
     * 根据流程id批量查询流程意见配置
     * @return Map<Long, WfpCommentSetEntity>
     */
    Map<Long,WfpCommentSetEntity> getCommentSetByWorkflowIds(List<Long> workflowIds);

    /**
     * 获取流程意见配置信息
     * @return WfpCommentConfigDto
     */
    public WfpCommentConfigDto getCommentAllConfig(long workflowId);
}
