/*
 * Turns workflow request-list query results into the structures a list page shows: localized table
 * operate buttons, a left tree of parent type, type and workflow nodes, and per-node count maps by
 * tab. Tree building gathers type ids, fetches type info once over RPC, walks the rows while
 * folding every version of a workflow into one node keyed by its active id, then attaches status
 * and version data, sets icons and sorts. The count conversion sums counts per tab under the same
 * "wf_", "type_" and "ptype_" keys the tree uses. The public methods are static but reach the
 * injected remote services through a static handle, so they depend on the Spring bean having been
 * initialized first.
 */
package com.zalmevel.workflow.list.util;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Registered as a Spring bean only so the RPC references below get injected into an instance that
 * the static methods can reach.
 */
@Component
public class RequestListConvertUtil {

    /**
     * These remote services live on the bean instance; static code reads them as
     * convertUtil.wfpTypeSetRest and convertUtil.wfpPathRest.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    /**
     * Static handle to the container-built instance; it stays null until init has run.
     */
    private static RequestListConvertUtil convertUtil;

    /**
     * Runs once after injection; if several instances were ever initialized, the last one to run
     * would own the static handle.
     */
    @PostConstruct
    public void init() {
        convertUtil = this;//通过这个静态变量就可以访问该类内部的其他成员变量和方法
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListConvertUtil.class);

    /**
     * table操作
     *
     * @param listOperateEnumList
     * @return
     */
    public static List<WeaTableOperate> convertToTableOperate(List<RequestListOperateEnum> listOperateEnumList, WeaUser user) {
        // Builds one operate per enum entry, in list order, passing the loop position i as the
        // third constructor argument; an empty input list gives an empty result.
        List<WeaTableOperate> tableOperateList = new ArrayList<>();
        for (int i = 0; i < listOperateEnumList.size(); i++) {
            // The label is resolved with the user's language and tenant, with the enum's own text
            // passed as the last argument.
            tableOperateList.add(new WeaTableOperate(listOperateEnumList.get(i).getKey(), SystemEnv.getHtmlLabelName(listOperateEnumList.get(i).getLabelId(), user.getLanguageId(), user.getTenantKey(), listOperateEnumList.get(i).getText()), i));
        }
        return tableOperateList;
    }

    public static List<WeaTreeNode> convertToComponentTreeNode(List<RequestListTreeDataEntity> treeDataList, WeaUser user) {
        return convertToComponentTreeNode(treeDataList, user, RequestListDimensionEnum.TODO);
    }

