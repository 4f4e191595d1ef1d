/*
 * Declares the remote work report operations, each returning a String: a query by creator ids over
 * a Date range, creation and update of a report, and a statistics query keyed by an int query
 * type.
 */
package com.zalmevel.teams.domain.service.workreport;

import java.util.Date;
import java.util.List;

public interface RemoteWorkreportOpenService {
    String queryWorkreport(List<Long> creatorId, Date startDate, Date endDate, String userIds);

    /**
     * Unlike queryWorkreport, this method takes its date bounds as strings, so the caller owns
     * their format.
     */
    String createWorkreport(Long creatorId,
                            int reportType,
                            int reportIndex,
                            String content,
                            String title,
                            String startDate,
                            String endDate,
                            String notifyUser);

    String updateWorkreport(Long creatorId, Long reportId, String content, String title, String notifyUser);

    String queryWorkreportSta(List<Long> creatorIds, int queryType, String beginDate, String endDate);

}
