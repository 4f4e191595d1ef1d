/*
 * Exposes one lookup that forwards the caller's parameter map, together with the inherited current
 * user, to GetFromEsCmd through the inherited command executor and returns the resulting log
 * entity.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.elog.GetFromEsCmd;
import com.zalmevel.workflow.core.entity.elog.WfcEsLogEntity;
import com.zalmevel.workflow.core.services.RequestELogService;

import java.util.Map;

/**
 * es日志服务
 *
 */
public class RequestELogServiceImpl extends WeaService implements RequestELogService {

    @Override public WfcEsLogEntity getFromEs(Map<String, Object> params) {
        return this.commandExecutor.execute(new GetFromEsCmd(params, user));
    }

}
