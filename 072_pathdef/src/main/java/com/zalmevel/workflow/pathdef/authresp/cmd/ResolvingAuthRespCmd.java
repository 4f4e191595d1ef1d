/*
 * Builds, for each referenced public flow segment ID, a map holding that segment's nodes and links
 * plus the full node type and node attribute constant arrays. Nodes and links for all IDs are
 * fetched in two batch commands and then split per ID in memory, so the query count stays at two
 * whatever the list length. The result maps each segment ID to a map with the keys nodeList,
 * linkList, nodeTypes and nodeAttrs.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolvingAuthRespCmd extends AbstractCommonCommand<Map<Long, Map<String, Object>>> {


    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(ResolvingAuthRespCmd.class);

    private List<Long> allRefSourceIds;

    private WeaUser user;

    public ResolvingAuthRespCmd(List<Long> allRefSourceIds,WeaUser user){
        this.allRefSourceIds = allRefSourceIds;
        this.user = user;
    }

    @Override
    public Map<Long, Map<String, Object>> execute(CommandContext commandContext) {

        Map<Long,Map<String,Object>> authRespMaps = new HashMap<>();
        // A null or empty ID list skips both fetches and yields an empty map.
        if(allRefSourceIds != null && allRefSourceIds.size() > 0){
            List<WfpNodeLinkEntity> allLinks = CommandExecutorUtil.execute(new GetLinkBySegmentIdCmd(allRefSourceIds,true,user));
            List<WfpNodeBaseEntity> allNodes = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(allRefSourceIds,true,user));
            // Each ID rescans the full node and link lists, so the work grows with IDs times
            // fetched rows. A repeated ID replaces its earlier entry with an identical one.
            for(long sourceId : allRefSourceIds){
                Map<String,Object> sourceNodeLinks = new HashMap<>();
                // Matching converts publicSegmentId with DataTransUtil.getLongValue and compares
                // it as a primitive long. For IDs [10, 20], a node whose publicSegmentId is 20
                // lands only in the nodeList under key 20.
                List<WfpNodeBaseEntity> sNodeList = allNodes.stream().filter(wfpNodeBaseEntity -> DataTransUtil.getLongValue(wfpNodeBaseEntity.getPublicSegmentId()) == sourceId).collect(Collectors.toList());
                List<WfpNodeLinkEntity> sLinkList = allLinks.stream().filter(wfpNodeLinkEntity -> DataTransUtil.getLongValue(wfpNodeLinkEntity.getPublicSegmentId()) == sourceId).collect(Collectors.toList());
                sourceNodeLinks.put("nodeList",sNodeList);
                sourceNodeLinks.put("linkList",sLinkList);
                sourceNodeLinks.put("nodeTypes", WfpNodeType.values());
                sourceNodeLinks.put("nodeAttrs", WfpNodeAttr.values());
                authRespMaps.put(sourceId,sourceNodeLinks);
            }

        }
        return authRespMaps;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
