/*
 * Implements the build-data interface: buildCorrectDataCmd does not read the correction entity and
 * returns null, not an empty map.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListBuildDataRest;

import java.util.Map;

public class WflRequestListBuildDataDefImplRest implements WflRequestListBuildDataRest {
    @Override
    public Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity) {
        return null;
    }
}
