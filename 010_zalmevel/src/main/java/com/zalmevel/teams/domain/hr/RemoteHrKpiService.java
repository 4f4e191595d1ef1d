/*
 * Declares the HR performance operations, each scoped by tenant key; only cleanDemoData takes a
 * list of tenant keys, and the batch lookup returns attribute maps keyed by Long.
 */
package com.zalmevel.teams.domain.hr;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 人力资源关联绩效门户
 */
public interface RemoteHrKpiService {

    void initKpiScheme(String tenantKey, SimpleEmployee user);

    Map<String, Object> getKpiFLowById(Long flowId, String tenantKey);

    Map<Long, Map<String, Object>> getKpiFLowByIds(List<Long> flowId, String tenantKey);

    void quitTransferFlow(String tenantKey, Long loginId, Long receiver);

    void cleanDemoData(List<String> tenantKey);
}
