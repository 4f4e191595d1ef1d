/*
 * Collects the cross-reference links that an exported workflow package needs, so that ids stored
 * in exported rows can be matched to their targets when the package is imported. execute runs
 * three stages in order on one shared EbPostPackingServiceContext, and each stage appends
 * IeLinkIdDTO entries to the context's customLinkIds list. The first stage hands the context to a
 * sapi REST endpoint through a cache entry. The second calls a remote dataDefine RPC service. The
 * third scans the exported rows in dataMap itself, building direct id links and root-scoped
 * special links, each labelled with a localized scene name. Each stage catches and logs its own
 * exceptions.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.remote.RemoteDataDefinePackingHandleService;
import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.common.ei.bean.IeLinkIdDetailDTO;
import com.zalmevel.common.ei.bean.IeSpecialLink;
import com.zalmevel.common.ei.utils.EiBaseCacheUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasource.utils.rest.CommonRestService;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.importexport.util.InstallerUpdateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * 导出后置处理器
 */
@Component
public class GlobalIdPackingHandle {
    private static Logger log = LoggerFactory.getLogger(GlobalIdPackingHandle.class);
    /**
     * Used only by postHandle, to POST the cache key parts to the sapi postHandle endpoint.
     */
    @Resource
    private CommonRestService commonRestService;
    /**
     * RPC stub used only by postHandleRemoteDataDefiner; whatever links it returns are appended to
     * the context.
     */
    @RpcReference
    private RemoteDataDefinePackingHandleService remoteDataDefinePackingHandleService;

