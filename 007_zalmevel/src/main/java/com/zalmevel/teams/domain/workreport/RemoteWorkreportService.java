/*
 * A contract for reading work reports by user, message ids and tenant key, counting a creator's
 * reports and fetching a tenant's reminder settings.
 */
package com.zalmevel.teams.domain.workreport;

import java.util.List;

public interface RemoteWorkreportService {

    List<SimpleWorkReport>  pageQuerySimpleByMainline(Long userId, List<Long> messageIds,String tenantKey);

    Integer countByCreator(Long userId);

    List<SimpleWorkreportRemind> getSimpleTenantWorkreportRemindWithDefault(String tenantKey);
}
