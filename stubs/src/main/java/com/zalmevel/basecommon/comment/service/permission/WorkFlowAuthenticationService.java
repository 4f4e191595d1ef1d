// Stand-in for the platform's WorkFlowAuthenticationService (com.zalmevel.basecommon.comment.service.permission); not this product's code.
package com.zalmevel.basecommon.comment.service.permission;

import com.zalmevel.teams.domain.user.SimpleEmployee;
public interface WorkFlowAuthenticationService {

    boolean isGranted(long targetId, SimpleEmployee user);
}
