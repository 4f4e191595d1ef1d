/*
 * Serves the to-do reminder configuration: reading it as a map for the current user, listing every
 * stored configuration entity, fetching one user's entity and saving an edited one. Each call
 * builds a command and returns the inherited commandExecutor's result.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.GetTodoRemindConfigAllDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.GetTodoRemindConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.GetTodoRemindConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.SaveTodoRemindConfigCmd;
import com.zalmevel.workflow.engine.applyset.entity.todoremind.TodoRemindConfigEntity;
import com.zalmevel.workflow.engine.applyset.service.TodoRemindConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办催办配置服务实现类
 *
 */
public class TodoRemindConfigServiceImpl extends WeaService implements TodoRemindConfigService {
    @Override
    public Map<String, Object> getTodoRemindConfig() {
        return (Map) commandExecutor.execute(new GetTodoRemindConfigCmd(this.user));
    }

    @Override
    public List<WfpTodoRemindConfigEntity> getAllTodoRemindConfigData() {
        // This command gets no user argument, unlike the others in this class.
        return (List)commandExecutor.execute(new GetTodoRemindConfigAllDataCmd());
    }

    @Override
    public WfpTodoRemindConfigEntity getTodoRemindConfigData(WeaUser user) {
        // Uses the user argument, not the inherited one, and hands the command a fresh empty map,
        // so no extra parameters reach it.
        return commandExecutor.execute(new GetTodoRemindConfigDataCmd(new HashMap<>(),user));
    }

    @Override
    public Map<String, Object> saveTodoRemindConfig(TodoRemindConfigEntity entity) {
        // Saves under the inherited current user; the returned map is cast unchecked.
        return (Map) commandExecutor.execute(new SaveTodoRemindConfigCmd(entity,this.user));
    }
}
