/*
 * Answers every un-operator query with null rather than a WeaResult, so callers cannot read a
 * status or a string from the response.
 */
package com.zalmevel.workflow.list.api.defimpl.unOperator;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorRestParam;
import com.zalmevel.workflow.list.api.rest.unOperator.WflGetUnOperators;

public class WflGetUnOperatorsDefImplRest implements WflGetUnOperators {
    @Override
    public WeaResult<String> getUnOperators(UnOperatorRestParam unOperatorRestParam) {
        return null;
    }
}
