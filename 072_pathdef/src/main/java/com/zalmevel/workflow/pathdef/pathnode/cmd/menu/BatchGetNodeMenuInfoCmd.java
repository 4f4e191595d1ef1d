/*
 * Loads the configured menus of a batch of nodes in one workflow, fills in empty titles, and
 * groups the menus by node id. Menu rows and the nodes' WfpTriSubMenuEntity rows are gathered
 * through WorkflowPageUtil.wrapperPageExecute. The SubWfSetEntity rows those entries point to
 * supply a trigger name for each menu id. A menu with an empty title takes a name in rising
 * precedence: first the SystemEnv label of its type, then a non-blank global custom name, and for
 * TRIGGER_SUBWF menus a non-empty trigger name.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchGetNodeMenuInfoCmd extends AbstractCommonCommand<Map<Long, List<WfpNodeMenuEntity>>> {

	private static Logger logger = LoggerFactory.getLogger(BatchGetNodeMenuInfoCmd.class);
    @Autowired
    private NodeMenuDao nodeMenuDao;

    private List<Long> nodeIds;

    private long workflowId;

    /**
     * Global menu settings keyed by the menu type's getType() string; a missing key leaves the
     * label name in place.
     */
    private Map<String, GlobalMenuConfigEntity> entityMap;

    @Autowired
    private TriSubMenuDao triSubMenuDao;

    @Autowired
    private SubWfSetDao subWfSetDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public BatchGetNodeMenuInfoCmd(List<Long> nodeIds, long workflowId,
                                   Map<String, GlobalMenuConfigEntity> entityMap, WeaUser user) {
        this.nodeIds = nodeIds;
        this.workflowId = workflowId;
        this.entityMap = entityMap;
        this.user = user;
    }

    @Override
    public Map<Long, List<WfpNodeMenuEntity>> execute(CommandContext commandContext) {
        logger.info("nodeIds:"+JSONObject.toJSONString(nodeIds)+"     workflowId:"+workflowId);
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMap = new HashMap<>();
        int languageid = user.getLanguageId();
        // 查询节点对应已配置的按钮信息
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = new ArrayList<>();

        // Each callback call appends its query result to the same list, so the rows from all calls
        // end up together in one list.
        WorkflowPageUtil.wrapperPageExecute(nodeIds, tempIds -> {
            List<WfpNodeMenuEntity> tempList =
                    nodeMenuDao.getNodeMenuInfoByNodeIdList(workflowId, tempIds,
                            user.getTenantKey(), user.getLanguageId());
            wfpNodeMenuEntityList.addAll(tempList);
        });

        List<WfpTriSubMenuEntity> triSubMenuEntityList = new ArrayList<>();
        WorkflowPageUtil
                .wrapperPageExecute(
                        nodeIds,
                        tempList -> triSubMenuEntityList.addAll(triSubMenuDao
                                .getTriSubMenuByNodeIds(tempList, user.getTenantKey())));
        List<Long> subwfsetids =
                triSubMenuEntityList.stream().map(WfpTriSubMenuEntity::getSubwfsetid)
                        .collect(Collectors.toList());
        // SubWfSetEntity ids are matched as strings, so a subwfsetid of 15 is looked up as "15".
        // On duplicate set ids, the merge function keeps the later row.
        List<SubWfSetEntity> subWfSetEntityList =
                subWfSetDao.getSetByIds(subwfsetids, user.getTenantKey());
        // Menu ids without a matching set map to an empty string, which the title step ignores.
        // The second toMap has no merge function, so two trigger rows with the same menuid would
        // make it throw IllegalStateException.
        Map<String, String> subWfSetEntityMap =
                subWfSetEntityList
                        .stream()
                        .collect(
                                Collectors.toMap(SubWfSetEntity::getId,
                                        SubWfSetEntity::getTriName, (k1, k2) -> k2));

        // 建立key为menuid,value为显示名称
        Map<Long, String> triSubMenuEntityMap =
                triSubMenuEntityList
                        .stream()
                        .collect(
                                Collectors.toMap(WfpTriSubMenuEntity::getMenuid,
                                        entity -> subWfSetEntityMap.getOrDefault(
                                                String.valueOf(entity.getSubwfsetid()), "")));
        GlobalMenuConfigEntity globalMenuEntity = null;
        // Titles are changed in place on the same entities that are grouped afterwards, so the
        // returned lists carry the new titles.
        for (WfpNodeMenuEntity nodeMenuEntity : wfpNodeMenuEntityList) {
            WfpMenuType menuType = nodeMenuEntity.getMenutype();
            // 如果配置信息中没有对自定义名称进行设置，按照两种途径去取中文名称
            if ("".equals(DataTransUtil.null2String(nodeMenuEntity.getTitle()))) {
                String defaultName =
                        SystemEnv.getHtmlLabelName(menuType.getLabelId(), languageid,
                                menuType.getTitle());

                globalMenuEntity = entityMap.get(nodeMenuEntity.getMenutype().getType());
                if (null != globalMenuEntity) {
					String customName = DataTransUtil.null2String(globalMenuEntity.getCustomName()).trim();
                    // 自定义了按钮
					if ( ! "".equals(customName)) {
                        defaultName = customName;
                    }
                }
                // 子流程触发按钮 取名称
                if ((menuType == WfpMenuType.TRIGGER_SUBWF)
                        && triSubMenuEntityMap.containsKey(nodeMenuEntity.getId())
						&& ! "".equals(triSubMenuEntityMap.get(nodeMenuEntity.getId())))
                    defaultName = triSubMenuEntityMap.get(nodeMenuEntity.getId());
                // Example: a TRIGGER_SUBWF menu with id 42 whose trigger row points to a set named
                // "Start review" takes that name. It does so over both the label and any global
                // custom name.
                nodeMenuEntity.setTitle(defaultName);
            }
        }

        // groupingBy builds a new map that replaces the empty one made at the start. Nodes with no
        // menu rows get no key, so callers find a missing entry rather than an empty list.
        nodeMenuMap =
                wfpNodeMenuEntityList.stream().collect(
                        Collectors.groupingBy(WfpNodeMenuEntity::getNodeId));
        logger.info("nodeIds:"+JSONObject.toJSONString(nodeIds)+"     nodeMenuMap:"+JSONObject.toJSONString(nodeMenuMap));
        return nodeMenuMap;
    }
}
