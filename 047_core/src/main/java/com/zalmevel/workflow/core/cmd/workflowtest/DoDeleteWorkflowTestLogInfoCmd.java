/*
 * Logically deletes a given set of test requests through the runtime service, removes their test
 * log entries, and publishes the outcome to the odoc_delete_testflow async queue. The result holds
 * only "msg" with a localized success or failure label. The message is sent in both cases, and a
 * failure to send is only logged.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.constant.BridgeQueueNameEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteWorkflowTestLogInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	/**
	 * Request ids as strings; each must parse as a Long, and the list must not be null when
	 * execute runs.
	 */
	protected List<String> Requestids ;
	
	private static Logger log = LoggerFactory.getLogger(DoDeleteWorkflowTestLogInfoCmd.class);
	
	public BizLogContext getLogContext() {
		return null;
	}

	 @Autowired
     WorkflowTestLogDao workflowTestLogDao;
	 
	@Autowired
	private AsyncClient asyncClient;

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		RequestRuntimeService runtimeService = (RequestRuntimeService)ServiceUtil.getService(RequestRuntimeServiceImpl.class,user);
		Map<String,Object> param = new HashMap<String,Object>();
		StringBuilder reqIds = new StringBuilder();
		String separator = "";
		List<Long> requestids = new ArrayList<Long>();
		// Builds the Long list for the log DAO and the comma string for the runtime service in one
		// pass, for example ["5","7"] gives "5,7". Long.valueOf runs outside the try, so a
		// non-numeric id throws to the caller before anything is deleted.
		for(String requestid:Requestids) {
			requestids.add(Long.valueOf(requestid));
			reqIds.append(separator).append(requestid);
			separator = ",";
		}
		param.put("requestIds", reqIds.toString());
		param.put("deleteType", 1);//逻辑删除
		param.put("isNoCheck", 1);//不校验直接删除
		log.info("xyz--删除测试流程："+reqIds);
		Map<String, Object> result = new HashMap<>();
		try {
			// The runtime delete runs first; if it throws, the log entries stay in place and the
			// failure label is returned.
			runtimeService.deleteRequest(param);
			workflowTestLogDao.delWorkflowTestLogInfo(requestids,LocalDateTime.now(),user.getTenantKey());
			result.put("msg", SystemEnv.getHtmlLabelName(57830L,"删除成功"));
		}catch(Exception e) {
			log.error("xyz--删除测试记录报错",e);
			result.put("msg", SystemEnv.getHtmlLabelName(58844L,"删除失败"));
		}
		
		// A separate try, so a send failure cannot change the returned message.
		try {
			sendDeleteTestFlowMsg(result);
		}catch(Exception e) {
			log.error("DoDeleteWorkflowTestLogInfoCmdAfter wfCommonBackHookUtil Error:",e);
		}
		return result;
	}
	
	private void sendDeleteTestFlowMsg(Map<String, Object> result) {
		AsyncBean asyncBean = new AsyncBean();
		asyncBean.setQueue(BridgeQueueNameEnum.odoc_delete_testflow.name());
		// The queue message is the same map that is returned to the caller.
		asyncBean.setMessage(result);
		asyncClient.send(asyncBean);
	}

	
    public DoDeleteWorkflowTestLogInfoCmd(List<String> requestids,WeaUser user) {
    	this.Requestids = requestids;
    	this.user = user;
    }
    
    /**
     * Starts with an empty id list so the loop in execute runs zero times; user is not set by this
     * constructor.
     */
    public DoDeleteWorkflowTestLogInfoCmd() {
    	this.init();
    }
    
    public void init() {
    	Requestids = new ArrayList<String>();
    }
    
}
