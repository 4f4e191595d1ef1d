/*
 * Looks up receiving units and their people through the remote official-document receive-unit
 * service for workflow operators. Two overloads return receiver or user ids for a list of unit
 * ids, one narrowed by API enum values, and a third converts unit records into workflow unit
 * objects.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.entity.standard.OdocReceiveUnit;
import com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum;
import com.zalmevel.odoc.api.rest.receiveUnit.OdocReceiveUnitRemoteService;
import com.zalmevel.workflow.common.entity.org.WeaUnit;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WfpUnitFieldOperatorUtil {

    /**
     * Remote client with default RPC settings; its exceptions reach the caller.
     */
    @RpcReference
    OdocReceiveUnitRemoteService odocReceiveUnitRemoteService;

    /**
     * 根据id获取监管单位列表的人
     *
     * @param unitId    监管单位id
     * @param tenantKey 租户id
     */
    public List<Long> getUserUnitOwner(List<Long> unitId, String tenantKey) {
        // Returns receiver ids for all given units in one remote call.
        return odocReceiveUnitRemoteService.getReceiverIdListByUnitIdList(unitId, tenantKey);
    }

    public List<Long> getUserUnitOwner(List<Long> unitId, String tenantKey, List<OdocReceiveUnitApiEnum> odocReceiveUnitApiEnumList) {
        // Calls a different remote method that returns user ids, narrowed by the given enum
        // values.
        return odocReceiveUnitRemoteService.getuserIdListByUnitIdList(unitId, tenantKey, odocReceiveUnitApiEnumList);
    }

    /**
     * 通过单位id获取所有的单位
     */
    public List<WeaUnit> getUnitsByIds(List<Long> unitId, String tenantKey) {

        List<OdocReceiveUnit> receiveUnit = odocReceiveUnitRemoteService.getReceiveUnitById(unitId, tenantKey);
        List<WeaUnit> weaUnits = new ArrayList<>();
        // A null or empty reply gives an empty list, never null.
        if (receiveUnit != null && !receiveUnit.isEmpty()) {
            for (OdocReceiveUnit odocReceiveUnit : receiveUnit) {
                weaUnits.add(transUnit(odocReceiveUnit));
            }
        }
        return weaUnits;
    }

    private WeaUnit transUnit(OdocReceiveUnit odocReceiveUnit) {
        WeaUnit unit = new WeaUnit();
        unit.setUnitId(DataTransUtil.getLongValue(odocReceiveUnit.getId()));
        unit.setReceiveUnitName(DataTransUtil.null2String(odocReceiveUnit.getReceiveUnitName()));
        unit.setSuperiorUnitId(DataTransUtil.null2String(odocReceiveUnit.getSuperiorUnitId()));
        unit.setUnitLevel(DataTransUtil.getIntValue(odocReceiveUnit.getUnitLevel()));
        unit.setSealUp(DataTransUtil.null2String(odocReceiveUnit.getSealUp()));
        String showOrder = DataTransUtil.null2String(odocReceiveUnit.getShowOrder());
        // Blank or missing show order becomes null; otherwise the text is parsed, so "2.5" becomes
        // 2.5, and non-numeric text throws NumberFormatException.
        unit.setShowOrder(showOrder.trim().isEmpty() ? null : new BigDecimal(showOrder));
        unit.setComeFrom(DataTransUtil.null2String(odocReceiveUnit.getComeFrom()));
        unit.setBusinessType(DataTransUtil.null2String(odocReceiveUnit.getBusinessType()));
        unit.setDeleteType(DataTransUtil.getIntValue(odocReceiveUnit.getDeleteType()));
        return unit;
    }

}
