/*
 * Fetches per-source responsibility flags for the user from the remote service and returns them
 * keyed by source id. If any entry has source id -9999, only that entry's flag is returned, under
 * -9999. Otherwise every entry is collected, and the first flag wins when a source id repeats. Any
 * exception is logged and an empty map is returned.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.authresp.common.dto.table.AuthRespDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HasAuthRespAuthCmd extends AbstractCommonCommand<Map<Long,Boolean>> {
    private static final Logger logger = LoggerFactory.getLogger(HasAuthRespAuthCmd.class);
    @RpcReference(group = "authresp_engine")
    WAuthRespTableSetRest wAuthRespTableSetRest;
    private WeaUser user;

    public HasAuthRespAuthCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long,Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> allTrue = new HashMap<>();
        try {
           List<AuthRespDto> authRespDtos = wAuthRespTableSetRest.hasAuthRespAuth(null,user);
            if(authRespDtos!=null&&authRespDtos.size()>0){
                // If several entries have source id -9999, findFirst takes the first one in list
                // order.
                Optional<Boolean> authresp = authRespDtos.stream().filter(a -> {
                    return DataTransUtil.getLongValue(a.getSourceId())==-9999;
                }).map(AuthRespDto::isAuthResp).findFirst();
                if(authresp.isPresent()){
                    allTrue.put(-9999L,authresp.get());
                } else {
                    // Example: the entries (5,true), (5,false) and (7,false) give {5=true,
                    // 7=false}, because the merge function keeps the earlier value.
                    allTrue = authRespDtos.stream().collect(Collectors.toMap(AuthRespDto::getSourceId,AuthRespDto::isAuthResp,(a,b)->a));
                }
            }
        }catch (Exception e) {
            logger.error("HasAuthRespAuthCmd:{}",e);
        }
        // An empty map can mean either that the service returned no entries or that a failure was
        // caught.
        return allTrue;
    }

}
