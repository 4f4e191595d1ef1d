/*
 * Builds the editable-table payload that lists a workflow's archive sub-workflow trigger settings
 * for one node. execute checks menu view permission and that both ids are present, then loads the
 * rows through the archive DAO. transData fills each row's display names and its "reach specified
 * node" selection in place, and the table then receives its columns, a custom editor for
 * flowToNode, one browser config per sub-workflow and a help tip. The node id is read only by
 * getScopeSetData, which finds this node's saved scope. Its per-detail node selections override
 * the default, which is the sub-workflow's end nodes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetArchiveSetListCmd extends AbstractCommonCommand<WeaResult<EditTableEntity>> {

    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    BaseInfoDao baseInfoDao;
    @Autowired
    TypeInfoDao typeInfoDao;
    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    private Logger logger = LoggerFactory.getLogger(GetArchiveSetListCmd.class);

    /**
     * Kept as the raw string: it is passed as-is to the DAO queries and as the ebbusinessid
     * header, and parsed to a long only inside execute.
     */
    private String workflowId;
    /**
     * Read only by getScopeSetData to locate this node's archive set.
     */
    private String nodeId;


    /**
     * Ids are stored unchecked and validated only when execute runs; user goes to the inherited
     * field that the auth check, DAOs and utilities read.
     */
    public GetArchiveSetListCmd(String workflowId, String nodeId, String current, String pageSize,
        WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }


    @Override
    public WeaResult<EditTableEntity> execute(CommandContext commandContext) {
        // The permission check comes before the parameter check, so a user without view rights
        // gets the no-permission message even when an id is blank.
        if (!pathAuthUtil.judgeMenuViewAuth(DataTransUtil.getLongValue(workflowId), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }
        if (Strings.isNullOrEmpty(workflowId) || Strings.isNullOrEmpty(nodeId)) {
            logger.info("params in valid");
            return WeaResult.fail("params in valid");
        }
        // The check above guarantees a non-empty id, but a non-numeric one still makes parseLong
        // throw NumberFormatException.
        long longWorkflowId = Long.parseLong(workflowId);
        String tenantKey = user.getTenantKey();
        //查询归档流程集合
        List<SubWfScopeSetEntity> subWfSetList = archiveSetDao
            .getArchiveSubWfSetList(workflowId, tenantKey);
        //数据转换
        List<SubWfScopeSetEntity> transDatas = transData(subWfSetList, longWorkflowId, tenantKey);
        EditTableEntity tableInfo = new EditTableEntity();
        tableInfo.setData(transDatas);
        tableInfo.setColumns(getColumns());
        // Only the flowToNode key is mapped, so only that column gets the custom editor component.
        tableInfo.setFormItemProps(getColumnProps());
        Map<String, Object> otherParams = new HashMap<>();
        // Built from the same list transData fills in place, so keys match row subWfIds.
        otherParams.put("browserInfo", getBrowserInfo(subWfSetList));
        otherParams.put("helpTip", getHelpTip());
        tableInfo.setOtherParams(otherParams);
        return WeaResult.success(tableInfo);
    }


    /**
     * Maps each row's subWfId to a workflowPathNodeBrowser config that lists nodes of that
     * sub-workflow, with the main workflow id sent as the ebbusinessid header. Rows sharing a
     * subWfId collapse into one entry, because a later put replaces the earlier one, and a null or
     * empty list yields an empty map.
     */
    private Map<String, Object> getBrowserInfo(List<SubWfScopeSetEntity> subWfSetList) {
        Map<String, Object> browserInfo = new HashMap<>();
        if (!CollectionUtils.isEmpty(subWfSetList)) {
            for (SubWfScopeSetEntity data : subWfSetList) {
                String subWfId = data.getSubWfId();
                String moduleType = data.getModuleType();
                Map<String, Object> params = new HashMap<>();
                params.put("workflowId", subWfId);
                Map<String, Object> headerParams = new HashMap<>();
                headerParams.put("ebbusinessid", workflowId);
                Map<String, Object> browserParams = new HashMap<>();
                browserParams.put("type", "workflowPathNodeBrowser");
                String module = ModuleUtil.getWorkflowPathDefModuleUrl();
                // The module is the path-def module URL for a sub-workflow in the current module.
                // A workflow-entity module becomes its entity name plus "/pathdef", and any other
                // module type is used verbatim as the module.
                if (!subWfSetUtil.isCurrentModule(moduleType)) {
                    module = ModuleType.WORKFLOW.getEntityType().name().equals(moduleType) ?
                        ModuleType.WORKFLOW.getEntityType().name() + "/pathdef" : moduleType;
                }
                browserParams.put("module", module);
                browserParams.put("params", params);
                browserParams.put("headerParams", headerParams);
                browserInfo.put(subWfId, browserParams);
            }
        }
        return browserInfo;
    }

    /**
     * Joins the three localized help lines with newlines: a general explanation followed by two
     * numbered rules.
     */
    private String getHelpTip() {
        String one = SystemEnv.getHtmlLabelName(235697, "勾选后，在主流程提交、主流程自动流转及子流程数据汇总时都会校验子流程设置触发出来的子流程是否都已到达或已经过了指定节点。");
        String two = SystemEnv.getHtmlLabelName(235698,
            "1、若子流程有未到达或未经过指定节点的，则主流程不能提交，未到达或未经过指定节点的子流程数据不能汇总；");
        String three = SystemEnv.getHtmlLabelName(235699, "2、若选择了多个指定节点，则子流程已到达或已经过其中任意一个节点，即为已到达或已经过了指定节点。");
        return String.format("%s\n%s\n%s", one, two, three);
    }

    /**
     * Five columns whose widths add up to 95%. Only the last one repeats its key as the third
     * argument, and that key is also the one getColumnProps maps to the custom component.
     */
    private List<EditTableColumnEntity> getColumns() {
        List<EditTableColumnEntity> columns = new ArrayList<>();
        columns.add(
            new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53549, "触发名称"), "triName",
                "", "35%"));
        columns.add(
            new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53551, "触发节点"),"triNodeName", "", "15%"));
        columns.add(
            new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53552, "触发时间"),"triTimeName", "", "15%"));
        columns.add(
            new EditTableColumnEntity(SystemEnv.getHtmlLabelName(33776, "子流程"),"subWfName", "", "15%"));
        columns.add(
            new EditTableColumnEntity(SystemEnv.getHtmlLabelName(235004, "达到指定节点"),"flowToNode", "flowToNode", "15%"));
        return columns;
    }

    private Map<String, EditTableComEntity> getColumnProps() {
        // A single CUSTOM component instance is shared by the flowToNode column.
        EditTableComEntity comEntity = new EditTableComEntity(WeaFormItemType.CUSTOM);
        Map<String, EditTableComEntity> columnProps = new HashMap<>();
        columnProps.put("flowToNode", comEntity);
        return columnProps;
    }

    /**
     * Fills display fields on the loaded entities in place. Any exception is logged and rethrown,
     * so a partial list is never returned.
     */
    private List<SubWfScopeSetEntity> transData(List<SubWfScopeSetEntity> subWfSetList,
        long workflowId, String tenantKey) {
        List<SubWfScopeSetEntity> transData = new ArrayList<>();
        try {
            // Counts only rows with a blank name. For example, rows named "A", blank, blank become
            // "A", label+"1" and label+"2".
            int index = 1;
            String triName = SystemEnv.getHtmlLabelName(65944, "触发子流程");
            // Computed once per call and reused for every row's sub-workflow name.
            boolean hasMoreModule = subWfSetUtil.hasMoreModule(user);
            // Loaded once and keyed by subDetailId, so each row's saved node selection is a map
            // lookup.
            Map<String, String> scopeSetData = getScopeSetData();
            for (SubWfScopeSetEntity subWfSet : subWfSetList) {
                // An empty string here means there is no saved selection, which later selects the
                // END-node default.
                String flowToNode = DataTransUtil
                    .null2String(scopeSetData.get(subWfSet.getSubDetailId()));
                if (Strings.isNullOrEmpty(subWfSet.getTriName())) {
                    subWfSet.setTriName(String.format("%s%s", triName, index++));
                }
                long triNodeId = DataTransUtil.getLongValue(subWfSet.getTriNodeId());
                // Free node ids are looked up in the free-node table without a language. Other ids
                // use the multilingual lookup with the user's language id.
                WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId) ?
                    freeNodeBaseDao
                        .getNodeBaseInfo(workflowId,
                            triNodeId, tenantKey) :
                    nodeBaseDao
                        .getNodeBaseInfoMultilang(workflowId,
                            triNodeId, tenantKey, user.getLanguageId());
                // A trigger node that no longer exists shows an empty name rather than failing the
                // row.
                subWfSet.setTriNodeName(nodeBaseEntity != null ? nodeBaseEntity.getNodeName() : "");
                WfpSubWfTriTimeEnum triTimeEnum = subWfSet.getTriTime();
                subWfSet.setTriTimeName(
                    triTimeEnum != null ? SystemEnv.getHtmlLabelName(triTimeEnum.getName(), "") :
                        "");
                WfpSubWfTriTypeEnum triTypeEnum = subWfSet.getTriType();
                subWfSet.setTriTypeName(
                    triTypeEnum != null ? SystemEnv.getHtmlLabelName(triTypeEnum.getName(), "") :
                        "");
                // Base info is resolved in the sub-workflow's own module, and the name, type and
                // form lookups below all reuse it or the same module type.
                WfpBaseInfoEntity baseInfoEntity = subWfSetUtil
                    .getBaseInfo(DataTransUtil.getLongValue(subWfSet.getSubWfId()),
                        subWfSet.getModuleType(), user);
                subWfSet.setSubWfName(
                    subWfSetUtil.getSubWorkflowName(baseInfoEntity,
                        hasMoreModule, subWfSet.getModuleType()));
                WfpTypeInfoEntity typeInfo = subWfSetUtil
                    .getWorkflowTypeInfo(baseInfoEntity, user, subWfSet.getModuleType());
                // A missing type info falls back to the localized "other" label.
                subWfSet.setWorkflowType(
                    typeInfo == null ? SystemEnv.getHtmlLabelName(55634, "其它") :
                        typeInfo.getTypeName());
                List<WfFormEntity> formEntities = subWfSetUtil
                    .getFormListByWorkflowId(DataTransUtil.getLongValue(subWfSet.getSubWfId()),
                        user, subWfSet.getModuleType());
                // Form names are comma-joined. With no forms, formName keeps whatever value the
                // row was loaded with.
                if (!CollectionUtils.isEmpty(formEntities)) {
                    List<String> fromNames = formEntities.stream()
                        .map(form -> form.getName()).collect(Collectors.toList());
                    subWfSet.setFormName(String.join(",", fromNames));
                }
                List<WfpNodeBaseEntity> nodeBaseEntities = subWfSetUtil
                    .getNodeBaseInfo(DataTransUtil.getLongValue(subWfSet.getSubWfId()), subWfSet.getModuleType(),
                        user);
                // flowToNode and its browser data are set only when the sub-workflow has nodes;
                // otherwise both stay as loaded.
                if (!CollectionUtils.isEmpty(nodeBaseEntities)) {
                    subWfSet.setFlowToNode(getFowToNode(nodeBaseEntities, flowToNode));
                    subWfSet.setFlowToNodeBrowserData(getFowToNodeBrowserData(nodeBaseEntities, flowToNode));
                    // Clears the id string when no node matched, e.g. a saved "15" against nodes
                    // 12 and 20 gives no browser entries, so flowToNode becomes "".
                    if(CollectionUtils.isEmpty(subWfSet.getFlowToNodeBrowserData())){
                        subWfSet.setFlowToNode("");
                    }
                }
                transData.add(subWfSet);
            }
        } catch (Exception e) {
            logger.error("err", e);
            throw new RuntimeException(e);
        }
        return transData;
    }

    /**
     * Returns a saved selection unchanged. Otherwise it returns the comma-joined ids of END nodes,
     * e.g. END nodes 7 and 9 give "7,9", and no END node gives "".
     */
    private String getFowToNode(List<WfpNodeBaseEntity> nodeBaseEntities, String flowToNode) {
        if(!Strings.isNullOrEmpty(flowToNode)){
            return flowToNode;
        }
        List<String> results = new ArrayList<>();
        if(!CollectionUtils.isEmpty(nodeBaseEntities)){
            results = nodeBaseEntities.stream().filter(d ->d.getNodeType() == WfpNodeType.END).map(d -> DataTransUtil.null2String(d.getId())).collect(Collectors.toList());
        }
        return String.join(",", results);
    }

    /**
     * Builds the browser chips that go with getFowToNode. With no saved selection it picks END
     * nodes, and otherwise it picks nodes whose id appears in the comma list, e.g. "12,15" selects
     * nodes 12 and 15.
     */
    private List<BrowserEntity> getFowToNodeBrowserData(List<WfpNodeBaseEntity> nodeBaseEntities, String flowToNode) {
        List<BrowserEntity> results = new ArrayList<>();
        // Splitting "" yields one empty element, so the list is never empty and the isEmpty test
        // below never excludes anything.
        List<String> flowToNodeId = Arrays.asList(DataTransUtil.null2String(flowToNode).split(","));
        if(!CollectionUtils.isEmpty(nodeBaseEntities)){
            for (WfpNodeBaseEntity node: nodeBaseEntities) {
                // && binds tighter than ||, so this reads (no selection and END node) or (id
                // listed in the selection).
                if (Strings.isNullOrEmpty(flowToNode) && node.getNodeType() == WfpNodeType.END || !flowToNodeId.isEmpty() && flowToNodeId.contains(String.valueOf(node.getId()))){
                    BrowserEntity browserEntity = new BrowserEntity();
                    browserEntity.setId(node.getId());
                    browserEntity.setContent(node.getNodeName());
                    results.add(browserEntity);
                }
            }
        }
        return results;
    }

    /**
     * Returns an empty map when this node has no archive set, when its scope is blank, or when no
     * scope rows exist. Otherwise it maps subDetailId to flowToNode, and a duplicate subDetailId
     * keeps the last row.
     */
    private Map<String, String> getScopeSetData() {
        Map<String, String> result = new HashMap<>();
        SubWfArchiveSetEntity archiveSet = archiveSetDao
                .getArchiveSet(workflowId, nodeId, user.getTenantKey());
        if (archiveSet == null || Strings.isNullOrEmpty(archiveSet.getScope())) {
            return result;
        }
        List<SubWfScopeSetEntity> scopeSet = archiveSetDao
                .findScopeSetData(workflowId, String.valueOf(archiveSet.getId()), user.getTenantKey());
        if (scopeSet == null || scopeSet.isEmpty()) {
            return result;
        }
        for (SubWfScopeSetEntity set : scopeSet) {
            result.put(set.getSubDetailId(), set.getFlowToNode());
        }
        return result;
    }

   /**
    * No business log context is supplied for this read-only query.
    */
   @Override
    public BizLogContext getLogContext(){
        return null;
    }
}
