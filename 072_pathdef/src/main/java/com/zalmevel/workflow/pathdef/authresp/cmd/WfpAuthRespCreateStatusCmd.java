/*
 * Asks the remote WAuthRespTableSetRest service to update the creation status of one source ID,
 * and does so only when that service reports itself started.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: 更新权责创建状态</p>
 */
public class WfpAuthRespCreateStatusCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(WfpAuthRespCreateStatusCmd.class);

    private long sourceId;

    private WeaUser user;

    @RpcReference(group = "authresp_engine", timeout = 60000)
    WAuthRespTableSetRest wAuthRespTableSetRest;

    /**
     * sourceId is passed to the remote call as given; no range check is made here.
     */
    public WfpAuthRespCreateStatusCmd(long sourceId,WeaUser user){
        this.sourceId = sourceId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Defaults to true, so a service that is not started, or an exception other than a missing
        // provider or network error, still yields true.
        boolean isUpdateStatus = true;
        try {
            if (wAuthRespTableSetRest.checkServiceStart()) {

                isUpdateStatus = wAuthRespTableSetRest.updateAuthRespCreateStatus(this.sourceId, user);
            }

        }catch (Exception e){
            // Only RPC no-provider and network failures turn the result false; those and every
            // other exception are logged.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                isUpdateStatus = false;
            }
            logger.error("WfpAuthRespCreateStatusCmd=",e);
        }
        return isUpdateStatus;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
