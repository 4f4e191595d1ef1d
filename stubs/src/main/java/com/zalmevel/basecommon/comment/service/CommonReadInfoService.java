// Stand-in for the platform's CommonReadInfoService (com.zalmevel.basecommon.comment.service); not this product's code.
package com.zalmevel.basecommon.comment.service;

import java.util.Map;
import com.zalmevel.teams.domain.user.SimpleEmployee;
/** E: the platform's module type (EntityType). */
public interface CommonReadInfoService<E extends Enum<E>> {

    Map<String, Object> getReadInfoDetail(E module, Long targetId, SimpleEmployee user, String function, String operatorType, Map otherParams);
}
