/*
 * Adds or removes a workflow's note message for one module by wrapping the request in a command
 * object and running it through the inherited commandExecutor, along with the inherited user.
 * addNoteInfo validates its input first, while deleteNoteInfo passes its arguments straight to the
 * command.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.basenote.AddBaseNoteMsgCmd;
import com.zalmevel.workflow.pathdef.path.cmd.basenote.DeleteBaseNoteMsgCmd;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseNoteMsgService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfpBaseNoteMsgServiceImpl extends WeaService implements WfpBaseNoteMsgService {

    private static final Logger log = LoggerFactory.getLogger(WfpBaseNoteMsgServiceImpl.class);

    @Override
    public WfpBaseNoteMsgEntity addNoteInfo(long workflowId, WfpNoteMudle moduleType, String deleteMsg) {
        // Bad input is logged and answered with null instead of an exception; an empty deleteMsg
        // still passes this check.
        if(workflowId<=0||moduleType==null||deleteMsg==null){
            log.info("WfpBaseNoteMsgServiceImpl添加审批流提示信息参数异常=====workflowId："+workflowId+"====moduleType:"+moduleType+"====deleteMsg:"+deleteMsg);
            return null;
        }
        WfpBaseNoteMsgEntity wfpBaseNoteMsgEntity = new WfpBaseNoteMsgEntity(workflowId, moduleType, deleteMsg);
        return commandExecutor.execute(new AddBaseNoteMsgCmd(wfpBaseNoteMsgEntity,user));
    }

    @Override
    public boolean deleteNoteInfo(long workflowId, WfpNoteMudle moduleType) {
        // The boolean comes straight from DeleteBaseNoteMsgCmd, with no validation here.
        return commandExecutor.execute(new DeleteBaseNoteMsgCmd(workflowId, moduleType,user));
    }
}
