/*
 * A stub implementation of RemoteWorkreportService in which all three methods return null,
 * including countByCreator, so callers must null-check the lists and the Integer count before
 * unboxing it.
 */
package com.zalmevel.teams.domain.workreport;

import java.util.List;

public class DefaultRemoteWorkreportServiceImpl implements RemoteWorkreportService {
    @Override
    public List<SimpleWorkReport>  pageQuerySimpleByMainline(Long userId, List<Long> messageIds, String tenantKey){
        return null;
    }

    @Override
    public Integer countByCreator(Long userId) {
        return null;
    }

    @Override
    public List<SimpleWorkreportRemind> getSimpleTenantWorkreportRemindWithDefault(String tenantKey) {
        return null;
    }
}
