/*
 * Declares one void operation that takes sub-workflow settings, a user, a parent request id and an
 * editor flag.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;

public interface DelOldSubRequestService {
    /**
     * parentRequestId is a primitive, so it can never be null.
     */
    void delOldSubRequest(final SubWfSetEntity subWfSetEntity, final SubWfDetailSetEntity subWfDetailSetEntity, WeaUser user, long parentRequestId, boolean totalEditor);
}
