/*
 * Loads base information for a set of requests, chosen in one of two ways from the refresh
 * parameter. One way takes every request of a workflow created between the start and end times for
 * the user's tenant. The other takes an explicit comma-separated list of request ids. A workflow
 * id takes precedence over the id list, and if neither is usable the result is empty.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.RefreshRequestNameParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

public class CalculateRequestInfoCmd extends AbstractAgentCmd<List<RequestBaseInfoEntity>> {

    private RefreshRequestNameParamEntity param;
    @Resource
    private RequestBaseDao requestBaseDao;

    public CalculateRequestInfoCmd(RefreshRequestNameParamEntity param,WeaUser user){
        this.param=param;
        this.user=user;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext){
        List<RequestBaseInfoEntity> result = new ArrayList<>();

        Long workflowId = param.getWorkflowId();
        String requestIds = param.getRequestIds();
        // A workflow id of 0 counts as absent, so the id list is used instead. A null result from
        // the DAO is replaced by an empty list before being added.
        if (workflowId != null && workflowId != 0l) {
            result.addAll(Optional.ofNullable(requestBaseDao.findByWorkflowIdAndCreateTime(workflowId,param.getStartTime(),param.getEndTime(),user.getTenantKey())).orElse(new ArrayList<>()));
        }  else if (StringUtils.isNotEmpty(requestIds)) {
            // Only positive values are kept, and duplicates are removed: "7,7,0,12" leaves [7,
            // 12].
            List<Long> requestIdList = Arrays.stream(requestIds.split(",")).map(item -> DataTransUtil.getLongValue(item)).
                    filter(item -> item > 0l).distinct().collect(Collectors.toList());
            // The DAO is skipped when no valid id remains.
            if (requestIdList.size() > 0) {
                result.addAll(requestBaseDao.findbatchRequestId(requestIdList));
            }
        }

        return result;
    }
}
