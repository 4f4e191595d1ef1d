/*
 * Builds node browser entries for a list of node ids, keeping the order in which the caller gave
 * the ids. execute loads the nodes through the node info service, and sort then reorders them to
 * match the ids. For each node, transEntity2Browser copies its id and name, and it adds the
 * workflow name when isViewWorkflowName is set.
 */
package com.zalmevel.workflow.pathdef.global.cmd.wfbrowser;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpNodeInfoService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: (根据节点id获取节点列表数据 - 按照传参顺序)
 **/
public class WfpNodeBrowserDataCmd extends AbstractCommonCommand<List<WfNodeBrowserEntity>> {

    private List<Long> nodeIds;

    /**
     * Left false by the two-argument constructor, so callers who use that constructor get entries
     * without workflow names.
     */
    private boolean isViewWorkflowName;

    @Autowired
    private WfpNodeInfoService wfpNodeInfoService;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public WfpNodeBrowserDataCmd(List<Long> nodeIds, WeaUser user) {
        this.nodeIds = nodeIds;
        this.user = user;
    }

    public WfpNodeBrowserDataCmd(List<Long> nodeIds, boolean isViewWorkflowName, WeaUser user) {
        this.nodeIds = nodeIds;
        this.isViewWorkflowName = isViewWorkflowName;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfNodeBrowserEntity> execute(CommandContext commandContext) {
        // The order of the service's result is not relied on; the sort below sets the order that
        // is returned.
        List<WfpNodeBaseEntity> nodeInfoListByIds = wfpNodeInfoService.getNodeInfoListByIds(nodeIds, user);
        // 排序 -> 按照传参的ids
        nodeInfoListByIds = sort(nodeInfoListByIds, nodeIds);

        // 转换实体
        List<WfNodeBrowserEntity> browserEntitys = new ArrayList<>();
        if (nodeInfoListByIds.size() > 0) {
            for (WfpNodeBaseEntity nodeInfoListById: nodeInfoListByIds) {
                browserEntitys.add(transEntity2Browser(nodeInfoListById, isViewWorkflowName, user));
            }
        }
        return browserEntitys;
    }

    /**
     * @Description: (排序)
     * @Param: [nodeBaseEntityList, ids]
     * @return: java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity>
     **/
    private List<WfpNodeBaseEntity> sort(List<WfpNodeBaseEntity> nodeBaseEntityList, List<Long> ids) {
        List<WfpNodeBaseEntity> sort = new ArrayList<>();

        // Indexes the nodes by id; when the service returns two nodes with the same id, the merge
        // function keeps the later one.
        Map<Long, WfpNodeBaseEntity> nodeMap = nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, node -> node, (k1, k2) -> k2));
        // Walks the requested ids rather than the loaded nodes, so the output follows the caller's
        // order. For ids [5, 3, 9] with only nodes 3 and 5 loaded, the result is [node 5, node 3].
        // Id 9 is dropped, and an id repeated in the input appears twice in the result.
        for (Long id : ids) {
            // 跳过未查到的节点
            if (nodeMap.containsKey(id)) {
                sort.add(nodeMap.get(id));
            }
        }

        return sort;
    }

    /**
     * @Description: (转换成节点浏览框实体)
     * @Param: [nodeBaseEntity, isViewWorkflowName, user]
     * @return: com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity
     **/
    private WfNodeBrowserEntity transEntity2Browser(WfpNodeBaseEntity nodeBaseEntity, boolean isViewWorkflowName, WeaUser user) {
        WfNodeBrowserEntity wfNodeBrowserEntity = new WfNodeBrowserEntity();
        wfNodeBrowserEntity.setId(nodeBaseEntity.getId());
        wfNodeBrowserEntity.setName(nodeBaseEntity.getNodeName());

        if (isViewWorkflowName) {
            // The workflow base info is looked up for each node separately, using that node's own
            // workflow id and the same user.
            WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(nodeBaseEntity.getWorkflowId(), user);
            // A workflow whose base info cannot be found gets an empty name instead of null.
            wfNodeBrowserEntity.setWorkflowName(null == wfpBaseComInfo ? "" : wfpBaseComInfo.getWorkflowName());
        }

        return wfNodeBrowserEntity;
    }

}
