/*
 * Saves changes to a list of flow-state alone settings by passing it, one id list at a time, to
 * AssignFlowAloneDao.batchUpdate under the user's tenant key, and returns whether there was
 * anything to save.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 批量更新流转状态独立设置
 **/

public class BatchUpdateAssignFlowAloneSetCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpAssignFlowAloneEntity> entityList;

    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;


    public BatchUpdateAssignFlowAloneSetCmd(List<WfpAssignFlowAloneEntity> entityList, WeaUser user) {
        this.entityList = entityList;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A null or empty list returns false and no update is issued.
        if (entityList == null || entityList.size() == 0){
            return false;
        }

        // getCurrentDate is evaluated inside the callback, so each batchUpdate call gets its own
        // timestamp rather than one shared by all calls.
        WorkflowPageUtil.wrapperPageExecute(entityList, tempList -> {
            assignFlowAloneDao.batchUpdate(DateTimeUtil.getCurrentDate(), tempList, user.getTenantKey());
        });

        return true;
    }
}
