/*
 * Builds one batch of SDK initialization data. It reads up to 500 live flow rows with an id above
 * minId for the tenant and module, plus optional request and user filters, converts them into
 * message DTOs and groups those by request id. The returned entity carries that map and the id of
 * the last row read, which a caller can pass back as minId to fetch the next batch. Timings for
 * the query, the conversion and the grouping are logged.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendRangeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkInitUserDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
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
 * @ClassName RequestSDKFlowDataByCondition4InitCmd
 * @Description 获取用户数据，按requestid聚合为消息体
 */
public class RequestSDKFlowDataByCondition4InitCmd extends AbstractCommand<RequestSdkInitUserDataEntity> {

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKFlowDataByCondition4InitCmd.class);

    @Autowired
    private RequestSDKFLowSendDao sdkFlowSendDao;

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    private RequestSDKSendRangeDto sendRangeDto;

    /**
     * Set only by the first constructor. execute queries with its own local 500-row page, and this
     * field appears only in the empty-result log.
     */
    private Page page;

    /**
     * Keyset cursor set by the second constructor. With the first constructor it stays 0, so
     * reading starts above id 0.
     */
    private long minId;
    public RequestSDKFlowDataByCondition4InitCmd(Page page,RequestSDKSendRangeDto sendRangeDto){
        this.page = page;
        this.sendRangeDto = sendRangeDto;
    }

    public RequestSDKFlowDataByCondition4InitCmd(RequestSDKSendRangeDto sendRangeDto,long minId){
        this.sendRangeDto = sendRangeDto;
        this.minId = minId;
    }

    @Override
    public RequestSdkInitUserDataEntity execute(CommandContext commandContext) {
        RequestSdkInitUserDataEntity userDataEntity = new RequestSdkInitUserDataEntity();


        //先根据条件获取用户数据，再转换为消息体
        Page page = new Page(1L, 500L);
        QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper();
        // Rows are taken strictly above minId; for a minId of 1200, the first row read has an id
        // of at least 1201.
        queryWrapper.gt("t1.id", minId);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getRequestIds()), queryWrapper, "t1.requestid", sendRangeDto.getRequestIds(),true);
        queryWrapper.eq("t1.tenant_key",sendRangeDto.getTenantKey());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(sendRangeDto.getUserIds()), queryWrapper, "t1.user_master_id", sendRangeDto.getUserIds(),true);


        int module = ModuleUtil.getModule();
        logger.info("sdk聚合初始化，拿到的module为:{}",module);
        // Without a module, no query runs and a fresh entity is returned with neither minId nor
        // the map set.
        if(module <= 0){
            return new RequestSdkInitUserDataEntity();
        }
        queryWrapper.eq("module",module);
        queryWrapper.eq(" t1.delete_type",0);

        //用户的原始数据
        long start1 = System.currentTimeMillis();
        List<RequestListDataEntity> orginUserDatas = sdkFlowSendDao.selFlowDataByCondition(sendRangeDto, page,queryWrapper);
        long start2 = System.currentTimeMillis();

        if(CollectionUtils.isEmpty(orginUserDatas)){
            logger.info("sdk数据推送，未能获取到有效用户数据：page:{}, sendRangeDto:{}", JSONObject.toJSONString(this.page), JSONObject.toJSONString(sendRangeDto));
            // On an empty batch, the entity goes back with minId and the map both unset.
            return userDataEntity;
        }
        // Records the last row's id as the next cursor. If this batch ended at id 1700, a call
        // built with minId 1700 continues above it.
        userDataEntity.setMinId(orginUserDatas.get(orginUserDatas.size() - 1).getId());

        //用户数据转发消息体
        List<RequestIutDataDto> userMsgDataList = FlowSendMsgUtil.convertUserDataToMsg(orginUserDatas,sendRangeDto.getTenantKey());
        long start3 = System.currentTimeMillis();
        Map<Long, List<RequestIutDataDto>> userMsgDataMap = new HashMap<>();

        //消息体按requestid进行聚合
        userMsgDataList.forEach(child -> {
            long requestId = DataTransUtil.getLongValue(child.getRequestCode());
            if (userMsgDataMap.containsKey(requestId)) {
                List<RequestIutDataDto> curUserMsgDataList = userMsgDataMap.get(requestId);
                curUserMsgDataList.add(child);
                userMsgDataMap.put(requestId, curUserMsgDataList);
            } else {
                userMsgDataMap.put(requestId, new ArrayList<>(Collections.singletonList(child)));
            }
        });

        // start1 to start2 is the SQL time, start2 to start3 is the conversion, and the remainder
        // is the grouping.
        logger.info("sdk数据推送，SQL执行耗时：{},用户数据转换耗时:{},list转map耗时:{},minid：{},",(start2-start1),(start3-start2),(System.currentTimeMillis() - start3),minId);

        userDataEntity.setUserMsgDataMap(userMsgDataMap);

        return userDataEntity;
    }

}
