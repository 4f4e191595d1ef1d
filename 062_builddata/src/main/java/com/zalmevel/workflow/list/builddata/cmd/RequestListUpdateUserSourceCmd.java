/*
 * Repairs the user-source data of to-do list rows, selected by tenant, workflow and request ids
 * taken from a parameter map. execute parses those filters, then reads matching live to-do rows
 * 500 at a time, moving forward by row id. It groups each batch by workflow and hands each group
 * to RequestListBuildDataUtil.updateUserSource. The result maps the tenant key to true, and sets
 * it to false if any group's update reports failure.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @ClassName RequestListUpdateUserSourceCmd
 */

public class RequestListUpdateUserSourceCmd extends AbstractRequestListBuildDataCmd<Map<String,Object>> {

    /**
     * Filled by execute from the comma-separated requestIds parameter; only ids that come out as
     * positive numbers are kept.
     */
    private List<Long> requestIds = new ArrayList<>();

    /**
     * If the parameter is blank, this is set to the current user's tenant inside the paging loop.
     * That same value is then used as the key of the result map.
     */
    private String tenantKey = "";

    private WeaUser user;

    private long workflowId;

    /**
     * Raw input read by execute: workflowId, tenantKey and a comma-separated requestIds string.
     */
    private Map<String,Object> params = new HashMap<>();

    @Autowired
    private RequestListBuildDataUtil requestListBuildDataUtil;

    @Autowired
    private RequestSDKFLowSendDao sdkFlowSendDao;

    private static final Logger logger = LoggerFactory.getLogger(RequestListUpdateUserSourceCmd.class);

    public RequestListUpdateUserSourceCmd(Map<String,Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     *  根据参数修复待办表来源数据
     * @param commandContext
     * @return
     */
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> resultMap= new HashMap<>();
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        tenantKey = DataTransUtil.null2String(params.get("tenantKey"));

        String reqIds = DataTransUtil.null2String(params.get("requestIds"));

        // Each comma-separated entry is converted separately, and entries that come out as zero or
        // below are dropped. For example, "12,34" adds 12 and 34.
        String[] reqIdsArr = reqIds.split(",");
        for(String reqId : reqIdsArr){
            long reqIdLo = DataTransUtil.getLongValue(DataTransUtil.null2String(reqId));
            if(reqIdLo > 0){
                requestIds.add(reqIdLo);
            }
        }

        // Gives up only when all three filters are absent. Any one of request ids, a tenant key or
        // a positive workflow id is enough to proceed.
        if(CollectionUtils.isEmpty(requestIds) && StringUtils.isEmpty(tenantKey) && workflowId <= 0){
            logger.error("修复待办表来源数据失败，requestid:{},tenantKey:{}", JSONObject.toJSONString(requestIds),tenantKey);
            return new HashMap<>();
        }

        logger.info("开始修复待办表来源数据，requestid:{},tenantKey:{},workflowId:{}", JSONObject.toJSONString(requestIds),tenantKey,workflowId);

        // Keyset cursor: each query takes rows with an id above this value. Starting from -1 means
        // the first batch begins at the lowest id.
        long minId = -1;
        //默认该租户下都成功
        resultMap.put(StringUtils.isEmpty(tenantKey) ? user.getTenantKey() : tenantKey,true);
        while (true) {
            Page page = new Page(1L, 500L);
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper();
            queryWrapper.gt("t1.id", minId);
            if(!StringUtils.isEmpty(tenantKey)){
                queryWrapper.eq("t1.tenant_key",tenantKey);
            }else {
                //默认为当前用户的租户
                tenantKey = user.getTenantKey();
                // With no tenant given, the query is still limited to the current user's tenant,
                // so the repair never spans tenants.
                queryWrapper.eq("t1.tenant_key",tenantKey);
            }

            if(workflowId > 0){
                queryWrapper.eq("t1.workflowid",workflowId);
            }
            if(!CollectionUtils.isEmpty(requestIds)){
                // The request-id IN clause is added only when at least one valid id was parsed.
                WorkflowPageUtil.wrapperIn(queryWrapper, "t1.requestid", requestIds,true);
            }

            // Only rows with delete_type 0 are repaired; deleted rows are left out.
            queryWrapper.eq(" t1.delete_type",0);

            RequestSDKSendRangeDto sendRangeDto = new RequestSDKSendRangeDto();
            sendRangeDto.setDimension("todo");
            List<RequestListDataEntity> todoUpdateUserDataList = sdkFlowSendDao.selFlowDataByCondition(sendRangeDto, page,queryWrapper);
            if (CollectionUtils.isEmpty(todoUpdateUserDataList)) {
                logger.info("修改来源数据结束，minId:{}", minId);
                break;
            }
            // Groups the batch by workflow id so that updateUserSource runs once per workflow. The
            // lambda's local workflowId holds each row's own workflow, not the field filter.
            Map<Long,List<RequestListDataEntity>> todoDataMap = new HashMap<>();
            todoUpdateUserDataList.stream().forEach(data -> {
                Long workflowId = DataTransUtil.getLongValue(data.getWorkflowId());
                if(!todoDataMap.containsKey(workflowId)){
                    todoDataMap.put(workflowId,new ArrayList<>());
                }
                List<RequestListDataEntity> todoDatas = todoDataMap.get(workflowId);
                todoDatas.add(data);
            });

            todoDataMap.forEach((key,value) ->{
                Boolean flag = requestListBuildDataUtil.updateUserSource(value, user, tenantKey, key);
                //只要有一次失败，标识即为失败
                if(false == flag){
                    // Only failures are written. One false from any group in any batch leaves the
                    // tenant marked false, even if later groups succeed.
                    resultMap.put(tenantKey,flag);
                }
            });
            // Moves the cursor to the last row's id. If the batch ended at id 1200, the next query
            // asks for t1.id > 1200, and the loop stops once a query returns no rows.
            minId = todoUpdateUserDataList.get(todoUpdateUserDataList.size() - 1).getId();

        }
        // The early-exit path returns an empty map instead, so a rejected call can be told apart
        // from a run.
        return resultMap;
    }

}
