package com.zalmevel.workflow.core.plugin.flowpage.todoMatter;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.hook.annotation.WfDataExtendHook;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.handler.WfDataExtendHandler;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfDataExtendHook(global = true, scene = WfDataExtendSceneEnum.FP_LoadMinorParamCmd)
public class LoadExtendTodoMatter implements WfDataExtendHandler<RequestViewParamEntity> {

    @Autowired
    private ToDoMatterUtil toDoMatterUtil;

    @Override
    public Map<String, Object> handler(WfDataExtendParamEntity<RequestViewParamEntity> entity) {
        RequestViewParamEntity viewParamEntity = entity.getObjDatas();
        long requestID = viewParamEntity.getRequestId();
        WeaUser user = entity.getUser();
        boolean enable = toDoMatterUtil.judgeMobuleEnable();
        Map<String, Object> toDoMatterCfg = new HashMap<>();
        toDoMatterCfg.put("enable", enable);
        // "hasSet" is present only when enabled. With the module off, the page receives only
        // enable=false and no remote lookup is made.
        if (enable) {
            boolean hasSetToDoMatter = toDoMatterUtil.judgeHasSetToDo(requestID, user);
            toDoMatterCfg.put("hasSet", hasSetToDoMatter);
        }

        return new HashMap<String, Object>() {
            {
                put("toDoMatterCfg", toDoMatterCfg);

            }
        };
    }
}
