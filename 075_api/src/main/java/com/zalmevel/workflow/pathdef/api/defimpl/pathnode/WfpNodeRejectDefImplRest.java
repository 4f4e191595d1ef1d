/*
 * Implements WfpNodeRejectRest. The lookup and add methods both return null and ignore the keys,
 * the entity and the user passed to them.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;

public class WfpNodeRejectDefImplRest implements WfpNodeRejectRest {


    public WfpNodeRejectDefImplRest() {
    }

    @Override
    public WfpNodeRejectEntity getNodeRejectInfo(long wfKey,long nodeKey,WeaUser weaUser){
        return null;
    }

    public WfpNodeRejectEntity addNodeRejectSetInfo(WfpNodeRejectEntity wfpNodeRejectEntity,WeaUser weaUser){
        return null;
    }


}
