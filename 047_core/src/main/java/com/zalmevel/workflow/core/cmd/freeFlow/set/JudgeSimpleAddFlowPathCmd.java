/*
 * Marks the flow path as shown when the user's current node is not a free node and the request has
 * an earlier simple-mode add-step log at that node for the user's tenant. The command puts that
 * log into the caller's map, after adding parsed operator and CC operator lists and a default
 * extra setting to it. The setting comes from a local service when the factory gives one, and
 * otherwise from the bridge engine dispatch. Any failure while fetching the setting gives an empty
 * setting entity. Every path returns the same map it was given.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class JudgeSimpleAddFlowPathCmd extends AbstractCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(JudgeSimpleAddFlowPathCmd.class);

    RequestBaseParamEntity viewParam;

    /**
     * Caller-supplied map, changed in place; on each path it is the value execute returns.
     */
    Map<String, Object> apiData;

    /**
     * The constructor does not set this or the two resources below, so they must be injected
     * before execute runs.
     */
    @Autowired
    SimpleAddStepLogDao simpleAddStepLogDao;

    @Resource
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;
    @Resource
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    public JudgeSimpleAddFlowPathCmd(RequestBaseParamEntity viewParam, Map<String, Object> apiData, WeaUser user) {
        this.viewParam = viewParam;
        this.apiData = apiData;
        // user is not declared in this class; it is a field inherited from AbstractCommand and is
        // later read for the tenant key and user id.
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // 如果当前是在自由节点则不管
        if (NodeUtil.isFree(viewParam.getUserCurrentNodeId())) {
            return apiData;
        }

        // 获取当前节点上次增加的简易模式加签log
        WfcSimpleAddStepLogEntity lastAddStepLog = simpleAddStepLogDao
                .findLastAddStepLog(viewParam.getRequestId(), viewParam.getUserCurrentNodeId(), user.getTenantKey());
        // With no earlier log, the map goes back untouched and gets no showFreeFlowPath flag.
        if (lastAddStepLog == null) {
            return apiData;
        }
        // This lookup catches everything itself, so a failing setting service cannot stop the log
        // from being returned.
        lastAddStepLog.setDefaultOtherSetting(findSimpleDefaultOtherSetting(lastAddStepLog));

        lastAddStepLog.setOperatorInfos(FreePathUtil.parseOperators(lastAddStepLog.getOperators()));
        lastAddStepLog.setCcOperatorInfos(FreePathUtil.parseOperators(lastAddStepLog.getCcOperators()));

        apiData.put("lastAddStepLog", lastAddStepLog);
        // This flag is set only on the path where a log was found.
        apiData.put("showFreeFlowPath", true);

        return apiData;
    }

    private WfcFreeNodeOtherSettingEntity findSimpleDefaultOtherSetting(WfcSimpleAddStepLogEntity lastAddStepLog) {
        try {
            // 获取桥接引擎或本地服务，查询简易模式默认额外配置
            BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(viewParam.getWorkflowId(), user.getUserId().longValue());
            WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();
            // With neither a bridge target nor a local service, no query is made and an empty
            // setting is used.
            if (bridgeServiceEnum == null && service == null) {
                return new WfcFreeNodeOtherSettingEntity();
            }
            WfcFreeNodeOtherSettingEntity otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(viewParam.getRequestId()
                    , viewParam.getWorkflowId(), viewParam.getUserCurrentNodeId(), user);
            otherSettingEntity.setModelType(1);
            // The query is tied to the found log by passing its id as the simple no-node config
            // id.
            otherSettingEntity.setSimpleNoNodeConfigId(lastAddStepLog.getId());
            WfcFreeNodeOtherSettingEntity otherSettingResult = null;
            // When both are available, the local service wins over the bridge.
            if (service != null) {
                otherSettingResult = Optional
                        .ofNullable(service.findSimpleDefaultSetting(otherSettingEntity))
                        .orElse(new WfcFreeNodeOtherSettingEntity());
            } else {
                otherSettingResult = Optional
                        .ofNullable(bridgeWfEngineServiceDispatchUtil.findSimpleDefaultSetting(bridgeServiceEnum, otherSettingEntity, user))
                        .orElse(new WfcFreeNodeOtherSettingEntity());
            }
            // A non-empty simple no-node setting replaces the default setting, so callers only
            // need to read the default setting.
            if (!CollectionUtils.isEmpty(otherSettingResult.getSimpleNoNodeOtherSetting())) {
                otherSettingResult.setDefaultSetting(otherSettingResult.getSimpleNoNodeOtherSetting());
            }
            return otherSettingResult;
        } catch (Throwable e) {
            logger.error("-----> 获取简易模式上次加签额外配置异常。requestId = {},currentNodeId = {}", viewParam.getRequestId(), viewParam.getUserCurrentNodeId(), e);
            return new WfcFreeNodeOtherSettingEntity();
        }
    }
}
