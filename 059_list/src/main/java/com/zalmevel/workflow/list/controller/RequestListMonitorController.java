/*
 * Exposes the workflow intervention endpoints under four route prefixes and forwards each to a
 * RequestListMonitorService resolved for the current user, except the user lookup, which goes
 * straight to OrgUtil. Every handler wraps its result in WeaResult.success and turns any exception
 * into a logged WeaResult.fail carrying the exception message. The single-form, log-data and
 * log-count endpoints first set a sharding routing value through ShardingTableUtil and clear it in
 * a finally block, so their service call runs between those two steps.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.req.list.optlog.WflOptLogReq;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListMonitorService;
import com.zalmevel.workflow.list.services.impl.RequestListMonitorServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 流程表单获取接口
 */
@Api(value = "流程表单获取接口")
@RestController
@RequestMapping({"/api/workflow/list/monitor", "/api/app/workflow/list/monitor", "/api/{module}/workflow/list/monitor", "/api/{module}/{childmodule}/workflow/list/monitor"})
public class RequestListMonitorController {

    // Looks the service up on every call with the user current at that moment, so each request is
    // served as its own caller rather than as a user fixed when the controller was built.
    private RequestListMonitorService getRequestListMonitorService() { return (RequestListMonitorService) ServiceUtil.getService(RequestListMonitorServiceImpl.class, OrgUtil.getCurrentUser()); }

    private Logger logger = LoggerFactory.getLogger(RequestListMonitorController.class);

    /**
     * 获取干预表单信息
     * @param requestForm 获取表单信息参数
     * @return
     */
    @PostMapping("/getInterveForm")
    @ApiOperation(value = "获取干预表单信息", nickname = "getInterveForm")
    public WeaResult<WeaForm> getInterveForm(@RequestBody RequestFormEntity requestForm){
        try {
            // Keys sharded table access to this request's id before the service loads the form;
            // the id is handed over as text through String.valueOf.
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(requestForm.getRequestid()));
            return WeaResult.success(getRequestListMonitorService().getInterveForm(requestForm,requestForm.isMobileFlag()));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }finally {
            // Clears the routing value on success and on failure alike, so it cannot carry over
            // into later calls that use ShardingTableUtil.
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 批量获取干预表单信息
     * @param batchRequestForm 批量获取表单信息参数
     * @return
     */
    @PostMapping("/getBatchInterveForm")
    @ApiOperation(value = "获取批量干预表单信息", nickname = "getBatchInterveForm")
    public WeaResult<WeaForm> getBatchInterveForm(@RequestBody List<RequestFormEntity> batchRequestForm){
        try {
            // No sharding key is set around this call; the whole list is handed to the service in
            // one call.
            return WeaResult.success(getRequestListMonitorService().getBatchInterveForm(batchRequestForm));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 获取干预日志数据
     * @param params 日志查询参数
     * @return
     */
    @PostMapping("/getInterveLogData")
    @ApiOperation(value = "获取干预日志数据", nickname = "getInterveLogData")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getInterveLogData(@RequestBody RequestListInterveLogSearchEntity params){
        try {
            // Unlike getInterveForm, no single request id is used as the key; the utility is
            // switched to its all mode before the log query and reset in finally.
            ShardingTableUtil.setKeyWfcSpareType2All();
            return WeaResult.success(getRequestListMonitorService().getInterveLogData(params));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取干预日志数量
     * @param params 日志计数参数
     * @return
     */
    @PostMapping("/getInterveLogTotal")
    @ApiOperation(value = "获取干预日志数量", nickname = "getInterveLogTotal")
    public WeaResult<Map<String,Long>> getInterveLogTotal(@RequestBody RequestListInterveLogSearchEntity params){
        try {
            // Uses the same all mode as getInterveLogData, so the count is taken under the same
            // sharding setting as the data query it belongs to.
            ShardingTableUtil.setKeyWfcSpareType2All();
            return WeaResult.success(getRequestListMonitorService().getInterveLogTotal(params));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    /**
     * 获取人员信息
     * @param ids 人员id
     * @return
     */
    @PostMapping("/getUserInfoByIds")
    @ApiOperation(value = "获取人员信息", nickname = "getUserInfoByIds")
    public WeaResult<List<WeaUser>> getUserInfoByIds(@RequestBody List<Long> ids){
        try {
            // Resolves users directly through OrgUtil, without the monitor service or any sharding
            // setup.
            return WeaResult.success(OrgUtil.getUserList(ids));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 校验流程当前节点或目标节点是否存在满足触发条件的子流程设置
     * @param requestForm
     * @return
     */
    @PostMapping("/checkTriggerSubReqSet")
    @ApiOperation(value = "校验流程当前节点或目标节点是否存在满足触发条件的子流程设置（要干预到达的节点或者离开当前节点时有启用的触发子流程设置，" +
            "并且存在触发设置不是上一节点批准或退回的触发类型）", nickname = "hasTirggerSubReq")
    public WeaResult<Boolean> checkTriggerSubReqSet(@RequestBody RequestFormEntity requestForm){
        try {
            // The Boolean from the service is returned as is; a thrown exception becomes a failure
            // result rather than false.
            return WeaResult.success(getRequestListMonitorService().checkTriggerSubReqSet(requestForm));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 添加日志
     * @param wflOptLogReq 操作日志参数
     * @return
     */
    @PostMapping("/addMonitorOptLog")
    @ApiOperation(value = "获取人员信息", nickname = "addMonitorOptLog")
    public WeaResult<Boolean> addMonitorOptLog(@RequestBody WflOptLogReq wflOptLogReq){
        try {
            // Records the operation log through the same service; failures surface as a failed
            // result with the exception message, not as false.
            return WeaResult.success(getRequestListMonitorService().addMonitorOptLog(wflOptLogReq));
        }catch (Exception e){
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }
}
