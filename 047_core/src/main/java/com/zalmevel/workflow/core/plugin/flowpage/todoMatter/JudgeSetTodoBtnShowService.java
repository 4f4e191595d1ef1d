package com.zalmevel.workflow.core.plugin.flowpage.todoMatter;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.services.JudgeFlowPageMenuRightService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The bean name ties this rule to the set_as_todo menu entry.
 */
@Service("set_as_todo|RightBtnService")
public class JudgeSetTodoBtnShowService extends WeaService implements JudgeFlowPageMenuRightService {

    @Autowired
    private ToDoMatterUtil toDoMatterUtil;

    @Override
    public boolean judgeBtnRight(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, Map<String, Object> apiData) {

        // Deleted requests are rejected first, so the module check is never reached for them.
        if (requestCommonEntity.isRequestDel()) {
            return false;
        }

        //非待办事宜模块
        if(!toDoMatterUtil.judgeMobuleEnable()){
            return false;
        }

        return true;
    }
}
