/*
 * Fetches one page of deleted flow data for SDK aggregation, filtered by tenant, optional request
 * ids and an optional creation-time window. The caller's Page is passed unchanged to the DAO,
 * which returns a List<Long> for that page.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName RequestSDKFlowDataByCondition4DelCmd
 * @Description 根据条件，查询已删除的流程数据
 */
public class RequestSDKFlowDataByCondition4DelCmd extends AbstractCommand<List<Long>> {

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKFlowDataByCondition4DelCmd.class);

    @Autowired
    private RequestSDKFLowSendDao sdkFlowSendDao;

    private RequestSDKSendRangeDto sendRangeDto;

    private Page page;

    public RequestSDKFlowDataByCondition4DelCmd(RequestSDKSendRangeDto sendRangeDto,Page page){
        this.sendRangeDto = sendRangeDto;
        this.page = page;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper();
        // The request-id IN clause is added only when the DTO holds at least one id. Otherwise
        // every request in the tenant qualifies.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getRequestIds()), queryWrapper, "requestid", sendRangeDto.getRequestIds(),true);
        queryWrapper.eq("tenant_key",sendRangeDto.getTenantKey());

        // Both bounds are inclusive, and they are applied only when the list holds exactly two
        // values.
        if(!CollectionUtils.isEmpty(sendRangeDto.getCreatedatetime())
                && sendRangeDto.getCreatedatetime().size() == 2){
            queryWrapper.ge("t1.createdatetime", sendRangeDto.getCreatedatetime().get(0));
            queryWrapper.le("t1.createdatetime", sendRangeDto.getCreatedatetime().get(1));
        }

        // delete_type above 0 selects deleted rows, the opposite of the delete_type = 0 filter
        // used in the other commands.
        queryWrapper.gt("delete_type",0);
        return sdkFlowSendDao.selFlowBaseInfoByCondition(sendRangeDto, page,queryWrapper);
    }

}
