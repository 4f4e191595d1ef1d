/*
 * Processes an incoming unified to-do message in up to three steps. It saves the workflow when one
 * is present, then saves the request base info and each data record, but only when both the base
 * info and a non-empty data list are given. Each step goes to a sibling service looked up through
 * ServiceUtil, and the saved base and data entities are gathered into a RequestIutEntity for the
 * caller. Two more methods forward SDK request-name and base-info updates to their own commands.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.dto.ofs.RequestIutWorkflowDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKReqNameDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase.DoUpdateBaseInfoCmd;
import com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase.DoUpdateReqNameCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutMsgHandler;
import com.zalmevel.workflow.list.unifytodos.util.ListUnifyTodoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class WflRequestIutMsgHandlerImpl  extends WeaService implements WflRequestIutMsgHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public RequestIutEntity handler(RequestIutMessageDto messageDto) {

        RequestIutEntity iutEntity = new RequestIutEntity();

        RequestIutWorkflowDto workflowDto = messageDto.getWorkflowDto();
        RequestIutRequestBaseDto requestBaseDto = messageDto.getRequestBaseDto();
        List<RequestIutDataDto> iutDataDtoList = messageDto.getIutDataDtoList();
        List<RequestIutDataEntity> requestIutDataEntityList = new ArrayList<>();

        try{
            // The workflow step does not depend on the guard below, so a message carrying only a
            // workflow still saves it and returns an empty entity.
            if(workflowDto!=null){
                //1、保存或更新工作流
                WflRequestIutWorkflowServiceImpl workflowService = ServiceUtil.getService(WflRequestIutWorkflowServiceImpl.class);
                workflowService.saveOrUpdateIutWorkflow(workflowDto);
            }
            // Base info and data are saved only together; a null base or an empty data list skips
            // both and reaches the info log.
            if(requestBaseDto != null && !CollectionUtils.isEmpty(iutDataDtoList)){
                // For module 0 the last comment time is derived from the data list and set on the
                // DTO before the base info is saved, so the save receives it; data received at
                // 09:00 and operated at 10:30 gives 10:30, and null is set when no record has a
                // time.
                if(requestBaseDto.getModule() == 0){
                    LocalDateTime lastCommentTime = ListUnifyTodoUtil.getLastCommentTime(iutDataDtoList);
                    requestBaseDto.setLastCommentDateTime(lastCommentTime);
                }
                //2、保存或更新请求基础信息
                WflRequestIutRequestBaseServiceImpl requestBaseService = ServiceUtil.getService(WflRequestIutRequestBaseServiceImpl.class);
                RequestIutRequestBaseEntity requestIutRequestBaseEntity = requestBaseService.saveOrUpdateIutWorkflow(requestBaseDto);

                //3、保存或更新待办数据
                WflRequestIutDataServiceImpl requestIutDataService = ServiceUtil.getService(WflRequestIutDataServiceImpl.class);
                // Records are saved one by one in list order, and whatever each call returns is
                // added to the result list.
                for (RequestIutDataDto iutDataDto : iutDataDtoList) {
                    RequestIutDataEntity requestIutDataEntity = requestIutDataService.saveOrUpdateIutWorkflow(iutDataDto);
                    requestIutDataEntityList.add(requestIutDataEntity);

                }
                // These fields are set only after every record is saved, so an exception partway
                // through leaves them unset in the returned entity.
                iutEntity.setRequestIutRequestBaseEntity(requestIutRequestBaseEntity);
                iutEntity.setRequestIutDataEntityList(requestIutDataEntityList);

            }else{
                logger.info("统一待办消息用户数据不满足更新/插入条件:{}", JSONObject.toJSONString(messageDto));
            }

        }catch (Exception e){
            // Any exception is logged with the whole message and swallowed, and the possibly empty
            // entity is still returned; steps already finished, such as the workflow save, are not
            // reverted here.
            logger.error("统一待办消息处理异常：{}", JSONObject.toJSONString(messageDto));
            logger.error("error", e);
        }
        return iutEntity;
    }

    @Override
    public void handleSdkReqName(RequestSDKReqNameDto sdkReqNameDto) {
        commandExecutor.execute(new DoUpdateReqNameCmd(sdkReqNameDto));
    }

    @Override
    public void handleSdkBaseInfo(RequestSDKBaseInfoDto baseInfoDto) {
        commandExecutor.execute(new DoUpdateBaseInfoCmd(baseInfoDto));
    }

}
