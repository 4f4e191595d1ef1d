// Stand-in for the official-document service's receiving-unit RPC interface; not this product's code.
package com.zalmevel.odoc.api.rest.receiveUnit;

import com.zalmevel.odoc.api.entity.standard.OdocReceiveUnit;

import java.util.List;

public interface OdocReceiveUnitRemoteService {

    /** The records of the given ids that exist. */
    List<OdocReceiveUnit> getReceiveUnitById(List<Long> ids, String tenantKey);

    /** The user ids receiving documents for the given units. */
    List<Long> getReceiverIdListByUnitIdList(List<Long> unitIds, String tenantKey);

    /** The user ids of the given kinds (receiving / sending side) of the given units. */
    List<Long> getuserIdListByUnitIdList(List<Long> unitIds, String tenantKey, List<com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum> kinds);
}
