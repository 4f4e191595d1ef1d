/*
 * Builds the edit table that lists a workflow's node exits (links) for a settings screen: one row
 * per link, the column set, the form control for each column, and side data such as node dropdown
 * options, node type and attribute maps and check-out status. The constructor reads workflowId,
 * nodeId and segmentId from the request parameters and decides from the workflow id whether the
 * links belong to a public segment. execute then loads the links through getQueryWrapper and fills
 * each row with multi-language names and tips, condition data and add-action flags. Afterwards it
 * loads the node list that the option and map helpers share. The free-workflow flag that execute
 * reads from the base info must be set before getDestNodeSelectCom runs, because that helper reads
 * it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.chart.util.CheckChartStatusUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangByTargetIdsAndTablefieldCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.forknode.GetHasNestForkCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据节点id获取节点出口的编辑表格
 */
public class GetNodeLinkEditTableCmd extends AbstractCommonCommand<EditTableEntity> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Selects which dropdown getNodeOptions builds: SRC leaves out END nodes and, for a
     * single-node query, keeps only that node, while DEST keeps every node.
     */
    private final static int SRC = 1;// 源节点
    private final static int DEST = 2;// 目标节点

    /**
     * Set once in the constructor and used in the link query, base info lookup, add-action lookup
     * and check-out check.
     */
    private long workflowId;// 工作流id
    /**
     * Zero means no single source node was requested, so every link of the workflow or segment is
     * listed and a source-node column is added.
     */
    private long nodeId;// 节点id
    /**
     * Assigned in execute from the base info; 1 hides the reject, default, condition, add-action
     * and operate columns and makes the destination dropdown read-only.
     */
    private int isFree;

    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    BaseInfoDao baseInfoDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    AddActionUtil addActionUtil;
    @Autowired
    private CheckChartStatusUtil checkChartStatusUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    private long segmentId;//公共环节片段id
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    /**
     * Decided in the constructor from the workflow id alone; it switches the link filter, the node
     * list source, the condition source name and the check-out target to the segment.
     */
    private boolean isPublicSegment;// 是否是公共环节片段的流转规则

    /**
     * Parameters are read once here; later methods also read params directly for the name filter
     * and sort settings.
     */
    public GetNodeLinkEditTableCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // A missing or empty nodeId goes through null2String and then defaults to 0, which means
        // all links of the workflow.
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")), 0);
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditTableEntity execute(CommandContext commandContext) {
        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        // When no base info is found, a bare entity holding only the id stands in, so later reads
        // of the workflow name and free flag still have an object to call.
        WfpBaseInfoEntity baseInfoEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        if (baseInfoEntity == null) {
            baseInfoEntity = new WfpBaseInfoEntity();
            baseInfoEntity.setId(workflowId);
        }
        isFree = baseInfoEntity.getIsFree();
        // The query carries the tenant, delete flag, public attribute, workflow, optional source
        // node, name filter and sort order, all built from this command's state.
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = this.getQueryWrapper();
        List<WfpNodeLinkEntity> records = nodeLinkDao.selectByCondition(null, queryWrapper);

        List<Map<String, Object>> datas = new ArrayList<>();
        //出口名称多语言处理
        List<Long> linkIds = records.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
        // Gives the saved multi-language values per link id; rows whose id is absent from this map
        // get no linkNameMultilang entry at all.
        Map<Long, WfpMultiLangSetEntity> linkNameMultiLangMap = CommandExecutorUtil.execute(new GetMultiLangByTargetIdsAndTablefieldCmd(
                linkIds, WfpMultiLangTableFieldConfEnum.wfp_link_linkname, this.user));
        // Built from the raw stored names before the loop, so the default label set later for
        // blank names does not reach the input values. Collectors.toMap throws
        // IllegalStateException if two records share an id.
        Map<Long, String> linkNameMap = records.stream().collect(Collectors.toMap(WfpNodeLinkEntity::getId,entity -> DataTransUtil.null2String(entity.getLinkName())));
        Map<Long, WfpMultilangInputValueEntity> linkNameMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(linkNameMap, WfpMultiLangTableFieldConfEnum.wfp_link_linkname,this.user);
        // Tips get the same per-link treatment as names, but under the tips field config, and a
        // null tip becomes an empty string.
        Map<Long, String> linkTipMap = records.stream().collect(Collectors.toMap(WfpNodeLinkEntity::getId,entity -> DataTransUtil.null2String(entity.getTipsInfo())));
        Map<Long, WfpMultilangInputValueEntity> linkTipMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(linkTipMap, WfpMultiLangTableFieldConfEnum.wfp_link_tips_info,this.user);

        // 开启公共环节片段流程后公共环节片段实体
        WfpPublicFlowSegmentEntity segmentEntity = null;
        if (isPublicSegment) {
            // A missing segment is replaced by an empty entity so the segment name reads later in
            // this method do not act on a null reference.
            segmentEntity = segmentDao.selectWithMultiById(segmentId, this.user.getTenantKey(), this.user.getLanguageId(), false);
            if (segmentEntity == null) {
                segmentEntity = new WfpPublicFlowSegmentEntity();
            }
        }

        // The same condition of not a public segment and add actions supported controls the
        // add-action set, the row flag, the column and the form control, so changing one place
        // means changing all four.
        boolean supportAddAction = AddActionModuleUtil.supportAddAction(workflowId, this.user);
        Set<Long> linkAddActionSet =  new HashSet<>();
        if (!isPublicSegment  && supportAddAction) {
            // 获取有设置附加脚本的出口id集合
            linkAddActionSet = addActionUtil.getLinkAddActionSet(workflowId, this.user);
        }


        for (WfpNodeLinkEntity entity : records) {
            Map<String, Object> map = new HashMap<>();
            // Ids are turned into strings with +"" so the row carries them as text; public
            // attribute and orderId stay in their own types.
            map.put("publicSegmentId", entity.getPublicSegmentId() + "");
            map.put("publicAttr", entity.getPublicAttr());
            map.put("publicLinkId", entity.getPublicLinkId() + "");
            map.put("id", entity.getId() + "");
            map.put("srcNodeId", entity.getSrcNodeId() + "");
            map.put("destNodeId", entity.getDestNodeId() + "");
            map.put("workflowId", workflowId + "");
            // A blank or null link name is replaced by the localized default label. This changes
            // only the fallback multi-language value and the condition source name, not the input
            // value built earlier.
            if ("".equals(DataTransUtil.null2String(entity.getLinkName()))) {
                entity.setLinkName(SystemEnv.getHtmlLabelName(110, "出口"));
            }
            WfpMultilangInputValueEntity multilangLinkInputValueEntity = linkNameMultilangInputValueMap.get(entity.getId());
            map.put("linkName", multilangLinkInputValueEntity.getInputValue());
            map.put("linkNameOtherParams", multilangLinkInputValueEntity.getOtherParams());
            if (linkNameMultiLangMap.containsKey(entity.getId())) {
                WfpMultiLangSetEntity linkNameMultialng = linkNameMultiLangMap.get(entity.getId());
                // An empty saved multi-language value falls back to the link's own name, which may
                // be the default label just set.
                if (!StringUtils.isEmpty(linkNameMultialng.getFieldvalue())) {
                    map.put("linkNameMultilang", linkNameMultialng.getFieldvalue());
                } else {
                    map.put("linkNameMultilang", entity.getLinkName() + "");
                }
            }
            // Only the value 1 maps to "1"; any other value, including 0 or a negative one, maps
            // to "0".
            map.put("isBuildCode", entity.getIsBuildCode() == 1 ? "1" : "0");
            map.put("isReject", entity.getIsReject() == 1 ? "1" : "0");
            map.put("isMustPass", entity.getIsMustPass() == 1 ? "1" : "0");
            map.put("isDefault", entity.getIsDefault() == 1 ? "1" : "0");
            Map<String, Object> conditionData = new HashMap<>();
            // A condition key of zero or less is sent as an empty string. The source name that
            // follows joins the segment or workflow name and the link name with a space.
            conditionData.put("conditionKey", entity.getConditionKey() <= 0 ? "" : entity.getConditionKey() + "");
            conditionData.put("source", ConditionSource.LINK.getType());
            //条件来源名称
            String sourceName = isPublicSegment ? segmentEntity.getSegmentName() + " " + entity.getLinkName() :
                    baseInfoEntity.getWorkflowName() + " " + entity.getLinkName();
            conditionData.put("sourceName", sourceName);
            map.put("conditionKey", conditionData);
            // Short-circuit evaluation means haveData is only queried for keys above zero; a key
            // of 0 or less gives false without a lookup.
            map.put("hasCondition", entity.getConditionKey() > 0 && conditionSetUtil.haveData(entity.getConditionKey(), user));
            map.put("orderId", entity.getOrderId());
            if (!isPublicSegment && supportAddAction) {
                // An entry of -1 in the set marks every link as having an add action, so every row
                // gets true in that case.
                map.put("addAction", linkAddActionSet.contains(entity.getId()) || linkAddActionSet.contains(-1L));
            }
            // 出口提示
            WfpMultilangInputValueEntity tipsInfoInputValueEntity = linkTipMultilangInputValueMap.get(entity.getId());
            map.put("tipsInfo", tipsInfoInputValueEntity.getInputValue());
            map.put("tipsInfoOtherParams", tipsInfoInputValueEntity.getOtherParams());

            datas.add(map);
        }
        editTableEntity.setData(datas);
        // One node list feeds the two option lists, both maps and both dropdown controls. For a
        // public segment it holds the segment's nodes, otherwise the nodes of the whole workflow.
        List<WfpNodeBaseEntity> nodeBaseEntityList = isPublicSegment ? this.getSegmentNodeIds() : nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        editTableEntity.getOtherParams().put("nodeOptions", getNodeOptions(nodeBaseEntityList, SRC));
        editTableEntity.getOtherParams().put("destNodeOptions", getNodeOptions(nodeBaseEntityList, DEST));
        // Fork start and fork end nodes are left out of the type map, but the attribute map that
        // follows keeps every node.
        editTableEntity.getOtherParams().put("nodeTypeMap", getNodeTypeMap(nodeBaseEntityList));
        editTableEntity.getOtherParams().put("nodeAttrMap", getNodeAttrMap(nodeBaseEntityList));
        editTableEntity.getOtherParams().put("workflowName", baseInfoEntity.getWorkflowName());
        // Nested-fork detection and the parallel shunt setting are looked up for the workflow id
        // even when the links belong to a public segment.
        editTableEntity.getOtherParams().put("hasNestFork", CommandExecutorUtil.execute(new GetHasNestForkCmd(workflowId, user)));
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, this.user).getParallelShuntConfig(this.workflowId);
        editTableEntity.getOtherParams().put("allowUseAndDiverted", BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted()));
        // The source-node column appears only in the all-links view. For a single node every row
        // shares the same source, so the column is left out.
        if (nodeId == 0) {
            editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58060, "源节点"),"srcNodeId", "srcNodeId","12%",false));
        }
        // The last argument is false for a free workflow and true otherwise; the link name column
        // always passes true.
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(10046, "流转至"), "destNodeId", "destNodeId","12%",isFree != 1));
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(18689, "出口名称"), "linkName", "linkName","12%",true));

        // For a free workflow the table keeps only the destination, name and tips columns.
        // Otherwise the reject and default columns depend on the queried node's type and
        // attribute.
        if (isFree != 1) {
            if (showIsReject(nodeId)) {
                editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58061, "退回出口"), "isReject", "isReject","12%"));
            }
            if (showIsDefault(nodeId)) {
                editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(11265, "默认出口"), "isDefault", "isDefault","7%"));
            }
            editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(16119, "出口条件"), "conditionKey", "conditionKey","7%"));
            //节点附加动作
            if (!isPublicSegment  && supportAddAction) {
                editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58062, "附加规则"), "addAction", "addAction","7%"));
            }
        }
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(58065, "出口提示"), "tipsInfo", "tipsInfo","7%"));
        //自由流程制作动作不展示操作列
        if (isFree != 1) {
            editTableEntity.getColumns().add(new EditTableColumnEntity("", "operate", ""));
        }

        List<WeaFormOption> data = new ArrayList<>();
        data.add(new WeaFormOption("1", ""));
        // These controls reuse the node option lists. The source dropdown is always read-only, and
        // the destination control is read-only only for a free workflow.
        editTableEntity.getFormItemProps().put("srcNodeId", getSrcNodeSelectCom(nodeBaseEntityList));
        editTableEntity.getFormItemProps().put("destNodeId", getDestNodeSelectCom(nodeBaseEntityList));
        editTableEntity.getFormItemProps().put("linkName", new EditTableComEntity(WeaFormItemType.INPUT));
        editTableEntity.getFormItemProps().put("conditionKey", new EditTableComEntity(WeaFormItemType.CUSTOM));
        if (!isPublicSegment   && supportAddAction) {
            editTableEntity.getFormItemProps().put("addAction", new EditTableComEntity(WeaFormItemType.CUSTOM));
        }
        editTableEntity.getFormItemProps().put("tipsInfo", new EditTableComEntity(WeaFormItemType.CUSTOM));
        EditTableComEntity isrejectCom = new EditTableComEntity(WeaFormItemType.CUSTOM);
        editTableEntity.getFormItemProps().put("isReject", isrejectCom);
        EditTableComEntity isdefaultCom = new EditTableComEntity(WeaFormItemType.CUSTOM);
        editTableEntity.getFormItemProps().put("isDefault", isdefaultCom);
        EditTableComEntity isbuildcodeCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
        editTableEntity.getFormItemProps().put("isBuildCode", isbuildcodeCom);
        editTableEntity.getFormItemProps().put("operate", new EditTableComEntity(WeaFormItemType.CUSTOM));
        // Check-out status entries are merged into otherParams. For a public segment they are
        // checked against the segment id with an extra true argument, and the segment name is
        // added.
        if (isPublicSegment) {
            editTableEntity.getOtherParams().putAll(checkChartStatusUtil.canCheckOut(segmentId, false, this.user, true));
            editTableEntity.getOtherParams().put("segmentName", segmentEntity.getSegmentName());
        } else {
            editTableEntity.getOtherParams().putAll(checkChartStatusUtil.canCheckOut(workflowId, false, this.user));
        }
        return editTableEntity;
    }

    /**
     * 源节点下拉框
     *
     * @param nodeBaseEntityList
     */
    private EditTableComEntity getSrcNodeSelectCom(List<WfpNodeBaseEntity> nodeBaseEntityList) {
        // A SELECT control with an empty value list and the source options, marked read-only so
        // the source node of a row cannot be changed here.
        EditTableComEntity editTableComEntity = new EditTableComEntity(WeaFormItemType.SELECT, new ArrayList<>(), getNodeOptions(nodeBaseEntityList, SRC));
        editTableComEntity.setReadOnly(true);
        return editTableComEntity;
    }

    /**
     * 流转至节点下拉框
     *
     * @param nodeBaseEntityList
     */
    private EditTableComEntity getDestNodeSelectCom(List<WfpNodeBaseEntity> nodeBaseEntityList) {
        // A CUSTOM control rather than a SELECT. It relies on the isFree field, so it must run
        // after execute has read the base info.
        EditTableComEntity editTableComEntity = new EditTableComEntity(WeaFormItemType.CUSTOM, new ArrayList<>(), getNodeOptions(nodeBaseEntityList, DEST));
        if (isFree == 1) {
            editTableComEntity.setReadOnly(true);
        }
        return editTableComEntity;
    }

    /**
     * 获取节点下拉框选项
     *
     * @param nodeBaseEntityList
     * @param source
     */
    private List<WeaFormOption> getNodeOptions(List<WfpNodeBaseEntity> nodeBaseEntityList, int source) {
        // Example with nodes 1 START, 2 APPROVE and 3 END and nodeId 2: SRC gives [2], DEST gives
        // [1, 2, 3]. With nodeId 0, SRC gives [1, 2]. If the single node is itself an END node,
        // SRC gives an empty list.
        List<WeaFormOption> options = new ArrayList<>();
        // 查询单个节点的出口时，源节点选项只保留该节点本身，源节点选项都过滤掉归档节点
        if (nodeId != 0 && source == SRC) {
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                // Inside this branch source is always SRC, so an END node is skipped before the id
                // match is checked.
                if (nodeBaseEntity.getNodeType().equals(WfpNodeType.END) && source == SRC) {
                    continue;
                }
                if (nodeId == nodeBaseEntity.getId()) {
                    options.add(new WeaFormOption(DataTransUtil.null2String(nodeBaseEntity.getId()), nodeBaseEntity.getNodeName()));
                }
            }
        } else {
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                if (nodeBaseEntity.getNodeType().equals(WfpNodeType.END) && source == SRC) {
                    continue;
                }
                options.add(new WeaFormOption(DataTransUtil.null2String(nodeBaseEntity.getId()), nodeBaseEntity.getNodeName()));
            }
        }
        return options;
    }

    /**
     * 获取节点类型map
     *
     * @param nodeBaseEntityList
     */
    private Map<String, Object> getNodeTypeMap(List<WfpNodeBaseEntity> nodeBaseEntityList) {
        // Keys are node ids as strings and values are the node type's type value. With no nodes
        // the map is empty.
        Map<String, Object> nodeTypeMap = new HashMap<>();
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            // 去除聚合开始节点和聚合结束节点
            if (nodeBaseEntity.getNodeAttr().equals(WfpNodeAttr.FORK_START) || nodeBaseEntity.getNodeAttr().equals(WfpNodeAttr.FORK_END)) {
                continue;
            }
            nodeTypeMap.put(DataTransUtil.null2String(nodeBaseEntity.getId()), nodeBaseEntity.getNodeType().getType());
        }
        return nodeTypeMap;
    }

    /**
     * 获取节点属性map
     *
     * @param nodeBaseEntityList
     */
    private Map<String, Object> getNodeAttrMap(List<WfpNodeBaseEntity> nodeBaseEntityList) {
        Map<String, Object> nodeAttrMap = new HashMap<>();
        for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
            // Unlike the type map, no node is skipped here; the value is the attribute's code.
            nodeAttrMap.put(DataTransUtil.null2String(nodeBaseEntity.getId()), nodeBaseEntity.getNodeAttr().getCode());
        }
        return nodeAttrMap;
    }

    /**
     * 是否显示默认出口列
     *
     * @param nodeId
     */
    private boolean showIsDefault(long nodeId) {
        // The default column is hidden only when the queried node exists and is a fork start. The
        // all-links view, an unknown node and every other node show it.
        if (nodeId != 0) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, this.user);
            if (null != nodeBaseEntity && WfpNodeAttr.FORK_START.equals(nodeBaseEntity.getNodeAttr())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 节点是否可以设置退回设置
     *
     * @param nodeId
     */
    private boolean showIsReject(long nodeId) {
        // Decision order for a single node: an unknown node shows the column, fork start or fork
        // end hides it, approve, vote and robot types show it, and every other type hides it. The
        // all-links view always shows it.
        if (nodeId != 0) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, this.user);
            if (null == nodeBaseEntity) {
                return true;
            }
            // 聚合开始和聚合结束不显示是否退回，开始和归档也不显示
            if (nodeBaseEntity.getNodeAttr().equals(WfpNodeAttr.FORK_START) || nodeBaseEntity.getNodeAttr().equals(WfpNodeAttr.FORK_END)) {
                return false;
            }
            if (nodeBaseEntity.getNodeType().equals(WfpNodeType.APPROVE) || nodeBaseEntity.getNodeType().equals(WfpNodeType.VOTE)
                    || WfpNodeType.isRobotType(nodeBaseEntity.getNodeType())) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private QueryWrapper<WfpNodeLinkEntity> getQueryWrapper() {
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        // Every query is limited to the user's tenant and to rows whose delete_type is 0.
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);

        // 公共片段时前端只拿片段的节点连接线，根据片段id和公共属性查询
        if (isPublicSegment) {
            // Segment links are matched by the segment-link attribute and the segment id.
            // Otherwise only workflow-link rows are taken, and both cases also filter by workflow
            // id.
            queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
            queryWrapper.eq("public_segmentid", segmentId);
        } else {
            queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        }
        queryWrapper.eq("workflowid", workflowId);
        // 只查询该源节点的出口
        if (nodeId != 0) {
            queryWrapper.eq("srcnodeid", nodeId);
        }

        // The nodeName request parameter filters on the link name with a LIKE match, and an empty
        // value adds no filter.
        String linkName = DataTransUtil.null2String(params.get("nodeName"));
        if (!"".equals(linkName)) {
            queryWrapper.like("linkname", linkName);
        }
        String sortColumn = DataTransUtil.null2String(params.get("sortColumn"));
        String sortOrder = DataTransUtil.null2String(params.get("sortOrder"));
        // 排序列会直接拼进SQL，只接受字段名，否则按默认顺序排序
        if (!sortColumn.matches("[A-Za-z0-9_.]+")) {
            sortOrder = "";
        }
        if ("desc".equals(sortOrder)) {
            queryWrapper.orderByDesc(sortColumn);
        } else if ("asc".equals(sortOrder)) {
            queryWrapper.orderByAsc(sortColumn);
        } else {
            // The default order is by order id then id. Outside a segment, rows are first grouped
            // by public segment id.
            if (isPublicSegment) {
                queryWrapper.orderByAsc("orderid,id");
            } else {
                queryWrapper.orderByAsc("public_segmentid,orderid,id");
            }
        }
        logger.info("GetNodeLinkEditTableCmd queryWrapper:" + queryWrapper.getSqlSelect());
        return queryWrapper;
    }

    /**
     * 获取公共环节片段的全部节点
     */
    private List<WfpNodeBaseEntity> getSegmentNodeIds() {
        // Selects the segment's nodes by segment-node attribute, segment id and the fixed workflow
        // id value below, ordered by order id. Results come with the user's language.
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        queryWrapper.eq("a.public_segmentid", this.segmentId);
        queryWrapper.eq("a.workflowid", -99999999L);
        queryWrapper.orderByAsc("a.orderid");
        return publicFlowNodeDao.selectNodesWithMulti(null, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());
    }

}
