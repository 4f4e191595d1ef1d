/*
 * Maps an auth-response settings entity to its RPC DTO, copying only the allow-view-trend value; a
 * null entity yields null rather than an empty DTO.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.workflow.common.entity.pathdef.path.authresp.AuthRespSetRpcDTO;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;

import org.springframework.stereotype.Component;

@Component
public class AuthRespSetUtil {
     public AuthRespSetRpcDTO entity2RpcDto(AuthRespSetEntity entity) {
        if(null==entity) return null;

        AuthRespSetRpcDTO dto = new AuthRespSetRpcDTO();
        dto.setAllowViewTrend(entity.getAllowViewTrend());

        return dto;
    }
}