    /**
     * 左树
     *
     * @param treeDataList
     * @return
     */
    public static List<WeaTreeNode> convertToComponentTreeNode(List<RequestListTreeDataEntity> treeDataList, WeaUser user, RequestListDimensionEnum dimension) {
        // Passes a null query dto; under MONITOR this makes the version data be fetched remotely
        // instead of read from the dto.
        return convertToComponentTreeNode(treeDataList, user, dimension, null);

    }
    /**
     * Builds a forest whose top-level nodes are either "ptype_" parent types holding "type_"
     * children, or "type_" nodes directly; the leaves are "wf_" nodes, one per active workflow id.
     * The result comes back sorted by RequestListTreeUtil.sortLeftTree.
     */
    public static List<WeaTreeNode> convertToComponentTreeNode(List<RequestListTreeDataEntity> treeDataList, WeaUser user, RequestListDimensionEnum dimension, RequestListTreeQueryDto treeQueryDto) {
        List<WeaTreeNode> treeNodeList = new ArrayList<>();
        // This one map holds both parent type ids and type ids; a type nested under a parent
        // stores its position inside that parent's children, not inside treeNodeList.
        Map<Long, Integer> workflowtypeIndexs = new HashMap<>();//记录流程类型在treeNodeList中的index
        Map<Long, Integer> workflowidIndexs = new HashMap<>();//记录流程在所属类型子节点中的index
        //根据流程类型id查询流程类型名称
        List<Long> parentTypeIds = treeDataList.stream().filter(item -> item.getParentTypeid() > 0).map(RequestListTreeDataEntity::getParentTypeid).distinct().collect(Collectors.toList());
        // Type ids come only from rows with a positive type and ofsType 0, because rows with
        // ofsType 1 carry their own type name. Both lists are merged so a single remote call can
        // resolve every name; an id found in both lists stays twice.
        List<Long> wfTypeIds = treeDataList.stream().filter(item -> item.getWorkflowtype() > 0 && item.getOfsType() == 0).map(RequestListTreeDataEntity::getWorkflowtype).distinct().collect(Collectors.toList());
        wfTypeIds.addAll(parentTypeIds);

        // Both default to empty, so outside MONITOR setAllVersion returns at once and no node gets
        // version data.
        List<WfpBaseInfoEntity> allVersionBaseInfo = new ArrayList<>();
        Map<Long, List<Long>> allVersionWfIdMap = new HashMap<>();
        if (dimension == RequestListDimensionEnum.MONITOR) {
            // Base info preloaded in the query dto is preferred; in that case allVersionWfIdMap
            // stays empty.
            if (treeQueryDto != null && ObjectUtil.isNotEmpty(treeQueryDto.getWfpBaseInfoList())) {
                allVersionBaseInfo = treeQueryDto.getWfpBaseInfoList();
            } else {
                // Otherwise all version ids of the listed workflows are fetched, the map's values
                // are flattened into one list (for example {5: [5, 7], 9: [9]} gives [5, 7, 9]),
                // and base info is loaded for all of them.
                List<Long> wfIds = treeDataList.stream().map(RequestListTreeDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
                allVersionWfIdMap = convertUtil.wfpPathRest.getAllVersionWfIdMap(wfIds, user.getUserId());
                List<Long> allVersionWfId = new ArrayList<>();
                allVersionWfIdMap.values().forEach(allVersionWfId::addAll);
                allVersionBaseInfo = convertUtil.wfpPathRest.getBaseInfoByIdS(allVersionWfId, user.getUserId().longValue());
            }
        }
        long startTime = System.currentTimeMillis();
        List<WfpTypeInfoEntity> wfpTypeInfos = convertUtil.wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId());
        logger.info("==>getWfpTypeInfoByIds:{}ms", System.currentTimeMillis() - startTime);
        // If ids repeat, the first entry is kept, so toMap does not throw on a duplicate key.
        Map<Long, WfpTypeInfoEntity> wfpTypeInfoMap = wfpTypeInfos.stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, item -> item, (key1, key2) -> key1));

        for (RequestListTreeDataEntity treeData : treeDataList) {
            long workflowid = treeData.getWorkflowid();
            // The type id is normalized through RequestListUtil.getWorkflowTypeId; that value keys
            // the type node and the name lookup.
            long workflowtype = RequestListUtil.getWorkflowTypeId(treeData.getWorkflowtype());
            long parentTypeid = treeData.getParentTypeid();
            long activewfid = treeData.getActivewfid();
            Integer wfStatus = treeData.getWfStatus();
            Integer wfVersion = treeData.getWfVersion();
            Integer belongType = treeData.getBelongType();
            // A row counts as the active version when its active id is 0 or points at itself.
            boolean activeWf = treeData.getActivewfid() == 0 || treeData.getActivewfid() == treeData.getWorkflowid();
            // For a row from an older version whose active row is also in the list, status,
            // version, belong type and the active flag are taken from that active row. For
            // example, row 7 with active id 5 shows row 5's status. If the active row is absent,
            // the row keeps its own values.
            if (activewfid != treeData.getWorkflowid()) {
                Optional<RequestListTreeDataEntity> activeWfInfo = treeDataList.stream().filter(item -> item.getWorkflowid() == activewfid).findFirst();
                if (activeWfInfo.isPresent()) {
                    wfStatus = activeWfInfo.get().getWfStatus();
                    wfVersion = activeWfInfo.get().getWfVersion();
                    belongType = activeWfInfo.get().getBelongType();
                    activeWf = activeWfInfo.get().getActivewfid() == 0 || activeWfInfo.get().getActivewfid() == activeWfInfo.get().getWorkflowid();
                }
            }

            String workflowname = treeData.getWorkflowname();
            String workflowtypename = "";
            // ofsType 0 uses the localized default label unless the type was found and is not
            // OTHER_WORKFLOW_TYPE_ID. ofsType 1 takes the row's own type name. Any other ofsType
            // leaves the name empty.
            if (treeData.getOfsType() == 0) {
                workflowtypename = SystemEnv.getHtmlLabelName(55634, user.getLanguageId(), user.getTenantKey(), "其它");
                if (wfpTypeInfoMap.containsKey(workflowtype) && workflowtype != RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID) {
                    workflowtypename = wfpTypeInfoMap.get(workflowtype).getTypeName();
                }
            } else if (treeData.getOfsType() == 1) {
                workflowtypename = treeData.getWorkflowtypename();
            }
            float workfloworder = treeData.getWorkfloworder();
            // Type order is computed by RequestListUtil from the type id, the row's order and the
            // user.
            float workflowtypeorder = RequestListUtil.getWorkflowTypeOrder(workflowtype, treeData.getWorkflowtypeorder(), user);
            // Nodes are keyed by active id, so row 7 with active id 5 becomes "wf_5". The check
            // below skips later rows with an id already placed, which means the first such row
            // decides the node's name and order.
            workflowid = activewfid > 0 ? activewfid : workflowid;
            if (workflowidIndexs.containsKey(workflowid)) {
                continue;
            }
            // A positive parent type gives three levels: parent type, then type, then workflow.
            if (parentTypeid > 0) {
                if (workflowtypeIndexs.containsKey(parentTypeid)) {
                    int firstTypeIndex = workflowtypeIndexs.get(parentTypeid);
                    WeaTreeNode firstTypeNode = treeNodeList.get(firstTypeIndex);

                    // The type's stored index is read as a position inside this parent's children.
                    if (workflowtypeIndexs.containsKey(workflowtype)) {
                        int secondTypeIndex = workflowtypeIndexs.get(workflowtype);
                        WeaTreeNode secondTypeNode = firstTypeNode.getChildren().get(secondTypeIndex);
                        if (!workflowidIndexs.containsKey(workflowid)) {
                            // A workflow leaf records its type id as its parentId.
                            WeaTreeNode secondChildNode = generateWeaTreeNode("wf_" + workflowid, workflowname, workflowname, workfloworder, String.valueOf(workflowtype));
                            secondTypeNode.getChildren().add(secondChildNode);
                            setWfStatus(secondChildNode, wfStatus, wfVersion, belongType, activeWf, treeData.getFixedVersionId());
                            setAllVersion(workflowid, activewfid, secondChildNode, allVersionBaseInfo, allVersionWfIdMap, treeData.getFixedVersionId());
                            workflowidIndexs.put(workflowid, secondTypeNode.getChildren().size() - 1);
                        }
                    } else {
                        // New type under an existing parent; the workflow is placed at index 0 of
                        // the new type's children.
                        WeaTreeNode secondTypeNode = generateWeaTreeNode("type_" + workflowtype, workflowtypename, workflowtypename, workflowtypeorder, "");
                        WeaTreeNode secondChildNode = generateWeaTreeNode("wf_" + workflowid, workflowname, workflowname, workfloworder, String.valueOf(workflowtype));
                        setWfStatus(secondChildNode, wfStatus, wfVersion, belongType, activeWf, treeData.getFixedVersionId());
                        setAllVersion(workflowid, activewfid, secondChildNode, allVersionBaseInfo, allVersionWfIdMap, treeData.getFixedVersionId());
                        firstTypeNode.getChildren().add(secondTypeNode);
                        secondTypeNode.getChildren().add(secondChildNode);
                        // The type's index is recorded within the parent's children, and the
                        // workflow's index within the type's children.
                        workflowtypeIndexs.put(workflowtype, firstTypeNode.getChildren().size() - 1);
                        workflowidIndexs.put(workflowid, secondTypeNode.getChildren().size() - 1);
                    }

                } else {
                    WfpTypeInfoEntity parentTypeInfo = wfpTypeInfoMap.get(parentTypeid);
                    // The label is the parent type's name, e.g. parent 12 named "HR" gives
                    // "HR". The parent id must have been returned by the type lookup above,
                    // since its name and order are read here.
                    String parentTypename = parentTypeInfo.getTypeName();
                    // The parent node takes its order from the type info's orderId. Its child type
                    // node records the parent id as its parentId.
                    WeaTreeNode firstTypeNode = generateWeaTreeNode("ptype_" + parentTypeid, parentTypename, parentTypename, parentTypeInfo.getOrderId(), "");
                    WeaTreeNode firstChildNode = generateWeaTreeNode("type_" + workflowtype, workflowtypename, workflowtypename, workflowtypeorder, String.valueOf(parentTypeid));
                    WeaTreeNode secondChildNode = generateWeaTreeNode("wf_" + workflowid, workflowname, workflowname, workfloworder, String.valueOf(workflowtype));
                    setWfStatus(secondChildNode, wfStatus, wfVersion, belongType, activeWf, treeData.getFixedVersionId());
                    setAllVersion(workflowid, activewfid, secondChildNode, allVersionBaseInfo, allVersionWfIdMap, treeData.getFixedVersionId());
                    // The parent node goes to the top level and its index, together with the
                    // type's and workflow's, is recorded so later rows can reuse these nodes.
                    treeNodeList.add(firstTypeNode);
                    firstTypeNode.getChildren().add(firstChildNode);
                    firstChildNode.getChildren().add(secondChildNode);
                    workflowtypeIndexs.put(parentTypeid, treeNodeList.size() - 1);
                    workflowtypeIndexs.put(workflowtype, firstTypeNode.getChildren().size() - 1);
                    workflowidIndexs.put(workflowid, firstChildNode.getChildren().size() - 1);
                }

            } else {
                // With no parent, the type node sits directly at the top level and its index
                // refers to treeNodeList.
                if (workflowtypeIndexs.containsKey(workflowtype)) {
                    int firstTypeIndex = workflowtypeIndexs.get(workflowtype);
                    WeaTreeNode firstTypeNode = treeNodeList.get(firstTypeIndex);
                    if (!workflowidIndexs.containsKey(workflowid)) {
                        WeaTreeNode firstChildNode = generateWeaTreeNode("wf_" + workflowid, workflowname, workflowname, workfloworder, String.valueOf(workflowtype));
                        setWfStatus(firstChildNode, wfStatus, wfVersion, belongType, activeWf, treeData.getFixedVersionId());
                        setAllVersion(workflowid, activewfid, firstChildNode, allVersionBaseInfo, allVersionWfIdMap, treeData.getFixedVersionId());
                        firstTypeNode.getChildren().add(firstChildNode);
                        workflowidIndexs.put(workflowid, firstTypeNode.getChildren().size() - 1);
                    }
                } else {
                    // A new top-level type node is created with an empty parentId and its first
                    // workflow leaf.
                    WeaTreeNode firstTypeNode = generateWeaTreeNode("type_" + workflowtype, workflowtypename, workflowtypename, workflowtypeorder, "");
                    WeaTreeNode firstChildNode = generateWeaTreeNode("wf_" + workflowid, workflowname, workflowname, workfloworder, String.valueOf(workflowtype));
                    setWfStatus(firstChildNode, wfStatus, wfVersion, belongType, activeWf, treeData.getFixedVersionId());
                    setAllVersion(workflowid, activewfid, firstChildNode, allVersionBaseInfo, allVersionWfIdMap, treeData.getFixedVersionId());
                    treeNodeList.add(firstTypeNode);
                    firstTypeNode.getChildren().add(firstChildNode);
                    workflowtypeIndexs.put(workflowtype, treeNodeList.size() - 1);
                    workflowidIndexs.put(workflowid, firstTypeNode.getChildren().size() - 1);
                }
            }
        }
        List<Long> typeIds = new ArrayList<>();
        // Only top-level node ids starting with "type_" are collected, with the five-character
        // prefix stripped, so "type_42" gives 42. "ptype_" nodes and types nested under parents
        // are not collected.
        treeNodeList.stream().map(WeaTreeNode::getId).filter(item -> item.startsWith("type_")).forEach(item -> typeIds.add(Long.valueOf(item.substring(5))));
        // The type entities that carry icon data are fetched with the user's SDK setting.
        List<WfpTypeInfoEntity> wfpTypeInfoEntities = RequestListNewFlowUtil.getWfpTypeInfoEntities(typeIds, user, new HashMap<>(), OfsDataUtil.getSdkSetting(user));
        // Icons are set before sorting; sortLeftTree produces the returned order.
        setIcon(treeNodeList, wfpTypeInfoEntities);
        return RequestListTreeUtil.sortLeftTree(treeNodeList);
    }

    /**
     * Attaches a list of version nodes under the "allVersionInfo" custom parameter. With a
     * positive active id it selects every base info whose activeWfId matches, so ids 5 and 7 with
     * activeWfId 5 give wf_5 and wf_7. Otherwise it selects only the entry whose id equals
     * workflowId. It returns without changes when there is no base info; when nothing matches, the
     * parameter map exists but the key is not added.
     */
    private static void setAllVersion(Long workflowId, Long activeWfId, WeaTreeNode childNode, List<WfpBaseInfoEntity> allVersionBaseInfo, Map<Long, List<Long>> allVersionWfIdMap, Long fixedVersionId) {
        if (CollectionUtils.isEmpty(allVersionBaseInfo)) {
            return;
        }
        // Creating the map when it is absent lets the later put avoid a null map.
        childNode.setCustomParameters(Optional.ofNullable(childNode.getCustomParameters()).orElse(new HashMap<>()));
        List<WfpBaseInfoEntity> versionBaseInfo = new ArrayList<> ();
        if (activeWfId > 0) {
            versionBaseInfo = allVersionBaseInfo.stream().filter(e -> activeWfId.longValue() == e.getActiveWfId()).collect(Collectors.toList());
        } else {
            versionBaseInfo = allVersionBaseInfo.stream().filter(e -> workflowId.longValue() == e.getId()).collect(Collectors.toList());
        }
        List<WeaTreeNode> allVersionNode = new ArrayList<>();
        if (CollectionUtils.isEmpty(versionBaseInfo)) {
            return;
        }
        versionBaseInfo.forEach(e -> {
            WeaTreeNode weaTreeNode = generateWeaTreeNode("wf_" + e.getId(), e.getWorkflowName(), e.getWorkflowName(), e.getOrderId(), String.valueOf(e.getWorkflowType()));
            // Each version node gets its own status, version and active flag, which requires
            // status and belong type to be non-null, but it shares the row's fixed version id.
            setWfStatus(weaTreeNode, e.getStatus().getCode(), e.getVersionId(), e.getBelongType().getCode(), e.getActiveWfId() == 0 || e.getActiveWfId() == e.getId(), fixedVersionId);
            allVersionNode.add(weaTreeNode);
        });
        childNode.getCustomParameters().put("allVersionInfo", allVersionNode);
    }

    /**
     * Writes five keys into the node's custom parameters and overwrites any earlier values. Every
     * caller passes a fixed version id as the last argument, and it is stored as "fixedVersionId".
     */
    private static void setWfStatus(WeaTreeNode secondChildNode, Integer wfStatus, Integer wfVersion, Integer belongType, boolean activeWf, Long activewfid) {
        secondChildNode.setCustomParameters(Optional.ofNullable(secondChildNode.getCustomParameters()).orElse(new HashMap<>()));
        secondChildNode.getCustomParameters().put("wfStatus", wfStatus);
        secondChildNode.getCustomParameters().put("wfVersion", wfVersion);
        secondChildNode.getCustomParameters().put("belongType", belongType);
        secondChildNode.getCustomParameters().put("activeWf", activeWf);
        secondChildNode.getCustomParameters().put("fixedVersionId", activewfid);
    }

    /**
     * Walks the whole tree depth-first. A node whose id equals "type_" plus an entity id gets that
     * entity's icon id as a string; every other node, including "ptype_" and "wf_" nodes, gets the
     * fixed default String.valueOf(0x19). The entity list is scanned once per node.
     */
    private static void setIcon(List<WeaTreeNode> treeNodeList, List<WfpTypeInfoEntity> wfpTypeInfoEntities) {
        for (WeaTreeNode weaTreeNode : treeNodeList) {
            if (!CollectionUtils.isEmpty(weaTreeNode.getChildren())) {
                setIcon(weaTreeNode.getChildren(), wfpTypeInfoEntities);
            }
            Optional<WfpTypeInfoEntity> any = wfpTypeInfoEntities.stream().filter(item -> ("type_" + item.getId()).equals(weaTreeNode.getId())).findAny();
            weaTreeNode.setIcon(any.map(wfpTypeInfoEntity -> String.valueOf(wfpTypeInfoEntity.getIconId())).orElse(String.valueOf(0x19)));
        }
    }

    /**
     * Only content is defaulted to an empty string when null; title is passed as given. Each node
     * gets a fresh mutable children list so callers can add to it directly.
     */
    private static WeaTreeNode generateWeaTreeNode(String id, String title, String content, float dsporder, String parentId) {
        WeaTreeNode weaTreeNode = new WeaTreeNode(id, title, content == null ? "" : content);
        weaTreeNode.setDsporder(dsporder);
        weaTreeNode.setParentId(parentId);
        weaTreeNode.setChildren(new ArrayList<>());
        return weaTreeNode;
    }

    /**
     * 列表数量
     *
     * @param countList
     * @return
     */
    public static Map<String, Object> convertToListCount(List<RequestListTreeCountEntity> countList, List<RequestListDimensionEntity> dimensionTabList, WeaUser user) {
        // Returns "countDetail" (node key to per-tab counts), "countAll" (per-tab totals) and
        // "allTabCount" (the sum of every count). Counts are stored as strings and re-parsed with
        // a default of 0 on each addition; initCountResultMap seeds each map from the dimension
        // tabs.
        Map<String, Object> listCount = new HashMap<>();
        Map<String, String> countAll = RequestListCountUtil.initCountResultMap(dimensionTabList, user);
        Map<String, Map<String, String>> countDetail = new HashMap<>();
        long allTabCount = 0;
        for (RequestListTreeCountEntity treeCount : countList) {
            // Rows are grouped by active id, as in the tree, so the keys match node ids such as
            // "wf_5".
            long workflowid = treeCount.getActivewfid() > 0 ? treeCount.getActivewfid() : treeCount.getWorkflowid();
            long workflowtype = RequestListUtil.getWorkflowTypeId(treeCount.getWorkflowtype());
            long parentTypeid = treeCount.getParentTypeid();
            long count = treeCount.getCount();
            String dimensionTabid = String.valueOf(treeCount.getDimensionTabid());
            String workflowidDomkey = "wf_" + workflowid;
            String workflowtypeDomkey = "type_" + workflowtype;
            // A row with no parent is still counted, under "ptype_0".
            String parentTypeidDomkey = "ptype_" + parentTypeid;

            allTabCount += count;
            // For example, countAll["3"] = "4" and a row count of 2 give "6".
            countAll.put(dimensionTabid, String.valueOf(DataTransUtil.getIntValue(countAll.get(dimensionTabid), 0) + count));

            Map<String, String> workflowidMap;
            // The first row for a key seeds a fresh map with that tab's count; later rows add to
            // it, so counts 2 and 1 for wf_5 on tab 3 give "3".
            if (!countDetail.containsKey(workflowidDomkey)) {
                workflowidMap = RequestListCountUtil.initCountResultMap(dimensionTabList, user);
                workflowidMap.put(dimensionTabid, String.valueOf(count));
            } else {
                workflowidMap = countDetail.get(workflowidDomkey);
                workflowidMap.put(dimensionTabid, String.valueOf(DataTransUtil.getIntValue(workflowidMap.get(dimensionTabid), 0) + count));
            }
            countDetail.put(workflowidDomkey, workflowidMap);

            Map<String, String> workflowtypeMap;
            // The same summing for the type key makes each type's totals include all of its
            // workflows.
            if (!countDetail.containsKey(workflowtypeDomkey)) {
                workflowtypeMap = RequestListCountUtil.initCountResultMap(dimensionTabList, user);
                workflowtypeMap.put(dimensionTabid, String.valueOf(count));
            } else {
                workflowtypeMap = countDetail.get(workflowtypeDomkey);
                workflowtypeMap.put(dimensionTabid, String.valueOf(DataTransUtil.getIntValue(workflowtypeMap.get(dimensionTabid), 0) + count));
            }
            countDetail.put(workflowtypeDomkey, workflowtypeMap);

            Map<String, String> parentTypeidMap;
            // And the parent key sums across every type that sits under it.
            if (!countDetail.containsKey(parentTypeidDomkey)) {
                parentTypeidMap = RequestListCountUtil.initCountResultMap(dimensionTabList, user);
                parentTypeidMap.put(dimensionTabid, String.valueOf(count));
            } else {
                parentTypeidMap = countDetail.get(parentTypeidDomkey);
                parentTypeidMap.put(dimensionTabid, String.valueOf(DataTransUtil.getIntValue(parentTypeidMap.get(dimensionTabid), 0) + count));
            }
            countDetail.put(parentTypeidDomkey, parentTypeidMap);
        }
        // The detail map, the per-tab totals and the overall total are returned together in one
        // map.
        listCount.put("countDetail", countDetail);
        listCount.put("countAll", countAll);
        listCount.put("allTabCount", allTabCount);
        return listCount;
    }

}
