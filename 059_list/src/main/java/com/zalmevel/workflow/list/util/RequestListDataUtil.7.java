package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.domain.template.FormPrintTemplateInfo;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.printrelate.PrintTemplateCondition;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 查询版面数据拼接工具类
 */
@Component
public class RequestListDataUtil {

    /**
     * Static methods reach their services through this instance; if it is not set, the calls below
     * throw and most of them fall back to an empty result.
     */
    private static RequestListDataUtil listDataUtil;

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    /**
     * 查询人员姓名配置
     *
     * @param useridList
     * @param weaUser
     * @return
     */
    public static Map<Long, String> getUserNameMap(List<Long> useridList, WeaUser weaUser) {
        try {

            Map<Long, String> userNameMap = new HashMap<>();

            List<WeaUser> userList = new ArrayList<>();

            // Distinct ids are required: the toMap on the unresolved ids below has no merge
            // function and would throw on a duplicate key.
            useridList = useridList.stream().distinct().collect(Collectors.toList());

            // Id 0 is dropped before lookup, so it never gets an entry, not even the empty
            // fallback; a null element fails here and yields an empty map.
            useridList.removeIf(item -> item == 0);
            userList = WflHrCommonUtil.getUserByIdsWithMultiLang(useridList, weaUser);

            // The robot user is always added, so its id resolves even when it was not requested; a
            // duplicate id keeps the first name seen.
            userList.add(RobotUtil.getRoboter(weaUser));

            userList.removeIf(item -> item == null || item.getUserId() == null);
            userNameMap.putAll(userList.stream().collect(Collectors.toMap(WeaUser::getUserId, item -> DataTransUtil.null2String(item.getUserName()), (userid1, userid2) -> userid1)));

            //逐个userid校验
            Map<Long, String> errUserNameMap = useridList.stream().filter(item -> !userNameMap.containsKey(item)).collect(Collectors.toMap(Long::valueOf, o -> ""));
            userNameMap.putAll(errUserNameMap);

            return userNameMap;
        } catch (Exception e) {
            logger.error("usernameMap resolve error!----useridList:" + useridList);
            logger.error("err", e);
        }

        return new HashMap<>();
    }

