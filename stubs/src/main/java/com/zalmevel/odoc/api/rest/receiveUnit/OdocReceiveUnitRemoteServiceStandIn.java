// Stand-in for the official-document service's receiving-unit (kept in this process); not this product's code.
package com.zalmevel.odoc.api.rest.receiveUnit;

import com.zalmevel.odoc.api.entity.standard.OdocReceiveUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the records by id in memory. */
@Service
public class OdocReceiveUnitRemoteServiceStandIn implements OdocReceiveUnitRemoteService {

    private final Map<Long, OdocReceiveUnit> records = new ConcurrentHashMap<>();

    @Override
    public List<OdocReceiveUnit> getReceiveUnitById(List<Long> ids, String tenantKey) {
        List<OdocReceiveUnit> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                OdocReceiveUnit record = id == null ? null : records.get(id);
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /** Per unit id, its member user ids of each kind. */
    private final Map<Long, Map<com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum, List<Long>>> unitUsers = new ConcurrentHashMap<>();

    public void putUnit(OdocReceiveUnit unit) {
        records.put(unit.getId(), unit);
    }

    public void putUnitUsers(long unitId, com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum kind, List<Long> userIds) {
        unitUsers.computeIfAbsent(unitId, k -> new ConcurrentHashMap<>()).put(kind, userIds);
    }

    @Override
    public List<Long> getReceiverIdListByUnitIdList(List<Long> unitIds, String tenantKey) {
        return getuserIdListByUnitIdList(unitIds, tenantKey, java.util.Collections.singletonList(com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum.odocReceiver));
    }

    @Override
    public List<Long> getuserIdListByUnitIdList(List<Long> unitIds, String tenantKey, List<com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum> kinds) {
        List<Long> result = new ArrayList<>();
        if (unitIds != null && kinds != null) {
            for (Long unitId : unitIds) {
                Map<com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum, List<Long>> users = unitId == null ? null : unitUsers.get(unitId);
                if (users == null) {
                    continue;
                }
                for (com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum kind : kinds) {
                    for (Long userId : users.getOrDefault(kind, new ArrayList<>())) {
                        if (!result.contains(userId)) {
                            result.add(userId);
                        }
                    }
                }
            }
        }
        return result;
    }
}
