/*
 * Reads and saves the to-do reminder configuration in three forms: as a plain map, as the entity
 * for one user, or as every stored entity. Saving takes a separate engine-side entity type and
 * returns a result map.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.todoremind.TodoRemindConfigEntity;

import java.util.List;
import java.util.Map;

/**
 *@description: 待办提醒配置
 */
public interface TodoRemindConfigService {

    Map<String, Object> getTodoRemindConfig();

    WfpTodoRemindConfigEntity getTodoRemindConfigData(WeaUser currentUser);

    List<WfpTodoRemindConfigEntity> getAllTodoRemindConfigData();

    Map<String, Object> saveTodoRemindConfig(TodoRemindConfigEntity todoRemindConfig);
}
