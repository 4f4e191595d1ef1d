package com.zalmevel.workflow.core.api.rest.subrequest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import java.util.List;
import java.util.Set;

/**
 * RPC interface of SubRequestRest; its methods are those that SubRequestRestImpl implements.
 */
public interface SubRequestRest {

    WeaResult<String> getSubDetailSetIdBySubRequestId(Long subRequestId, String tenantKey);

    WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(List<Long> mainRequestIds, String tenantKey, int deleteType);

    WeaResult<Set<Long>> getOperatedNodeId(long requestId, WeaUser user);
}
