/*
 * Deletes one batch of plan task logs, chosen by trigger flag and creator within the user's
 * tenant. It loads the batch's log rows and logically deletes the workflow requests they point to
 * through the request service. It then deletes the log rows themselves, whether or not request
 * deletion has finished. The result map reports the log delete status, a message, and whether
 * request deletion is still running asynchronously on the server.
 */
package com.zalmevel.workflow.core.cmd.plan;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;
import com.zalmevel.workflow.core.services.RequestCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类说明：删除计划任务日志信息
 */
public class DelPlanLogCmd extends AbstractCommonCommand<WeaResult<Object>> {
	
	private Long creator;
	private Long triggerFlag;
	private WeaUser user;
    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;
    
    @Autowired
    private RequestCommonService requestCommonService;
    
    public DelPlanLogCmd(Map<String, Object> params, WeaUser user) {
    	this.creator = Util.getLongValue(params.get("creator"));
	    this.triggerFlag = Util.getLongValue(params.get("triggerFlag"));
    	this.user = user;
	}
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
    	Map<String, Object> result = new HashMap<>();
    	// 是否是异步删除
      	boolean isAsyncDelete = false;
		String msg = SystemEnv.getHtmlLabelName(53540,"删除成功！");
    	List<WfpPlanLogEntity> entityList = wfpPlanLogDao.selectByTriggerFlagAndCreator(triggerFlag, creator, user.getTenantKey());
    	// With no log rows the request service is not called and the default success message is
    	// kept.
    	if (entityList.size()>0){
    		List<Long> deleteRequestIds = new ArrayList<Long>();
    		for (WfpPlanLogEntity wfpPlanLogEntity : entityList) {
    			// Every log row adds one request id, so repeated request ids in the batch appear
    			// repeatedly in the delete list.
    			deleteRequestIds.add(Long.valueOf(wfpPlanLogEntity.getRequestId()));
			}
    		// 逻辑删除日志关联的流程请求
    		RequestOperationResultEntity operationResult = requestCommonService.deleteRequest(deleteRequestIds, false, RequestDeleteTypeEnum.LOGIC_DELETE, user);
    		isAsyncDelete = operationResult.isAsyncRunning();
    		if(isAsyncDelete){
    			// 0.5s一条，单位min, 取整数
    			int time =  (int) (deleteRequestIds.size() * 0.5 / 60.0);
    			msg = SystemEnv.getHtmlLabelName(217610,"总计需删除")+ deleteRequestIds.size() +SystemEnv.getHtmlLabelName(217609,"条流程，预计耗时") + time + "min，" + SystemEnv.getHtmlLabelName(217611,"服务端异步处理中！");
    		}
    	}
    	// 无论是否异步删除，都删除计划任务的日志
    	Boolean delFlag = wfpPlanLogDao.delPlanLogByTriggerFlagAndCreator(triggerFlag,creator, DateTimeUtil.getCurrentDate(),user.getTenantKey());
    	
    	// The status entry is the outcome of the log deletion, which is also given the current
    	// date; it is not the outcome of the request deletion.
    	result.put("status",delFlag);
    	result.put("msg",msg);
    	result.put("isAsyncDelete", isAsyncDelete);
    	
        return WeaResult.success(result);
    }
}
