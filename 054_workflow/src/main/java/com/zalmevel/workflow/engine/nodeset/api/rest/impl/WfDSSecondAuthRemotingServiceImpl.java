/*
 * Answers data-security requests for the second-authentication settings of a workflow node. The
 * single entry method pulls workflow id, node id and employee id out of the request and loads the
 * node's second-verify configuration through NodeSecondVerifySetService. It then translates that
 * configuration into an EncryptSecondAuthSetting according to the requested item code: node view,
 * node handle or data protect. Requests outside the WORKFLOW module, with a non-positive id or
 * with an unrecognised item code yield null.
 */
package com.zalmevel.workflow.engine.nodeset.api.rest.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;
import com.zalmevel.datasecurity.remote.DSSecondAuthRemotingService;
import com.zalmevel.workflow.common.constant.dataprotect.DataProtectEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeSecondVerifySetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSecondVerifySetServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * description:数据安全接口实现
 * </p>
 *
 */
@Service("workflowPathdef_DSSecondVerifyRest")
public class WfDSSecondAuthRemotingServiceImpl implements DSSecondAuthRemotingService {

    private static Logger logger = LoggerFactory.getLogger(WfDSSecondAuthRemotingServiceImpl.class);

    @Override
    public EncryptSecondAuthSetting getEncryptSecondAuthSetting(EncryptSecondAuth encryptSecondAuth) {
        logger.info("DSSecondAuthRemotingService--1 {}", JSON.toJSONString(encryptSecondAuth));
        String moduleCode = encryptSecondAuth.getMouldCode();
        String itemCode = encryptSecondAuth.getItemCode();
        Map<String, Object> otherParams = encryptSecondAuth.getOtherParams();
        // workflowId and nodeId are read from otherParams and converted to long by
        // DataTransUtil.getLongValue; the check below rejects any result that is not positive.
        long workflowId = DataTransUtil.getLongValue(otherParams.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(otherParams.get("nodeId"));
        // The user handed to the configuration lookup is built only from the request's employee id
        // and tenant key, not loaded from the org service.
        WeaUser user = new WeaUser();
        user.setUserId(encryptSecondAuth.getCurrentEmployeeId());
        user.setTenantKey(encryptSecondAuth.getTenantKey());
        long userId = encryptSecondAuth.getCurrentEmployeeId();

        // All three ids must be positive and the module code must equal WORKFLOW; otherwise no
        // setting is returned at all.
        if (workflowId > 0 && nodeId > 0 && userId > 0 && moduleCode.equals("WORKFLOW")) {
            // The service instance is resolved for the user looked up by id, while the
            // configuration query receives the request-built user.
            WfpSecondVerifySetRpcDTO secondVerifyCfg = getNodeService(OrgUtil.getUser(userId)).getSecondVerifySetInfo(workflowId, nodeId, user);
            logger.info("DSSecondAuthRemotingService secondVerifyCfg {}", JSON.toJSONString(secondVerifyCfg));
            EncryptSecondAuthSetting result = new EncryptSecondAuthSetting();
            // Module and item codes are echoed back, so a disabled setting still comes back as a
            // non-null result carrying only these codes and isEnable false.
            result.setMouldCode(encryptSecondAuth.getMouldCode());// 模块
            result.setItemCode(encryptSecondAuth.getItemCode());
            if (itemCode.equals("NODE_VIEW")) {
                // View authentication needs both the apply-level and node-level view switches;
                // either one off disables it.
                boolean enable = secondVerifyCfg.isApplyEnableViewAuth() && secondVerifyCfg.isNodeEnableViewAuth(); // 配置开关判断
                result.setIsEnable(enable);
                if (enable) {
                    // Numeric verify types and verifiers are turned into decimal strings, e.g. a
                    // type of 70 becomes "70".
                    result.setAuthType(secondVerifyCfg.getApplyViewVerfiyType() + "");
                    result.setDoubleAuth(secondVerifyCfg.isNodeEnableDoubleAuth());
                    String verifier = secondVerifyCfg.getNodeAuthVerifier() + "";
                    result.setVerifier(verifier);
                }
            } else if (itemCode.equals("NODE_HANDLE")) {
                boolean enable = secondVerifyCfg.isApplyEnableHandleAuth() && secondVerifyCfg.isNodeEnableHandleAuth(); // 配置开关判断
                result.setIsEnable(enable);
                if (enable) {
                    result.setAuthType(secondVerifyCfg.getApplyHandleVerifyType() + "");
                    result.setDoubleAuth(secondVerifyCfg.isEnableHandDoubleAuth());
                    String verifier = secondVerifyCfg.getHandAuthVerifier() + "";
                    result.setVerifier(verifier);
                    // Only the handle branch and the data-protect branch set a server id, taken
                    // from the configured server through DataTransUtil.null2String.
                    result.setServerId(DataTransUtil.null2String(secondVerifyCfg.getApplyHandleQysServer()));
                }
            } else if (itemCode.equals("DATA_PROTECT")) {
                int handlerVerifyType = secondVerifyCfg.getApplyHandleVerifyType();
                // Data protection is on when both data-protect switches are set, or when handle
                // authentication is fully enabled with verify type 70 or 80. Example: both
                // data-protect switches on and handle auth off give enable true through the first
                // operand.
                boolean enable = (secondVerifyCfg.isApplyEnableDataProtect() && secondVerifyCfg.isNodeEnableDataProtect()) ||
                        (secondVerifyCfg.isApplyEnableHandleAuth() && secondVerifyCfg.isNodeEnableHandleAuth() && (handlerVerifyType == 70 || handlerVerifyType == 80)); // 配置开关判断
                result.setIsEnable(enable);
                if (enable) {
                    // When the handle-auth condition holds it takes precedence, so the result
                    // mirrors the handle settings even if the data-protect switches are also on.
                    if (secondVerifyCfg.isApplyEnableHandleAuth() && secondVerifyCfg.isNodeEnableHandleAuth() && (handlerVerifyType == 70 || handlerVerifyType == 80)) {
                        result.setAuthType(handlerVerifyType + "");
                        result.setServerId(DataTransUtil.null2String(secondVerifyCfg.getApplyHandleQysServer()));
                        result.setDoubleAuth(secondVerifyCfg.isEnableHandDoubleAuth());
                        String verifier = secondVerifyCfg.getHandAuthVerifier() + "";
                        result.setVerifier(verifier);
                    } else {
                        int applyDataInteractMode = secondVerifyCfg.getApplyDataInteractMode();
                        // Otherwise the apply interaction mode is mapped to a DataProtectEnum; a
                        // mode with no match flips isEnable back to false, so the returned result
                        // is disabled despite the switches.
                        DataProtectEnum dataProtectEnum = DataProtectEnum.getDataProtect(applyDataInteractMode);
                        if (dataProtectEnum == null) {
                            result.setIsEnable(false);
                        } else {
                            result.setAuthType(dataProtectEnum.getHrmId() + "");
                            result.setServerId(DataTransUtil.null2String(secondVerifyCfg.getApplyQysServer()));
                        }
                    }
                }
            } else {
                // Any item code other than the three handled ones yields null rather than a
                // disabled result.
                return null;
            }
            logger.info("DSSecondAuthRemotingService result {}", JSON.toJSONString(result));
            return result;
        }
        return null;
    }

    /**
     * 获取服务实现
     */
    private NodeSecondVerifySetService getNodeService(WeaUser user) {
        return ServiceUtil.getService(NodeSecondVerifySetServiceImpl.class, user);
    }
}
