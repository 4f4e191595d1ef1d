/*
 * Default base for WffpExtendComponentRemotingService. Its loadExtend ignores the page info and
 * returns null, so callers must allow for a null component unless a subclass overrides it.
 */
package com.zalmevel.workflow.core.api.rest.flowpage;

import com.zalmevel.workflow.common.entity.core.flowpage.ExtendComponentEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;

public abstract class AbstractWffpExtendComponentRemotingService implements WffpExtendComponentRemotingService{
    @Override
    public ExtendComponentEntity loadExtend(FlowPageBaseInfoEntity flowPageBaseInfoEntity) {
        return null;
    }
}
