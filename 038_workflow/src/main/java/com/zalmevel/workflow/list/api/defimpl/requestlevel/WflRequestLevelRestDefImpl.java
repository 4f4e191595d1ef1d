/*
 * Answers every request-level parse query with null rather than a list, whatever the user id, so
 * callers get no results to iterate.
 */
package com.zalmevel.workflow.list.api.defimpl.requestlevel;

import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.list.api.rest.requestlevel.WflRequestLevelRest;

import java.util.List;

public class WflRequestLevelRestDefImpl implements WflRequestLevelRest {
    @Override
    public List<RequestLevelParseResultDto> getRequestLevelParseRst(Long userId) {
        return null;
    }
}
