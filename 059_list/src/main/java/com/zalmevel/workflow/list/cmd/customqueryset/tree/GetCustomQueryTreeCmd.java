/*
 * Builds the left-hand tree of custom queries for the current list tab, with each query type as a
 * parent node over its query settings. Settings rows come from the DAO. A row linked to a workflow
 * is kept when that workflow id is in curTabAllWfIds. A row linked only to a form is kept when any
 * version of a workflow using that form is in the tab, found through two remote services. Kept
 * settings are grouped by type in treeMap without duplicates, their labels are swapped for
 * multilingual names where present, and every type node is expanded by default.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.tree;

import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTreeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 获取自定义查询树
 */
public class GetCustomQueryTreeCmd extends AbstractCommand<WeaTree> {

    private RequestListParamVoEntity requestListParamVoEntity;


    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    RequestListDataUtil requestListDataUtil;
    @Autowired
    private WfcFormUtil wfcFormUtil;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Workflow ids shown in the current tab; a null or empty list yields an empty tree.
     */
    private List<Long> curTabAllWfIds;

    public GetCustomQueryTreeCmd(WeaUser user, RequestListParamVoEntity requestListParamVoEntity,List<Long> curTabAllWfIds) {
        this.user = user;
        this.requestListParamVoEntity = requestListParamVoEntity;
        this.curTabAllWfIds = curTabAllWfIds;
    }

    @Override
    public WeaTree execute(CommandContext commandContext) {

        List<CustomQueryTreeEntity> customQueryTreeEntities = customQueryDao.selectCustomQueryTree(user, -1L, ModuleUtil.getModule());

        if (CollectionUtils.isEmpty(customQueryTreeEntities)) {
            return new WeaTree();
        }

        // setMap keeps the last row per query type and is read only for the fallback type name. It
        // is built before the tab check, so an empty tab still pays for this step.
        Map<Long, CustomQueryTreeEntity>  setMap = customQueryTreeEntities.stream().collect(Collectors.toMap(CustomQueryTreeEntity::getQueryType, Function.identity(), (querySet1, querySet2) -> querySet2));
        if (CollectionUtils.isEmpty(curTabAllWfIds)) {
            return new WeaTree();
        }

        WeaTree weaTree = generateBaseTree();
        Map<Long, List<WeaTreeNode>> treeMap = new HashMap<>();
        List<CustomQueryTreeEntity> validTreeList = new ArrayList<>();
        customQueryTreeEntities.forEach(item->{
            // A positive relatedWf decides the row on its own, even when a form is also set.
            if (item.getRelatedWf() != null && item.getRelatedWf() > 0 ) {

                if (!curTabAllWfIds.contains(item.getRelatedWf())) {
                    return;
                }

                // A setting already under this type is not added twice. For example, two rows with
                // querySet 7 under type 3 give one child node with id "7".
                if (treeMap.containsKey(item.getQueryType())) {
                    List<WeaTreeNode> weaTreeNodes = treeMap.get(item.getQueryType());
                    if (!isContainSubTreeNode(weaTreeNodes, item.getQuerySet())) {
                        WeaTreeNode weaTreeNode = new WeaTreeNode(item.getQuerySet() + "", item.getQueryName());
                        weaTreeNode.setContent(item.getQueryName());
                        treeMap.get(item.getQueryType()).add(weaTreeNode);
                    }

                } else {
                    WeaTreeNode weaTreeNode = new WeaTreeNode(item.getQuerySet() + "", item.getQueryName());
                    weaTreeNode.setContent(item.getQueryName());
                    treeMap.put(item.getQueryType(), new ArrayList<>(Collections.singletonList(weaTreeNode)));
                }
                // The row is recorded even when its node was a duplicate, which is why the name
                // maps below need merge functions.
                validTreeList.add(item);
            } else if (item.getRelatedForm() != null && item.getRelatedForm() > 0 && (item.getRelatedWf() == null || (item.getRelatedWf() != null && item.getRelatedWf() < 0))) {

                // Each form-linked row costs two remote calls, because rows are not grouped by
                // form first.
                List<Long> wfIdsByFormId = getWfIdsByFormId(item.getRelatedForm(), user);
                if (CollectionUtils.isEmpty(wfIdsByFormId)) {
                    return;
                }
                boolean containWfIds = isContainWfIds(curTabAllWfIds, wfIdsByFormId);
                if (!CollectionUtils.isEmpty(wfIdsByFormId) && containWfIds) {

                    if (treeMap.containsKey(item.getQueryType())) {
                        List<WeaTreeNode> weaTreeNodes = treeMap.get(item.getQueryType());
                        if (!isContainSubTreeNode(weaTreeNodes, item.getQuerySet())) {
                            WeaTreeNode weaTreeNode = new WeaTreeNode(item.getQuerySet() + "", item.getQueryName());
                            weaTreeNode.setContent(item.getQueryName());
                            treeMap.get(item.getQueryType()).add(weaTreeNode);
                        }

                    } else {
                        WeaTreeNode weaTreeNode = new WeaTreeNode(item.getQuerySet() + "", item.getQueryName());
                        weaTreeNode.setContent(item.getQueryName());
                        treeMap.put(item.getQueryType(), new ArrayList<>(Collections.singletonList(weaTreeNode)));
                    }
                }
                // This add sits outside the containment check. A form-linked row whose workflows
                // are all outside the tab still has its names looked up, but it adds no node.
                validTreeList.add(item);
            }
        });

        //左侧树获取多语言信息
        Map<Long, String> orginTypeNameMap = validTreeList.stream().collect(Collectors.toMap(CustomQueryTreeEntity::getQueryType, CustomQueryTreeEntity::getTypeName, (map1, map2) -> map1));
        // Both maps keep the first name seen per id. Type ids and setting ids are separate key
        // spaces, so they go to separate translation lookups.
        Map<Long, String> orginSetNameMap = validTreeList.stream().collect(Collectors.toMap(CustomQueryTreeEntity::getQuerySet, CustomQueryTreeEntity::getQueryName, (map1, map2) -> map1));

        Map<Long, String> muliTypeNameMap = CustomQuerySetUtil.getCustomQueryMuliData(orginTypeNameMap, "wfc_customquery_type.typename", user, false);
        Map<Long, String> muliSetNameMap = CustomQuerySetUtil.getCustomQueryMuliData(orginSetNameMap, "wfc_customquery_set.queryname", user, false);


        treeMap.forEach((key,value)->{

            WeaTreeNode weaTreeNode = new WeaTreeNode();

            String muliTypeName = muliTypeNameMap.get(key);
            weaTreeNode.setId("type_"+key);
            // When no translation exists, the type name falls back to the one in setMap, taken
            // from the last fetched row of that type.
            weaTreeNode.setContent(StringUtils.isEmpty(muliTypeName)? setMap.get(key).getTypeName() : muliTypeName);

            value.forEach(item -> {
                String id = item.getId();
                // The translation is looked up with the bare setting id before the "wf_" prefix is
                // added; swapping these lines would make the id unparseable as a setting id.
                String muliSetName = muliSetNameMap.get(DataTransUtil.getLongValue(id));
                item.setId("wf_"+id);
                // With no translation, the node keeps the queryName set when it was created.
                if (!StringUtils.isEmpty(muliSetName)) {
                    item.setContent(muliSetName);
                }
            });


            weaTreeNode.setChildren(value);
            weaTreeNode.setIcon("Icon-department03");
            weaTree.getData().add(weaTreeNode);
            // The expanded keys use the same "type_" ids as the parent nodes, so every type opens
            // by default.
            weaTree.getDefaultExpandedKeys().add("type_"+key);
        });

        return weaTree;
    }

