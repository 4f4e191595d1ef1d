/*
 * A do-nothing implementation of RemoteWorkreportOpenService. Every method ignores its arguments
 * and returns null, so any caller wired to this class gets null when it queries, creates or
 * updates work reports or asks for statistics.
 */
package com.zalmevel.teams.domain.service.workreport;

import java.util.Date;
import java.util.List;

public class DefaultRemoteWorkreportOpenServiceImpl implements RemoteWorkreportOpenService {
    @Override
    public String queryWorkreport(List<Long> creatorId,Date startDate,Date endDate,String userIds){
        return null;
    }

    /**
     * Returns null for any report type, index and date strings; none of them are validated here.
     */
    @Override
    public String createWorkreport(Long creatorId,
                                   int reportType,
                                   int reportIndex,
                                   String content,
                                   String title,
                                   String startDate,
                                   String endDate,
                                   String notifyUser){
        return null;
    }

    @Override
    public String updateWorkreport(Long creatorId,Long reportId,String content,String title,String notifyUser){
        return null;
    }

    @Override
    public String queryWorkreportSta(List<Long> creatorIds, int queryType, String beginDate, String endDate) {
        return null;
    }
}
