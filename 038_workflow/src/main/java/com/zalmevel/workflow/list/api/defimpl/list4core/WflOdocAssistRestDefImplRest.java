/*
 * Implements WflOdocAssistRest with its single method, which ignores the query and returns null.
 */
package com.zalmevel.workflow.list.api.defimpl.list4core;

import com.zalmevel.workflow.common.dto.list.listdata.WflOdocAssistQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.WflOdocAssistDataDto;
import com.zalmevel.workflow.list.api.rest.list4core.WflOdocAssistRest;

public class WflOdocAssistRestDefImplRest implements WflOdocAssistRest {

    @Override
    public WflOdocAssistDataDto getWflOdocAssistData(WflOdocAssistQueryDto wflOdocAssistQueryDto) {
        // No WflOdocAssistDataDto is built, so callers receive null.
        return null;
    }
}
