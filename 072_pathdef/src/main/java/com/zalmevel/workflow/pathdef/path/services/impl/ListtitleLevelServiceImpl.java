package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel.DoAddListtitleLevelCmd;
import com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel.DoDeleteListtitleLevelCmd;
import com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel.GetListtitleLevelCmd;
import com.zalmevel.workflow.pathdef.path.services.ListTitleLevelService;

import java.util.List;

/**
 * 列表显示标题-自定义格式-紧急程度设置: runs the title-level commands for the service's user.
 */
public class ListtitleLevelServiceImpl extends WeaService implements ListTitleLevelService {

    @Override
    public Boolean insert(List<WfpListtitleLevelEntity> entities) {
        return commandExecutor.execute(new DoAddListtitleLevelCmd(entities, user));
    }

    @Override
    public List<WfpListtitleLevelEntity> selectByWorkflowId(long workflowId) {
        return commandExecutor.execute(new GetListtitleLevelCmd(workflowId, user));
    }

    @Override
    public Boolean deleteById(long workflowId) {
        return commandExecutor.execute(new DoDeleteListtitleLevelCmd(workflowId, user));
    }
}
