/*
 * Tells a data-security caller whether encrypted sharing is on for the workflow behind a request.
 * The share's target id is read as a request id and resolved to its workflow through the
 * request-data RPC. That workflow's encrypt-share config then sets the flag. The mould and item
 * codes are copied from the input to the reply unchanged.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.datasecurity.entity.EncryptShare;
import com.zalmevel.datasecurity.entity.EncryptShareSetting;
import com.zalmevel.datasecurity.remote.DSShareRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpEncryptShareConfigServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPathdef_DSShareRemotingRest")
public class WfDSShareRemotingServiceImpl implements DSShareRemotingService
{
    private static Logger logger = LoggerFactory.getLogger(WfDSShareRemotingServiceImpl.class);
    
    /**
     * Injected by the RPC framework's annotation rather than by Spring; it is used only to turn a
     * request id into its base info.
     */
    @RpcReference
    private WfcGetRequestDataRest wfcGetRequestDataRest;
    
    @Autowired
    private UserService userService;
    
    @Override
    public EncryptShareSetting getEncryptShareSetting(EncryptShare encryptShare){
        logger.info("WfDSShareRemotingServiceImpl enter {}", JSON.toJSONString(encryptShare));
		EncryptShareSetting encryptShareSetting = new EncryptShareSetting();
		// The utility converts the target id to a long; from here on it is the request id.
		long requestId = DataTransUtil.getLongValue(encryptShare.getTargetId());
		encryptShareSetting.setMouldCode(encryptShare.getMouldCode());
		encryptShareSetting.setItemCode(encryptShare.getItemCode());
		long userId = encryptShare.getCurrentEmployeeId();
		// The employee is looked up first because the request query takes it together with the id.
		SimpleEmployee employee = userService.getSimpleEmployeeById(userId);
		RequestBaseInfoEntity baseInfo = wfcGetRequestDataRest.queryByRequestId(requestId, employee);
		long workflowId = baseInfo.getWorkflowId();
		// A config service is fetched per call and bound to the acting user, not injected, so the
		// lookup runs for that user.
		WfpEncryptShareConfigServiceImpl service = ServiceUtil.getService(WfpEncryptShareConfigServiceImpl.class, OrgUtil.getUser(userId));
		WfpEncryptShareEntity wfpEncryptShare = service.getEncryptShareConfig(workflowId);
		// Only a stored value of exactly 1 counts as enabled; for example, 0 or 2 both give false.
		boolean isEnable = wfpEncryptShare.getEnabledEncrypt() == 1;
		encryptShareSetting.setIsEnable(isEnable);
		logger.info("WfDSShareRemotingServiceImpl return {}", JSON.toJSONString(encryptShareSetting));
		return encryptShareSetting;
    }
}
