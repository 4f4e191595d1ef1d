/*
 * Implements RemoteHrKpiService without doing any work: initKpiScheme, quitTransferFlow and
 * cleanDemoData return at once, and both flow lookups return null rather than a map, so a caller
 * must check for null before reading.
 */
package com.zalmevel.teams.domain.hr;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public class DefaultRemoteHrKpiService implements RemoteHrKpiService {

    @Override
    public void initKpiScheme(String tenantKey, SimpleEmployee user) {

    }

    @Override
    public Map<String, Object> getKpiFLowById(Long flowId, String tenantKey) {
        return null;
    }

    @Override
    public Map<Long, Map<String, Object>> getKpiFLowByIds(List<Long> flowIds, String tenantKey) {
        return null;
    }

    @Override
    public void quitTransferFlow(String tenantKey, Long loginId, Long receiver) {

    }

    @Override
    public void cleanDemoData(List<String> tenantKey) {

    }
}
