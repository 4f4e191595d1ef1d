/*
 * Implements the request-name HTML contract without parsing or storing anything. The reset and
 * mark-update calls return false, and the lookup calls return null, for any ids.
 */
package com.zalmevel.workflow.list.api.defimpl.titleparse;

import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;

import java.util.List;
import java.util.Map;

public class WflRequestNameHtmlDefImplRest implements WflRequestNameHtmlRest {
    @Override
    public boolean reSetRequestNameHtml(Long workflowId, Long userId) {
        return false;
    }

    @Override
    public boolean reSetAllRequestNameHtml(List<Long> workflowIds, Long userId) {
        return false;
    }

    @Override
    public String getRequestNameHtml(Long requestId, Long workflowId, Long userId) {
        return null;
    }

    @Override
    public Map<Long, RequestTitleParseResultVoEntity> batchGetRequestNameHtml(List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList, Long userId) {
        return null;
    }

    /**
     * Returns false and leaves the request mark unchanged, whatever requestMark holds.
     */
    @Override
    public boolean updateRequestMark(Long requestId, String requestMark, Long userId) {
        return false;
    }

    /**
     * Returns null even for non-empty input, so callers get no stripped text. A null inputString
     * gives the same result.
     */
    @Override
    public String delRequestNameHtmlTag(String inputString) {
        return null;
    }
}
