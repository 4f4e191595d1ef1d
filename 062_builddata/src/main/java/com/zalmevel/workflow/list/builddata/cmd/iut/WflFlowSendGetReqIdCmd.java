/*
 * Finds request ids for a compensating push within a creation-time window, optionally also
 * counting to-do and done rows. execute validates the input and expands the workflow ids to all
 * their versions. It then builds one filter shared by the counts and the id query, and fetches ids
 * from the to-do, done or request base table depending on dataType and the user filter. Ids come
 * from one fixed page of 200 above minId, so later batches are reached by raising minId.
 */
package com.zalmevel.workflow.list.builddata.cmd.iut;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.iut.WflSendIutDataDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * ofs补偿推送，获取requestId
 */
public class WflFlowSendGetReqIdCmd extends AbstractCommand<RequestIdInfoResDto> {

    private GetFlowDatasParamsDto paramsDto;
    @Resource
    WflSendIutDataDao sendIutDataDao;

    @RpcReference(group = "workflow")
    private WfpPathRest wfpPathRest;


    public WflFlowSendGetReqIdCmd(GetFlowDatasParamsDto paramsDto) {
        this.paramsDto = paramsDto;
    }

    private static final Logger logger = LoggerFactory.getLogger(WflFlowSendGetReqIdCmd.class);

    @Override
    public RequestIdInfoResDto execute(CommandContext commandContext) {
        // Requires a tenant key, start and end times and a positive current user id; otherwise an
        // empty result comes back.
        if (paramsDto == null || StringUtils.isEmpty(paramsDto.getTenantKey()) || paramsDto.getStartTime() == null  || paramsDto.getEndTime() == null
                || paramsDto.getCurUserId() <= 0 ) {
            logger.info("WflFlowSendGetReqIdCmd::入参不满足条件,paramsDto:{}",JSONObject.toJSONString(paramsDto));
            return new RequestIdInfoResDto();
        }
        RequestIdInfoResDto resDto = new RequestIdInfoResDto();

        //批量流程id封装
        List<Long> workflowIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(paramsDto.getWorkflowIdList())) {
            // Workflow ids are expanded to all their versions through the path service; with none
            // given the list stays empty and no workflowid filter is added.
            workflowIdList = wfpPathRest.getAllVersionWfId(paramsDto.getWorkflowIdList(),paramsDto.getCurUserId());
        }

        //查询周期内未删除数据的requestId
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        // Shared filter: tenant, request id list, ids above minId, not deleted, optional creators
        // and user master ids, creation time in the window, optional workflows.
        queryWrapper.eq("tenant_key",paramsDto.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", paramsDto.getRequestIdList(), true);
        queryWrapper.gt("requestid", paramsDto.getMinId());
        queryWrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getCreaters()),queryWrapper,"creater",paramsDto.getCreaters(),true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getUserMasterIds()),queryWrapper,"user_master_id",paramsDto.getUserMasterIds(),true);
        queryWrapper.between("createdatetime",paramsDto.getStartTime(), paramsDto.getEndTime());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(workflowIdList),queryWrapper,"workflowid",workflowIdList);
        if (paramsDto.isNeedFlowCountInfo()) {
            resDto.setTodoCount(paramsDto.getDataType() == null || paramsDto.getDataType() == RequestFlowMsgTypeEnum.WF_TODO ? sendIutDataDao.getTodoDataCount(queryWrapper) : 0);
            resDto.setDoneCount(paramsDto.getDataType() == null || paramsDto.getDataType() == RequestFlowMsgTypeEnum.WF_DONE ? sendIutDataDao.getDoneDataCount(queryWrapper) : 0);
            resDto.setAllCount(resDto.getTodoCount() + resDto.getDoneCount());
        }

        // Always page 1 of 200; combined with requestid > minId this reads up to 200 ids above
        // minId.
        Page<Long> page = new Page<>(1L,200L);
        //处理类型筛选
        if (paramsDto.getDataType() != null) {
            RequestFlowMsgTypeEnum dataType = paramsDto.getDataType();
            switch (dataType) {
                case WF_TODO :
                    resDto.setRequestIds(sendIutDataDao.getReqIds(page,queryWrapper, SyncTableEnum.WFC_OPERATE_TODO_DATA.getName()));
                    break;
                case WF_DONE :
                    resDto.setRequestIds(sendIutDataDao.getReqIds(page,queryWrapper, SyncTableEnum.WFC_OPERATE_DONE_DATA.getName()));
                    break;
                // Types other than WF_TODO and WF_DONE leave requestIds unset.
                default:
                    break;
            }
        } else {
            //如果传了操作人id,通过待办、已办查询一遍
            resDto.setRequestIds(CollectionUtils.isEmpty(paramsDto.getUserMasterIds()) ? sendIutDataDao.getReqIds(page,queryWrapper, SyncTableEnum.WFC_REQUESTBASE_DATA.getName()) : sendIutDataDao.getTodoAndDoneReqIds(page,queryWrapper));
        }
        // With no dataType and no user master ids, ids come from the request base table.
        return resDto;
    }
}
