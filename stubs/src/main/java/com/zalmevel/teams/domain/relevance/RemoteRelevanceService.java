// Stand-in for the platform's RemoteRelevanceService; not this product's code.
package com.zalmevel.teams.domain.relevance;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;

/** Links (relevances) between business objects. */
public interface RemoteRelevanceService {

    /** The relevances whose target is one of the ids in the target module. */
    List<SimpleRelevance> queryByTarget(List<Long> targetIds, String targetModule);

    /** The relevances made on the object (of the module). */
    List<SimpleRelevance> findByEntity(long objectId, String module);

    /** Links the object (objectId of objectModule) to the target (targetId of targetModule); name: the object's name. */
    void addRelevance(String tenantKey, long objectId, String objectModule, long targetId, String targetModule, String name);
}
