/*
 * Asks the remote authresp service whether the current user has operator one-to-many dimension
 * authorization. The answer is false when the service is not started, when it returns no entries,
 * or when a call throws. Otherwise an entry with source id -9999 decides the answer, and if no
 * such entry exists any non-empty result counts as true.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.authresp.common.dto.table.AuthRespDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description:检查是否有操作者一对多维度授权-针对授权转办
 **/
public class CheckAuthRespAuthCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(CheckAuthRespAuthCmd.class);

    /**
     * Remote service reached by RPC in the authresp_engine group.
     */
    @RpcReference(group = "authresp_engine")
    WAuthRespTableSetRest wAuthRespTableSetRest;
    private WeaUser user;

    public CheckAuthRespAuthCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The false default is returned whenever a check fails or an exception is caught.
        boolean result = false;
        // 当前流程本人有配置"操作者一对多维度授权"授权场景
        try {
            if (wAuthRespTableSetRest.checkServiceStart()) {
                List<AuthRespDto> authRespDtos = wAuthRespTableSetRest.hasAuthRespAuth(null, user);
                if (authRespDtos != null && authRespDtos.size() > 0) {
                    // 优先使用全局配置如果没有全局配置再判断是否开启授权
                    Optional<Boolean> authresp = authRespDtos.stream().filter(a -> DataTransUtil.getLongValue(a.getSourceId()) == -9999L).map(AuthRespDto::isAuthResp).findFirst();
                    if (authresp.isPresent()) {
                        result = authresp.get();
                    } else {
                        // No -9999 entry, but at least one entry came back, so the result is true.
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller gets false instead of an error.
            log.error("CheckAuthRespAuthCmd:", e);
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