    /**
     * Compares each node id with the setting id as text. This works because ids are still
     * unprefixed at this stage; prefixes are added only when the final tree is assembled.
     */
    private boolean isContainSubTreeNode(List<WeaTreeNode> treeNodes, Long queryId) {
        boolean flag = false;

        for (WeaTreeNode treeNode : treeNodes) {
            if (treeNode.getId().equals(queryId + "")) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Maps a form to its related workflow ids, then widens them to all versions of those
     * workflows. The result is an empty list when either remote call returns nothing.
     */
    private List<Long> getWfIdsByFormId(Long formId, WeaUser user) {
        List results = new ArrayList();
        List<Long> workflowIdsByRelateKeys = relateFormRest.getWorkflowIdsByRelateKeys(
                Collections.singletonList(formId),
                WfpRelateFormType.WEA_FORM,user.getUserId());

        if (!CollectionUtils.isEmpty(workflowIdsByRelateKeys)){
            List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(workflowIdsByRelateKeys, user.getUserId());
            if (!CollectionUtils.isEmpty(allVersionWfId)) {
                results.addAll(allVersionWfId);
            }
        }

        return results;
    }

    /**
     * The data and expanded-key lists are created here because execute appends to them directly.
     */
    private WeaTree generateBaseTree() {
        WeaTree weaTree = new WeaTree();
        weaTree.setData(new ArrayList<>());
        weaTree.setDefaultExpandedKeys(new ArrayList<>());
        return weaTree;
    }

    /**
     * Returns true as soon as any id in subList is found in pList; an empty subList gives false.
     */
    private boolean isContainWfIds(List<Long> pList, List<Long> subList) {

        for (Long subId: subList) {
            if (pList.contains(subId)) {
                return true;
            }
        }
        return false;
    }

}
