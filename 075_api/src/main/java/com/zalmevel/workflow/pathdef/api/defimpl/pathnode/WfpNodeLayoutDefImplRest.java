/*
 * Implements WfpNodeLayoutRest with no fields. Each of its three methods returns null and never
 * reads the workflow key, node key, terminal type or user it is given.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLayoutRest;

import java.util.List;
import java.util.Map;

public class WfpNodeLayoutDefImplRest implements WfpNodeLayoutRest {


    public WfpNodeLayoutDefImplRest() {
    }

    /**
     * Returns a boxed Long that is null, so unboxing it into a long throws NullPointerException.
     */
    @Override
    public Long getAloneLayoutId(long wfKey, long nodeKey, long tenantKey) {
        return null;
    }

    @Override
    public List<WfpNodeLayoutRelate> getNodeLayoutRelateList(WfpNodeLayoutRelate wfpNodeLayoutRelate,WeaUser user) {
        return null;
    }

    /**
     * Returns null rather than a map of lists.
     */
    @Override
    public Map<String, List<String>> calculateLayoutReferNodeIds(long wfKey, WfpTerminalTypeEnum layoutType, WeaUser curUser) {
        return null;
    }


}