    /**
     * Used by getWorkflowNameMap to load workflow base info, which supplies names for
     * relation-scene labels.
     */
    @Autowired
    private InstallerUpdateUtil installerUpdateUtil;
    /**
     * execute描述: post 逻辑处理
     */
    public Boolean execute(EbPostPackingServiceContext ebPostPackingServiceContext) {
        // The stages run in a fixed order, and each appends to the same customLinkIds list, so
        // this order fixes the order of entries. postHandle caches the context before the other
        // stages add their links, so sapi sees only the links the context held on entry.
        try {
            postHandle(ebPostPackingServiceContext);

            // 调用远程dataDefine post 处理
            postHandleRemoteDataDefiner(ebPostPackingServiceContext);

            // 获取链接信息
            List<IeLinkIdDTO> ieLinkIdDTOList = listIeLinkIdDto(ebPostPackingServiceContext);
            // The context's list is touched only when the local scan found something. A null list
            // is replaced by a new one rather than assumed.
            if (CollectionUtils.isNotEmpty(ieLinkIdDTOList)) {
                List<IeLinkIdDTO> ieLinkIdDTOListTemp = ebPostPackingServiceContext.getCustomLinkIds();
                if (Objects.isNull(ieLinkIdDTOListTemp)) {
                    ieLinkIdDTOListTemp = new ArrayList<>();
                }
                log.info("taskId:{},ieLinkIdDTOList.size:{},ieLinkIdDTOListTemp.size:{}", ebPostPackingServiceContext.getTaskId(),
                        ieLinkIdDTOList.size(), ieLinkIdDTOListTemp.size());
                // Appends to what the earlier stages left, so their links are kept.
                ieLinkIdDTOListTemp.addAll(ieLinkIdDTOList);
                ebPostPackingServiceContext.setCustomLinkIds(ieLinkIdDTOListTemp);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Returns true even when a stage failed, because failures are only logged here or inside
        // the stages.
        return true;
    }

    /**
     * Walks named tables of the exported dataMap and returns link DTOs in table order. Any
     * exception, such as a null dataMap or a null user, is logged, and the links gathered up to
     * that point are returned, possibly none.
     */
    private List<IeLinkIdDTO> listIeLinkIdDto(EbPostPackingServiceContext ebPostPackingServiceContext) {
        List<IeLinkIdDTO> result = new ArrayList<>();
        try {
            Long userId = ebPostPackingServiceContext.getEmployeeId();
            WeaUser user = OrgUtil.getUser(userId);
            String serviceName = ebPostPackingServiceContext.getServiceName();
            Map<String, List<Map<String, Object>>> dataMap = ebPostPackingServiceContext.getDataMap();

            // rootIds starts with every wfp_base row id, with no positivity check. Workflow ids
            // referenced by later tables are appended as they are met, so each special link sees
            // only the roots known when it is built.
            List<String> rootIds = new ArrayList<>();
            List<Map<String, Object>> wfpBaseList = dataMap.get("wfp_base");
            if (CollectionUtils.isNotEmpty(wfpBaseList)) {
                for (Map<String, Object> map : wfpBaseList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    rootIds.add(dataId);
                }
            }

            // Built once before the loops, so every scene label can add a workflow name without a
            // lookup per row.
            Map<Long, String> workflowNameMap = getWorkflowNameMap(dataMap, user);

            // 获取 wfp_subsetdetail 数据, 需要给 触发子流程/映射设置 添加 流程+表单字段的关系数据
            List<Map<String, Object>> wfpSubsetdetailList = dataMap.get("wfp_subsetdetail");
            // form_field is the only table searched when valueSet or splitSet ids are resolved for
            // a sub-workflow row.
            if (CollectionUtils.isNotEmpty(wfpSubsetdetailList)) {
                List<String> provideTableNames = new ArrayList<>();
                provideTableNames.add("form_field");
                for (Map<String, Object> wfpSubsetdetailMap : wfpSubsetdetailList) {
                    String dataId = DataTransUtil.null2String(wfpSubsetdetailMap.get("id"));
                    long subWfId = DataTransUtil.getLongValue(wfpSubsetdetailMap.get("subWfId"));
                    String valueSet = DataTransUtil.null2String(wfpSubsetdetailMap.get("valueSet"));
                    String splitSet = DataTransUtil.null2String(wfpSubsetdetailMap.get("splitSet"));

                    // Rows without a positive subWfId get no link at all, not even for valueSet or
                    // splitSet, but they are still logged.
                    if (subWfId > 0){
                        // Direct link to the wfp_base row whose id equals subWfId, used as both
                        // root and value. For example, subWfId 12 gives rootId "12" and data "12".
                        IeLinkIdDTO ieLinkIdDto = createIeLinkIdDTO(serviceName, "wfp_subsetdetail", "subWfId", dataId, serviceName, "wfp_base", subWfId + "", subWfId + "");
                        // Localized label with a literal fallback, then "/" and the workflow name
                        // when one is known. For example, the label followed by "/Leave" for a
                        // sub-workflow named Leave.
                        String relationScene = SystemEnv.getHtmlLabelName(33776L, user.getLanguageId(), "子流程");
                        relationScene = appendWorkflowName(relationScene, subWfId, workflowNameMap);
                        ieLinkIdDto.setRelationScene(relationScene);
                        result.add(ieLinkIdDto);
                        // 记录 subWfId 为根ID
                        rootIds.add(subWfId + "");
                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));

                        // Links valueSet to form fields of this sub-workflow only, because the
                        // single root passed is subWfId and not all of rootIds.
                        if (!"".equals(valueSet)) {
                            ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_subsetdetail", "valueSet", dataId, serviceName, provideTableNames, Arrays.asList(subWfId + ""));
                            result.add(ieLinkIdDto);
                            log.info("taskId:{},valueSet:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), valueSet, JSON.toJSONString(ieLinkIdDto));
                        }

                        if (!"".equals(splitSet)) {
                            ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_subsetdetail", "splitSet", dataId, serviceName, provideTableNames, Arrays.asList(subWfId + ""));
                            result.add(ieLinkIdDto);
                            log.info("taskId:{},splitSet:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), splitSet, JSON.toJSONString(ieLinkIdDto));
                        }
                    }

                    log.info("taskId:{},dataId:{},subWfId:{}", ebPostPackingServiceContext.getTaskId(), dataId, subWfId);
                }
            }

            // 获取 wfp_nodesub_scope 数据, 需要给 flow_to_node 添加 节点的关系数据
            List<Map<String, Object>> nodesubScopeList = dataMap.get("wfp_nodesub_scope");
            // Node ids in flow_to_node are resolved in wfp_node across the roots known so far: the
            // wfp_base ids plus the subWfIds added above. Roots added by later tables do not take
            // part.
            if (CollectionUtils.isNotEmpty(nodesubScopeList)) {
                List<String> provideTableNames = new ArrayList<>();
                provideTableNames.add("wfp_node");

                for (Map<String, Object> map : nodesubScopeList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    String flow_to_node = DataTransUtil.null2String(map.get("flow_to_node"));
                    if (!"".equals(flow_to_node)) {
                        // createSpecialIeLinkIdDto copies each root into its own IeSpecialLink
                        // when it is called, so later additions to rootIds do not reach this link.
                        // rootIds is not yet deduplicated, so a repeated id gives a repeated
                        // special link.
                        IeLinkIdDTO ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_nodesub_scope", "flow_to_node", dataId, serviceName, provideTableNames, rootIds);
                        result.add(ieLinkIdDto);
                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                    }

                    log.info("taskId:{},dataId:{},flow_to_node:{}", ebPostPackingServiceContext.getTaskId(), dataId, flow_to_node);
                }
            }

            // 获取 wfp_custommenu_createflow 数据, 需要给 新建流程 添加 流程的关系数据
            List<Map<String, Object>> createflowList = dataMap.get("wfp_custommenu_createflow");
            if (CollectionUtils.isNotEmpty(createflowList)) {
                for (Map<String, Object> map : createflowList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    long triWfid = DataTransUtil.getLongValue(map.get("triWfid"));
                    long menuid = DataTransUtil.getLongValue(map.get("menuid"));

                    // Same pattern as the sub-workflow case: a positive triWfid becomes a direct
                    // wfp_base link and a new root.
                    if (triWfid > 0){
                        IeLinkIdDTO ieLinkIdDto = createIeLinkIdDTO(serviceName, "wfp_custommenu_createflow", "triWfid", dataId, serviceName, "wfp_base", triWfid + "", triWfid + "");
                        // Scene is "node name/label/workflow name", with each part and its slash
                        // left out when missing. For example, node Approve and workflow Leave give
                        // "Approve/" + label + "/Leave"; with no node found the scene starts at
                        // the label.
                        String relationScene = getNodeNameByMenuId(menuid, dataMap);
                        if (StringUtils.isNotEmpty(relationScene)) {
                            relationScene = relationScene + "/";
                        }
                        relationScene = relationScene + SystemEnv.getHtmlLabelName(16884L, user.getLanguageId(), "新建流程");

                        relationScene = appendWorkflowName(relationScene, triWfid, workflowNameMap);
                        ieLinkIdDto.setRelationScene(relationScene);
                        result.add(ieLinkIdDto);
                        // 返回 triWfid，以便 wfp_field_mapping 中的表单字段设置 对应
                        rootIds.add(triWfid + "");
                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                    }

                    log.info("taskId:{},dataId:{},triWfid:{}", ebPostPackingServiceContext.getTaskId(), dataId, triWfid);
                }
            }

            // 获取 wfp_overtime_dt 数据, 需要给 流程超时 添加 流程的关系数据
            List<Map<String, Object>> overtimeDtList = dataMap.get("wfp_overtime_dt");
            if (CollectionUtils.isNotEmpty(overtimeDtList)) {
                for (Map<String, Object> map : overtimeDtList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    long customworkflowid = DataTransUtil.getLongValue(map.get("customworkflowid"));

                    // A positive customworkflowid gets a direct wfp_base link, a scene label with
                    // the workflow name, and a place in rootIds.
                    if (customworkflowid > 0){
                        IeLinkIdDTO ieLinkIdDto = createIeLinkIdDTO(serviceName, "wfp_overtime_dt", "customworkflowid", dataId, serviceName, "wfp_base", customworkflowid + "", customworkflowid + "");
                        // Uses the label overload without the user's language id, unlike the other
                        // scene labels here.
                        String relationScene = SystemEnv.getHtmlLabelName(57453L, "超时设置");
                        relationScene = appendWorkflowName(relationScene, customworkflowid, workflowNameMap);
                        ieLinkIdDto.setRelationScene(relationScene);
                        result.add(ieLinkIdDto);
                        // 记录 customworkflowid 为根ID
                        rootIds.add(customworkflowid + "");
                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                    }

                    log.info("taskId:{},dataId:{},customworkflowid:{}", ebPostPackingServiceContext.getTaskId(), dataId, customworkflowid);
                }
            }

            // 获取 wfp_layout_sign_config 数据, 给 流转意见放入表单 selected_wfid 添加 流程的关系数据
            List<Map<String, Object>> layoutSignConfigList = dataMap.get("wfp_layout_sign_config");
            // 记录 nodescope_multikey 和 selected_wfid 的对应关系
            Map<Long, Long> nodescopeMultikeyMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(layoutSignConfigList)) {
                for (Map<String, Object> map : layoutSignConfigList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    long selectedWfid = DataTransUtil.getLongValue(map.get("selected_wfid"));
                    long nodescopeMultikey = DataTransUtil.getLongValue(map.get("nodescope_multikey"));

                    if (selectedWfid > 0){
                        IeLinkIdDTO ieLinkIdDto = createIeLinkIdDTO(serviceName, "wfp_layout_sign_config", "selected_wfid", dataId, serviceName, "wfp_base", selectedWfid + "", selectedWfid + "");
                        // The scene is the label alone; selected_wfid is not among the ids
                        // getWorkflowNameMap loads names for.
                        ieLinkIdDto.setRelationScene(SystemEnv.getHtmlLabelName(101021L, "流转意见放入表单"));
                        result.add(ieLinkIdDto);
                        // 记录 selectedWfid 为根ID
                        rootIds.add(selectedWfid + "");
                        // Only positive keys are recorded, so wf_multi_data rows with a zero or
                        // negative foreign_key can never match.
                        if (nodescopeMultikey > 0) {
                            nodescopeMultikeyMap.put(nodescopeMultikey, selectedWfid);
                        }

                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                    }

                    log.info("taskId:{},dataId:{},selectedWfid:{},nodescopeMultikey:{}", ebPostPackingServiceContext.getTaskId(), dataId, selectedWfid, nodescopeMultikey);
                }
            }
            // wf_multi_data is examined only when at least one sign config row gave a
            // key-to-workflow pair.
            if (!nodescopeMultikeyMap.isEmpty()) {
                // 处理 wf_multi_data 数据
                List<Map<String, Object>> multiDataList = dataMap.get("wf_multi_data");
                if (CollectionUtils.isNotEmpty(multiDataList)) {
                    for (Map<String, Object> map : multiDataList) {
                        String dataId = DataTransUtil.null2String(map.get("id"));
                        long foreignKey = DataTransUtil.getLongValue(map.get("foreign_key"));
                        String value = DataTransUtil.null2String(map.get("value"));

                        // A row is skipped unless its foreign key was recorded above and its value
                        // parses to a positive long.
                        if (foreignKey <= 0 || "".equals(value) || !nodescopeMultikeyMap.containsKey(foreignKey) || DataTransUtil.getLongValue(value) <= 0) {
                            continue;
                        }

                        long subWorkflowId = nodescopeMultikeyMap.get(foreignKey);
                        if (subWorkflowId <= 0) {
                            continue;
                        }

                        // Direct link from the value column to a wfp_node id inside the selected
                        // workflow. For example, foreign_key 7 mapped to selected_wfid 30 with
                        // value "101" gives rootId "30" and data "101".
                        IeLinkIdDTO ieLinkIdDto = createIeLinkIdDTO(serviceName, "wf_multi_data", "value", dataId, serviceName, "wfp_node", subWorkflowId + "", value);
                        result.add(ieLinkIdDto);
                        log.info("taskId:{},subWorkflowId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), subWorkflowId, JSON.toJSONString(ieLinkIdDto));
                    }
                }
            }

            // 去重
            rootIds = rootIds.stream().distinct().collect(Collectors.toList());

            // 获取 wfp_field_mapping 数据, 需要给 first_field/target_field/custom_value 添加 表单字段/选择框明细的关系数据
            List<Map<String, Object>> fieldMappingList = dataMap.get("wfp_field_mapping");
            // By now rootIds holds every root gathered above, deduplicated. Field-mapping ids are
            // looked up in both form_field and field_option under all of them.
            if (CollectionUtils.isNotEmpty(fieldMappingList)) {
                List<String> provideTableNames = new ArrayList<>();
                provideTableNames.add("form_field");
                provideTableNames.add("field_option");
                for (Map<String, Object> map : fieldMappingList) {
                    String dataId = DataTransUtil.null2String(map.get("id"));
                    String source = DataTransUtil.null2String(map.get("source"));
                    // 流程提醒, 新建流程, 触发子流程的目标字段
                    long target_field = DataTransUtil.getLongValue(map.get("target_field"));
                    String custom_value = DataTransUtil.null2String(map.get("custom_value"));
                    // 统计节点字段： 统计信息/第一节点字段
                    long first_field = DataTransUtil.getLongValue(map.get("first_field"));

                    // Set only for the recognized sources. Only these rows may also get a
                    // custom_value link; rows with any other source produce no links.
                    boolean flag = false;

                    // Summary rows link first_field. Sub-workflow, new-flow and reminder rows link
                    // target_field instead, as the branch below shows.
                    if (source.equalsIgnoreCase(FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY.getType())) {
                        // 统计处理
                        if (first_field > 0){
                            IeLinkIdDTO ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_field_mapping", "first_field", dataId, serviceName, provideTableNames, rootIds);
                            result.add(ieLinkIdDto);
                            log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                        }
                        flag = true;

                        log.info("taskId:{},dataId:{},first_field:{},custom_value:{}", ebPostPackingServiceContext.getTaskId(), dataId, first_field, custom_value);
                    } else if (source.equalsIgnoreCase(FmTriggerSourceEnum.SUB_WORKFLOW.getType()) || source.equalsIgnoreCase(FmTriggerSourceEnum.CREATE_FLOW.getType()) || source.equalsIgnoreCase(FmTriggerSourceEnum.FLOW_REMIND.getType())) {
                        if (target_field > 0){
                            IeLinkIdDTO ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_field_mapping", "target_field", dataId, serviceName, provideTableNames, rootIds);
                            result.add(ieLinkIdDto);
                            log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                        }
                        flag = true;

                        log.info("taskId:{},dataId:{},target_field:{},custom_value:{}", ebPostPackingServiceContext.getTaskId(), dataId, target_field, custom_value);
                    }

                    // custom_value is linked only when a recognized source set flag and the value
                    // is neither empty nor the literal text "null".
                    if (flag && !"".equals(custom_value) && !"null".equals(custom_value)) {
                        IeLinkIdDTO ieLinkIdDto = createSpecialIeLinkIdDto(serviceName, "wfp_field_mapping", "custom_value", dataId, serviceName, provideTableNames, rootIds);
                        result.add(ieLinkIdDto);
                        log.info("taskId:{},ieLinkIdDto:{}", ebPostPackingServiceContext.getTaskId(), JSON.toJSONString(ieLinkIdDto));
                    }
                }
            }
        }catch (Exception e){
            log.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Builds a link holding exactly one detail: the needReplaceField column of row
     * needReplaceDataId in needReplaceTable is matched against the id column of providerTableName
     * in providerServiceName, scoped by rootId. The stored reference is kept in data.
     */
    private IeLinkIdDTO createIeLinkIdDTO(String exportServiceName, String needReplaceTable, String needReplaceField, String needReplaceDataId, String providerServiceName, String providerTableName, String rootId, String value) {
        IeLinkIdDTO ieLinkIdDto = new IeLinkIdDTO();
        ieLinkIdDto.setServiceName(exportServiceName);
        // 被替换标识的表名
        ieLinkIdDto.setTableName(needReplaceTable);
        // Only the direct form sets tableService; createSpecialIeLinkIdDto leaves it unset.
        ieLinkIdDto.setTableService(exportServiceName);
        // 主表字段名
        ieLinkIdDto.setFieldName(needReplaceField);
        // 主表ID值
        ieLinkIdDto.setId(needReplaceDataId);

        List<IeLinkIdDetailDTO> ieLinkIdDetailDTOList = new ArrayList<>();
        IeLinkIdDetailDTO ieLinkIdDetailDTO = new IeLinkIdDetailDTO();
        ieLinkIdDetailDTO.setRootId(rootId);
        ieLinkIdDetailDTO.setData(value);
        // 提供方字段名
        ieLinkIdDetailDTO.setLinkField("id");
        // 获取关联关系数据的数据源服务名
        ieLinkIdDetailDTO.setLinkServiceName(providerServiceName);
        // 获取关联关系数据的表名
        ieLinkIdDetailDTO.setLinkTableName(providerTableName);

        ieLinkIdDetailDTOList.add(ieLinkIdDetailDTO);
        ieLinkIdDto.setIeLinkIdDetail(ieLinkIdDetailDTOList);
        return ieLinkIdDto;
    }

    /**
     * Builds a link with one IeSpecialLink per root id, so the field may resolve under any of
     * those roots. All of them share the same provideTableNames list. For example, rootIds
     * ["5","12"] gives two special links naming the same tables.
     */
    private IeLinkIdDTO createSpecialIeLinkIdDto(String exportServiceName, String needReplaceTable, String needReplaceField, String needReplaceDataId, String providerServiceName, List<String> provideTableNames, List<String> rootIds) {
        IeLinkIdDTO ieLinkIdDto = new IeLinkIdDTO();
        ieLinkIdDto.setServiceName(exportServiceName);
        // 被替换标识的表名
        ieLinkIdDto.setTableName(needReplaceTable);
        // 主表字段名
        ieLinkIdDto.setFieldName(needReplaceField);
        // 主表ID值
        ieLinkIdDto.setId(needReplaceDataId);

        List<IeSpecialLink> ieSpecialLinkList = new ArrayList<>();
        // A null or empty rootIds still yields one special link, just without a root id, so the
        // field is never left with no target.
        if (CollectionUtils.isNotEmpty(rootIds)) {
            for (String rootId : rootIds) {
                IeSpecialLink ieSpecialLink = new IeSpecialLink();
                ieSpecialLink.setRootId(rootId);
                ieSpecialLink.setServiceName(providerServiceName);
                ieSpecialLink.setTableName(provideTableNames);
                ieSpecialLinkList.add(ieSpecialLink);
            }
        } else {
            IeSpecialLink ieSpecialLink = new IeSpecialLink();
            ieSpecialLink.setServiceName(providerServiceName);
            ieSpecialLink.setTableName(provideTableNames);
            ieSpecialLinkList.add(ieSpecialLink);
        }
        ieLinkIdDto.setIeSpecialLinks(ieSpecialLinkList);
        return ieLinkIdDto;
    }

    /**
     * 远程调用 dataDefine 进行 post 处理
     */
    private void postHandleRemoteDataDefiner(EbPostPackingServiceContext ebPostPackingServiceContext) {
        try {
            // 远程调用dataDefine，进行处理
            List<IeLinkIdDTO> rpcCustomLinkIds = remoteDataDefinePackingHandleService.postHandle(ebPostPackingServiceContext);
            if (CollectionUtils.isNotEmpty(rpcCustomLinkIds)) {
                List<IeLinkIdDTO> tempCustomLinkIds = ebPostPackingServiceContext.getCustomLinkIds();
                if (Objects.isNull(tempCustomLinkIds)) {
                    tempCustomLinkIds = new ArrayList<>();
                }
                // Appended after the links postHandle added, in the order the remote service
                // returned them.
                tempCustomLinkIds.addAll(rpcCustomLinkIds);
                ebPostPackingServiceContext.setCustomLinkIds(tempCustomLinkIds);
                log.info("browserPostHandle,rpcCustomLinkIds.size:{}", rpcCustomLinkIds.size());
            } else {
                log.info("browserPostHandle,rpcCustomLinkIds isEmpty");
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * postHandle描述: 导出后置处理器，调用sapi进行处理
     */
    private void postHandle(EbPostPackingServiceContext ebPostPackingServiceContext) {
        // Stays empty unless the workflow branch runs, so the finally block clears the cache only
        // when an entry was written.
        String redisKey = "";
        try {
            Map<String, List<Map<String, Object>>> dataMap = ebPostPackingServiceContext.getDataMap();
            List<Map<String, Object>> formList = Objects.nonNull(dataMap) ? dataMap.get("form") : null;
            // Runs only for an ietype of "workflow", compared case-insensitively, and only when
            // dataMap holds a non-empty "form" list. Otherwise this stage does nothing.
            if ("workflow".equalsIgnoreCase(ebPostPackingServiceContext.getIetype()) && CollectionUtils.isNotEmpty(formList)) {
                // The key joins the tenant, task, export and service, so concurrent exports do not
                // share an entry. The sapi side receives these same parts in params below.
                redisKey = "PACKING_POST_HANDLER_CONTEXT_WFC:" + ebPostPackingServiceContext.getTenantKey() + ":" + ebPostPackingServiceContext.getTaskId() + ":" + ebPostPackingServiceContext.getExportId() + ":" + ebPostPackingServiceContext.getServiceName();
                // 存入缓存, 供 sapi 处理
                EiBaseCacheUtils.cacheValue("ebuilder-packing", redisKey, ebPostPackingServiceContext, 300);
                // Only the key parts are sent. The context itself travels through the cache
                // written just above, which is why the cache write must happen before this
                // request.
                JSONObject params = new JSONObject();
                params.put("tenantKey", ebPostPackingServiceContext.getTenantKey());
                params.put("taskId", ebPostPackingServiceContext.getTaskId() + "");
                params.put("exportId", ebPostPackingServiceContext.getExportId());
                params.put("serviceName", ebPostPackingServiceContext.getServiceName());
                // The sapi endpoint is reached through the common REST service, and its reply is
                // read as a raw WeaResult.
                WeaResult<Boolean> weaResult = commonRestService.postForObject("/sapi/workflow/core/workflowpacking/postHandle",
                        MediaType.APPLICATION_JSON, WeaResult.class, params);
                // Only a present reply whose data is true leads to reading the cache back. Any
                // other reply is logged as a sapi failure and adds nothing.
                if (Objects.nonNull(weaResult) && weaResult.getData()) {
                    // Reads the context back under the same key and appends its customLinkIds, if
                    // any, to the live context's list.
                    EbPostPackingServiceContext tempContext = (EbPostPackingServiceContext) EiBaseCacheUtils.getCacheValue("ebuilder-packing", redisKey);
                    if (Objects.nonNull(tempContext) && Objects.nonNull(tempContext.getCustomLinkIds())){
                        List<IeLinkIdDTO> customLinkIds =  ebPostPackingServiceContext.getCustomLinkIds();
                        if(Objects.isNull(customLinkIds)){
                            customLinkIds = new ArrayList<>();
                        }
                        customLinkIds.addAll(tempContext.getCustomLinkIds());
                        ebPostPackingServiceContext.setCustomLinkIds(customLinkIds);
                        log.info("core postHandle,customLinkIds.size:{}", tempContext.getCustomLinkIds().size());
                    }
                    
                    log.info("core postHandle,code:{},msg:{}", weaResult.getCode(), weaResult.getMsg());
                } else {
                    log.info("core postHandle, sapi异常");
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // Runs on success, failure and exception alike, so the cache entry never outlives this
            // call once it has been written.
            if (!"".equals(redisKey)){
                EiBaseCacheUtils.clearCacheValue("ebuilder-packing", redisKey);
            }
        }
    }
    /**
     * Adds "/" and the name only when workflowNameMap has a non-empty name for the id; otherwise
     * the scene comes back unchanged. For example, "X" with id 12 mapped to "Leave" gives
     * "X/Leave".
     */
    private String appendWorkflowName(String relationScene, long workflowId, Map<Long, String> workflowNameMap) {
        String workflowName = DataTransUtil.null2String(workflowNameMap.get(workflowId));
        if (StringUtils.isNotEmpty(workflowName)) {
            relationScene = relationScene + "/";
        }
        relationScene = relationScene + workflowName;
        return relationScene;
    }

    /**
     * Gathers positive workflow ids from wfp_base, wfp_subsetdetail, wfp_custommenu_createflow and
     * wfp_overtime_dt. It then looks them up in one distinct batch and maps each id to its
     * workflow name.
     */
    private Map<Long, String> getWorkflowNameMap(Map<String, List<Map<String, Object>>> dataMap, WeaUser user) {
        List<Long> wfids = new ArrayList<>();
        List<Map<String, Object>> wfpBaseList = dataMap.get("wfp_base");
        if (CollectionUtils.isNotEmpty(wfpBaseList)) {
            for (Map<String, Object> map : wfpBaseList) {
                long dataId = DataTransUtil.getLongValue(map.get("id"));
                if (dataId > 0) {
                    wfids.add(dataId);
                }
            }
        }

        List<Map<String, Object>> wfpSubsetdetailList = dataMap.get("wfp_subsetdetail");
        if (CollectionUtils.isNotEmpty(wfpSubsetdetailList)) {
            for (Map<String, Object> wfpSubsetdetailMap : wfpSubsetdetailList) {
                long subWfId = DataTransUtil.getLongValue(wfpSubsetdetailMap.get("subWfId"));
                if (subWfId > 0){
                    wfids.add(subWfId);
                }
            }
        }

        List<Map<String, Object>> createflowList = dataMap.get("wfp_custommenu_createflow");
        if (CollectionUtils.isNotEmpty(createflowList)) {
            for (Map<String, Object> map : createflowList) {
                long triWfid = DataTransUtil.getLongValue(map.get("triWfid"));
                if (triWfid > 0){
                    wfids.add(triWfid);
                }
            }
        }

        List<Map<String, Object>> overtimeDtList = dataMap.get("wfp_overtime_dt");
        if (CollectionUtils.isNotEmpty(overtimeDtList)) {
            for (Map<String, Object> map : overtimeDtList) {
                long customworkflowid = DataTransUtil.getLongValue(map.get("customworkflowid"));
                if (customworkflowid > 0){
                    wfids.add(customworkflowid);
                }
            }
        }

        Map<Long, String> workflowNameMap = new HashMap<>();
        // The lookup, and with it the use of user, happens only when some id was found. Otherwise
        // an empty map is returned.
        if (CollectionUtils.isNotEmpty(wfids)){
            wfids = wfids.stream().distinct().collect(Collectors.toList());
            // user.getUserId() is called here, so a null user throws. The caller catches that and
            // returns the links gathered so far.
            List<WfpBaseInfoEntity> list = installerUpdateUtil.getBaseInfoList(wfids, user.getUserId());
            for (WfpBaseInfoEntity baseInfo : list){
                // If the lookup returns the same id twice, the later name wins.
                workflowNameMap.put(baseInfo.getId(), baseInfo.getWorkflowName());
            }
        }

        return workflowNameMap;
    }

    /**
     * Resolves a menu id to a node name in two steps: find the wfp_node_menu row with that id and
     * take its nodeid, then find the wfp_node row with that id and take its nodename. Each step
     * stops at the first match. An empty string comes back when any step finds nothing.
     */
    private String getNodeNameByMenuId(long menuId, Map<String, List<Map<String, Object>>> dataMap) {
        String nodename = "";
        // A non-positive menu id, a null dataMap or a missing wfp_node_menu table returns the
        // empty name at once.
        if (menuId <= 0 || Objects.isNull(dataMap) || !dataMap.containsKey("wfp_node_menu")){
            return nodename;
        }

        long nodeid = 0;
        List<Map<String, Object>> nodeMenuList = dataMap.get("wfp_node_menu");
        if (CollectionUtils.isNotEmpty(nodeMenuList)){
            for (Map<String, Object> nodeMenuMap : nodeMenuList){
                long dataId = DataTransUtil.getLongValue(nodeMenuMap.get("id"));
                if (dataId == menuId){
                    nodeid = DataTransUtil.getLongValue(nodeMenuMap.get("nodeid"));
                    break;
                }
            }
        }

        // A menu row missing, or one without a positive nodeid, ends the lookup before wfp_node is
        // scanned.
        if (nodeid <= 0){
            return nodename;
        }

        List<Map<String, Object>> nodeList = dataMap.get("wfp_node");
        if (CollectionUtils.isNotEmpty(nodeList)){
            for (Map<String, Object> nodeMap : nodeList){
                long dataId = DataTransUtil.getLongValue(nodeMap.get("id"));
                if (dataId == nodeid){
                    nodename = DataTransUtil.null2String(nodeMap.get("nodename"));
                    break;
                }
            }
        }
        return nodename;
    }
}
