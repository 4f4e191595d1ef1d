/*
 * Hooks workflow path-definition exports into the ebuilder packing pipeline through a pre hook and
 * a post hook. preHandle handles any export type other than "ebuilder": it narrows the context's
 * common table list and records every version id of the exported workflow as the common-table
 * export ids. postHandle works on the context's dataMap, which maps each table name to its rows,
 * with each row a map from column to value. It first runs GlobalIdPackingHandle, and unless the
 * export type is "odoc" it scans condition values, field-mapping assignments and receiver/operator
 * ranges for employee, department, subcompany, channel, role, position and external ids, passing
 * each one to PackingAuthUtil.addOrgRelatedData. Last, it queries wfp_node and wfp_chart_node rows
 * for the workflow ids found in dataMap and appends them to dataMap.
 */
package com.zalmevel.workflow.pathdef.importexport.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.packing.common.enums.AuthTypeEnum;
import com.zalmevel.ebuilder.common.packing.dao.QueryDatasMapper;
import com.zalmevel.ebuilder.common.packing.dto.EbuilderPackingContext;
import com.zalmevel.ebuilder.common.packing.dto.PackingBaseInfo;
import com.zalmevel.ebuilder.common.packing.dto.ToResolveDataDto;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPrePackingServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.parent.EbPackingHandleService;
import com.zalmevel.ebuilder.common.packing.utils.PackingAuthUtil;
import com.zalmevel.ebuilder.common.packing.utils.QueryDataUtil;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.importexport.handler.GlobalIdPackingHandle;
import com.zalmevel.workflow.pathdef.importexport.util.InstallerUpdateUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Has no per-export state of its own: every field is an injected collaborator or the static
 * logger, so all export data passes through the context objects and the dataMap argument.
 */
public class WorkflowPackingHandleServiceImpl implements EbPackingHandleService {

    private static Logger log = LoggerFactory.getLogger(WorkflowPackingHandleServiceImpl.class);

    /**
     * Filters the common table list, loads all version ids of a workflow, and pulls workflow ids
     * out of dataMap.
     */
    @Autowired
    private InstallerUpdateUtil installerUpdateUtil;

    /**
     * Runs the per-table queries built in getData.
     */
    @Autowired
    private QueryDataUtil queryDataUtil;

    /**
     * getCustomDataMap reads the "baseInfo:<taskId>" entry in the "ebuilder-packing" area of this
     * cache.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Loads export configs by service name and export type; each of the three post checks calls it
     * separately and builds its own lookup map.
     */
    @Autowired
    QueryDatasMapper queryDatasMappper;

    /**
     * Every org reference found by the post checks goes to its addOrgRelatedData, together with
     * the row, the column holding the id, the group label and the row id.
     */
    @Autowired
    PackingAuthUtil packingAuthUtil;

    /**
     * Supplies function parameter definitions keyed by function id; conditionPostHandle uses them
     * to learn the browser type of a positional function argument.
     */
    @Autowired
    FunctionService functionService;

    /**
     * Resolves a form field by id for a given user, so that conditionPostHandle can read the
     * field's browserType setting.
     */
    @Autowired
    WfpConditionFormUtil wfpConditionFormUtil;

    /**
     * Called first in postHandle, before any table in dataMap is scanned.
     */
    @Autowired
    GlobalIdPackingHandle globalIdPackingHandle;

    /**
     * Returns true whenever it completes; if the version list cannot be loaded it throws a
     * RuntimeException instead of returning false.
     */
    @Override
    public boolean preHandle(EbPrePackingServiceContext ebPrePackingServiceContext) {
        log.info("preHandle taskId:{},ietype:{}", ebPrePackingServiceContext.getTaskId(), ebPrePackingServiceContext.getIetype());
        // The tenant key goes into the thread-local context before any helper call so that work on
        // this thread carries the tenant; this method does not clear it.
        MainThreadTagContainer.jobKeyThreadContext.set(ebPrePackingServiceContext.getTenantKey());
        // The comparison ignores case, so "EBUILDER" also counts; for ebuilder exports the context
        // is returned unchanged.
        boolean isFromEb = "ebuilder".equalsIgnoreCase(ebPrePackingServiceContext.getIetype());
        if (!isFromEb) {
            //通用表列表
            List<ExportConfig> exportConfigs = ebPrePackingServiceContext.getExportConfigs();
            // Each export config's eId is used as a table name; exportConfigs must be non-null for
            // this stream to run.
            List<String> tableList = exportConfigs.stream().map(item -> item.getEId()).collect(Collectors.toList());
            // Replaces the context's common table list with the subset that installerUpdateUtil
            // keeps.
            ebPrePackingServiceContext.setCommonTableList(installerUpdateUtil.filterCommonTableList(tableList));
            // The export id is read as the current workflow id, and its sibling versions are
            // looked up for the exporting employee.
            long currWorkflowId = DataTransUtil.getLongValue(ebPrePackingServiceContext.getExportId());
            //取出当前流程全部版本的流程id
            List<String> allVersionWfids = installerUpdateUtil.getAllVersionWfids(currWorkflowId, ebPrePackingServiceContext.getEmployeeId());
            // A null list and an empty list are treated the same way: either aborts the export
            // with an exception that names the workflow id.
            if (!Objects.isNull(allVersionWfids) && !allVersionWfids.isEmpty()) {
                // All versions become the export ids for the common tables, so rows of every
                // version are packed, not only those of the exported one.
                ebPrePackingServiceContext.setCommonTableExportId(allVersionWfids);
            } else {
                throw new RuntimeException("获取当前流程所有版本信息异常[" + currWorkflowId + "]");
            }
        }

        return true;
    }

