// Stand-in for the platform's resource share service interface (one per module, reached by RPC group); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * A module's sharing of its resources (documents, customers, forms ...) to the users of a workflow action.
 * entityType is the module's entity type constant.
 */
public interface ResourceShareService {

    /** Shares the resources to the users of the sub actions (user id -> sub action id). */
    Map<String, Object> addUserShareForMainSub(Long mainActionId, List<Map<Long, Long>> userSubActionIdMaps, List<Long> resourceIds,
                                               Integer shareLevel, Enum<?> entityType, Map<String, Object> otherParams,
                                               SimpleEmployee employee);

    /** Shares the resources to everyone whose security level lies in [minLevel, maxLevel]. */
    Map<String, Object> addAllShareForMainSub(Long mainActionId, List<Long> resourceIds, Integer shareLevel, Integer minLevel,
                                              Integer maxLevel, Enum<?> entityType, Map<String, Object> otherParams,
                                              SimpleEmployee employee);

    /** Takes back the shares of the sub actions. */
    Map<String, Object> delShareForMainSub(Long mainActionId, List<Long> subActionIds, Enum<?> entityType,
                                           Map<String, Object> otherParams, SimpleEmployee employee);

    /** The resources of the given ids that the employee may access. */
    List<Long> filerResourceAuth(List<Long> resourceIds, Enum<?> entityType, Map<String, Object> otherParams, SimpleEmployee employee);
}
