/*
 * Implements the personal settings interface for reading and saving a user's list settings. Every
 * method ignores the WeaUser and its other arguments: the methods returning objects give null, and
 * the two boolean methods give false.
 */
package com.zalmevel.workflow.list.api.defimpl.personalset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.dto.list.customset.BatchGetCustomSetParams;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;

import java.util.List;
import java.util.Map;

public class WflPersonalSetDefImplRest implements WflPersonalSetRest {
    @Override
    public String getFLowPageOpenType(WeaUser user) {
        return null;
    }

    @Override
    public Map<String, String> getContinousHandle(WeaUser user) {
        return null;
    }

    /**
     * Returns the primitive false for every user, so a caller branching on this result always
     * takes the false path.
     */
    @Override
    public boolean getShowNoUnoperator(WeaUser user) {
        return false;
    }

    @Override
    public Map<String, Object> getCustomSetByCode(List<CustomSetTypeEnum> setTypeEnumList, WeaUser user) {
        return null;
    }

    /**
     * setParams is never read and nothing is stored; the false result means a caller that treats
     * false as failure sees every save fail.
     */
    @Override
    public boolean saveCustomSet(List<CustomSetSaveParamEntity> setParams, WeaUser user) {
        return false;
    }

    @Override
    public Map<String, Object> getCustomSet(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        return null;
    }

    /**
     * Returns null, not an empty list, so callers must check for null before iterating the user
     * ids.
     */
    @Override
    public List<Long> getOpenAgentInTodoUserIds(BatchGetCustomSetParams paramsDto) {
        return null;
    }
}