    /**
     * Changes the context's dataMap in place: org references are registered through
     * packingAuthUtil, and node and chart-node rows are appended to it. Returns true whenever it
     * completes.
     */
    @Override
    public boolean postHandle(EbPostPackingServiceContext ebPostPackingServiceContext) {
        log.info("postHandle taskId:{},ietype:{}", ebPostPackingServiceContext.getTaskId(), ebPostPackingServiceContext.getIetype());
        MainThreadTagContainer.jobKeyThreadContext.set(ebPostPackingServiceContext.getTenantKey());
        // Runs before the odoc check, so it applies to every export type, odoc included.
        globalIdPackingHandle.execute(ebPostPackingServiceContext);

        // This is the live map held by the context; the checks below read it, packingAuthUtil
        // receives it, and the merge loop extends it, so no copy is made.
        Map<String, List<Map<String, Object>>> dataMap = ebPostPackingServiceContext.getDataMap();
        //排除流程导入导出标志特殊处理
        if (!"odoc".equalsIgnoreCase(ebPostPackingServiceContext.getIetype())) {
            //导出条件相关的配置 权限检查
            conditionPostHandle(ebPostPackingServiceContext, dataMap);
            //导出附加操作相关的配置 权限检查
            addActionPostHandle(ebPostPackingServiceContext, dataMap);
            //导出接收范围相关的配置 权限检查
            receiverRangePostHandle(ebPostPackingServiceContext, dataMap);
        }
        //获取流程id列表
        List<Long> workflowIds = installerUpdateUtil.getWorkflowIds(dataMap);

        //获取自定义的配置
        Map<String, List<Map<String, Object>>> customDataMap = getCustomDataMap(workflowIds, ebPostPackingServiceContext);
        //转成结果
        Iterator<Map.Entry<String, List<Map<String, Object>>>> iterator = customDataMap.entrySet().iterator();
        // Merges the queried tables into dataMap. A null or empty result list is skipped, and
        // otherwise its rows are appended after any rows already stored under that table name,
        // with no deduplication. Example: 3 existing wfp_node rows plus 5 queried ones leave 8 in
        // the list.
        while (iterator.hasNext()) {
            Map.Entry<String, List<Map<String, Object>>> entry = iterator.next();
            String tableName = entry.getKey();
            List<Map<String, Object>> datas = entry.getValue();
            if (Objects.nonNull(datas) && !datas.isEmpty()) {
                List<Map<String, Object>> dataList = dataMap.get(tableName);
                // If the table is absent from dataMap, a new list is created and stored under the
                // table name before rows are added, so later readers find it under that key.
                if (Objects.isNull(dataList)) {
                    dataList = new ArrayList<>();
                    dataMap.put(tableName, dataList);
                }
                //合并数据
                dataList.addAll(datas);
            }
        }

        return true;
    }

