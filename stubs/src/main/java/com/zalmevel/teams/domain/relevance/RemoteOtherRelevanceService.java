// Stand-in for the platform's RemoteOtherRelevanceService (com.zalmevel.teams.domain.relevance); not this product's code.
package com.zalmevel.teams.domain.relevance;

import java.util.Map;
import java.util.List;
public interface RemoteOtherRelevanceService {

    List<Long> queryFormFileObjIds(Long requestId, Long userId, String type, Map<Object, Object> key);
}
