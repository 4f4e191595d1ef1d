package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.TodoRemindConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.TodoRemindConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTodoRemindConfigRest;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 代办提醒设置service接口的rpc实现
 */
@Service("workflowPath_WfpTodoRemindSetRest")
public class TodoRemindConfigRestImpl implements WfpTodoRemindConfigRest {

    @Override
    public WfpTodoRemindConfigEntity getTodoRemindConfigData(long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return this.getService().getTodoRemindConfigData(user);
    }

    @Override
    public List<WfpTodoRemindConfigEntity> getAllTodoRemindConfigData() {
        // This call takes no user or id, so nothing from the caller narrows the list.
        return this.getService().getAllTodoRemindConfigData();
    }

    /**
     * 待办提醒设置的Service
     *
     * @return 返回TodoRemindConfigService
     */
    public TodoRemindConfigService getService(){
        // getService is public, so other beans can also obtain this current-user-bound service
        // through it.
        return (TodoRemindConfigService)ServiceUtil.getService(TodoRemindConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