    /**
     * 导出条件相关的配置 权限检查 涉及表 wfr_expressionbase wfr_valuebase wfr_functionparam wfr_valuemap
     * @param ebPostPackingServiceContext
     * @param dataMap
     */
    private void conditionPostHandle(EbPostPackingServiceContext ebPostPackingServiceContext, Map<String, List<Map<String, Object>>> dataMap) {
        // Every exception in this method is logged and swallowed, so a failure here does not stop
        // addActionPostHandle, receiverRangePostHandle or the node merge from running.
        try {
            long userId = ebPostPackingServiceContext.getEmployeeId();
            // Configs are keyed by eId; Collectors.toMap throws IllegalStateException on a
            // duplicate eId, and the catch below then ends this whole check.
            List<ExportConfig> configs = queryDatasMappper.getExportConfigList(ebPostPackingServiceContext.getServiceName(), ebPostPackingServiceContext.getIetype());
            Map<String, ExportConfig> configMap = configs.stream().collect(Collectors.toMap(ExportConfig::getEId, v -> v));
            List<ToResolveDataDto> serverAuths = ebPostPackingServiceContext.getServerAuths();
            Map<String, String> authParam = ebPostPackingServiceContext.getAuthParam();

            //处理 wfr_valuebase 里面涉及的权限：人，部门等
            ExportConfig config = configMap.get("wfr_valuebase");
            // wfr_valuebase rows hold the compared values and wfr_expressionbase rows pair two
            // value rows by id; both tables are taken from the already collected dataMap.
            List<Map<String, Object>> wfrValueBases = dataMap.get("wfr_valuebase");
            List<Map<String, Object>> wfrExpBases = dataMap.get("wfr_expressionbase");

            // valueIdMap maps an expression's elementvalue1id to its datavalueid, and fieldIdMap
            // maps a value row id to the form field id stored in its value column. Together they
            // let an input-value row reach the form field it is compared with.
            Map<Long, Long> valueIdMap = new HashMap<>();
            Map<Long, Long> fieldIdMap = new HashMap<>();
            // Both expression rows and value rows are required: if either is missing or empty the
            // method returns here, which also skips the function-parameter pass further down.
            if (wfrExpBases == null || wfrExpBases.size() == 0) {
                log.info("conditionPostHandle:wfrExpBases:is null");
                return;
            } else {
                log.info("conditionPostHandle:wfrExpBases:{}", wfrExpBases.size());
            }
            if (wfrValueBases == null || wfrValueBases.size() == 0) {
                log.info("conditionPostHandle:wfrValueBases:is null");
                return;
            } else {
                log.info("conditionPostHandle:wfrValueBases:{}", wfrValueBases.size());
            }
            // If two expressions share an elementvalue1id, the later expression's datavalueid
            // replaces the earlier one.
            for (Map<String, Object> wfrExpBase : wfrExpBases) {
                valueIdMap.put(DataTransUtil.getLongValue(wfrExpBase.get("elementvalue1id")), DataTransUtil.getLongValue(wfrExpBase.get("datavalueid")));
                log.info("valueIdMap:{}", JSON.toJSONString(valueIdMap));
            }
            // Group label under which condition-value references are reported; the second argument
            // is the fallback text.
            String groupName =  SystemEnv.getHtmlLabelName(59729L,"条件设置");
            // First pass over the value rows: only relate-browser rows whose option is FORM_FIELD
            // are recorded, because for those rows the value column holds a field id and not data.
            for (Map<String, Object> valueBase : wfrValueBases) {
                long valueid = DataTransUtil.getLongValue(valueBase.get("id"));
                int browsertype = DataTransUtil.getIntValue(valueBase.get("browsertype"));
                long fieldid = DataTransUtil.getLongValue(valueBase.get("value"));
                int valueoption = DataTransUtil.getIntValue(valueBase.get("valueoption"));

                if (browsertype == ConditionBrowserType.RELATEBROWSER.getType() && valueoption == ConditionValueOption.FORM_FIELD.getType()) {
                    fieldIdMap.put(valueid, fieldid);
                }
            }
            log.info("fieldIdMap:{}", JSON.toJSONString(fieldIdMap));
            // Value rows with the FUNCTION option store a function id in their value column; this
            // map from value id to function id is used later to find the function a parameter
            // belongs to.
            Map<Long, Long> valueBaseFunctionIdMap = new HashMap<>();
            // Second pass over the value rows, which now registers org references; it relies on
            // fieldIdMap being complete from the first pass.
            for (Map<String, Object> valueBase : wfrValueBases) {
                long valueid = DataTransUtil.getLongValue(valueBase.get("id"));
                int browsertype = DataTransUtil.getIntValue(valueBase.get("browsertype"));
                String value = DataTransUtil.null2String(valueBase.get("value"));
                int valueoption = DataTransUtil.getIntValue(valueBase.get("valueoption"));
                log.info("id:{},bt:{},v:{},vo:{}", valueid, browsertype, value, valueoption);
                //是否有函数
                if (valueoption==ConditionValueOption.FUNCTION.getType()) {
                    valueBaseFunctionIdMap.put(valueid, DataTransUtil.getLongValue(value));
                }
                // Employee-organization values are comma-separated entries of the form id#type.
                // Entries without "#" are skipped, and each other entry registers its id part
                // under the auth type named by its type part, against this row's value column.
                // Example: "7#resource,9#department" registers 7 as EMPLOYEE and 9 as DEPARTMENT.
                if (browsertype == ConditionBrowserType.EMPLOYEEORGANIZATION.getType() && value.contains("#")) {
                    String[] valueArr = value.split(",");

                    for (String v : valueArr) {
                        if (!v.contains("#")) {
                            continue;
                        }
                        String[] vArr = v.split("#");
                        String type = vArr[1];
                        // Only resource, department, subcompany and channel are recognised here;
                        // any other type part registers nothing.
                        switch (type) {
                            case "resource":
                                packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.EMPLOYEE, "value", groupName, vArr[0], DataTransUtil.null2String(valueBase.get("id")));
                                break;
                            case "department":
                                packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.DEPARTMENT, "value", groupName, vArr[0], DataTransUtil.null2String(valueBase.get("id")));
                                break;
                            case "subcompany":
                                packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.SUBCOMPANY, "value", groupName, vArr[0], DataTransUtil.null2String(valueBase.get("id")));
                                break;
                            case "channel":
                                packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.CHANNEL, "value", groupName, vArr[0], DataTransUtil.null2String(valueBase.get("id")));
                                break;
                            default:
								break;
                        }
                    }
                }

                // An input-value relate-browser row has no type of its own. valueIdMap gives the
                // datavalueid of the expression in which this row is elementvalue1id, fieldIdMap
                // turns that id into a form field id, and the field's browserType decides the auth
                // type. Example: the row with id 101 is paired with row 100, which names field 55;
                // if field 55 is a department browser, 101's value is registered as a department.
                if (browsertype == ConditionBrowserType.RELATEBROWSER.getType() && valueoption == ConditionValueOption.INPUT_VALUE.getType()) {
                    Long targetId = valueIdMap.get(valueid);
                    if (targetId != null) {
                        Long fieldId = fieldIdMap.get(targetId);
                        if (fieldId != null) {
                            log.info("fieldId:{}", fieldId);
                            // The field is looked up under the exporting employee's id; if no
                            // field is found, the row registers nothing.
                            WfFormFieldEntity field = wfpConditionFormUtil.getField(fieldId, userId);
                            if (field != null) {
                                Map<String, Object> otherParams = field.getOtherParams();
                                log.info("otherParams:{}", JSON.toJSONString(otherParams));

                                // browserType from the field's otherParams is a search type
                                // string, which ConditionBrowserType converts into its enum
                                // constant.
                                String searchType = DataTransUtil.null2String(otherParams.get("browserType"));

                                ConditionBrowserType browserType = ConditionBrowserType.getBrowserTypeBySearchType(searchType);
                                // The whole value string is passed as the referenced id without
                                // splitting. Only the employee, department, position, channel,
                                // role and subcompany types register anything.
                                switch (browserType) {
                                    case EMPLOYEE:
                                        packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                                config, AuthTypeEnum.EMPLOYEE, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                        break;
                                    case DEPARTMENT:
                                    packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.DEPARTMENT, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                    break;
                                    case POSITION:
                                    packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.POSITION, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                    break;
                                    case CHANNEL:
                                    packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.CHANNEL, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                    break;
                                    case ROLE:
                                    packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.ROLE, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                    break;
                                    case SUBCOMPANY:
                                    packingAuthUtil.addOrgRelatedData(dataMap, valueBase, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.SUBCOMPANY, "value", groupName, value, DataTransUtil.null2String(valueBase.get("id")));
                                    break;
                                    default:
										break;
                                }

                            }
                        }
                    }
                }
            }
            // The function ids found in the second pass drive the parameter matching below.
            log.info("valueBaseFunctionIdMap:{}", JSON.toJSONString(valueBaseFunctionIdMap));

            //处理 wfr_functionparam 里面涉及的权限：人，部门等 需要根据函数分析类型
            ExportConfig functionparamConfig = configMap.get("wfr_functionparam");
            // The function pass needs both wfr_functionparam and wfr_valuemap rows; an early
            // return here keeps the registrations already made for value rows.
            List<Map<String, Object>> wfrFunctionparams = dataMap.get("wfr_functionparam");
            List<Map<String, Object>> wfrValueMaps = dataMap.get("wfr_valuemap");
            if (wfrFunctionparams == null || wfrFunctionparams.size() == 0) {
                log.info("wfrFunctionparams:is null");
                return;
            } else {
                log.info("wfrFunctionparams:{}", wfrFunctionparams.size());
            }
            if (wfrValueMaps == null || wfrValueMaps.size() == 0) {
                log.info("wfrValueMaps:is null");
                return;
            } else {
                log.info("wfrValueMaps:{}", wfrValueMaps.size());
            }
            // Separate group label, so function-parameter references are listed apart from plain
            // condition values.
            String functionMappingGroupName = SystemEnv.getHtmlLabelName(243927L,"条件函数映射设置");
            //获取函数参数映射
            Map<Long, List<FunctionSetDetailEntity>> functionParamMap = functionService.getFunctionParamMap();

            // Only parameters entered as literal input values are checked. Example: value row 200
            // has the FUNCTION option and value 8, so it maps to function 8. A parameter with
            // orders 2 and datavalue "15", whose dataid appears in a value-map row with valueid
            // 200, uses function 8's orders-2 definition; if that definition is EMPLOYEE, 15 is
            // registered against the parameter's datavalue column.
            for (Map<String, Object> funtionParam : wfrFunctionparams) {
                int valueOption = DataTransUtil.getIntValue(funtionParam.get("valueoption"));
                log.info("valueOption:{}", valueOption);
                if (valueOption == ConditionValueOption.INPUT_VALUE.getType()) {
                    for (Map<String, Object> valueMap : wfrValueMaps) {
                        // A value-map row belongs to a parameter when the row's contextid text
                        // contains the parameter's dataid as a substring; the first matching row
                        // in wfr_valuemap order is the one used.
                        if (DataTransUtil.null2String(valueMap.get("contextid")).contains(DataTransUtil.null2String(funtionParam.get("dataid")))) {
                            //匹配
                            String dataValue = DataTransUtil.null2String(funtionParam.get("datavalue"));
                            long valueid = DataTransUtil.getLongValue(valueMap.get("valueid"));
                            log.info("dataValue:{},valueid:{}", dataValue, valueid);

                            // If the matched value row is not a function value, the break ends the
                            // search for this parameter instead of trying the next value-map row.
                            if (!valueBaseFunctionIdMap.containsKey(valueid)) {
                                break;
                            }

                            Long functionId = valueBaseFunctionIdMap.get(valueid);

                            // A function with no parameter definitions also ends the search for
                            // this parameter.
                            if (!functionParamMap.containsKey(functionId)) {
                                break;
                            }
                            List<FunctionSetDetailEntity> functionSetDetailEntities = functionParamMap.get(functionId);
                            for (FunctionSetDetailEntity functionSetDetailEntity : functionSetDetailEntities) {
                                // The parameter's orders value selects the definition at the same
                                // position; the first definition with equal orders decides the
                                // browser type, and the break after the switch stops the scan.
                                if (functionSetDetailEntity.getOrders() == DataTransUtil.getIntValue(funtionParam.get("orders"))) {
                                    ConditionBrowserType browserType = functionSetDetailEntity.getBrowserType();
                                    switch (browserType) {
                                        case EMPLOYEE:
                                            // Registration uses the wfr_functionparam config and
                                            // the parameter row's own id and datavalue column, not
                                            // the value row's.
                                            packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                                    functionparamConfig, AuthTypeEnum.EMPLOYEE, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        case DEPARTMENT:
										packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
											functionparamConfig, AuthTypeEnum.DEPARTMENT, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        case POSITION:
										packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
											functionparamConfig, AuthTypeEnum.POSITION, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        case CHANNEL:
										packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
											functionparamConfig, AuthTypeEnum.CHANNEL, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        case ROLE:
										packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
											functionparamConfig, AuthTypeEnum.ROLE, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        case SUBCOMPANY:
										packingAuthUtil.addOrgRelatedData(dataMap, funtionParam, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
											functionparamConfig, AuthTypeEnum.SUBCOMPANY, "datavalue", functionMappingGroupName, dataValue, DataTransUtil.null2String(funtionParam.get("id")));
                                            break;
                                        default:
											break;
                                    }
                                    break;
                                }
                            }
                            // Whether or not a definition matched, handling of this parameter
                            // stops after the first matching value-map row.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logs and swallows the error; any registrations already made through packingAuthUtil
            // stay in place.
            log.error("err", e);
        }
    }

    /**
     * 导出附加操作相关的配置 权限检查 涉及表 wfp_field_mapping form_field wfp_context
     *
     * @param ebPostPackingServiceContext
     * @param dataMap
     */
    private void addActionPostHandle(EbPostPackingServiceContext ebPostPackingServiceContext, Map<String, List<Map<String, Object>>> dataMap) {
        // The outer try covers setup: a missing wfp_field_mapping, form_field or wfp_context list
        // makes the code below throw, and the whole check is then skipped. The inner try isolates
        // each mapping row, so a bad row is logged with its JSON and the remaining rows are still
        // processed.
        try{
        List<ExportConfig> configs = queryDatasMappper.getExportConfigList(ebPostPackingServiceContext.getServiceName(), ebPostPackingServiceContext.getIetype());

        // Built the same way as in conditionPostHandle; a duplicate eId ends this check through
        // the outer catch.
        Map<String, ExportConfig> configMap = configs.stream().collect(Collectors.toMap(ExportConfig::getEId, v -> v));
        List<ToResolveDataDto> serverAuths = ebPostPackingServiceContext.getServerAuths();
        Map<String, String> authParam = ebPostPackingServiceContext.getAuthParam();

        //处理 wfp_field_mapping 里面涉及的权限：人，部门等
        ExportConfig config = configMap.get("wfp_field_mapping");
        // Field-mapping rows are the assignments checked here, form_field rows describe target
        // fields, and wfp_context rows translate context ids into field ids.
        List<Map<String, Object>> fieldMappingEntities = dataMap.get("wfp_field_mapping");
        List<Map<String, Object>> formFieldEntities = dataMap.get("form_field");
        List<Map<String, Object>> contextEntities = dataMap.get("wfp_context");

        // Indexes form_field rows by id as a string; when ids repeat, the first row is kept.
        Map<String, Map<String, Object>> fieldMap = formFieldEntities.stream().collect(Collectors.toMap(v -> Convert.toStr(v.get("id")), v -> v, (a,b) -> a));
        // Maps each wfp_context id to its field_key and drops rows without a field_key; when ids
        // repeat, the first row is kept.
        Map<String, String> contextMap = contextEntities.stream().filter(v -> v.get("field_key") != null).collect(Collectors.toMap(v -> Convert.toStr(v.get("id")), v -> Convert.toStr(v.get("field_key")), (a,b) -> a));

        for (Map<String, Object> fieldMappingEntity : fieldMappingEntities) {
            try {

                // Only rows that assign a fixed custom value can carry org ids. Rows with a
                // first_field, with an empty custom_value, or with second_field equal to "-999"
                // are skipped.
                if (StringUtils.isNotEmpty(Convert.toStr(fieldMappingEntity.get("first_field")))
                        || StringUtils.isEmpty(Convert.toStr(fieldMappingEntity.get("custom_value")))
                        || ("-999".equals(Convert.toStr(fieldMappingEntity.get("second_field"))))) {
                    continue;
                }
                // source decides how the target field is located and which group label is shown.
                String source = Convert.toStr(fieldMappingEntity.get("source"));
                Map<String, Object> targetFieldEntity;
                // For fieldMapping and addAction rows, target_field is a wfp_context id whose
                // field_key names the form field; for every other source, target_field is the form
                // field id itself.
                if ("fieldMapping".equals(source) || "addAction".equals(source)) {
                    String fieldId = contextMap.get(Convert.toStr(fieldMappingEntity.get("target_field")));
                    if (StringUtils.isEmpty(fieldId)) {
                        continue;
                    }
                    targetFieldEntity = fieldMap.get(fieldId);
                } else {
                    targetFieldEntity = fieldMap.get(Convert.toStr(fieldMappingEntity.get("target_field")));
                }
                // A target field that is unknown, or that has no other_properties, has no
                // component key to classify it, so the row is skipped.
                if (targetFieldEntity == null || targetFieldEntity.get("other_properties") == null || StringUtils.isBlank(Convert.toStr(targetFieldEntity.get("other_properties")))) {
                    continue;
                }
                String targetGroupName;
                // Picks the group label from source; a source not listed in this chain gets the
                // mapping-component label.
                if (FmTriggerSourceEnum.SUB_WORKFLOW.getType().equals(source)) {
                    targetGroupName = SystemEnv.getHtmlLabelName(235961L, "子流程赋值");
                } else if (FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY.getType().equals(source)) {
                    targetGroupName = SystemEnv.getHtmlLabelName(235962L, "子流程汇总赋值");
                } else if (FmTriggerSourceEnum.FLOW_REMIND.getType().equals(source)) {
                    targetGroupName = SystemEnv.getHtmlLabelName(235963L, "超时自定义提醒赋值");
                } else if (FmTriggerSourceEnum.CREATE_FLOW.getType().equals(source)) {
                    targetGroupName = SystemEnv.getHtmlLabelName(235964L, "新建流程赋值");
                } else if ("fieldMapping".equals(source) || "addAction".equals(source)) {
                    targetGroupName = SystemEnv.getHtmlLabelName(235965L, "附加操作赋值");
                } else {
                    targetGroupName = SystemEnv.getHtmlLabelName(235966L, "映射组件赋值");
                }
                // other_properties is JSON whose componentKey names a WeaFieldTag constant. An
                // unknown name makes Enum.valueOf throw IllegalArgumentException, which the
                // per-row catch logs.
                String otherProperties = Convert.toStr(targetFieldEntity.get("other_properties"));
                JSONObject jsonObject = JSON.parseObject(otherProperties);
                String componentKey = Convert.toStr(jsonObject.get("componentKey"));
                WeaFieldTag weaFieldTag = WeaFieldTag.valueOf(componentKey);
                if (weaFieldTag == null) {
                    continue;
                }
                // Employee, Department and Subcompany fields take their ids from one of two
                // places. fieldMapping rows list them comma-separated in actual_value, and rows
                // from other sources keep JSON in custom_value whose dataOptions array holds
                // objects with optionId. Example: actual_value "3,4" on an Employee field
                // registers 3 and 4 against the actual_value column.
                switch (weaFieldTag) {
                    case Employee:{
                        if ("fieldMapping".equals(source)) {
                            String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                            for (String actualValue : actualValues) {
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.EMPLOYEE, "actual_value", targetGroupName, actualValue, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        } else {
                            // A missing optionId becomes an empty string and is still passed to
                            // addOrgRelatedData; a custom_value without dataOptions leaves the
                            // list null, and the per-row catch handles the resulting error.
                            List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value"))).get("dataOptions");
                            for (Map<String, Object> dataOption : dataOptions) {
                                String optionId = Convert.toStr(dataOption.get("optionId"), "");
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.EMPLOYEE, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        }

                        break;
                    }case Department:{
                        if ("fieldMapping".equals(source)) {
                            String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                            for (String actualValue : actualValues) {
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.DEPARTMENT, "actual_value", targetGroupName, actualValue, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        } else {
                            List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value"))).get("dataOptions");
                            for (Map<String, Object> dataOption : dataOptions) {
                                String optionId = Convert.toStr(dataOption.get("optionId"), "");
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.DEPARTMENT, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        }
                        break;
                    }case Subcompany:{
                        if ("fieldMapping".equals(source)) {
                            String[] actualValues = DataTransUtil.null2String(fieldMappingEntity.get("actual_value")).split(",");
                            for (String actualValue : actualValues) {
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.SUBCOMPANY, "actual_value", targetGroupName, actualValue, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        } else {
                            List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value"))).get("dataOptions");
                            for (Map<String, Object> dataOption : dataOptions) {
                                String optionId = Convert.toStr(dataOption.get("optionId"), "");
                                packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                        config, AuthTypeEnum.SUBCOMPANY, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                            }
                        }
                        break;
                    }case EmployeeOrganization:
                    case EmployeeScope:
                    // Multi-type pickers always read their options from custom_value's
                    // dataOptions, even when source is fieldMapping.
                    case EmployeeShare:
                    case RelateBrowser:{
                        List<Map<String, Object>> dataOptions = (List<Map<String, Object>>) JSON.parseObject(Convert.toStr(fieldMappingEntity.get("custom_value"))).get("dataOptions");
                        for (Map<String, Object> dataOption : dataOptions) {
                            String type = "";
                            // A RelateBrowser field takes a single type from browserType.type in
                            // its own other_properties and applies it to every option; the other
                            // tags read the type from each option.
                            if (weaFieldTag == WeaFieldTag.RelateBrowser) {
                                Map<String, Object> browserType = (Map<String, Object>) jsonObject.get("browserType");
                                type = Convert.toStr(browserType.get("type"));
                            } else {
                                type = Convert.toStr(dataOption.get("type"), "");
                            }
                            String optionId = Convert.toStr(dataOption.get("optionId"), "");
                            // Several spellings map to one auth type: "resource" and "user" to
                            // EMPLOYEE, "department" and "dept" to DEPARTMENT, "channel" and
                            // "group" to CHANNEL. "organization", "grade", "hrmJobcall" and
                            // unknown types register nothing.
                            switch (type) {
                                case "resource":
                                case "user":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.EMPLOYEE, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
								case "department":
								case "dept":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.DEPARTMENT, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
                                case "subcompany":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.SUBCOMPANY, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
                                case "channel":
                                case "group":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.CHANNEL, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
								case "role":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.ROLE, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
								case "position":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.POSITION, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
								case "external":
                                    packingAuthUtil.addOrgRelatedData(dataMap, fieldMappingEntity, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                            config, AuthTypeEnum.EXTERNAL, "custom_value", targetGroupName, optionId, DataTransUtil.null2String(fieldMappingEntity.get("id")));
                                    break;
								case "organization":
								case "grade":
								case "hrmJobcall":
								default:
									break;
                            }
                        }
                        break;
                    }
                    default:{
                        break;
                    }
                }
            } catch (Exception e) {
                // The row is serialised into the log message so the failing mapping can be
                // identified; processing goes on with the next row.
                String msg = "export~trans~error~json:" + JSON.toJSONString(fieldMappingEntity);
				log.error(msg, e);
            }
        }
        } catch (Exception e) {
            // Setup failures are logged and swallowed here, so postHandle still runs the
            // receiver-range check and the node merge.
            log.error("err", e);
        }
    }

    /**
     * 导出接收范围相关的配置 权限检查 涉及表 wfp_receiver_range_dt wfp_operator_range_dt wfp_modify_comment wf_multi_data
     *
     * @param ebPostPackingServiceContext
     * @param dataMap
     */
    private void receiverRangePostHandle(EbPostPackingServiceContext ebPostPackingServiceContext, Map<String, List<Map<String, Object>>> dataMap) {
        // Splits wf_multi_data rows by scene into a receiver group and an operator group, then
        // calls the six-argument overload four times: for receiver range details, for operator
        // range details, and for two lists built from wfp_modify_comment. Every call registers
        // against the wf_multi_data config.
        try {

        List<ExportConfig> configs = queryDatasMappper.getExportConfigList(ebPostPackingServiceContext.getServiceName(), ebPostPackingServiceContext.getIetype());
        Map<String, ExportConfig> configMap = configs.stream().collect(Collectors.toMap(ExportConfig::getEId, v -> v));

        ExportConfig config = configMap.get("wf_multi_data");
        List<Map<String, Object>> receiverRangeDtList = dataMap.get("wfp_receiver_range_dt");
        List<Map<String, Object>> multiDataList = dataMap.get("wf_multi_data");
        List<Map<String, Object>> receiverRangeMultiDatas = null;
        List<Map<String, Object>> operatorRangeMultiDatas = null;
        // If wf_multi_data is absent, both groups stay null and each overload call below does
        // nothing.
        if (Objects.nonNull(multiDataList)) {
                // Each group holds both its plain scene and its job scene, so rows found through
                // multi_key and through multi_job_key are looked up in the same list.
                receiverRangeMultiDatas = multiDataList.stream().filter(item -> DataTransUtil.getIntValue(item.get("scene")) == MultiDataSceneEnum.WFP_RECEIVER_RANGE.getId()
                        || DataTransUtil.getIntValue(item.get("scene")) == MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB.getId()).collect(Collectors.toList());
                operatorRangeMultiDatas = multiDataList.stream().filter(item -> DataTransUtil.getIntValue(item.get("scene")) == MultiDataSceneEnum.WFP_OPERATOR_RANGE.getId()
                        || DataTransUtil.getIntValue(item.get("scene")) == MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB.getId()).collect(Collectors.toList());
            }

        String targetGroupName = SystemEnv.getHtmlLabelName(252383L, "接收人范围/意见显示范围");
        // Receiver-range detail rows are paired with the receiver group of multi-data rows.
        receiverRangePostHandle(ebPostPackingServiceContext, dataMap, config, receiverRangeDtList, receiverRangeMultiDatas, targetGroupName);

        targetGroupName = SystemEnv.getHtmlLabelName(236071L, "操作者可选范围");
        List<Map<String, Object>> operatorRangeDtList = dataMap.get("wfp_operator_range_dt");
        // Operator-range detail rows are paired with the operator group, under their own label.
        receiverRangePostHandle(ebPostPackingServiceContext, dataMap, config, operatorRangeDtList, operatorRangeMultiDatas, targetGroupName);

        //处理修改意见里多选框组件指定部门 和指定分部 的用户权限
        List<Map<String, Object>> modifyCommentDataList = dataMap.get("wfp_modify_comment");

        targetGroupName = SystemEnv.getHtmlLabelName(246772L, "修改意见管理设置-指定部门");
        // The synthetic modify-comment rows are matched against the receiver group of multi-data
        // rows, not the operator group.
        List<Map<String, Object>> modifyCommentDepartmentList = buildModifyCommentReceiveRangeDataList(modifyCommentDataList, 10);
        receiverRangePostHandle(ebPostPackingServiceContext, dataMap, config, modifyCommentDepartmentList, receiverRangeMultiDatas, targetGroupName);

        targetGroupName = SystemEnv.getHtmlLabelName(246773L, "修改意见管理设置-指定分部");
        List<Map<String, Object>> modifyCommentSubCompanyList = buildModifyCommentReceiveRangeDataList(modifyCommentDataList, 11);
        receiverRangePostHandle(ebPostPackingServiceContext, dataMap, config, modifyCommentSubCompanyList, receiverRangeMultiDatas, targetGroupName);

        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * Each range row's multi_key and multi_job_key are matched against the foreign_key of
     * multi-data rows. Matches through multi_key are registered by the row's objtype, and matches
     * through multi_job_key are always registered as POSITION. If either list is null, nothing
     * happens.
     */
    private void receiverRangePostHandle(EbPostPackingServiceContext ebPostPackingServiceContext, Map<String, List<Map<String, Object>>>dataMap,
                                         ExportConfig config, List<Map<String, Object>> rangeDtList, List<Map<String, Object>> rangeMultiDatas, String targetGroupName) {
        List<ToResolveDataDto> serverAuths = ebPostPackingServiceContext.getServerAuths();
        Map<String, String> authParam = ebPostPackingServiceContext.getAuthParam();
        if (Objects.nonNull(rangeDtList) && Objects.nonNull(rangeMultiDatas)) {
            for (Map<String, Object> receiverRangeDt : rangeDtList) {
                int objtype = DataTransUtil.getIntValue(receiverRangeDt.get("objtype"));
                long multi_key = DataTransUtil.getLongValue(receiverRangeDt.get("multi_key"));
                long multi_job_key = DataTransUtil.getLongValue(receiverRangeDt.get("multi_job_key"));

                // A key of zero or less matches nothing. Every multi-data row is scanned once per
                // range row, so the cost grows with the product of the two list sizes.
                List<Map<String, Object>> multiDatas = rangeMultiDatas.stream().filter(item -> multi_key > 0 && multi_key == DataTransUtil.getLongValue(item.get("foreign_key"))).collect(Collectors.toList());
                for (Map<String, Object> multiData : multiDatas) {
                    long id = DataTransUtil.getLongValue(multiData.get("id"));
                    long value = DataTransUtil.getLongValue(multiData.get("value"));
                    // Values of zero or less are skipped; the value and the multi-data row id are
                    // passed on as strings.
                    if (value <= 0) {
                        continue;
                    }
                    // objtype 10 is registered as department, 11 as subcompany, 12 as employee, 13
                    // as role and 14 as position; other objtypes skip their multi_key matches.
                    // Example: objtype 10, multi_key 500 and a multi-data row with foreign_key 500
                    // and value 42 register 42 as a department.
                    switch (objtype) {
                        case 10:
                            packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                    config, AuthTypeEnum.DEPARTMENT, "value", targetGroupName, value + "", id + "");
                            break;
                        case 11:
                            packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                    config, AuthTypeEnum.SUBCOMPANY, "value", targetGroupName, value + "", id + "");
                            break;
                        case 12:
                            packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                    config, AuthTypeEnum.EMPLOYEE, "value", targetGroupName, value + "", id + "");
                            break;
                        case 13:
                            packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                    config, AuthTypeEnum.ROLE, "value", targetGroupName, value + "", id + "");
                            break;
                        case 14:
                            packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                                    config, AuthTypeEnum.POSITION, "value", targetGroupName, value + "", id + "");
                            break;
                        default:
                            break;
                    }
                }

                // Job-keyed matches ignore objtype and are always registered as positions, still
                // subject to the positive-value rule.
                List<Map<String, Object>> multiJobDatas = rangeMultiDatas.stream().filter(item -> multi_job_key > 0 && multi_job_key == DataTransUtil.getLongValue(item.get("foreign_key"))).collect(Collectors.toList());
                for (Map<String, Object> multiData : multiJobDatas) {
                    long id = DataTransUtil.getLongValue(multiData.get("id"));
                    long value = DataTransUtil.getLongValue(multiData.get("value"));
                    if (value <= 0) {
                        continue;
                    }
                    packingAuthUtil.addOrgRelatedData(dataMap, multiData, ebPostPackingServiceContext.getPublishkitGroupKey(), authParam, serverAuths,
                            config, AuthTypeEnum.POSITION, "value", targetGroupName, value + "", id + "");
                }
            }
        }
    }

    /**
     * 查询流程节点与流程图节点数据
     *
     * @param workflowIds
     * @param context
     * @return
     */
    private Map<String, List<Map<String, Object>>> getCustomDataMap(List<Long> workflowIds, EbPostPackingServiceContext context) {
        // Returns an empty map if the task's base info is not cached, and on any exception returns
        // whatever tables were collected before it.
        Map<String, List<Map<String, Object>>> result = new HashMap<>();
        try {

            Long taskId = context.getTaskId();
            // The publishkit group key comes from the cached PackingBaseInfo for this task, not
            // from the post context, so a task without a cached entry gets no node rows.
            if (!baseCache.containsKey("ebuilder-packing", "baseInfo:" + taskId)) {
                log.info("taskId:{}", taskId);
                return result;
            }
            String baseInfoStr = DataTransUtil.null2String(baseCache.get("ebuilder-packing", "baseInfo:" + taskId));
            PackingBaseInfo baseInfo = JSONObject.parseObject(baseInfoStr, PackingBaseInfo.class);
            EbuilderPackingContext packingContext = new EbuilderPackingContext();
            packingContext.setPublishkitGroupKey(baseInfo.getPublishkitGroupKey());
            log.info("taskId:{},publishkitGroupKey:{},workflowIds:{},service_name:{}", taskId, packingContext.getPublishkitGroupKey(), JSON.toJSONString(workflowIds), context.getServiceName());
            //转义单引号，避免拼接条件被注入
            String tenantKey = StringUtils.replace(context.getTenantKey(), "'", "''");
            String whereContext;
            //节点数据
            whereContext = " tenant_key='" + tenantKey + "' and delete_type=1 and workflowid in (" + StringUtils.join(workflowIds, ",") + ")";
            // Each getData call stores its result under its own table name, so the node and
            // chart-node rows end up in separate entries of result.
            getData(result, packingContext, context.getServiceName(), "wfp_node", whereContext);
            //流程图数据
            whereContext = " tenant_key='" + tenantKey + "' and delete_type=1 and workflowid in (" + StringUtils.join(workflowIds, ",") + ")";
            getData(result, packingContext, context.getServiceName(), "wfp_chart_node", whereContext);

        } catch (Exception e) {
            log.error("Exception", e);
        }

        return result;
    }

    /**
     * Builds a one-off ExportConfig with an empty SQL table prefix for the named table, runs the
     * query with the given where text, and puts the rows into result under the table name,
     * replacing any earlier entry with that name.
     */
    private void getData(Map<String, List<Map<String, Object>>> result, EbuilderPackingContext packingContext, String service, String tablename, String whereContext) {
        ExportConfig config = new ExportConfig();
        config.setTableName(tablename);
        config.setService(service);
        config.setSqlTablePrefix("");
        List<Map<String, Object>> datas = queryDataUtil.executeQueryDataSql(packingContext, config, whereContext);
        result.put(config.getTableName(), datas);
        // Logs the table, the where clause and the row count for each query.
        log.info("tablename:{},where:{},datas.size:{}", config.getTableName(),  whereContext, datas.size());
    }

    /**
     * Returns one map per modify-comment row, in the same order. A map holds multi_key and objtype
     * only when range_all is 1 and range_options contains the option digit, "5" for objType 10 and
     * "6" for objType 11; otherwise it stays empty. Example: range_all 1 and range_options "1,5"
     * with objType 10 give multi_key equal to assign_department and objtype 10.
     */
    private List<Map<String, Object>> buildModifyCommentReceiveRangeDataList(List<Map<String, Object>> modifyCommentDataList, int objType) {
        List<Map<String, Object>> receiveRangeDataMapList = new ArrayList<>();
        // A null or empty input returns a new empty list, so the overload's loop body does not
        // run.
        if (CollectionUtils.isEmpty(modifyCommentDataList)) {
            return new ArrayList<>();
        }
        for (Map<String, Object> modifyCommentData : modifyCommentDataList) {
            Map<String, Object> receiveRangeDataMap = new HashMap<>();
            int rangeAll = DataTransUtil.getIntValue(modifyCommentData.get("range_all"));
            String rangeOption = DataTransUtil.null2String(modifyCommentData.get("range_options"));
            // The option check is a substring test on the raw range_options text, not a split on a
            // separator.
            if (objType == 10 && rangeAll == 1 && rangeOption.contains("5")) {
                receiveRangeDataMap.put("multi_key", modifyCommentData.get("assign_department"));
                receiveRangeDataMap.put("objtype", objType);
            }
            if (objType == 11 && rangeAll == 1 && rangeOption.contains("6")) {
                receiveRangeDataMap.put("multi_key", modifyCommentData.get("assign_sub_company"));
                receiveRangeDataMap.put("objtype", objType);
            }
            receiveRangeDataMapList.add(receiveRangeDataMap);
        }
        return receiveRangeDataMapList;
    }


}
