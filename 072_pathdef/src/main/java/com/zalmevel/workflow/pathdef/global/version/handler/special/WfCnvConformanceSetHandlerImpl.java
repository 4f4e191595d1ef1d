/*
 * Rewrites rows of the wfp_cpt_set table when a workflow is copied or saved as a new version, so
 * that the ids in each row point at the new version. In each row, id tokens inside the pass and
 * fail tip texts are swapped through the context and condition mappings. The action flow in esbid
 * is then handled one of two ways: for a CustomTrigger event the linked custom form is duplicated
 * and customdataid is replaced, otherwise the flow is copied through the ESB service when needed
 * and esbid is replaced. Both paths share one copy request built by getEsbCopyActionFlowDTO, whose
 * flat idmap also drives the field remapping inside a duplicated form. Copied flow ids are cached
 * per call, so a flow shared by several rows is copied only once.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 条件检验设置 转换特殊处理类
 */
@WfCnvSpecialImpl(tableNames = "wfp_cpt_set", level = WfCnvSpecialLevelEnum.LAST, desc = "特殊处理wfp_cpt_set实现类")
@Component
public class WfCnvConformanceSetHandlerImpl implements WfCnvSpecialHandler {

    /**
     * Records each copy request, each copy result and any error met while rewriting rows.
     */
    static final Logger logger = LoggerFactory.getLogger(WfCnvConformanceSetHandlerImpl.class);

