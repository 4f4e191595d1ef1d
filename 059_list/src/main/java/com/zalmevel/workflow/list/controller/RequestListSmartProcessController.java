/*
 * One POST endpoint, reachable with or without a saved condition id in the path, returns
 * smart-approval statistics for a request list query. The handler first normalizes the search
 * parameters in the request body. It then asks a service, bound to the current user, for the
 * statistics and wraps them in a DTO. Any exception is logged and returned as a failed result
 * carrying the exception message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.list.smartprocess.WflSmartProcessStatDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListSmartProcessService;
import com.zalmevel.workflow.list.services.impl.RequestListSmartProcessServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 智能审批统计相关接口
 */
@Api("智能审批统计相关接口")
@RestController
@RequestMapping({"/api/workflow/list/smartprocess", "/api/app/workflow/list/smartprocess", "/api/{module}/workflow/list/smartprocess", "/api/{module}/{childmodule}/workflow/list/smartprocess"})
public class RequestListSmartProcessController {

    /**
     * 获取service
     * @return
     */
    private RequestListSmartProcessService getSmartProcessService(){
        // Looked up on each call so the service is bound to the user current for this call.
        return ServiceUtil.getService(RequestListSmartProcessServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private Logger logger = LoggerFactory.getLogger(RequestListSmartProcessController.class);

    /**
     * 获取智能审批统计信息
     *
     * @param listParamVoEntity
     * @return
     */
    @PostMapping({"/getSmartProcessStat", "/getSmartProcessStat/query/{conditionId}"})
    @ApiOperation("获取智能审批统计信息")
    public WeaResult<WflSmartProcessStatDto> getSmartProcessStat(@PathVariable(value = "conditionId",required = false) Long conditionId,
                                                                     @RequestBody RequestListParamVoEntity listParamVoEntity){
        try{
            //处理searchParams
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity,conditionId);

            WflSmartProcessStatDto wflSmartProcessStatDto = new WflSmartProcessStatDto();
            wflSmartProcessStatDto.setSmartProcessStat(this.getSmartProcessService().getSmartProcessStat(listParamVoEntity));
            // The statistics workflow id is always set to an empty string, whatever the query.
            wflSmartProcessStatDto.setStatWorkflowId("");

            return WeaResult.success(wflSmartProcessStatDto);
        }catch (Exception ex){
            logger.error("err",ex);
            // The raw exception message is returned; no localized label is used here.
            return WeaResult.fail(ex.getMessage());
        }
    }
}
