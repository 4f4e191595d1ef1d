// Stand-in for the platform's CommonRelevanceService; not this product's code.
package com.zalmevel.teams.service.relevance;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Map;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;

import java.util.List;

/** The objects linked (related) in comments. */
public interface CommonRelevanceService {

    /** The relevances made in the given comments. */
    List<SimpleRelevance> queryRelevanceByOneComment(List<Long> commentIds, String tenantKey);

    /** The relevances of each of the objects (object id -> its relevances). */
    Map<Long, List<SimpleRelevance>> queryRelevanceObjectIds(List<Long> objectIds, SimpleEmployee employee);

    /** The ids of the targets of the module linked to the object. */
    List<Long> queryTargetIdsByObjectIdAndModule(Long objectId, String targetModule);

    /** The relevances of each of the comments (comment id -> its relevances). */
    Map<Long, List<SimpleRelevance>> queryRelevanceByComment(List<Long> commentIds, String tenantKey);
}
