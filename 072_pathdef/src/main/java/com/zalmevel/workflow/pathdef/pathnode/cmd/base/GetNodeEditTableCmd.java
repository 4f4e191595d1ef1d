/*
 * Builds the editable node table for one workflow or one public segment. execute reads the
 * matching nodes through getQueryWrapper and turns each into a row map with its multilingual name
 * and type labels. For fork-end (合流点) rows it also loads the merge config and lists the source
 * nodes of incoming links as branch options. It then adds column definitions, form item props for
 * name, type, attribute and merge type, and otherParams with attribute labels and per-merge-node
 * branch counts from getMaxBranchNumMap. The constructor reads workflowId and segmentId from
 * params and settles isPublicSegment, so the query scope is fixed before execute runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点基础表格指令
 */
public class GetNodeEditTableCmd extends AbstractCommonCommand<EditTableEntity> {
    /**
     * Parsed from params in the constructor; it scopes the node query, the incoming-link lookup
     * for each merge row and getMaxBranchNumMap.
     */
    private long workflowId;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeMergeConfigDao mergeConfigDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Applied as the public_segmentid filter only when isPublicSegment is true; on the plain
     * workflow path it is not read.
     */
    private long segmentId;
    /**
     * Derived from workflowId once, at construction; it switches getQueryWrapper between segment
     * nodes of segmentId and ordinary workflow nodes.
     */
    private boolean isPublicSegment;

