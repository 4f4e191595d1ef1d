/*
 * Returns a page of form-data change logs for one workflow request, filtered by what the caller
 * may view, and rewrites system-field entries into readable text. listFormDataRecordLogs parses
 * the custom parameter map into a WfFormLogDto and sets a per-thread sharding key from the request
 * id. calculateAuth then fills in view rights, node, workflow, permission and data ids on that
 * same DTO. One of several free-form-service queries runs, the key is cleared in a finally block,
 * and parseSysFieldLog relabels system fields. The DTO is the shared state, and calculateAuth
 * mutates it in place.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.RelateFormInstanceFactory;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 日志工具
 */
@Component
public class FormLogUtil {

    private static Logger log = LoggerFactory.getLogger(FormLogUtil.class);
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * The free-form service that reads the log pages and the readable-field lists. It is injected
     * by bean name rather than by type.
     */
    @Resource(name = "freeFormService")
    private FreeFormService formService;

    @Autowired
    private RelateFormInstanceFactory relateFormInstanceFactory;
    @Autowired
    private FieldPermissionService fieldPermissionService;

    /**
     * 获取日志列表
     *
     * @param formDataId   表单数据id
     * @param fieldIds     字段集合
     * @param refIds       子表id
     * @param pageNo       页码
     * @param customParams 自定义参数
     *                     requestId 流程id
     *                     workflowId 工作流id
     *                     nodeId 节点id
     *                     permissionType 字段授权方式
     * @param user         用户
     * @return
     */
    public Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fieldIds, List<String> refIds, Integer pageNo, Map<String, Object> customParams, SimpleEmployee user) {
        // Stays null after the monitor branch when the user lacks monitor view rights. That null
        // sends control on into the node-range and permission logic below.
        Page<FormDataRecordLog> resultPage = null;
        //表单数据相关的流程纬度参数
        WfFormLogDto params = analysisFormLogCustomParams(customParams);
        try {
            if (logTenantUtil.needPrint(user.getTenantKey())) {
                log.info("pyz===listFormDataRecordLogs formDataId:{},fieldIds:{},refIds:{},customParams：{}，user：{}", formDataId, fieldIds, refIds, JSON.toJSONString(customParams), JSON.toJSONString(user));
            }
            // requestId defaults to 0 when the key is absent, so a missing request id is rejected
            // here too.
            if (params == null || params.requestId <= 0) {
                throw new IllegalArgumentException("custom param's requestId was illegal,customParams:" + JSON.toJSONString(customParams));
            }
            //流程日志整体都要切换table_index
            addSharingKey(params.requestId);
            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
            // Test mode reads testOperateUserId straight from the map. weaUser and user are each
            // replaced only when their own lookup finds the test user, so one can change without
            // the other.
            if (params.isTest == 1) {
                //测试场景下使用测试操作人
                long testUserId = DataTransUtil.getLongValue(customParams.get("testOperateUserId"));
                if (testUserId > 0) {
                    WeaUser testWeaUser = OrgUtil.getUser(testUserId);
                    SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(testUserId);
                    if (testWeaUser != null) {
                        weaUser = testWeaUser;
                    }
                    if (simpleEmployee != null) {
                        user = simpleEmployee;
                    }
                }
            }

            // Mutates params: canView, nodeId, workflowId, permissionId, dataId, relateType and
            // relateFormId. It throws IllegalStateException when the authority check returns
            // nothing, and the finally block still clears the sharding key.
            calculateAuth(params, weaUser);
            // Shared empty result for the early returns below. Those returns leave the method
            // before parseSysFieldLog runs.
            Page<FormDataRecordLog> autoRecordLogs = new Page<>();
            autoRecordLogs.setRecords(new ArrayList<>());
            if (!params.canView) {
                return autoRecordLogs;
            }
            //监控的查看日志又不同
            if (params.isMonitor) {
                // Monitor viewers with VIEW permission see every field. refIds is reset to an
                // empty list, and fieldIds is passed as null. The caller's customParams map is
                // modified with allField=true.
                boolean monitorView = bridgeFormServiceFactory.getCoreInstance(new RelateFormTypeCondition(params.relateType), weaUser).hasMonitorPermission(params.requestId, weaUser, RequestMonitorPermissionTypeEnum.VIEW);
                if (logTenantUtil.needPrint(user.getTenantKey())) {
                    log.info("pyz====monitorView:{}，params:{}", monitorView, JSON.toJSONString(params));
                }
                if (monitorView) {
                    refIds = new ArrayList<>();
                    customParams.put("allField", true);
                    resultPage = formService.listFormDataRecordLogs(params.dataId, null, refIds, pageNo, customParams, user);
                }
            }
            if (null == resultPage) {
                //基于节点的引用范围集配置高于流程节点表单视图查看范围设置
                WfpFormLogRangeEntity range = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.relateType), weaUser).getFormLogRangeSetInfo(params.workflowId, params.nodeId, weaUser);
                // A node view-range config overrides the permission-based view. Caller refIds of
                // an empty list returns an empty page. Null refIds queries with allField. A
                // non-empty list is passed through as the sub-table filter.
                if (range != null && WfpFormLogViewTypeEnum.NODE_RANGE.equals(range.getViewType())) {
                    if (refIds != null && refIds.isEmpty()) {
                        //引用范围集配置的子表为空时返回空结果
                        return autoRecordLogs;
                    }
                    customParams.put("allField", true);
                    resultPage = formService.listFormDataRecordLogs(params.dataId, null, refIds, pageNo, customParams, user);
                } else {
                    //引用范围集配置未配置 就以流程节点的浏览范围集配置走
                    if (params.permissionId <= 0) {
                        //没有权限id时按全部字段查看
                        customParams.put("allField", true);
                        // With no permission id from the caller, the node binding or the share
                        // config, all fields are shown: an empty field list, null refIds and
                        // allField=true.
                        resultPage = formService.listFormDataRecordLogs(params.dataId, new ArrayList<>(), null, pageNo, customParams, user);
                    } else {
                        // Fetched only to test that the permission exists. An unknown id falls
                        // back to the all-fields query.
                        FieldPermission permission = fieldPermissionService.getFieldPermissionContainsDetailsById(params.permissionId, user);
                        if (permission == null) {
                            customParams.put("allField", true);
                            resultPage = formService.listFormDataRecordLogs(params.dataId, new ArrayList<>(), null, pageNo, customParams, user);
                        } else {
                            List<Long> permissionFieldIds = new ArrayList<>();
                            permissionFieldIds.add(params.permissionId);
                            // Readable fields for the permission, plus the type id of every
                            // WfpSysFieldType value. The request name, level, mark, security level
                            // and expiry-time system-field logs therefore stay visible under any
                            // field permission.
                            fieldIds = formService.listFormFieldByPermissionOfRead(params.dataId, ModuleSource.workflow, permissionFieldIds, user);
                            List<Long> permissionSysFieldIds = Arrays.stream(WfpSysFieldType.values()).map(WfpSysFieldType::getType).map(Long::valueOf).collect(Collectors.toList());
                            fieldIds.addAll(permissionSysFieldIds);
                            if (fieldIds.isEmpty()) {
                                return autoRecordLogs;
                            }
                            resultPage = formService.listFormDataRecordLogs(params.dataId, fieldIds, null, pageNo, customParams, user);
                        }
                    }
                }

            }
        } finally {
            // Runs on every exit, including early returns and exceptions, so the request's
            // sharding key never outlives this call on the current thread.
            removeSharingKey();

        }
        // Runs after the sharding key is removed. Only the level lookup and the security-level
        // display calls happen here.
        return this.parseSysFieldLog(params, resultPage, user);
    }

    /**
     * 系统字段日志处理为流程能识别的内容
     *
     * @param params
     * @param formDataRecordLogPage
     * @param employee
     * @return
     */
    private Page<FormDataRecordLog> parseSysFieldLog(WfFormLogDto params, Page<FormDataRecordLog> formDataRecordLogPage, SimpleEmployee employee) {
        // A null page, which the monitor path can leave when the service returns null, becomes a
        // new empty Page.
        if (null == formDataRecordLogPage) {
            return new Page<FormDataRecordLog>();
        }
        try {
            List<FormDataRecordLog> dataRecordLogs = formDataRecordLogPage.getRecords();
            WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(employee);
            // The level descriptions are fetched once per page, and only when there are records to
            // rewrite.
            if (dataRecordLogs != null && dataRecordLogs.size() > 0) {
                //紧急程度获取的级别描述信息
                List<WfpLevelDetailPageRpcDto> wfpLevelDetailPageRpcDtoList = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.relateType), weaUser).getCustomLevelDetailPageList(weaUser);

                for (FormDataRecordLog formDataRecordLog : dataRecordLogs) {
                    List<FormDataLog> formDataLogs = formDataRecordLog.getFormDataLogs();
                    if (formDataLogs != null && formDataLogs.size() > 0) {
                        for (FormDataLog formDataLog : formDataLogs) {
                            Long fieldId = formDataLog.getFormField().getId();
                            // Negative field ids mark system fields. Each one is matched against a
                            // WfpSysFieldType type to get a localized field name and, for some
                            // types, a readable value.
                            if (fieldId < 0) {
                                if (fieldId == Long.valueOf(WfpSysFieldType.REQUEST_NAMEL.getType())) {
                                    formDataLog.setFieldName(SystemEnv.getHtmlLabelName(WfpSysFieldType.REQUEST_NAMEL.getLabelId(), WfpSysFieldType.REQUEST_NAMEL.getLabel()));
                                } else if (fieldId == Long.valueOf(WfpSysFieldType.REQUEST_LEVEL.getType())) {
                                    formDataLog.setFieldName(SystemEnv.getHtmlLabelName(WfpSysFieldType.REQUEST_LEVEL.getLabelId(), WfpSysFieldType.REQUEST_LEVEL.getLabel()));
                                    String oldLevelCode = formDataLog.getContent();
                                    String newLevelCode = formDataLog.getNewContent();
                                    // A stored level code of "-1" shows as empty. The loop still
                                    // compares the original codes. For example, old "2" and new
                                    // "-1" gives the name of the level whose code is "2" and an
                                    // empty new value.
                                    formDataLog.setContent("-1".equals(oldLevelCode) ? "" : oldLevelCode);
                                    formDataLog.setNewContent("-1".equals(newLevelCode) ? "" : newLevelCode);
                                    //级别编码转为自定义名称，没有自定义名称时用默认名称
                                    for (WfpLevelDetailPageRpcDto wfpLevelDetailPageRpcDto : wfpLevelDetailPageRpcDtoList) {
                                        String code = DataTransUtil.null2String(wfpLevelDetailPageRpcDto.getCode());
                                        if (code.equals(oldLevelCode)) {
                                            // A non-blank custom name wins over the default name
                                            // of the matching level.
                                            formDataLog.setContent(!"".equals(DataTransUtil.null2String(wfpLevelDetailPageRpcDto.getCustomName())) ? wfpLevelDetailPageRpcDto.getCustomName() : wfpLevelDetailPageRpcDto.getDefaultName());
                                        }
                                        if (code.equals(newLevelCode)) {
                                            formDataLog.setNewContent(!"".equals(DataTransUtil.null2String(wfpLevelDetailPageRpcDto.getCustomName())) ? wfpLevelDetailPageRpcDto.getCustomName() : wfpLevelDetailPageRpcDto.getDefaultName());
                                        }
                                    }
                                } else if (fieldId == Long.valueOf(WfpSysFieldType.REQUESTMARK.getType())) {
                                    formDataLog.setFieldName(SystemEnv.getHtmlLabelName(WfpSysFieldType.REQUESTMARK.getLabelId(), WfpSysFieldType.REQUESTMARK.getLabel()));
                                } else if (fieldId == Long.valueOf(WfpSysFieldType.SECLEVEL.getType())) {
                                    formDataLog.setFieldName(SystemEnv.getHtmlLabelName(WfpSysFieldType.SECLEVEL.getLabelId(), WfpSysFieldType.SECLEVEL.getLabel()));
                                    //安全级别转化为可读内容
                                    String securityLevel = formDataLog.getContent();
                                    // Old and new values are both stored as "level#validity" and
                                    // converted separately.
                                    formDataLog.setContent(parseSecLevelLogValue(securityLevel, params.relateType, employee));
                                    securityLevel = formDataLog.getNewContent();
                                    formDataLog.setNewContent(parseSecLevelLogValue(securityLevel, params.relateType, employee));
                                } else if (fieldId == Long.valueOf(WfpSysFieldType.EXPIRY_TIME.getType())) {
                                    formDataLog.setFieldName(SystemEnv.getHtmlLabelName(WfpSysFieldType.EXPIRY_TIME.getLabelId(), WfpSysFieldType.EXPIRY_TIME.getLabel()));
                                    //日期时间转化为yyyy-MM-dd格式
                                    String time = formDataLog.getContent();
                                    // Old and new values are both cut to their date part.
                                    formDataLog.setContent(parseDateLogValue(time));
                                    time = formDataLog.getNewContent();
                                    formDataLog.setNewContent(parseDateLogValue(time));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The page is returned as it stands, possibly with some
            // entries already rewritten.
            log.error("BaseFreeFormServiceImpl==parseSysFieldError", e);
        }
        return formDataRecordLogPage;
    }

    /**
     * 安全级别特征字段日志转化为可读内容
     *
     * @param secLevelLog
     * @param relateFormType
     * @param employee
     * @return
     */
    private String parseSecLevelLogValue(String secLevelLog, WfpRelateFormType relateFormType, SimpleEmployee employee) {

        // A null or empty value is returned unchanged, so no display lookup happens for it.
        if ("".equals(DataTransUtil.null2String(secLevelLog))) {
            return secLevelLog;
        }
        //格式为 级别#有效期
        String[] logValue = secLevelLog.split("#");
        // The text before '#' is read as an int level. The validity part is passed only when the
        // split gives exactly two parts, otherwise "". For example, "3#x" passes 3 and "x", and
        // "3" passes 3 and "".
        secLevelLog = bridgeFormServiceFactory.getCoreInstance(new RelateFormTypeCondition(relateFormType), OrgUtil.transSimpleEmployee2WeaUser(employee)).getResourceValidityShow(DataTransUtil.getIntValue(logValue[0]), logValue.length == 2 ? logValue[1] : "", employee.getTenantKey());

        return secLevelLog;
    }

    /**
     * 时间特征字段日志转化为可读内容
     *
     * @param logValue
     * @return
     */
    private String parseDateLogValue(String logValue) {
        // A null or empty value is returned as is.
        if ("".equals(DataTransUtil.null2String(logValue))) {
            return logValue;
        }
        try {
            // Expects ISO local date-time text such as yyyy-MM-ddTHH:mm:ss and keeps only the
            // date. Text that fails to parse is logged and returned unchanged.
            LocalDateTime localDateTime = LocalDateTime.parse(logValue);
            DateTimeFormatter outputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            logValue = localDateTime.format(outputFormat);
        } catch (Exception e) {
            log.error("cast time error", e);
        }
        return logValue;
    }

    /**
     * 断言计算权限参数是否可以查看
     *
     * @param params
     * @param weaUser
     */
    private void calculateAuth(WfFormLogDto params, WeaUser weaUser) {
        RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
        requestViewParam.setRequestId(params.requestId);
        //兼容测试场景
        if (params.isTest == 1) {
            // In test mode the authority check runs for the test operator, passed both as typed
            // fields and in otherParam.
            requestViewParam.setTest(true);
            requestViewParam.setTestOperateUserId(params.testOperateUserId);
            Map<String, Object> otherParam = new HashMap<>();
            otherParam.put("isTest", "1");
            otherParam.put("testOperateUserId", params.testOperateUserId);
            requestViewParam.setOtherParam(otherParam);
        }
        // Uses the workflowId the caller supplied, which may still be 0, because authData has not
        // filled it in yet. With no related form, relateType falls back to WEA_FORM and
        // relateFormId keeps its previous value.
        WfpRelateFormEntity firstRelateForm = relateFormInstanceFactory.getWfpRelateFormRest(params.relateType).getFirstRelateForm(params.workflowId, weaUser);
        if (firstRelateForm != null) {
            params.relateType = firstRelateForm.getRelateType();
            params.relateFormId = firstRelateForm.getId();
        } else {
            params.relateType = WfpRelateFormType.WEA_FORM;
        }
        // Every later bridge lookup uses the relateType settled just above. A null result falls
        // through to the IllegalStateException at the end.
        RequestUserAuthorityDataEntity authData = bridgeFormServiceFactory.getCoreInstance(new RelateFormTypeCondition(params.relateType), weaUser).verifyRequest(requestViewParam, weaUser);
        if (authData != null) {
            // When viewing is denied, the method returns at once and leaves the node, workflow,
            // permission and data ids unresolved. The caller then only checks canView.
            if (!authData.isCanView()) {
                params.canView = false;
                return;
            }
            params.canView = true;

            // A positive current node id for the user is used directly. Otherwise the core service
            // derives a node from that non-positive id, for example 0 or -5.
            if (params.nodeId <= 0) {
                long targetNodeId = authData.getUserCurrentNodeId();
                Long sourceNodeId;
                if (targetNodeId > 0) {
                    sourceNodeId = targetNodeId;
                } else {
                    sourceNodeId = bridgeFormServiceFactory.getCoreInstance(new RelateFormTypeCondition(params.relateType), weaUser).getTargetNodeSourceNodeId(targetNodeId, weaUser);
                }
                params.nodeId = sourceNodeId;
            }
            if (params.workflowId <= 0) {
                params.workflowId = authData.getWorkflowId();
            }

            //如果没有传入权限id，查询节点表单绑定的权限id
            if (params.permissionId <= 0 && params.permissionType != 2) {
                WfpNodeFormRelateEntity nodeFormRelateEntity = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.relateType), weaUser).getNodeFormRelateByNodeIdAndWfId(params.workflowId, params.nodeId, weaUser);
                if (nodeFormRelateEntity != null) {
                    params.permissionId = nodeFormRelateEntity.getPermissionId();
                }
            }

            if (params.dataId <= 0) {
                // Resolved from the request and the related form chosen earlier, so it depends on
                // relateFormId having been set.
                Long formDataId = bridgeFormServiceFactory.getCoreInstance(new RelateFormTypeCondition(params.relateType), weaUser).getFormDataId(params.requestId, params.relateFormId, weaUser);
                params.dataId = formDataId;
            }

            //按授权类型确定权限id
            switch (authData.getAuthType()) {
                case OPERATOR:
                case SUPER_VIEW:
                case PERMISSION_OPEN:
                    //如果是操作人并且没有传权限id，要按照当前节点的操作状态来走权限
                    if (authData.isFlowOperator() && params.permissionId <= 0) {
                        params.permissionId = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.relateType), weaUser).getNodeFormRelate(params.nodeId, params.workflowId, params.relateFormId, weaUser);
                        break;
                    }

                default:
                    //仍没有权限id时使用分享配置的权限id
                    if (params.permissionId <= 0) {
                        WfpShareConfigEntity wfpShareConfigEntity = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(params.relateType), weaUser).getShareConfig(params.workflowId, weaUser);
                        if (wfpShareConfigEntity != null) {
                            params.permissionId = wfpShareConfigEntity.getPermissionId();
                        }
                    }
                    break;
            }


            return;
        }
        throw new IllegalStateException("pyz permission result is empty, the params was:" + JSON.toJSONString(params));
    }


    /**
     * 解析参数
     *
     * @param customParam
     * @return
     */
    private WfFormLogDto analysisFormLogCustomParams(Map<String, Object> customParam) {

        // Returning null makes the caller reject the call with IllegalArgumentException.
        if (customParam == null || customParam.isEmpty()) {
            return null;
        }
        WfFormLogDto res = new WfFormLogDto();

        if (customParam.containsKey("isMonitor")) {
            // isMonitor must be a Boolean. requestId, workflowId and nodeId must be String values
            // holding numbers, or the cast or Long.parseLong throws. The other keys go through
            // hutool Convert, which falls back to the given default when conversion fails.
            res.isMonitor = (Boolean) customParam.get("isMonitor");
        }
        if (customParam.containsKey("requestId")) {
            res.requestId = Long.parseLong((String) customParam.get("requestId"));
        }
        if (customParam.containsKey("workflowId")) {
            res.workflowId = Long.parseLong((String) customParam.get("workflowId"));
        }
        if (customParam.containsKey("nodeId")) {
            res.nodeId = Long.parseLong((String) customParam.get("nodeId"));
        }
        if (customParam.containsKey("permissionType")) {
            res.permissionType = Convert.toInt(customParam.get("permissionType"), -1);
        }
        if (customParam.containsKey("permissionId")) {
            res.permissionId = Convert.toLong(customParam.get("permissionId"), -1L);
        }
        if (customParam.containsKey("rangeSelect")) {
            res.rangeSelect = Convert.toInt(customParam.get("rangeSelect"), -1);
        }
        if (customParam.containsKey("dataId")) {
            res.dataId = Convert.toLong(customParam.get("dataId"), -1L);
        }
        if (customParam.containsKey("isTest")) {
            res.isTest = Convert.toInt(customParam.get("isTest"), 0);
        }
        if (customParam.containsKey("testOperateUserId")) {
            res.testOperateUserId = Convert.toLong(customParam.get("testOperateUserId"), -1L);
        }
        if (customParam.containsKey("relateFormType")) {
            // Must already be a WfpRelateFormType instance. The WEA_FORM default only applies when
            // the key is absent, and calculateAuth may replace it.
            res.relateType = (WfpRelateFormType) customParam.get("relateFormType");
        } else {
            res.relateType = WfpRelateFormType.WEA_FORM;
        }
        return res;
    }

    /**
     * Mutable holder passed through the whole log query. Long ids default to 0, and the code
     * treats any value of 0 or below as "not given". permissionType and rangeSelect default to -1.
     */
    static class WfFormLogDto {
        //流程节点查看范围 -1不需要该参数
        int rangeSelect = -1;
        //是否可以查看
        boolean canView;
        //是否是流程监控
        boolean isMonitor;
        //权限id
        long permissionId;
        //流程id
        long requestId;
        //工作流id
        long workflowId;
        //节点id
        long nodeId;

        /**
         * Set only when the workflow has a first related form. Otherwise it stays 0 for the
         * form-data and node-form lookups.
         */
        long relateFormId;
        //表单数据id
        long dataId;
        //权限类型
        int permissionType = -1;

        WfpRelateFormType relateType;

        /**
         * 1 switches to test mode; any other value is normal mode.
         */
        int isTest;

        long testOperateUserId;

    }

    /**
     * 为当前线程设置分表键值
     *
     * @param requestId
     */
    private void addSharingKey(long requestId) {
        // The key is the request id as text. A failure is logged and not rethrown, so the query
        // still runs without a sharding key.
        try {
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestId));
        } catch (Exception e) {
            log.error("requestId:{}", requestId, e);
        }
    }


    private void removeSharingKey() {
        try {
            // A failure is logged without the exception, and the calling finally block carries on.
            ShardingTableUtil.removeShardingTableVarible();
        } catch (Exception e) {
            log.error("remove sharing key");
        }
    }
}
