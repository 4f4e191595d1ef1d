/*
 * Serves a workflow's linkage settings: it runs GetLinkageSetListInfoCmd with the workflow id and
 * current user through the inherited commandExecutor and returns the command's map directly.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.linkage.GetLinkageSetListInfoCmd;
import com.zalmevel.workflow.pathdef.path.services.LinkageSetService;

import java.util.Map;

/**
* 联动设置-实现类
*/
public class LinkageSetServiceImpl extends WeaService implements LinkageSetService {

    @Override
    public Map<String, Object> getLinkageSetListInfo(long workflowId) {
        return commandExecutor.execute(new GetLinkageSetListInfoCmd(workflowId, user));
    }
}
