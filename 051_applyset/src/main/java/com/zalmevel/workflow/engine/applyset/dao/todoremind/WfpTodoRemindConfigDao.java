package com.zalmevel.workflow.engine.applyset.dao.todoremind;

import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 待办提醒配置（wfp_todo_remind_config）
 */
@Mapper
public interface WfpTodoRemindConfigDao {

    List<WfpTodoRemindConfigEntity> getAllTodoRemindConfig();

    WfpTodoRemindConfigEntity getTotoRemindConfig(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    boolean insertTodoRemindConfig(WfpTodoRemindConfigEntity entity);

    boolean updateTodoRemindConfig(WfpTodoRemindConfigEntity entity);

    boolean updateTodoRemindMsgContent(WfpTodoRemindConfigEntity entity);
}
