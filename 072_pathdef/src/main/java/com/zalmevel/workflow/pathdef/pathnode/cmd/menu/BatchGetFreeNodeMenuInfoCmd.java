/*
 * Builds the menu list of each node in a batch and returns the lists keyed by node id. Execute
 * loads the node rows through FreeNodeBaseDao and fetches each node's menus through
 * WfpNodeMenuUtil.getFreeNodeMenu. Some nodes get extra title handling: NodeUtil.isFree must
 * accept them, their datasrc must not be 1, and their parent node id must be positive. For these
 * nodes the parent node's menus supply titles, and any title still empty is then filled from the
 * language label or the global custom name. The user field is not declared here, so it comes from
 * AbstractCommonCommand.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量获取自由节点的操作
 *
 */
public class BatchGetFreeNodeMenuInfoCmd extends AbstractCommonCommand<Map<Long, List<WfpNodeMenuEntity>>> {
    private static Logger logger = LoggerFactory.getLogger(BatchGetFreeNodeMenuInfoCmd.class);

    private List<Long> nodeIds;

    private long workflowId;

    /**
     * Global menu settings keyed by the menu type's getType() string; a missing key means that
     * type has no custom name.
     */
    private Map<String, GlobalMenuConfigEntity> entityMap;

    @Autowired
    private WfpNodeMenuUtil wfpNodeMenuUtil;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    /**
     * 获取自由节点的菜单信息
     *
     * @param nodeIds
     * @param user
     */
    public BatchGetFreeNodeMenuInfoCmd(List<Long> nodeIds, long workflowId,
                                       Map<String, GlobalMenuConfigEntity> entityMap, WeaUser user) {
        this.nodeIds = nodeIds;
        this.workflowId = workflowId;
        this.entityMap = entityMap;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 批量获取自由节点的菜单信息
     *
     * @param commandContext
     * @return key:nodeId value:自由节点相关菜单
     */
    @Override
    public Map<Long, List<WfpNodeMenuEntity>> execute(CommandContext commandContext) {
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>();
        int languageid = user.getLanguageId();

        // Only nodes that this DAO returns for the user's tenant appear in the result. An id with
        // no row gets no map entry, and an empty DAO result gives an empty map.
        List<WfpNodeBaseEntity> nodeBaseEntityList =
                freeNodeBaseDao.getNodeListByNodeIds(nodeIds, user.getTenantKey());
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            long nodeId = nodeBaseEntity.getId();
            List<WfpNodeMenuEntity> wfpNodeMenuEntityList =
                    wfpNodeMenuUtil.getFreeNodeMenu(nodeId, user);
            // 自由节点并且非普通按钮则获取其父节点按钮
            if (NodeUtil.isFree(nodeId) && nodeBaseEntity.getDatasrc() != 1) {
                List<WfpNodeMenuEntity> parentNodeMenuList = new ArrayList<>();
                Map<WfpMenuType, WfpNodeMenuEntity> parentMenuMap = new HashMap<>();

                long parentNodeId = nodeBaseEntity.getParentNodeId();
                // When the parent id is 0 or less, neither the parent lookup nor the empty-title
                // fallback runs, so empty titles stay empty for that node.
                if (parentNodeId > 0) {
                    parentNodeMenuList =
                            wfpNodeMenuUtil.getNodeMenuList(workflowId, parentNodeId, user);
                    // If the parent has several menus of one type, the merge function keeps the
                    // first one met, so that menu's title is the one used.
                    parentMenuMap =
                            parentNodeMenuList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getMenutype, entity -> entity,
                                    (k1, k2) -> k1));
                    GlobalMenuConfigEntity globalMenuEntity = null;
                    for (WfpNodeMenuEntity wfpNodeMenuEntity : wfpNodeMenuEntityList) {
                        // 自由节点优先级使用父节点自定义名称
                        if (parentMenuMap.containsKey(wfpNodeMenuEntity.getMenutype())) {
                            // The parent's title replaces the child's even when the parent's title
                            // is null or empty; the check that follows then fills such a title in.
                            wfpNodeMenuEntity.setTitle(parentMenuMap
                                    .get(wfpNodeMenuEntity.getMenutype()).getTitle());
                        }
                        // 自由节点还需判断是否需要自定义名称
                        WfpMenuType menuType = wfpNodeMenuEntity.getMenutype();
                        // Example: take an empty title whose type maps in entityMap to a
                        // customName of " Agree ". It becomes "Agree". A blank custom name, or no
                        // entry for the type, leaves the SystemEnv label name.
                        if ("".equals(DataTransUtil.null2String(wfpNodeMenuEntity.getTitle()))) {
                            String defaultName = SystemEnv.getHtmlLabelName(menuType.getLabelId(),
                                    languageid, menuType.getTitle());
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
            }
            // The stored list is the one that getFreeNodeMenu returned, with its titles changed in
            // place.
            nodeMenuMap.put(nodeId, wfpNodeMenuEntityList);

        }

        return nodeMenuMap;
    }
}
