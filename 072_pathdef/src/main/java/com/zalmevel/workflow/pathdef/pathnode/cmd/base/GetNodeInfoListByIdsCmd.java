/*
 * Returns base info for a list of node ids, splitting them with NodeUtil.isFree: fixed nodes come
 * from WfpComInfoUtil and free nodes from FreeNodeBaseDao by tenant. The result holds fixed-node
 * entities first, then free ones, so it does not follow the input order. A null or empty id list
 * returns an empty list without any lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeInfoListByIdsCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeInfoListByIdsCmd.class);
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    private List<Long> nodeIds;

    public GetNodeInfoListByIdsCmd(List<Long> nodeIds,WeaUser user){
        this.nodeIds = nodeIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        if(nodeIds == null || nodeIds.size() == 0){
            return new ArrayList<>();
        }
        List<WfpNodeBaseEntity> nodeBaseEntityList = new ArrayList<>();
        //区分自由节点和固定节点
        List<Long> freeNodeIds = nodeIds.stream().filter(NodeUtil::isFree).collect(Collectors.toList());
        List<Long> fixNodeIds = nodeIds.stream().filter(id -> !NodeUtil.isFree(id)).collect(Collectors.toList());
        //获取固定节点信息列表
        if(fixNodeIds.size() > 0){
            // A new list built from fixNodeIds is passed, so the callee works on its own list
            // rather than fixNodeIds itself.
            nodeBaseEntityList.addAll(comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(fixNodeIds), user));
        }
        //获取自由节点信息列表
        if(freeNodeIds.size() > 0){
            // Free nodes are looked up by id and tenant only, with no workflow scope.
            nodeBaseEntityList.addAll(freeNodeBaseDao.getNodeListByNodeIds(freeNodeIds, user.getTenantKey()));
        }

        return nodeBaseEntityList;
    }
}