    /**
     * Reads the source custom form and saves its copy under the new id.
     */
    @Autowired
    OutFormService outFormService;
    /**
     * Inserts the empty form record whose generated id the copied form is saved under.
     */
    @Autowired
    OutFormDao outFormDao;
    /**
     * Remote action-flow service: checks whether node operators use a flow and makes the copies.
     */
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * Returns the same list it was given, with rows changed in place; for any other save type, or
     * for a null or empty list, nothing is touched.
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        WeaUser user = requestParams.getUser();
        // Cache of old to new action flow ids for this call only; it lets several rows that share
        // one flow reuse a single copy.
        Map<Long, Long> old2newActionMap = new HashMap<>();
        SaveTypeEnum saveType = requestParams.getSaveType();
        if ((saveType == SaveTypeEnum.COPY || saveType == SaveTypeEnum.NEWVERSION) && tableDatas != null && tableDatas.size() > 0) {
            // Built once and shared by every row; the export ids set further down are overwritten
            // for each flow copied.
            EsbCopyActionFlowDTO esbCopyActionFlowDTO = getEsbCopyActionFlowDTO(requestParams);
            if (saveType == SaveTypeEnum.NEWVERSION) {
                esbCopyActionFlowDTO.setNewVersion(1);
            }
            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
            Map<Long, Long> conditionMapping = requestParams.getConditionKeyMapping();
            for (Map<String, Object> data : tableDatas) {
                //校验规则通过后 自定义提示信息里面若是包含变量标签,那么也需要更新标签里的id为新版本的字段id
                String rulePassTip = DataTransUtil.null2String(data.get("rulepasstip"));
                String ruleNoPassTip = DataTransUtil.null2String(data.get("rulenopasstip"));
                // Tips are rewritten before the esbid checks, so rows without an action flow still
                // get their tokens remapped.
                data.put("rulepasstip", repalceData(rulePassTip, contextIdMapping, conditionMapping));
                data.put("rulenopasstip", repalceData(ruleNoPassTip, contextIdMapping, conditionMapping));
                // A missing or unconvertible esbid becomes -1, and only a positive id leads into
                // the action-flow handling.
                long esbid = Convert.toLong(data.get("esbid"), -1L);
                if (esbid > 0L) {
                    //动作流相关
                    String enventtype = DataTransUtil.null2String(data.get("enventtype"));
                    // Custom-trigger rows keep their esbid; only the custom form they point at is
                    // duplicated.
                    if ("CustomTrigger".equalsIgnoreCase(enventtype)) { //如果触发类型为自定义表单属性
                        String customdataid = DataTransUtil.null2String(data.get("customdataid"));
                        if (!StringUtils.isEmpty(customdataid) && !"-1".equalsIgnoreCase(customdataid)) { //自定义表单id存在
                            logger.info("workflowid:{}, ---节点字段校验---复制动作流:{}", requestParams.getOldWorkflowId(), JSON.toJSONString(esbCopyActionFlowDTO));
                            // The new id is -1 if the source form is not found. The row then
                            // holds -1, not the old id.
                            data.put("customdataid",
                                    getNewCustomDataId(DataTransUtil.getLongValue(customdataid),
                                            DataTransUtil.getLongValue(esbid), esbCopyActionFlowDTO.getIdmap(), user));
                        }
                    } else {
                        // 节点校验的事件类型不为自定义表单属性
                        boolean needCopyEsb = requestParams.getVersionPublicConfig().isCopyEsb();
                        // With flow copying switched off in the version config, the service is
                        // asked whether this flow is used by a node operator, and the flow is
                        // copied only when the returned list contains its id.
                        if (!needCopyEsb) {
                            // 版本同步配置未勾选同步动作流时，动作流若被节点操作使用，仍需复制
                            WeaResult<List<Long>> nodeOperator = esbActionFlowRest.actionFlowUseWfNode(Lists.newArrayList(esbid),
                                    requestParams.getUser().getTenantKey(), "nodeOperator");
                            needCopyEsb = CollectionUtils.isNotEmpty(nodeOperator.getData()) && nodeOperator.getData().contains(esbid);
                        }
                        if (needCopyEsb) { // 需要复制动作流
                            // A cache hit skips the remote copy and reuses the id saved for an
                            // earlier row.
                            if (old2newActionMap.get(esbid) == null) {  //老版本到新版本动作流Map不存在
                                esbCopyActionFlowDTO.setExportIds(Arrays.asList(String.valueOf(esbid)));
                                esbCopyActionFlowDTO.setUseWorkflowExportIds(1); // 标记参数为从流程过来的
                                // The copy result is read as a map from old to new ids, and every
                                // pair is merged into the cache, not only the pair for this esbid.
                                WeaResult weaResult = esbActionFlowRest.copyActionFlow(esbCopyActionFlowDTO);
                                Map<Long, Long> resultMap = Convert.toMap(Long.class, Long.class, weaResult.getData());
                                logger.info("workflowid:{}, 复制动作流结果:{}", requestParams.getOldWorkflowId(), JSON.toJSONString(resultMap));
                                // An empty result leaves this row's esbid at its old value and
                                // goes on to the next row.
                                if (MapUtils.isEmpty(resultMap)) {
                                    logger.error("copyIsEmpty~err~actionId:{}, workflowid:{}", esbid, requestParams.getOldWorkflowId());
                                    continue;
                                }
                                old2newActionMap.putAll(resultMap);
                            }
                            data.put("esbid", old2newActionMap.get(esbid));
                        }
                    }
                }
            }
        }
        return tableDatas;
    }

    /**
     * 获取新版本下的自定义表单id
     *
     * @param customDataId
     * @param actionId
     * @param idMap
     * @param user
     * @return
     */
    private long getNewCustomDataId(long customDataId, long actionId, Map<Long, Long> idMap, WeaUser user) {
        // Copies a custom form. A new form record is inserted first to get its id. The source
        // form's tables then get fresh ids and have their field references moved through idMap,
        // and the form is saved under the new id. Non-positive ids are returned unchanged. Errors
        // are logged and the old id is returned. The method returns -1 if the source form is not
        // found, otherwise the new id.
        if (customDataId > 0 && actionId > 0) {
            // Stays -1 if the source form cannot be loaded, and that value is returned.
            long newCustomDataId = -1L;
            try {
                OutFormDto outForm = outFormService.getOutForm(customDataId, OrgUtil.transWeaUser2Employee(user));
                if (outForm != null) {
                    OutFormEntity outFormEntity = new OutFormEntity();
                    outFormEntity.init(user.getTenantKey(), user.getUserId());
                    outFormEntity.setFormType(DataTransUtil.null2String(outForm.getFormType()));
                    outFormEntity.setBusinessModule(DataTransUtil.null2String(outForm.getBusinessModule()));
                    outFormEntity.setCustomId(DataTransUtil.getLongValue(outForm.getCustomId()));
                    // The insert has to come first: the generated id is the one the form content
                    // is saved under.
                    outFormDao.insert(outFormEntity);
                    newCustomDataId = outFormEntity.getId();
                    List<OutFormTableDto> tableList = outForm.getTableList(); //获取自定义表单占位符表格情况
                    if (tableList != null && tableList.size() > 0) {
                        for (OutFormTableDto tableDto : tableList) {
                            // Every placeholder table gets a freshly generated id, so the copy
                            // shares no table ids with the source form.
                            tableDto.setId(IdGenerator.generate());
                            tableDto.setPrimaryMap(null);
                            Map<String, OutFieldValue> newExtFieldDatas = new HashMap<>();
                            Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();
                            if (extFieldDatas != null) {
                                Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<String, OutFieldValue> entry = it.next();
                                    // Only entries whose switch type is formField carry a field
                                    // id; other entries are carried over as they are. Example:
                                    // with idMap {101=201}, a formField value of 101 becomes 201,
                                    // while a value absent from idMap is kept.
                                    String switchType = entry.getValue().getSwitchType();
                                    OutFieldValue value = entry.getValue();
                                    if ("formField".equals(switchType)) { //表单字段
                                        long fieldValue = DataTransUtil.getLongValue(value.getValue());
                                        if (idMap.containsKey(fieldValue)) {
                                            value.setValue(idMap.get(fieldValue));
                                        }
                                    }
                                    newExtFieldDatas.put(entry.getKey(), entry.getValue());
                                }
                                tableDto.setExtFieldDatas(newExtFieldDatas);
                            }
                            // The detail-table reference is remapped only when it is a Map; its
                            // "value" entry is looked up in idMap in the same way as field values.
                            Object extBasisValue = tableDto.getExtBasisValue(); //获取明细表数据
                            if (extBasisValue instanceof Map) { //明细表数据不为空
                                Long detailTableId = DataTransUtil.getLongValue(((Map) extBasisValue).get("value"));
                                if (idMap.containsKey(detailTableId)) {
                                    ((Map) extBasisValue).put("value", idMap.get(detailTableId));
                                    tableDto.setExtBasisValue(extBasisValue);
                                }
                            }
                        }
                    }
                    // Saves the edited source DTO, whose tables and field values were changed in
                    // place, under the id of the new record.
                    outFormService.saveOutForm(newCustomDataId, outForm, OrgUtil.transWeaUser2Employee(user));
                } else {
                    logger.info("outForm is null:{}", customDataId);
                }
            } catch (Exception e) {
                logger.error("err", e);
                return customDataId;
            }
            return newCustomDataId;
        } else {
            return customDataId;
        }
    }

    /**
     * 获取复制动作流 入参数据
     *
     * @param requestParams
     * @return
     */
    private EsbCopyActionFlowDTO getEsbCopyActionFlowDTO(WfCnvBaseParamsEntity requestParams) {
        // Builds two views of the same old-to-new id pairs: a flat idmap holding every pair, and
        // otherModuleIdMap, which groups the pairs by the table they belong to.
        WeaUser user = requestParams.getUser();
        EsbCopyActionFlowDTO esbCopyActionFlowDTO = new EsbCopyActionFlowDTO();
        esbCopyActionFlowDTO.setTenantKey(user.getTenantKey());
        esbCopyActionFlowDTO.setWorkflowId(requestParams.getOldWorkflowId());
        esbCopyActionFlowDTO.setCreator(user.getUserId());
        Map<Long, Long> fieldMap = new HashMap<>();
        Map<String, Map<Object, Object>> otherModuleIdMap = new HashMap<>();
        //手动配置id关联
        fieldMap.put(requestParams.getOldWorkflowId(), requestParams.getNewWorkflowId()); //流程id
        Map<Object, Object> wfpBaseMap = new HashMap<>();
        wfpBaseMap.put(requestParams.getOldWorkflowId(), requestParams.getNewWorkflowId()); //流程id
        otherModuleIdMap.put("wfp_base", wfpBaseMap);
        // Field, context, option-link and form mappings are added only for a plain copy; a new
        // version just gets the newVersion flag.
        if (requestParams.getSaveType() == SaveTypeEnum.COPY) { //正常复制
            WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity(); //获取转换明细支持类
            if (wfCnvFormEntity != null) {
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getFieldIdMapping())) {
                    // The flat map is filled in a fixed order (workflow, field, context, option,
                    // form, node, link), so when two tables share a key the later one wins: a node
                    // mapping 7=70 overrides a field mapping 7=17.
                    fieldMap.putAll(wfCnvFormEntity.getFieldIdMapping());
                    Map<Object, Object> formFieldMap = new HashMap<>();
                    formFieldMap.putAll(wfCnvFormEntity.getFieldIdMapping());
                    otherModuleIdMap.put("form_field", formFieldMap);
                }
                if (MapUtils.isNotEmpty(requestParams.getContextIdMapping())) {
                    fieldMap.putAll(requestParams.getContextIdMapping());
                }
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getOptionRelateIds())) {  //option联动字段
                    fieldMap.putAll(wfCnvFormEntity.getOptionRelateIds());
                }
                if (MapUtils.isNotEmpty(wfCnvFormEntity.getFormIdMapping())) {
                    fieldMap.putAll(wfCnvFormEntity.getFormIdMapping());
                    Map<Object, Object> formMap = new HashMap<>();
                    formMap.putAll(wfCnvFormEntity.getFormIdMapping());
                    otherModuleIdMap.put("form", formMap);
                }
            }
        } else { //新版本
            esbCopyActionFlowDTO.setNewVersion(1);
        }
        if (MapUtils.isNotEmpty(requestParams.getNodeIdMapping())) {
            fieldMap.putAll(requestParams.getNodeIdMapping());
            Map<Object, Object> wfpNodeMap = new HashMap<>();
            wfpNodeMap.putAll(requestParams.getNodeIdMapping());
            otherModuleIdMap.put("wfp_node", wfpNodeMap); //wfp_node
        }
        if (MapUtils.isNotEmpty(requestParams.getLinkIdMapping())) {
            fieldMap.putAll(requestParams.getLinkIdMapping());
            Map<Object, Object> wfpLinkMap = new HashMap<>();
            wfpLinkMap.putAll(requestParams.getLinkIdMapping());
            otherModuleIdMap.put("wfp_link", wfpLinkMap); //wfp_link
        }
        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
        if (wfCnvFormEntity != null) {
            // Layout ids are added only to the grouped view, never to the flat idmap, and they are
            // added for both save types.
            setMappingIdMap(otherModuleIdMap, "form_layout_multiple", wfCnvFormEntity.getLayoutIdMapping());
        }

        esbCopyActionFlowDTO.setOtherModuleIdMap(otherModuleIdMap);
        esbCopyActionFlowDTO.setIdmap(fieldMap);
        return esbCopyActionFlowDTO;
    }

    /**
     * Adds a copy of idMapping under tableName only when it has entries, so a null or empty
     * mapping leaves that key absent.
     */
    public void setMappingIdMap(Map<String, Map<Object, Object>> otherModuleIdMap, String tableName, Map idMapping) {
        if (MapUtils.isNotEmpty(idMapping)) {
            otherModuleIdMap.put(tableName, new HashMap<>(idMapping));
        }
    }


    /**
     * 替换提示信息里面的数据
     */
    private String repalceData(String tips, Map<Long, Long> contextIdMapping, Map<Long, Long> conditionMapping) {
        // Returns the tip unchanged when it is null or has no "$_" marker.
        String result = tips;
        if (result != null && result.indexOf("$_") != -1) {
            // Matches tokens such as $_field12_$ or $_~fieldLabel12~_$: letters and digits, with
            // an optional hyphen and optional tildes, between "$_" and "_$".
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)"; //替换字符
            try {
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(result);
                // The matcher keeps scanning the original tip, because result is reassigned to a
                // new string and never fed back into it.
                while (matcher.find()) {
                    String params = matcher.group();
                    params = params.replace("$_", "").replace("_$", "");
                    // Label and Name tokens are checked first because stripping "field" from
                    // "fieldLabel12" would leave "Label12" behind.
                    boolean label = params.indexOf("Label") != -1 || params.indexOf("Name") != -1;
                    String oldConextId = "";
                    String newConextId = "";
                    if (label) {  //去掉 - fieldLabelcf7be416b6dd4202abfc0ff2d5367d8f
                        boolean isFunction = params.indexOf("functionName") != -1;
                        params = params.replace("fieldLabel", "").replace("variableName", "").replace("functionName", "").replace("esbName", "");
                        long contextId = DataTransUtil.getLongValue(params);
                        oldConextId = DataTransUtil.null2String(contextId);
                        if (contextId > 0) {
                            if (isFunction) { //自定义函数
                                // Function tokens are looked up in the condition mapping and all
                                // other tokens in the context mapping; a null condition mapping,
                                // or an id that is not mapped, leaves newConextId empty.
                                newConextId = DataTransUtil.null2String(conditionMapping == null ? "" : conditionMapping.get(contextId));
                            } else {
                                newConextId = DataTransUtil.null2String(contextIdMapping.get(contextId));
                            }
                        }

                    } else { //去掉 - fieldcf7be416b6dd4202abfc0ff2d5367d8f
                        boolean isFunction = params.indexOf("function") != -1;
                        // Example: "$_field12_$" becomes "field12", then "12", and with
                        // contextIdMapping {12=34} the tip's "12" becomes "34".
                        params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                        long contextId = DataTransUtil.getLongValue(params);
                        oldConextId = DataTransUtil.null2String(contextId);
                        if (contextId > 0) {
                            //自定义函数
                            if (isFunction) {
                                newConextId = DataTransUtil.null2String(conditionMapping == null ? "" : conditionMapping.get(contextId));
                            } else {
                                newConextId = DataTransUtil.null2String(contextIdMapping.get(contextId));
                            }
                        }
                    }
                    // String.replace swaps every occurrence of the old id text in the whole tip,
                    // not only the occurrence inside this token.
                    if (!"".equals(newConextId)) {
                        result = result.replace(oldConextId, newConextId);
                    }
                }
            } catch (Exception e) {
                // A failure is logged, and the tip keeps whatever replacements were already made.
                logger.error("err", e);
            }
        }
        return result;
    }

    /**
     * Empty body: a call has no effect.
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }

}
