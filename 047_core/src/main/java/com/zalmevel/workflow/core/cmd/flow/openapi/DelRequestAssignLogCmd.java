/*
 * Deletes assignment log records of one request, taking the log ids as a comma-separated string
 * from the parameters, and reports true once done.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestAssignedLogDao;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiAssignParamEntity;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

public class DelRequestAssignLogCmd extends AbstractCommand<Boolean> {
    private OpenApiAssignParamEntity param;
    @Resource
    private RequestAssignedLogDao requestAssignedLogDao;

    public DelRequestAssignLogCmd(OpenApiAssignParamEntity param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String assignLogIds = param.getAssignLogIds();
        // Each piece is converted to a long, then non-positive values and repeats are dropped; for
        // example "5,7,5,0" yields [5, 7].
        List<Long> logIds = Arrays.stream(assignLogIds.split(",")).map(DataTransUtil::getLongValue).filter(item -> item > 0).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(logIds)) {

            // The acting user and the current time go to the DAO together with the request id.
            requestAssignedLogDao.delAssignedLogByIds(param.getRequestId(), logIds, user, LocalDateTime.now());
        }
        // True is returned even when no valid id was left and nothing was deleted.
        return true;

    }
}
