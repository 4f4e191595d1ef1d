/*
 * Counts live flow rows for SDK aggregation that match a send-range DTO: optional request ids and
 * user ids, the tenant key, the current module and an optional creation-time window. The wrapper
 * built here is passed, together with the DTO, to the DAO's count query.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName RequestSDKFlowCountByConditionCmd
 */
public class RequestSDKFlowCountByConditionCmd extends AbstractCommand<Long> {

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKFlowCountByConditionCmd.class);

    @Autowired
    private RequestSDKFLowSendDao sdkFlowSendDao;

    private RequestSDKSendRangeDto sendRangeDto;

    public RequestSDKFlowCountByConditionCmd(RequestSDKSendRangeDto sendRangeDto){
        this.sendRangeDto = sendRangeDto;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        QueryWrapper<Long> queryWrapper = new QueryWrapper();
        // Each IN clause is added only when its list is non-empty. An empty or null list leaves
        // requests or users unrestricted.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getRequestIds()), queryWrapper, "t1.requestid", sendRangeDto.getRequestIds(),true);
        queryWrapper.eq("t1.tenant_key",sendRangeDto.getTenantKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getUserIds()), queryWrapper, "t1.user_master_id", sendRangeDto.getUserIds(),true);

        int module = ModuleUtil.getModule();
        logger.info("sdk聚合初始化，拿到的module为:{}",module);
        // A missing module returns -1, which differs from a real count of zero, and no query runs.
        if(module <= 0){
            return -1L;
        }
        queryWrapper.eq("module",module);

        // The window applies only when exactly two values are given, read as an inclusive start
        // and end. A list with one or three values adds no time filter.
        if(!CollectionUtils.isEmpty(sendRangeDto.getCreatedatetime())
                && sendRangeDto.getCreatedatetime().size() == 2){
            queryWrapper.ge("t1.createdatetime", sendRangeDto.getCreatedatetime().get(0));
            queryWrapper.le("t1.createdatetime", sendRangeDto.getCreatedatetime().get(1));
        }

        // Restricts the count to rows whose delete_type is 0.
        queryWrapper.eq(" t1.delete_type",0);
        return sdkFlowSendDao.selFlowCountByCondition(sendRangeDto, queryWrapper);
    }

}
