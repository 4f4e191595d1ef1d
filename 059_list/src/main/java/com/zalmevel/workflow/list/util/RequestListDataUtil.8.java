package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.my.api.tag.entity.EntityTagQueryDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.dto.formhandler.FormEngineFieldHandlerDto;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Every static method reaches its collaborators through the static listDataUtil, so that field has
 * to hold this bean before any static method runs.
 */
@Component
public class RequestListDataUtil {

    private static RequestListDataUtil listDataUtil;
    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    public static List<RequestListFormDataEntity> getFormFieldValueByFormID(List<Long> requestIds, long formID, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            listFormDataEntities = getFormFieldValueByFormId(requestIds, formID, user);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds.toString(), formID, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * Builds one entity per form data row of the given requests, then attaches that row's field
     * values, keyed by field id.
     */
    public static List<RequestListFormDataEntity> getFormFieldValueByFormId(List<Long> requestIds, long formId, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            List<FormDataEntity> formDataEntities = listDataUtil.wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
            List<Long> dataIds = formDataEntities.stream().map(FormDataEntity::getDataId).collect(Collectors.toList());
            // The entities are built before the form data is fetched, so if a later step throws,
            // the caller still gets the data and request ids, with no field values attached.
            listFormDataEntities = formDataEntities.stream().map(item -> new RequestListFormDataEntity(item.getDataId(), item.getRequestId())).collect(Collectors.toList());
            List<FormData> formDatas = listDataUtil.wfcWeaFormUtil.listFormDataContainsDataDetailsByIds(dataIds, formId, user);
            Map<Long, Map<Long, Object>> formFieldValue = getFormFieldValue(formDatas, user);
            logger.info("表单数据获取结果--requestIds:{};formId:{};formDatas:{}", requestIds.toString(), formId, JSONObject.toJSONString(formDatas));
            for (RequestListFormDataEntity listFormDataEntity : listFormDataEntities) {
                // A data row with no details has no entry in formFieldValue, so its entity gets
                // null rather than an empty map.
                listFormDataEntity.setFormDatas(formFieldValue.get(listFormDataEntity.getDataid()));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};formId:{};user:{}_{}_{}", requestIds, formId, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * Same as getFormFieldValueByFormId, but only the listed field ids are loaded.
     */
    public static List<RequestListFormDataEntity> getFormFieldValueByFormIdAndFieldIds(List<Long> requestIds, long formId, WeaUser user, List<Long> formFieldIds) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            List<FormDataEntity> formDataEntities = listDataUtil.wfcRelateFormDataUtil.getFormDataEntities(requestIds, user);
            List<Long> dataIds = formDataEntities.stream().map(FormDataEntity::getDataId).collect(Collectors.toList());
            listFormDataEntities = formDataEntities.stream().map(item -> new RequestListFormDataEntity(item.getDataId(), item.getRequestId())).collect(Collectors.toList());
            FormDataSearchEntity searchEntity = new FormDataSearchEntity();
            searchEntity.setDataIds(dataIds);
            searchEntity.setFormId(formId);
            // Passing null for the delete flag leaves deleted fields unfiltered, so old data still
            // resolves its values.
            searchEntity.setFieldIsDelete(null);
            searchEntity.setContainsOptionContent(true);
            searchEntity.setContainsDataDetails(true);
            searchEntity.setFieldIds(formFieldIds);
            List<FormData> formDatas = listDataUtil.wfcWeaFormUtil.listFormDataBySearchEntity(searchEntity, user);
            Map<Long, Map<Long, Object>> formFieldValue = getFormFieldValue(formDatas, user);

            logger.info("表单数据获取结果--requestIds:{};formId:{};formDatas:{}", requestIds.toString(), formId, JSONObject.toJSONString(formDatas));
            for (RequestListFormDataEntity listFormDataEntity : listFormDataEntities) {
                listFormDataEntity.setFormDatas(formFieldValue.get(listFormDataEntity.getDataid()));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};formId:{};user:{}_{}_{}", requestIds, formId, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * 获取表单字段显示的内容
     * 明细表字段求和
     *
     * @param formDatas
     * @param user
     * @return
     */
    public static Map<Long, Map<Long, Object>> getFormFieldValue(List<FormData> formDatas, WeaUser user) {
        Map<Long, Map<Long, Object>> formFieldValues = new HashMap<>();
        for (FormData formData : formDatas) {
            long dataId = formData.getId();
            List<FormDataDetail> formDataDetails = formData.getDataDetails();
            if (formDataDetails != null && formDataDetails.size() > 0) {
                Map<Long, Object> fieldDatas = new HashMap<>();
                for (FormDataDetail formDataDetail : formDataDetails) {
                    FormField formField = formDataDetail.getFormField();
                    // Enum valueOf throws on an unknown component key, which aborts the whole
                    // batch; every caller in this class catches that.
                    ComponentType componentKey = ComponentType.valueOf(formField.getComponentKey());
                    //是明细表字段
                    boolean isDetailField = formField.getSubForm() != null && formField.getSubForm().getId() > 0;
                    FormEngineFieldHandlerDto engineFieldHandlerDto = new FormEngineFieldHandlerDto();
                    engineFieldHandlerDto.setFormField(formField);
                    engineFieldHandlerDto.setFormDataDetail(formDataDetail);
                    engineFieldHandlerDto.setComponetKey(componentKey.name());
                    // Every field goes through the form engine's display formatting first, so sums
                    // below are built from the shown text, not from raw stored values.
                    String showValue = listDataUtil.formEngineFieldHandler.handlerShowValue(engineFieldHandlerDto, user);
                    //单行、多行文本去掉html标签
                    if (ComponentType.Text.name().equals(componentKey.name()) || ComponentType.TextArea.name().equals(componentKey.name())) {
                        showValue = RequestTitleParseUtil.delHtml(showValue);
                    }
                    //目前明细主字段支持数字  金额 和 监控累计明细表数据
                    if (isDetailField && (componentKey == ComponentType.NumberComponent || componentKey == ComponentType.Money || componentKey == ComponentType.Monitor)) {
                        BigDecimal b1 = new BigDecimal("0"), b2 = new BigDecimal("0");
                        try {
                            //累加
                            if (fieldDatas.containsKey(formDataDetail.getFormField().getId())) {
                                b1 = new BigDecimal(DataTransUtil.null2String(fieldDatas.get(formDataDetail.getFormField().getId())));
                            }
                            b2 = new BigDecimal(DataTransUtil.null2String(showValue));
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                        fieldDatas.put(formDataDetail.getFormField().getId(), b1.add(b2).toPlainString());
                    } else {
                        fieldDatas.put(formDataDetail.getFormField().getId(), DataTransUtil.null2String(showValue));
                    }
                }
                formFieldValues.put(dataId, fieldDatas);
            }
        }
        return formFieldValues;
    }

    public static String getFormFilterSql(List<FilterFormDataParam> filterFormDatas, long workflowid, String conditionType, WeaUser user) {
        return getFormFilterSql(filterFormDatas, new ArrayList<>(), workflowid, conditionType, user);
    }

    /**
     * The workflow id is turned into its form key, which is then used as the form id for the
     * filter.
     */
    public static String getFormFilterSql(List<FilterFormDataParam> filterFormDatas, List<FilterFormDataParam> orderFormDataList, long workflowid, String conditionType, WeaUser user) {
        long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
        logger.info("表单条件获取---workflowid:{};formRelateKey:{}", workflowid, formRelateKey);
        return getFormFilterSqlByFormId(filterFormDatas, orderFormDataList, formRelateKey, conditionType, user);
    }

    public static String getFormFiletrSqlByQueryId(List<FilterFormDataParam> filterFormDatas, long queryId, String conditionType, WeaUser user) {
        String formFilterSql = "";
        try {
            Long formId = CustomQuerySetUtil.getFormIdByQueryId(queryId, user);
            // With no filters or a non-positive form id, the result is the empty string, and
            // callers get no extra condition.
            if (!CollectionUtils.isEmpty(filterFormDatas) && formId > 0) {
                // Any value other than "and" or "or", null included, becomes "and". For example,
                // "OR" becomes "and", because the comparison is case sensitive.
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                // Query filters carry no ordering, so an empty order list is passed.
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, new ArrayList<>(), conditionType, false, employee);
                filterFormDataSearchParam.setExcludeGroupBy(true);
                formFilterSql = listDataUtil.formDataSearchService.filterOrderFormData(filterFormDataSearchParam, null, null, employee);
                logger.info("表单条件获取结果---{};formid:{};filterFormDatas:{}", formFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("表单条件获取异常---{};filterFormDatas:{}", queryId, JSONObject.toJSONString(filterFormDatas));
        }
        return formFilterSql;
    }

    public static String getFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, long formId, String conditionType, WeaUser user) {
        return getFormFilterSqlByFormId(filterFormDatas, new ArrayList<>(), formId, conditionType, user);
    }

    /**
     * Returns the empty string when there are no filters or when building the condition fails.
     * Callers cannot tell these two cases apart.
     */
    public static String getFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, List<FilterFormDataParam> orderFormDataList, long formId, String conditionType, WeaUser user) {
        String formFilterSql = "";
        try {
            if (!CollectionUtils.isEmpty(filterFormDatas)) {
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, orderFormDataList, conditionType, false, employee);
                filterFormDataSearchParam.setExcludeGroupBy(true);
                formFilterSql = listDataUtil.formDataSearchService.filterOrderFormData(filterFormDataSearchParam, null, null, employee);
                logger.info("表单条件获取结果---{};formId:{};filterFormDatas:{}", formFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("表单条件获取异常---{};filterFormDatas:{}", formId, JSONObject.toJSONString(filterFormDatas));
        }
        return formFilterSql;
    }

    public static String getDetailFormFilterSqlByFormId(List<FilterFormDataParam> filterFormDatas, long formId, String conditionType, WeaUser user) {
        String detailFormFilterSql = "";
        try {
            if (!CollectionUtils.isEmpty(filterFormDatas)) {
                conditionType = (("and".equals(conditionType) || "or".equals(conditionType)) ? conditionType : "and");
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                FilterFormDataSearchParam filterFormDataSearchParam = listDataUtil.filterFormDataSearchService.findFilterFormDataSearchParam(formId, filterFormDatas, new ArrayList<>(), conditionType, false, employee);
                // This builds the condition against detail (sub-form) data instead of main form
                // data, and group-by exclusion is not set here.
                detailFormFilterSql = listDataUtil.formDataSearchService.filterSubDataDetail(filterFormDataSearchParam, "", employee);
                logger.info("detail表单条件获取结果---{};formId:{};filterFormDatas:{}", detailFormFilterSql, formId, JSONObject.toJSONString(filterFormDatas));
            }
        } catch (Exception e) {
            logger.error("detail表单条件获取异常---{};filterFormDatas:{}", formId, JSONObject.toJSONString(filterFormDatas));
        }
        return detailFormFilterSql;
    }

    public static Map<Long, WfpTitleConfigEntity> batchGetWfpTitleConfig(List<Long> workflowIdList, Long userId) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                List<WfpTitleConfigEntity> customTitleConfigList = listDataUtil.wflPathDefCommonUtil.getApplySetDefCusTitletemplateByBatch(workflowIdList, userId);
                // If two configs share a workflow id, the later one in the list wins.
                return customTitleConfigList.stream().collect(Collectors.toMap(WfpTitleConfigEntity::getWorkflowId, item -> item, (key1, key2) -> key2));
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        // The empty map is immutable, so callers must not add to it.
        return Collections.emptyMap();
    }

    public static Map<Long, List<WfpLevelListTitleRpcDto>> batchGetWfpLevelConfig(List<Long> workflowIdList, WeaUser user) {
        if (!CollectionUtils.isEmpty(workflowIdList)) {
            try {
                return listDataUtil.wfpCustomLevelRest.getCustomLevelListTitleList(workflowIdList, user);
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Returns the first config whose code equals the level. Returns null when the level is null,
     * the list is empty, or nothing matches.
     */
    public static WfpLevelListTitleRpcDto getWfpCustomLevelConfig(List<WfpLevelListTitleRpcDto> wfpCustomLevelConfigList, Integer requestLevel) {
        if (requestLevel != null && !CollectionUtils.isEmpty(wfpCustomLevelConfigList)) {
            for (WfpLevelListTitleRpcDto wfpCustomLevelConfig : wfpCustomLevelConfigList) {
                if (wfpCustomLevelConfig.getCode() == requestLevel.intValue()) {
                    return wfpCustomLevelConfig;
                }
            }
        }
        return null;
    }

    public static Map<Integer, WfpCustomLevelRpcDto> getWfpCustomLevelMap(Long userId) {
        try {
            List<WfpCustomLevelRpcDto> customLevelList = listDataUtil.wfpCustomLevelRest.getCustomLevelList(userId);
            if (!CollectionUtils.isEmpty(customLevelList)) {
                // Duplicate codes keep the last entry.
                return customLevelList.stream().collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }


    public static WfpApplyBaseSetEntity getWfpBaseConfig(WeaUser user, boolean needAll) {
        return listDataUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
    }

    public static Map<Integer, WfpLevelListDisplayRpcDto> getWfpCustomLevelDisplayEntityMap(Long userId) {
        try {
            List<WfpLevelListDisplayRpcDto> wfpLevelListDisplayDtoList = listDataUtil.wfpCustomLevelRest.getCustomLevelListDisplayList(userId);
            if (!CollectionUtils.isEmpty(wfpLevelListDisplayDtoList)) {
                // The display DTO is keyed through the WfpCustomLevelRpcDto getter, and duplicate
                // codes keep the last entry.
                return wfpLevelListDisplayDtoList.stream().collect(Collectors.toMap(WfpCustomLevelRpcDto::getCode, item -> item, (key1, key2) -> key2));
            }
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * 获取节点的路径标题内容
     *
     * @param currentNodeid
     * @param userId
     * @return
     */
    public static String batchGetWfpPreTitleMap(Long currentNodeid, Long userId) {
        String wfpPreTitle = "";
        try {
            WeaUser user = OrgConfig.getUserService().getUserById(userId);
            //根据节点id获取路径标题
            wfpPreTitle = listDataUtil.wfpNodeRest.getSingleNodeShowTitleContent(currentNodeid, user);
            return wfpPreTitle;
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return wfpPreTitle;
    }

    public static Map<Long, String> batchGetWfpPreTitleMaps(List<Long> currentNodeidList, Long userId) {
        Map<Long, String> wfpPreTitleMap = new HashMap<>();
        try {
            // On failure the empty HashMap is returned, so callers can still write to it.
            WeaUser user = OrgConfig.getUserService().getUserById(userId);
            //根据节点id获取路径标题
            wfpPreTitleMap = listDataUtil.wfpNodeRest.getNodeShowTitleContents(currentNodeidList, user);
            return wfpPreTitleMap;
        } catch (Exception ex) {
            logger.error("err", ex);
        }
        return wfpPreTitleMap;
    }

    /**
     * 获取列表Tag标签信息
     *
     * @param requestIdList
     * @param user
     * @return
     */
    public static Map<Long, List<Map<String, String>>> batchGetTagDatas4List(List<Long> requestIdList, WeaUser user) {
        Map<Long, List<Map<String, String>>> TagMaps4List = new HashMap<>();
        //判断是否购买TAG
        if (!RequestListPurchaseModuleUtil.checkPurchaseModule("tag", user)) {
            return TagMaps4List;
        }
        try {
            EntityTagQueryDTO entityTagQueryDTO = new EntityTagQueryDTO();
            entityTagQueryDTO.setEntityIds(requestIdList);
            // Type 2 is passed through unchanged to the tag service.
            entityTagQueryDTO.setType(2);
            entityTagQueryDTO.setEmployeeId(user.getUserId());
            entityTagQueryDTO.setTenantKey(user.getTenantKey());
            entityTagQueryDTO.setModule(ModuleUtil.getModuleName());
            List<TagDTO> entityTags = listDataUtil.tagRest.getEntityTags(entityTagQueryDTO).getData();
            for (TagDTO entityTag : entityTags) {
                Map<String, String> requestTag = new HashMap<>();
                requestTag.put("tagId", String.valueOf(entityTag.getTagId()));
                requestTag.put("type", String.valueOf(entityTag.getType()));
                // String.valueOf turns a null attribute into the text "null", not an empty value.
                requestTag.put("name", String.valueOf(entityTag.getName()));
                requestTag.put("tenantKey", String.valueOf(entityTag.getTenantKey()));
                requestTag.put("creator", String.valueOf(entityTag.getCreator()));
                requestTag.put("color", String.valueOf(entityTag.getColor()));
                requestTag.put("entityId", String.valueOf(entityTag.getEntityId()));
                requestTag.put("module", String.valueOf(entityTag.getModule()));
                requestTag.put("matchType", String.valueOf(entityTag.getMatchType()));
                requestTag.put("tagCreateTime", String.valueOf(entityTag.getTagCreateTime()));
                List<Map<String, String>> requestTags = new ArrayList<>();
                // Tags are grouped by entity id. A later tag for the same request is appended to
                // the list already stored for it.
                List<Map<String, String>> currentRequestTags = TagMaps4List.get(entityTag.getEntityId());
                if (null != currentRequestTags && currentRequestTags.size() != 0) {
                    requestTags = currentRequestTags;
                }
                requestTags.add(requestTag);
                TagMaps4List.put(entityTag.getEntityId(), requestTags);
            }
            return TagMaps4List;
        } catch (Exception ex) {
            // The exception itself is not logged. Whatever tags were collected before the failure
            // are still returned.
            logger.error("调用消息中心Tag标签接口异常,user:" + user.getUserId() + ",requestIdList:" + requestIdList);
        }
        return TagMaps4List;
    }
}
