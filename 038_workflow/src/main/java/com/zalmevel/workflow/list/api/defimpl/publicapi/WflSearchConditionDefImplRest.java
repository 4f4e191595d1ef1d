/*
 * Implements the search condition interface: convertCondition ignores the JSON string and returns
 * null, not a WeaResult.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.list.api.rest.publicapi.WflSearchConditionRest;

public class WflSearchConditionDefImplRest implements WflSearchConditionRest {
    @Override
    public WeaResult<String> convertCondition(String conditionJson) {
        return null;
    }
}
