/*
 * Loads one page of workflow list rows matching a send range and groups the converted push
 * messages by request id. Conditions are added to a MyBatis-Plus query wrapper from the range's
 * request ids, tenant key, user ids and optional creation-time window. The DAO runs the paged
 * query with the range and page. The rows are turned into message DTOs by FlowSendMsgUtil, then
 * bucketed per request. An empty page yields null, not an empty map.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.builddata.dao.flowsend4sdk.RequestSDKFLowSendDao;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 数据推送，获取数据
 **/
public class RequestSDKFlowDataByConditionCmd extends AbstractCommand<Map<Long, List<RequestIutDataDto>>> {

    /**
     * 分页信息
     */
    private Page page;

    /**
     * 需要同步的数据,根据requestId,createdatetime,user查询
     */
    private RequestSDKSendRangeDto sendRangeDto;

    /**
     * Field-injected by Spring, so it is only set when the container wires this command.
     */
    @Autowired
    private RequestSDKFLowSendDao sdkFlowSendDao;

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKFlowDataByConditionCmd.class);

    /**
     * Both arguments are stored as given; execute dereferences sendRangeDto without a null check,
     * so it must be non-null.
     */
    public RequestSDKFlowDataByConditionCmd(Page page, RequestSDKSendRangeDto sendRangeDto) {
        this.page = page;
        this.sendRangeDto = sendRangeDto;
    }

    @Override
    public Map<Long, List<RequestIutDataDto>> execute(CommandContext commandContext) {
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();

        //创建数据，添加条件：适用范围中的requestId
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getRequestIds()),queryWrapper,"t1.requestid",sendRangeDto.getRequestIds(),true);
        // The tenant condition is always added, unlike the two IN conditions around it, which are
        // skipped when their lists are null or empty.
        queryWrapper.eq("t1.tenant_key", sendRangeDto.getTenantKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getUserIds()),queryWrapper,"t1.user_master_id",sendRangeDto.getUserIds(),true);

        // The window is applied only with exactly two values, as inclusive bounds; a list of one
        // or three dates adds no time filter at all.
        if(!CollectionUtils.isEmpty(sendRangeDto.getCreatedatetime()) && sendRangeDto.getCreatedatetime().size() == 2){
            queryWrapper.ge("t1.createdatetime",sendRangeDto.getCreatedatetime().get(0));
            queryWrapper.le("t1.createdatetime",sendRangeDto.getCreatedatetime().get(1));
        }
        // Restricts results to rows whose delete_type is 0.
        queryWrapper.eq(" t1.delete_type",0);
        // start1, start2 and start3 split the elapsed time into SQL, conversion and grouping
        // phases for the log line below.
        long start1 = System.currentTimeMillis();
        List<RequestListDataEntity> orginUserDatas =sdkFlowSendDao.selFlowDataByCondition(sendRangeDto,page, queryWrapper);
        long start2 = System.currentTimeMillis();
        //无数据情况处理
        if (CollectionUtils.isEmpty(orginUserDatas)) {
            logger.info("sdk数据推送，未能获取到有效用户数据：page:{}, sendRangeDto:{}", JSONObject.toJSONString(this.page), JSONObject.toJSONString(sendRangeDto));
            // Callers must handle a null result for an empty page.
            return null;
        }

        //整理发送的数据信息
        List<RequestIutDataDto> userMsgDataList = FlowSendMsgUtil.convertUserDataToMsg(orginUserDatas,sendRangeDto.getTenantKey());

        long start3 = System.currentTimeMillis();
        Map<Long, List<RequestIutDataDto>> userMsgDataMap = new HashMap<>();
        userMsgDataList.forEach(child->{
            // The message's requestCode is turned into a long to serve as the grouping key.
            long requestId=DataTransUtil.getLongValue(child.getRequestCode());
            // For messages with requestCode 5, 5 and 7, the map ends as {5: [first, second], 7:
            // [third]}, keeping encounter order within each list.
            if(userMsgDataMap.containsKey(requestId)){
                List<RequestIutDataDto> curUserMsgDataList = userMsgDataMap.get(requestId);
                curUserMsgDataList.add(child);
                userMsgDataMap.put(requestId, curUserMsgDataList);
            }else{
                userMsgDataMap.put(requestId, new ArrayList<>(Collections.singletonList(child)));
            }
        });
        logger.info("sdk数据推送，SQL执行耗时：{},用户数据转换耗时:{},list转map耗时:{},当前页数：{},",(start2-start1),(start3-start2), System.currentTimeMillis()-start3,page.getCurrent());

        // As a HashMap, the key order does not follow the query's row order.
        return userMsgDataMap;
    }
}