    /**
     * @param params 参数集合
     * @param user
     */
    public GetNodeEditTableCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditTableEntity execute(CommandContext commandContext) {
        EditTableEntity<Map<String,Object>> editTableEntity = new EditTableEntity<>();
        // 构建查询对象
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = getQueryWrapper();
        // 根据流程id查询节点
        List<WfpNodeBaseEntity> records = nodeBaseDao.getNodeListPageByWorkflowId(null, queryWrapper);
        // Maps node id to raw name (null becomes a string via null2String), so the multilingual
        // lookup can return, per id, the display value for this user plus the extra params the
        // name editor needs.
        Map<Long, String> nodeNameMap = records.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId,entity1 -> DataTransUtil.null2String(entity1.getNodeName())));
        Map<Long, WfpMultilangInputValueEntity> nodeNameMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(nodeNameMap, WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user);
        List<Map<String,Object>> datas = new ArrayList<>();
        for(WfpNodeBaseEntity entity : records){
            Map<String, Object> map = new HashMap<>();
            // Ids are sent as strings, the same form used for branch option keys and the
            // maxBranchNumMap keys.
            map.put("id",entity.getId() + "");
            WfpMultilangInputValueEntity multilangInputValueEntity = nodeNameMultilangInputValueMap.get(entity.getId());
            map.put("nodeName",multilangInputValueEntity.getInputValue());
            map.put("nodeNameOtherParams",multilangInputValueEntity.getOtherParams());
            // Fork-start and fork-end rows get a fixed localized label in nodeType; every other
            // row gets the node type code instead, or "0" when the type is unset.
            if (WfpNodeAttr.FORK_START.equals(entity.getNodeAttr())) {
                // 分流点
                map.put("nodeType", SystemEnv.getHtmlLabelName(57429, "分流点"));
            }else if (WfpNodeAttr.FORK_END.equals(entity.getNodeAttr())) {
                // 合流点
                map.put("nodeType", SystemEnv.getHtmlLabelName(57430,"合流点"));
                // 获取合流点参数配置
                WfpNodeMergeConfigEntity nodeMergeConfigEntity = getNodeBaseService().getNodeMergeConfigByNodeId(entity.getId());
                // 合流属性
                map.put("mergeType",nodeMergeConfigEntity.getMergeType() == null ? "0" : nodeMergeConfigEntity.getMergeType().getCode() + "");
                // 合流设置数量
                map.put("mergeNum",nodeMergeConfigEntity.getMergeNum() + "");
                // 分支节点
                List<WeaFormOption> branchNodeOptions = new ArrayList<>();
                // The source node of every link whose destination is this merge node becomes a
                // selectable branch.
                List<Long> nodeIdList = new ArrayList<>();
                // 查询流程指向合流点的所有连线
                List<WfpNodeLinkEntity> linkList = nodeLinkDao.getLinkByDestNodeId(workflowId, entity.getId(),user.getTenantKey());
                for (WfpNodeLinkEntity nodeLinkEntity : linkList) {
                    nodeIdList.add(Long.valueOf(nodeLinkEntity.getSrcNodeId()));
                }
                // 查询节点信息
                if (nodeIdList.size() > 0) {
                    // Runs only when at least one link enters the merge node; otherwise
                    // branchNodeOptions stays empty.
                    List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeListByNodeIds(nodeIdList, workflowId, user.getTenantKey(),user.getLanguageId());
                    for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                        branchNodeOptions.add(new WeaFormOption(nodeBaseEntity.getId() + "",nodeBaseEntity.getNodeName()));
                    }
                }
                // branchNodeOptions holds every branch that can be chosen, while branchNodes below
                // holds the ones already chosen in the merge config, both as string ids.
                map.put("branchNodeOptions", branchNodeOptions);
                // 选中的分支节点
                map.put("branchNodes", nodeMergeConfigEntity.getBranchNodeList().stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
                // 开启分支流向本合流点
                map.put("flowToForkend", BoolTransUtil.toBool(nodeMergeConfigEntity.getFlowToForkend()));
            } else {
                // 普通节点
                map.put("nodeType", entity.getNodeType() == null? "0" :entity.getNodeType().getType() + "");
            }
            // nodeAttr is written for every row as its code string, "0" when unset, so the client
            // can match it against the nodeAttr options and labels built below.
            map.put("nodeAttr", entity.getNodeAttr() == null? "0" :entity.getNodeAttr().getCode() + "");
            map.put("orderId",entity.getOrderId());
            map.put("publicAttr",entity.getPublicAttr() + "");
            map.put("publicNodeId",entity.getPublicNodeId() + "");
            map.put("publicSegmentId",entity.getPublicSegmentId() + "");
            datas.add(map);
        }
        editTableEntity.setData(datas);
        // 构建表格数据
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(57431, "节点名称"),"nodeName", "nodeName" , "30%",true));
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(57432, "节点类型"),"nodeType", "" , "30%",true));
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(57433, "节点属性"),"mergeType", "" ,"30%", true));

        // 构建表格操作项
        // 名称
        EditTableComEntity nodeNameCom = new EditTableComEntity(WeaFormItemType.INPUT);
        // Node names are capped at 50 characters in the editor.
        nodeNameCom.setMaxLength("50");
        editTableEntity.getFormItemProps().put("nodeName",nodeNameCom);
        // 节点类型
        List<WeaFormOption> nodeTypeOptions = wfpEngineNodeUtil.getNodeTypeOption();
        nodeTypeOptions.add(new WeaFormOption("forkstart", SystemEnv.getHtmlLabelName(57429, "分流点")));
        nodeTypeOptions.add(new WeaFormOption("forkend",SystemEnv.getHtmlLabelName(57430, "合流点")));
        EditTableComEntity nodeTypeCom = new EditTableComEntity(WeaFormItemType.CUSTOM, nodeTypeOptions);
        editTableEntity.getFormItemProps().put("nodeType", nodeTypeCom);
        // 节点属性
        List<WeaFormOption> nodeAttrOptions = new ArrayList<>();
        // Option keys are the WfpNodeAttr codes as strings, the same form each row uses in
        // nodeAttr.
        nodeAttrOptions.add(new WeaFormOption(DataTransUtil.null2String(WfpNodeAttr.COMMON.getCode()), SystemEnv.getHtmlLabelName(57438, "一般")));
        nodeAttrOptions.add(new WeaFormOption(DataTransUtil.null2String(WfpNodeAttr.FORK_START.getCode()), SystemEnv.getHtmlLabelName(57429, "分流点")));
        nodeAttrOptions.add(new WeaFormOption(DataTransUtil.null2String(WfpNodeAttr.FORK_MIDDLE.getCode()), SystemEnv.getHtmlLabelName(57439, "分流中间点")));
        nodeAttrOptions.add(new WeaFormOption(DataTransUtil.null2String(WfpNodeAttr.FORK_END.getCode()), SystemEnv.getHtmlLabelName(57430, "合流点")));
        EditTableComEntity nodeAttrCom = new EditTableComEntity(WeaFormItemType.CUSTOM, nodeAttrOptions);
        editTableEntity.getFormItemProps().put("nodeAttr", nodeAttrCom);
        // 合流参数配置
        List<WeaFormOption> nodeMergeConfigOptions = new ArrayList<>();
        nodeMergeConfigOptions.add(new WeaFormOption((WfpMergeType.NUM.getCode() + ""), SystemEnv.getHtmlLabelName(57440,"通过分支数合并")));
        nodeMergeConfigOptions.add(new WeaFormOption((WfpMergeType.ASSIGN.getCode() + ""), SystemEnv.getHtmlLabelName(57441,"指定分支通过合并")));
        nodeMergeConfigOptions.add(new WeaFormOption((WfpMergeType.PERCENT.getCode() + ""), SystemEnv.getHtmlLabelName(57442,"比例合并")));
        nodeMergeConfigOptions.add(new WeaFormOption((WfpMergeType.ALL.getCode() + ""), SystemEnv.getHtmlLabelName(57443,"所有分支通过合并")));
        // Merge type is a select whose keys are the WfpMergeType codes as strings, matching each
        // merge row's mergeType value.
        EditTableComEntity nodeMergeConfig = new EditTableComEntity(WeaFormItemType.SELECT,new ArrayList<>(),nodeMergeConfigOptions);
        editTableEntity.getFormItemProps().put("mergeType", nodeMergeConfig);

        // Lists every WfpNodeAttr value as a key/showName pair, with the label localized by its
        // label id and falling back to its default text.
        List<Map<String,Object>> nodeAttrList = new ArrayList<Map<String,Object>>();
        for(WfpNodeAttr item : WfpNodeAttr.values()){
            Map<String,Object> nodeAttrMap = new HashMap<String,Object>();
            nodeAttrMap.put("key",item.getCode()+ "");
            nodeAttrMap.put("showName",SystemEnv.getHtmlLabelName(item.getLabelId(), item.getLabel()));
            nodeAttrList.add(nodeAttrMap);
        }
        // otherParams is replaced with a fresh map before the extra settings go in, so nothing set
        // earlier on it survives.
        editTableEntity.setOtherParams(new HashMap<>());
        editTableEntity.getOtherParams().put("nodeAttr", nodeAttrList);
        // 每个合流点的最大分支数
        editTableEntity.getOtherParams().put("maxBranchNumMap",getMaxBranchNumMap(workflowId));
        // 流程设计器多语，指示流程器配置页面多语开启
        editTableEntity.getOtherParams().put("openMultilangNodeName", true);
        // 流程设计器多语，指示流程器配置页面是否可以删除开始点
        editTableEntity.getOtherParams().put("allowDeleteStartNode", ModuleUtil.getModule() == ModuleType.WORKFLOW.getType());

        // 流程公共节点权限功能是否启用
        editTableEntity.getOtherParams().put("enablePublicFlow", ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.PUBLIC_FLOW_AND_AUTH_RESP));
        return editTableEntity;
    }

    /**
     * Looks up the node service bound to this user on each call; execute calls it once per merge
     * row to read that node's merge config.
     */
    public NodeBaseService getNodeBaseService() {
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class,user);
    }

    /**
     * 获取每个合流点的最大分支数
     * @param workflowId
     * @return
     */
    private Map<String,Integer> getMaxBranchNumMap(long workflowId){
        // Counts incoming links per merge node, keyed by destination id as a string. Example:
        // links 5→12, 7→12 and 9→12 give {"12": 3}. Merge nodes with no incoming link get no
        // entry.
        Map<String,Integer> maxBranchNumMap = new HashMap<String,Integer>();
        List<WfpNodeLinkEntity> linkList = nodeLinkDao.getDestIsForkEndLink(workflowId,user.getTenantKey());
        for(WfpNodeLinkEntity nodeLinkEntity : linkList){
            int maxNum = maxBranchNumMap.getOrDefault(nodeLinkEntity.getDestNodeId() + "", 0) + 1;
            maxBranchNumMap.put(nodeLinkEntity.getDestNodeId() + "",maxNum);
        }
        return maxBranchNumMap;
    }

    /**
     * 构建查询对象
     * @return
     */
    private QueryWrapper<WfpNodeBaseEntity> getQueryWrapper() {
        // All filters are equalities except the optional name LIKE; tenant_key and delete_type 0
        // keep other tenants' rows and deleted rows out.
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // Public segment workflows list the segment nodes of segmentId; all others list nodes
        // marked as workflow nodes.
        if (isPublicSegment) {
            queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            queryWrapper.eq("public_segmentid", segmentId);
        }else {
            queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        }
        queryWrapper.eq("workflowid", workflowId);
        // 节点名称过滤
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        // An empty or absent nodeName skips the LIKE filter and returns every node in scope.
        if (!"".equals(nodeName)) {
            queryWrapper.like("nodename", nodeName);
        }
        // 排序字段
        String sortColumn = DataTransUtil.null2String(params.get("sortColumn"));
        String sortOrder = DataTransUtil.null2String(params.get("sortOrder"));
        // 排序字段直接拼入SQL，只接受普通列名
        boolean validSortColumn = sortColumn.matches("[A-Za-z_][A-Za-z0-9_]*");
        if ("desc".equals(sortOrder) && validSortColumn) {
            queryWrapper.orderByDesc(sortColumn);
        } else if ("asc".equals(sortOrder) && validSortColumn) {
            queryWrapper.orderByAsc(sortColumn);
        } else {
            // 默认按orderid排序
            queryWrapper.orderByAsc("orderid");
        }
        return queryWrapper;
    }
}
