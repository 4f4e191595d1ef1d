package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.util.List;
import java.util.Map;

/**
 * RPC interface for node layouts: a node's own layout id, the node/layout relations, and the nodes each layout is referred by.
 */
public interface WfpNodeLayoutRest {

    Long getAloneLayoutId(long wfKey, long nodeKey, long tenantKey);

    List<WfpNodeLayoutRelate> getNodeLayoutRelateList(WfpNodeLayoutRelate wfpNodeLayoutRelate,WeaUser user);

    Map<String, List<String>> calculateLayoutReferNodeIds(long wfKey, WfpTerminalTypeEnum layoutType, WeaUser curUser);
}