    /**
     * 根据id 获取部门名称
     *
     * @param depidList
     * @return
     */
    public static Map<Long, String> getUserDepNameMap(List<Long> depidList) {

        try {
            if (!CollectionUtils.isEmpty(depidList)) {
                // Removes null and negative ids from the caller's list in place; id 0 is kept.
                depidList.removeIf(depid -> depid == null || depid < 0);
            }
            List<WeaDepartMent> departMentList = OrgConfig.getDepService().getDepartMentListByIds(depidList);
            // A duplicate department id keeps the first name; any failure returns an empty map.
            return departMentList.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId,
                    item -> DataTransUtil.null2String(item.getDepartMentName()), (depid1, depid2) -> depid1));
        } catch (Exception e) {
            logger.error("depnameMap resolve error!----depidList:" + depidList);
            logger.error("err", e);
        }

        return new HashMap<>();
    }

    /**
     * 获取默认重要程度
     *
     * @param srequestLevel
     * @param user
     * @return
     */
    private static String getDefaultRequestLevelShow(long srequestLevel, WeaUser user) {
        // Only 1 and 2 have their own label; every other value, including 0 and negatives, shows
        // as normal.
        switch (srequestLevel + "") {
            case "1":
                return SystemEnv.getHtmlLabelName(57624, user.getLanguageId(), user.getTenantKey(), "重要");
            case "2":
                return SystemEnv.getHtmlLabelName(57625, user.getLanguageId(), user.getTenantKey(), "紧急");
            default:
                return SystemEnv.getHtmlLabelName(57626, user.getLanguageId(), user.getTenantKey(), "正常");
        }
    }

    /**
     * 获取重要程度
     *
     * @param srequestLevel
     * @param user
     * @return
     */
    public static String getRequestLevelShow(long srequestLevel, WfpCustomLevelRpcDto wfpCustomLevelRpcDto, WeaUser user) {
        if (wfpCustomLevelRpcDto != null) {
            //自定义重要程度
            String requestLevelShow = wfpCustomLevelRpcDto.getCustomName();
            // The custom name wins; an empty or null one falls back to the default name, and the
            // numeric level is ignored whenever the custom dto is present.
            requestLevelShow = StringUtils.isEmpty(requestLevelShow) ? wfpCustomLevelRpcDto.getDefaultName() : requestLevelShow;
            return requestLevelShow;
        }
        return getDefaultRequestLevelShow(srequestLevel, user);
    }

    /**
     * 根据节点id 获取节点名称
     *
     * @param nodeIds
     * @param user
     * @return
     */
    private static Map<String, WfpNodeBaseEntity> getNodeName(List<Long> nodeIds, WeaUser user) {
        // Empty input returns early without a remote call; a null list is not caught and throws.
        if (nodeIds.size() == 0) return new HashMap<>();
        Map<String, WfpNodeBaseEntity> nodeInfoMap = new HashMap<>();
        try {
            // The returned map is keyed by string node ids although the input is Long, so callers
            // must look up with the string form.
            nodeInfoMap = listDataUtil.wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
        } catch (Exception e) {
            logger.error("nodeName resolve error!----nodeId:" + nodeIds);
            logger.error("err", e);
        }
        // A partial result is only logged; missing nodes are simply absent from the map.
        if (CollectionUtils.isEmpty(nodeInfoMap) || nodeInfoMap.size() != nodeIds.size()) {
            logger.info("根据节点id获取节点名称 异常：入参：" + JSONObject.toJSONString(nodeIds) + "，获取的节点信息：" + JSONObject.toJSONString(nodeInfoMap));
        }
        return nodeInfoMap;
    }

    /**
     * 根据节点id 获取节点名称
     *
     * @param nodeId
     * @param user
     * @return
     */
    private static WfpNodeBaseEntity getSingleNodeName(Long nodeId, WeaUser user) {
        // On failure the caller receives an empty entity rather than null.
        WfpNodeBaseEntity nodeInfo = new WfpNodeBaseEntity();
        try {
            nodeInfo = listDataUtil.wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
        } catch (Exception e) {
            logger.error("getSingleNodeName resolve error!----nodeId:" + nodeInfo);
            logger.error("err", e);
        }
        return nodeInfo;
    }

    /**
     * 根据requestid 获取当前的节点信息
     *
     * @param requestIds
     * @param user
     * @return
     */
    private static Map<Long, WfpNodeBaseEntity> getNodeInfoByRequestid(List<Long> requestIds, WeaUser user) {
        Map<Long, WfpNodeBaseEntity> nodeInfo = new HashMap<>();
        try {
            nodeInfo = listDataUtil.wfcRequestBaseDataRest.getCurrentNodeByRequestID(requestIds, user);
        } catch (Exception e) {
            logger.error("getNodeInfoByRequestid resolve error!----nodeId:" + nodeInfo);
            logger.error("err", e);
        }
        // Mismatched sizes are only logged; requests without a current node are absent from the
        // result.
        if (CollectionUtils.isEmpty(nodeInfo) || nodeInfo.size() != requestIds.size()) {
            logger.info("根据requestid获取当前节点信息 异常：入参：requestIds：{};userId:{};tenantKey:{};出参:{}", JSONObject.toJSONString(requestIds), user.getUserId(), user.getTenantKey(), JSONObject.toJSONString(nodeInfo));
        }
        return nodeInfo;
    }

    /**
     * 获取当前流程的归档配置信息
     *
     * @param requestIds
     * @param user
     * @return
     */
    private static Map<Long, Boolean> getToDocInfoByRequestid(List<Long> requestIds, WeaUser user) {
        Map<Long, Boolean> toDocInfo = new HashMap<>();
        try {
            toDocInfo = listDataUtil.wfcTodocRest.getDocResultByRequestIds(requestIds, user);
        } catch (Exception e) {
            logger.error("getNodeInfoByRequestid resolve error!----info:" + toDocInfo);
            logger.error("err-getNodeInfoByRequestid", e);
        }
        // Requests without a result are absent; failure returns an empty map.
        return toDocInfo;
    }


    /**
     * 判断当前选择的流程是否允许手动选择目录
     *
     * @param workflowIds
     * @param user
     * @return
     */
    private static Map<Long, Boolean> allowChooseDir(List<Long> workflowIds, WeaUser user) {
        Map<Long, WfpWorkflowToDocEntity> toDocInfo = new HashMap<>();
        Map<Long, Boolean> allowChoose = new HashMap<>();
        try {
            toDocInfo = listDataUtil.wfpWorkflowTodocRest.getWfpWorkflowToDocEntityByWfIds(workflowIds, user);
        } catch (Exception e) {
            logger.error("allowChooseDir resolve error!----info:" + toDocInfo);
            logger.error("err-allowChooseDir", e);
        }
        if (CollectionUtils.isEmpty(toDocInfo) || toDocInfo.size() != workflowIds.size()) {
            logger.info("根据workflowid判断是否开启了允许手动选择目录异常：入参：" + JSONObject.toJSONString(workflowIds));
        }
        // Every requested workflow gets an entry; a missing configuration or a failed lookup means
        // false.
        for (Long workflowId : workflowIds) {
            if (toDocInfo.get(workflowId) != null) {
                allowChoose.put(workflowId, BoolTransUtil.toBool(toDocInfo.get(workflowId).getManuallyDirectory()));
            } else {
                allowChoose.put(workflowId, false);
            }
        }
        return allowChoose;

    }

    /**
     * 根据requestid 查询本表单绑定的打印模板
     *
     * @param requestListDataVoList
     * @param wfpUnUserNodeInfoMap
     * @param user
     * @return
     */
    private static Map<Long, List<Map<String, String>>> getPrintTemplate(List<RequestListDataVoEntity> requestListDataVoList,
                                                                         Map<Long, WfpNodeBaseEntity> wfpUnUserNodeInfoMap, WeaUser user) {
        List<PrintTemplateCondition> params = new ArrayList<>();
        Map<Long, List<Map<String, String>>> printTemplateList = new HashMap<>();
        Map<String, FormPrintTemplateInfo> printTemplates = new HashMap<>();
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            PrintTemplateCondition condition = new PrintTemplateCondition();
            condition.setRequestId(voEntity.getRequestid());
            condition.setWorkflowId(voEntity.getWorkflowid());
            // Node id 0 means the row has no node of its own; the current node from
            // wfpUnUserNodeInfoMap is used instead and also written back to the row as its show
            // node id, a side effect on the caller's entities.
            if (voEntity.getNodeid() == 0) {
                WfpNodeBaseEntity wfpNodeBaseEntity = wfpUnUserNodeInfoMap.get(voEntity.getRequestid());
                if (wfpNodeBaseEntity != null) {
                    voEntity.setShowNodeId(wfpNodeBaseEntity.getId());
                }
                // -1 is sent when no current node is known for the request.
                condition.setNodeId(wfpNodeBaseEntity != null ? wfpNodeBaseEntity.getId() : -1L);
            } else {
                condition.setNodeId(voEntity.getNodeid());

            }
            params.add(condition);
        }

        try {
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            printTemplates = listDataUtil.printServiceImpl.queryTempInfoAuthByMapping(params, employee);
        } catch (Exception e) {
            logger.error("getPrintTemplate resolve error!----info:" + printTemplateList);
            logger.error("err-getPrintTemplate", e);
        }

        for (RequestListDataVoEntity requestListDataVoEntity : requestListDataVoList) {
            Long requestId = requestListDataVoEntity.getRequestid();
            List<Map<String, String>> printTemplate = new ArrayList<>();
            // The result map is keyed by the request id as a string, so the Long id is converted
            // before lookup.
            if (printTemplates.get(DataTransUtil.null2String(requestId)) != null) {
                List<FormPrintTemplate> formPrintTemplateList = printTemplates.get(DataTransUtil.null2String(requestId)).getFormPrintTemplateList();
                if (!CollectionUtils.isEmpty(formPrintTemplateList)) {
                    logger.info("request:{},对应打印模板集合formPrintTemplateList：{}", requestId, JSONObject.toJSONString(formPrintTemplateList));
                    for (FormPrintTemplate formPrintTemplate : formPrintTemplateList) {
                        Map<String, String> singleFormPrintTemplate = new HashMap<>();
                        singleFormPrintTemplate.put("id", DataTransUtil.null2String(formPrintTemplate.getId()));
                        // Content and title both carry the document name.
                        singleFormPrintTemplate.put("content", DataTransUtil.null2String(formPrintTemplate.getDocumentName()));
                        singleFormPrintTemplate.put("title", DataTransUtil.null2String(formPrintTemplate.getDocumentName()));
                        printTemplate.add(singleFormPrintTemplate);
                    }
                }
            }
            // Every request gets an entry, an empty list when it has no template or the query
            // failed.
            printTemplateList.put(requestId, printTemplate);
        }
        return printTemplateList;
    }

    private static Map<Long, Boolean> getSubRequestList(List<Long> requestIdList, WeaUser user) {
        Map<Long, Boolean> hasSubRequest = new HashMap<>();
        try {
            List<SubRequestInfoEntity> subRequestInfo = (List) listDataUtil.subRequestRest.getSubRequestInfo(requestIdList, user.getTenantKey(), 0).getData();
            for (SubRequestInfoEntity subRequestInfoEntity : subRequestInfo) {
                // Only main requests that have sub-requests get an entry, so an absent key should
                // be read as false.
                hasSubRequest.put(DataTransUtil.getLongValue(subRequestInfoEntity.getMainRequestId()), true);
            }
        } catch (Exception e) {
            logger.error("err-getSubRequestInfo", e);
        }
        return hasSubRequest;
    }

    /**
     * 对应待办事宜-办理人超时时间
     *
     * @param userOverTime
     * @param user
     * @return
     */
    public static String convertUserOverTime(LocalDateTime userOverTime, WeaUser user) {
        String overTimeStr = "";
        if (userOverTime == null) {
            return overTimeStr;
        }
        LocalDate today = LocalDate.now();
        // Both ends are pinned to end of day, so the gap is a whole number of days by calendar
        // date and the time of day never matters; an overtime dated one day after today gives
        // differDay 1, one day before gives -1.
        Duration duration = Duration.between(LocalDateTime.of(today, LocalTime.MAX), LocalDateTime.of(userOverTime.toLocalDate(), LocalTime.MAX));
        long differDay = duration.toDays();
        // Compares calendar years only, so a deadline a few days away but in another year still
        // shows the full yyyy-MM-dd form.
        int differYear = today.getYear() - userOverTime.getYear();
        // Due today shows the time as HH:mm; tomorrow and yesterday get fixed labels; any other
        // date shows only the date.
        if (differDay == 0) {
            //今天
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            overTimeStr = SystemEnv.getHtmlLabelName(57659, user.getLanguageId(), user.getTenantKey(), "今天{0}到期", Collections.singletonList(userOverTime.format(formatter)));
        } else if (differDay == 1) {
            overTimeStr = SystemEnv.getHtmlLabelName(57627, user.getLanguageId(), user.getTenantKey(), "明天到期");
        } else if (differDay == -1) {
            overTimeStr = SystemEnv.getHtmlLabelName(33769, user.getLanguageId(), user.getTenantKey(), "昨天到期");
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(differYear == 0 ? "MM-dd" : "yyyy-MM-dd");
            overTimeStr = SystemEnv.getHtmlLabelName(57660, user.getLanguageId(), user.getTenantKey(), "{0}到期", Collections.singletonList(userOverTime.format(formatter)));
        }
        return overTimeStr;
    }

    /**
     * 对应我已办事宜-已办发起时间
     *
     * @param createdatetime
     * @param user
     * @return
     */
    private static String convertCreateDateTime(LocalDateTime createdatetime, WeaUser user) {
        String createdatetimeStr = "";
        if (createdatetime == null) {
            return createdatetimeStr;
        }
        LocalDate today = LocalDate.now();
        Duration duration = Duration.between(LocalDateTime.of(today, LocalTime.MAX), LocalDateTime.of(createdatetime.toLocalDate(), LocalTime.MAX));
        long differDay = duration.toDays();
        if (differDay == 0) {
            //今天发起
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            // Appending to the empty string here is the same as assigning.
            createdatetimeStr += SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else if (differDay == -1) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57658, user.getLanguageId(), user.getTenantKey(), "昨天{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            createdatetimeStr = SystemEnv.getHtmlLabelName(57657, user.getLanguageId(), user.getTenantKey(), "{0} 发起", Collections.singletonList(createdatetime.format(formatter)));
        }
        return createdatetimeStr;
    }

    /**
     * 图表-处理创建时间条件
     *
     * @param tabEnum
     * @return
     */
    public static String handCreateDateCondition(RequestListInitDimensionTabEnum tabEnum) {
        String timeCondition = "";
        switch (tabEnum) {
            case MONITOR_CURRENTYEAR:
            case SMARTPROCESS_CURRENTYEAR:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_YEAR);
                break;
            case MONITOR_CURRENRSEAON:
            case SMARTPROCESS_CURRENRSEAON:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_SEASON);
                break;
            case MONITOR_CURRENTMONTH:
            case SMARTPROCESS_CURRENTMONTH:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_MONTH);
                break;
            case MONITOR_CURRENTWEEK:
            case SMARTPROCESS_CURRENTWEEK:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_WEEK);
                break;
            case MONITOR_TODAY:
            case SMARTPROCESS_TODAY:
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.TODAY);
                break;
            // Tabs not listed give an empty condition.
            default:
                break;
        }
        return timeCondition;
    }

    /**
     * 获版面-是否设置省略号　默认为是
     *
     * @param dimension
     * @param batchType
     * @param user
     * @return
     */
    public static boolean getTableEllipsis(RequestListDimensionEnum dimension, RequestListBatchOptTypeEnum batchType, WeaUser user) {
        return true;
    }


    /**
     * 获取表单关联主表数据
     *
     * @param requestIds
     * @param workflowid
     * @param user
     * @return
     */
    public static List<RequestListFormDataEntity> getFormFieldValue(List<Long> requestIds, long workflowid, WeaUser user) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            // The key may be 0 when no form relation was found; it is passed on unchanged.
            long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
            listFormDataEntities = getFormFieldValueByFormId(requestIds, formRelateKey, user);
        } catch (Exception e) {
            // Any failure returns an empty list rather than propagating.
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds, workflowid, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }

    /**
     * 获取流程id获取对应的表单id
     *
     * @param workflowid
     * @return
     */
    public static long getFormRelateKey(long workflowid, long userId) {
        try {
            WfpRelateFormEntity firstRelateForm = listDataUtil.wfpRelateFormRest.getFirstRelateForm(workflowid, userId);
            // Only the first relation counts, and only when it is a WEA_FORM relation; anything
            // else, or a failed lookup, gives 0.
            return firstRelateForm != null && WfpRelateFormType.WEA_FORM == firstRelateForm.getRelateType() ? firstRelateForm.getRelateKey() : 0;
        } catch (Exception e) {
            logger.info("根据workflowid获取formid异常：workflowid:{}, userId:{}", workflowid, userId);
            logger.error("err", e);
            return 0;
        }
    }

    /**
     * 获取指定requestid 对应的指定字段的值
     *
     * @param requestIds
     * @param workflowid
     * @param user
     * @param fieldIds
     * @return
     */
    public static List<RequestListFormDataEntity> getFormFieldValueByFieldIds(List<Long> requestIds, long workflowid, WeaUser user, List<Long> fieldIds) {
        List<RequestListFormDataEntity> listFormDataEntities = new ArrayList<>();
        try {
            long formRelateKey = getFormRelateKey(workflowid, user.getUserId());
            // Same form-key lookup as above, restricted to the given field ids; failure gives an
            // empty list.
            listFormDataEntities = getFormFieldValueByFormIdAndFieldIds(requestIds, formRelateKey, user, fieldIds);
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("解析表单数据异常:{};workflowid:{};user:{}_{}_{}", requestIds, workflowid, user.getUserId(), user.getUserName(), user.getTenantKey());
        }
        return listFormDataEntities;
    }


}
