/*
 * Asks the remote responsibility service over an RPC reference whether it is started. A missing
 * provider or a network failure is reported as not started.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.apache.dubbo.rpc.RpcException;

/**
 * 检测权责接口是否启用
 */
public class CheckServiceStartCmd extends AbstractCommonCommand<Boolean> {
    /**
     * With retries set to 1, the call is repeated once before any RpcException reaches execute.
     */
    @RpcReference(group = "authresp_engine",retries = 1)
    WAuthRespTableSetRest wAuthRespTableSetRest;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Starts as true, so an RpcException that is neither a no-provider error nor a network
        // error still yields true.
        boolean result = true;
        try {
            result = wAuthRespTableSetRest.checkServiceStart();
        }catch (RpcException rpcException) {
            if(WeaverDubboSentinelUtil.isRpcNoProviderException(rpcException)
                    || WeaverDubboSentinelUtil.isRpcNetWorkException(rpcException)){
                //无此方法或者提供方不存在走兼容逻辑
                result= false;
            }
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
