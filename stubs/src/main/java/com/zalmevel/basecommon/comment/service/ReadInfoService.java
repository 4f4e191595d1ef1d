// Stand-in for the platform's ReadInfoService (com.zalmevel.basecommon.comment.service); not this product's code.
package com.zalmevel.basecommon.comment.service;

import java.util.Map;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;
/** E: the platform's module type (EntityType). */
public interface ReadInfoService<E extends Enum<E>> {

    Map<String, List<SimpleEmployee>> getReadInfoDetail(E module, Long targetId, SimpleEmployee user, String function, String operatorType, Map otherParams);
}
