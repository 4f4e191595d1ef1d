/*
 * Implements the path-definition open API REST interface, where each of the six methods ignores
 * its arguments and returns null instead of a map. No state is held and the call order does not
 * matter, so paged and unpaged lookups give the same null result.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.openApi;

import com.zalmevel.workflow.common.constant.pathdef.WfpChangedTypeEnum;
import com.zalmevel.workflow.pathdef.api.rest.openApi.PathDefOpenApiRest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class PathDefOpenApiDefImplRest implements PathDefOpenApiRest {
    @Override
    public Map<String, Object> getPathByTypeId(long pathTypeId, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getAllPathType(long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getFieldsByFormId(long formId, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getFieldsByFormIds(List<Long> formIds, long userId) {
        return null;
    }

    /**
     * The paging values current and pageSize and the time window are not checked. A page size of
     * 0, a negative page or a start time after the end time still gives null.
     */
    @Override
    public Map<String, Object> getChangedPathByType(WfpChangedTypeEnum type, LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize, long userId) {
        return null;
    }

    @Override
    public Map<String, Object> getChangedPathAllType(LocalDateTime startTime, LocalDateTime endTime, int current, int pageSize, long userId) {
        return null;
    }
}
