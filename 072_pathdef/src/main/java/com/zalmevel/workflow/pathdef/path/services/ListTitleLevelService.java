package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;

import java.util.List;

/**
 * 列表显示标题-自定义格式-紧急程度设置
 */
public interface ListTitleLevelService {

    Boolean insert(List<WfpListtitleLevelEntity> entities);

    List<WfpListtitleLevelEntity> selectByWorkflowId(long workflowId);

    Boolean deleteById(long workflowId);
}
