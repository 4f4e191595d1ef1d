/*
 * Serves a workflow request's log and read-status data by wrapping each call's parameters, usually
 * with the inherited user, in a command object and returning whatever commandExecutor yields. The
 * two read-info methods first ask requestAuthUtil whether the inherited user may view the request,
 * and only then run the consult-situation command. getAutoApproveLog runs an authority command
 * first and merges its output into the query before fetching the table. getReadInfoDetail is a
 * thin entry point into getReadInfo.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetCanViewRequestUserCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestAutoApproveLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestAutoApproveSearchAdCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestConsultSituationCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestConsultSituationNewCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.GetRequestViewLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.SaveRequestOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.flowlog.SaveRequestViewLogCmd;
import com.zalmevel.workflow.core.cmd.requestLog.CheckAuthorityCmd;
import com.zalmevel.workflow.core.services.RequestFlowLogService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestFlowLogServiceImpl extends WeaService implements RequestFlowLogService{
	private Logger logger = LoggerFactory.getLogger(RequestFlowLogServiceImpl.class);
	@Autowired
	private RequestAuthUtil requestAuthUtil;
	@Override
	public WeaResult<Object> saveViewLog(RequestParamDataEntity requestParamData){
		// The save and get log methods add no logic: parameters and the inherited user go into a
		// command, and the executor's result is returned unchanged.
		return commandExecutor.execute(new SaveRequestViewLogCmd(requestParamData,user));
	}

	@Override
	public WeaResult<Object> saveRequestOperateLog(RequestParamDataEntity requestParamData) {
		return commandExecutor.execute(new SaveRequestOperateLogCmd(requestParamData,user));
	}
	
	@Override
	public WeaResult<Object> getViewLog(RequestParamDataEntity requestParamData){
		return commandExecutor.execute(new GetRequestViewLogCmd(requestParamData,user));
	}
	
	@Override
	public WeaResult<Object> getOperateLog(RequestParamDataEntity requestParamData){
		return commandExecutor.execute(new GetRequestOperateLogCmd(requestParamData,user));
	}

	@Override
	public Map<String, List<SimpleEmployee>> getReadInfo(Long entityId, SimpleEmployee currentUser, boolean containAllSuperiors) {
		// The check uses the inherited user, not currentUser, so currentUser only shapes the
		// consult query itself.
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(entityId,user);
		if(!userAuth.isCanView()){
			// Denial gives an empty map, the same shape a request with no readers could return.
			return new HashMap<String, List<SimpleEmployee>>();
		}
		return commandExecutor.execute(new GetRequestConsultSituationCmd(entityId,currentUser,containAllSuperiors));
	}
	@Override
	public Map<String, Object> getNewReadInfo(Long entityId, SimpleEmployee currentUser, boolean containAllSuperiors,Map otherParams) {
		// Unlike getReadInfo, verification here gets a parameter object, so auth strings from
		// otherParams can take part in the check.
		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(entityId);
		// With null otherParams the view parameter holds only the request id.
		if(null != otherParams) {
			String authStr = DataTransUtil.null2String(otherParams.get("authStr"));
			String authSignatureStr = DataTransUtil.null2String(otherParams.get("authSignatureStr"));
			viewParam.setAuthStr(authStr);
			viewParam.setAuthSignatureStr(authSignatureStr);
			viewParam.setOtherParam(otherParams);
		}
		// only the parameter names are logged, the values carry auth strings
		logger.info("entityId:{}\u67E5\u9605\u60C5\u51B5\u53C2\u6570\uFF1Aotherparams:{}", entityId, otherParams != null ? otherParams.keySet() : null);
		RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam,user);
		if(!userAuth.isCanView()){
			// Denial is reported in the returned map rather than thrown, so callers must test
			// noRight before treating the map as consult data; msg comes from I18nUtil with the
			// given fallback text.
			Map<String, Object> apiData = new HashMap<String, Object>();
			apiData.put("msg", I18nUtil.getMsg(180707L, "\u6682\u65E0\u6743\u9650",user));
			apiData.put("noRight", true);
			return apiData;
		}
		return commandExecutor.execute(new GetRequestConsultSituationNewCmd(entityId,currentUser,containAllSuperiors));
	}
	
	@Override
	public List<SimpleEmployee> getCanViewRequestUserInfo(Long entityId, SimpleEmployee currentUser, boolean containAllSuperiors){
		// No view-right check is made here, unlike the two read-info methods.
		return commandExecutor.execute(new GetCanViewRequestUserCmd(entityId,currentUser,containAllSuperiors));
	}
	@Override
	public WeaSearchCondition getAutoApproveLogSearchAd(Map<String, Object> params) {
		return commandExecutor.execute(new GetRequestAutoApproveSearchAdCmd(params,user));
	}
	
	@Override
	public WeaTable getAutoApproveLog(Map<String, Object> queryParam){
		// The authority entries are put into the caller's own map, so queryParam must be non-null
		// and mutable, and any caller key of the same name is overwritten by the authority value.
		Map<String,String> authorityMap = commandExecutor.execute(new CheckAuthorityCmd(RequestLogAuthEnum.AUTOFLOWLOG, user));
		queryParam.putAll(authorityMap);
		return commandExecutor.execute(new GetRequestAutoApproveLogCmd(queryParam,user));
	}

	/**
	 * module, function, operatorType and otherParams are ignored; the user parameter shadows the
	 * inherited field and becomes currentUser, while the view check inside getReadInfo still uses
	 * the inherited user.
	 */
	public Map<String, List<SimpleEmployee>> getReadInfoDetail(EntityType module, Long targetId, SimpleEmployee user, String function, String operatorType, Map otherParams) {
		return getReadInfo(targetId,  user, true);
	}
}
