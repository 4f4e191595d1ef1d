/*
 * Declares a lookup that returns the authorization-related settings of a node as one RPC DTO.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.path.authresp.AuthRespSetRpcDTO;

public interface AuthRespSetRest {

    /**
     * 节点授权给出关联设置信息
     *
     * @return AuthRespSet
     */
    AuthRespSetRpcDTO getAuthRespSetInfo (long wfId, long objId);
}
