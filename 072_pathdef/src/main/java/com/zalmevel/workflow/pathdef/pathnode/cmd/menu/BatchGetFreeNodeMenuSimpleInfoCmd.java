/*
 * Builds each node's menu list for a batch of nodes, keyed by node id, with fewer lookups per
 * node. It first gathers the positive parent node ids of all requested nodes. It loads their menus
 * in one BatchGetNodeMenuSimpleInfoCmd run and their node rows through WfpComInfoUtil, then builds
 * each node's menus with getSimpleFreeNodeMenu. For nodes that NodeUtil.isFree accepts and whose
 * datasrc is not 1, empty titles are filled from the language label or the global custom name.
 * Execute sets the nodeMenuService and parentNodeMenuMap fields that getSimpleFreeNodeMenu reads,
 * so that public method depends on execute having run first.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchGetFreeNodeMenuSimpleInfoCmd extends AbstractCommonCommand<Map<Long, List<WfpNodeMenuEntity>>> {
    private static Logger logger = LoggerFactory.getLogger(BatchGetFreeNodeMenuSimpleInfoCmd.class);

    private List<Long> nodeIds;

    private long workflowId;

    private Map<String, GlobalMenuConfigEntity> entityMap;

    /**
     * Maps a parent node id to that parent's menus and is filled once per execute call. A parent
     * missing from this map is passed on as null.
     */
    private Map<Long, List<WfpNodeMenuEntity>> parentNodeMenuMap;

    @Autowired
    private WfpNodeMenuUtil wfpNodeMenuUtil;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    InitMenuUtil initMenuUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Set at the start of execute; getSimpleFreeNodeMenu needs it for datasrc 1 nodes.
     */
    private NodeMenuService nodeMenuService;

    /**
     * key:nodeId; value:自由节点相关菜单
     *
     * @param nodeIds
     * @param user
     */
    public BatchGetFreeNodeMenuSimpleInfoCmd(List<Long> nodeIds, long workflowId,
                                             Map<String, GlobalMenuConfigEntity> entityMap, WeaUser user) {
        this.nodeIds = nodeIds;
        this.workflowId = workflowId;
        this.entityMap = entityMap;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<WfpNodeMenuEntity>> execute(CommandContext commandContext) {
        logger.info("nodeIds:" + JSONObject.toJSONString(nodeIds) + "     workflowId:"
                + workflowId);
        long start = System.currentTimeMillis();
        nodeMenuService = getNodeMenuService(user);
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>();
        int languageid = user.getLanguageId();

        List<WfpNodeBaseEntity> nodeBaseEntityList =
                freeNodeBaseDao.getNodeListByNodeIds(nodeIds, user.getTenantKey());
        // 获取父节点的id
        Set<Long> parentNodeIds =
                nodeBaseEntityList.stream()
                        .map(entity -> DataTransUtil.getLongValue(Long.valueOf(entity.getParentNodeId())))
                        .filter(nodeid -> nodeid > 0).collect(Collectors.toSet());

        // A single command run covers every parent at once, so there is no menu lookup per child
        // node.
        parentNodeMenuMap =
                CommandExecutorUtil.execute(new BatchGetNodeMenuSimpleInfoCmd(
                        new ArrayList<>(parentNodeIds), workflowId, entityMap, user));
        // This toMap has no merge function, so two rows with the same id would make it throw
        // IllegalStateException.
        Map<Long, WfpNodeBaseEntity> parentNodeBaseEntityMap =
                comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(parentNodeIds), user)
                        .stream()
                        .collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            // The parentNodeEntity found next is null when the node has no positive parent or the
            // parent row was not found.
            long nodeId = nodeBaseEntity.getId();
            // 父节点
            WfpNodeBaseEntity parentNodeEntity =
                    parentNodeBaseEntityMap.getOrDefault(
                            DataTransUtil.getLongValue(Long.valueOf(nodeBaseEntity.getParentNodeId())), null);
            // 获取自由节点的按钮信息，此处简洁获取自由节点的按钮，但会纳入父节点的按钮，不需要处理标题及隐藏
            List<WfpNodeMenuEntity> wfpNodeMenuEntityList =
                    getSimpleFreeNodeMenu(nodeBaseEntity, parentNodeEntity, user);

            // 自由节点并且非普通按钮则处理按钮的标题
            if (NodeUtil.isFree(nodeId) && nodeBaseEntity.getDatasrc() != 1) {


                // No parent titles are copied here, and the fallback below runs whatever the
                // parent id is. The titles changed are those on the copies that
                // getSimpleFreeNodeMenu made.
                GlobalMenuConfigEntity globalMenuEntity = null;
                for (WfpNodeMenuEntity wfpNodeMenuEntity : wfpNodeMenuEntityList) {
                    WfpMenuType menuType = wfpNodeMenuEntity.getMenutype();
                    // A title that null2String turns into an empty string first takes the
                    // SystemEnv label for its menu type. That label is replaced by the global
                    // custom name, after trimming, when entityMap has a non-blank one for the
                    // type.
                    if ("".equals(DataTransUtil.null2String(wfpNodeMenuEntity.getTitle()))) {
                        String defaultName =
                                SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageid,
                                        menuType.getTitle());
                        globalMenuEntity = entityMap.get(menuType.getType());
                        if (null != globalMenuEntity) {
                            String customName =
                                    DataTransUtil.null2String(globalMenuEntity.getCustomName())
                                            .trim();
                            // 自定义了按钮
                            if (!"".equals(customName)) {
                                defaultName = customName;
                            }
                        }
                        wfpNodeMenuEntity.setTitle(defaultName);
                    }
                }
            }
            // Collecting into a new list means the map never holds the list object that
            // getSimpleFreeNodeMenu returned.
            nodeMenuMap.put(nodeId,
                    wfpNodeMenuEntityList.stream().collect(Collectors.toList()));

        }
        // Logs the elapsed milliseconds for the whole batch.
        logger.info("耗时:" + (System.currentTimeMillis() - start));
        logger.info("nodeIds:" + JSONObject.toJSONString(nodeIds));
        return nodeMenuMap;
    }

    /**
     * 获取自由节点简单的菜单信息
     *
     * @param wfpNodeBaseEntity
     * @param parentNodeBaseEntity
     * @param user
     * @return
     */
    public List<WfpNodeMenuEntity> getSimpleFreeNodeMenu(WfpNodeBaseEntity wfpNodeBaseEntity,
                                                         WfpNodeBaseEntity parentNodeBaseEntity, WeaUser user) {
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList =
                new ArrayList<WfpNodeMenuEntity>();
        // The workflow id is read from the node row, not from the command's workflowId field.
        long workflowId = wfpNodeBaseEntity.getWorkflowId();
        int datasrc = wfpNodeBaseEntity.getDatasrc();
        wfpNodeBaseEntity.getNodeType();

        // 先获取初始化的按钮信息。会对普通节点按钮进行赋值
        if (datasrc == 1) {
            wfpNodeMenuEntityList =
                    nodeMenuService.getFlowStepNodeMenuInfo(workflowId, wfpNodeBaseEntity.getId());

            if (wfpNodeMenuEntityList.isEmpty()) {
                wfpNodeMenuEntityList =
                        initMenuUtil.getFreeNodeMenu(workflowId, wfpNodeBaseEntity.getId(), user);
            }
        } else {

            long parentNodeId = wfpNodeBaseEntity.getParentNodeId();
            // 自由节点
            if (parentNodeId > 0) {
                // Passes the parent's menus and row from the batch lookups made in execute; either
                // argument is null when those lookups found nothing for this parent.
                wfpNodeMenuEntityList = CommandExecutorUtil.execute(new GetFreeNodeMenuCmd(
                        workflowId, wfpNodeBaseEntity,
                        parentNodeMenuMap.getOrDefault(parentNodeId, null),
                        parentNodeBaseEntity, user));
            } else {
                // Without a positive parent id, the node gets the initial menus from InitMenuUtil.
                wfpNodeMenuEntityList =
                        initMenuUtil
                                .getFreeNodeMenu(workflowId, wfpNodeBaseEntity.getId(), user);
            }
        }
        // BeanUtils.copyProperties fills a new entity for each menu, so the title edits made in
        // execute land on these copies and not on the entities the sources returned. The copy is
        // shallow, so nested objects stay shared.
        return wfpNodeMenuEntityList.stream().map(entity -> {
            WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
            BeanUtils.copyProperties(entity, nodeMenuEntity);
            return nodeMenuEntity;
        }).collect(Collectors.toList());
    }

    /**
     * Looks up the NodeMenuService for the given user through ServiceUtil on every call.
     */
    public NodeMenuService getNodeMenuService(WeaUser user) {
        return (NodeMenuService)ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }

}
