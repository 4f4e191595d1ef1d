/*
 * Shared helper bean for workflow path definitions, scoped to the caller's tenant and module. It
 * counts valid paths to enforce the free-tier limit, and resolves workflow, help-document and form
 * names from translations, caches and remote engine services. It also builds the form items and
 * layouts for choosing a related form, and broadcasts base-info change messages. Other jobs are
 * writing status-change logs, merging bridge-supplied tabs, adding query conditions and clearing
 * stale base-info cache entries. Several operations expand a workflow id into all its version ids,
 * so messages, conditions and cache clearing cover every version of a path.
 */
package com.zalmevel.workflow.pathdef.global.util.path;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.bridge.ExtendPositionEnum;
import com.zalmevel.workflow.common.constant.bridge.ExtendTabScene;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.bridge.ExtendTabConfig;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfBaseInfoDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeEventEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.engine.pathset.service.impl.BaseTimerTaskServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.api.rest.impl.WfpLoadPathConfigRestImpl;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import com.zalmevel.workflow.engine.applyset.constant.WfpPathApproveEventEnum;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.common.dto.sdk.SdkPathMangeMenuAuthDto;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose instance methods rely on injected DAOs, utilities and remote references;
 * the static helpers need no injection and can be called without the bean.
 */
@Component
public class WorkflowPathUtil {

    private static Logger logger = LoggerFactory.getLogger(WorkflowPathUtil.class);

    /**
     * Joins the ids of every version into one comma-separated string for the workflow-id condition
     * variable.
     */
    private static final String SEPARATOR = ",";

    /**
     * Valid company paths an unpaid tenant may hold; overMaxFreeSize compares against it and
     * getOverSizeMsg puts it in the message.
     */
    public static final int MAX_FREE_SIZE = 6;

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private WfMessageSenderUtil messageSenderUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;

    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * Module-card lookup is a remote call with a 5000 ms timeout and retries set to 1, so a slow
     * provider delays module-card checks by a bounded time.
     */
    @RpcReference(group = "workflow_engine", timeout = 5000, retries = 1)
    private WfExternalConfigRest wfExternalConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    @Autowired
    private ExternalFormUtil externalFormUtil;

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    /**
     * Counts the paths of the user's tenant and current module that are not deleted (delete_type
     * 0) and are VALID, within the given ownership type; the DAO runs the count on the built
     * wrapper.
     */
    public int getValidPathTotal(WfpBelongType belongType, WeaUser user) {
        QueryWrapper<Integer> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("status", WfpBaseStatus.VALID.getCode());
        // Both branches filter on belong_type, but personal paths are also limited to ones the
        // user created, so each user's personal total is counted separately from others'.
        if (belongType == WfpBelongType.PERSONAL) {
            queryWrapper.eq("belong_type", belongType.getCode());
            queryWrapper.eq("creator", user.getUserId());
        } else {
            queryWrapper.eq("belong_type", belongType.getCode());
        }
        return baseInfoDao.getCountByCusCondition(queryWrapper);
    }


    /**
     * Checks the tenant of the current context; overMaxFreeSize instead checks the tenant key
     * taken from the user.
     */
    public boolean isPay() {
        return TenantUtil.currentTenantIsPay();
    }

    /**
     * 判断是否超过最大免费数量
     *
     * @param user 当前用户
     * @return true 超过  false 未超过
     */
    public boolean overMaxFreeSize(WeaUser user) {
        // A paid tenant is never limited, so the path count is skipped entirely for it.
        boolean isPay = TenantUtil.tenantIsPay(user.getTenantKey());
        if (isPay) {//已付费不做控制
            return false;
        }
        // Only company-owned paths count toward the limit; with MAX_FREE_SIZE 6, a tenant with 6
        // valid company paths gets true and one with 5 gets false.
        int total = getValidPathTotal(WfpBelongType.COMPANY, user);
        return total >= MAX_FREE_SIZE;
    }

    /**
     * 获取超过数量的提示语 【您的团队目前是免费版本，最多可以创建6个工作流】
     *
     * @param user 当前用户
     * @return
     */
    public String getOverSizeMsg(WeaUser user) {
        // The message is two localized labels with the limit number placed between them, in the
        // user's language and tenant.
        return SystemEnv.getHtmlLabelName(255774, user.getLanguageId(), user.getTenantKey(), "您的团队目前是免费版本，最多可以创建") +
                MAX_FREE_SIZE +
                SystemEnv.getHtmlLabelName(255775, user.getLanguageId(), user.getTenantKey(), "个工作流");
    }


    /**
     * 获取工作流多语言名字
     */
    public String getMultiLanguageName(long workflowId, WeaUser user) {
        // Any failure in the translation lookup is logged and turned into an empty string, which
        // getWorkflowName reads as "no translated name".
        try {
            return multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, String.valueOf(workflowId), user);
        } catch (Exception e) {
            logger.error(e.toString());
            return "";
        }
    }


    /**
     * 获取工作流名字
     */
    public String getWorkflowName(long workflowId, long userId) {
        // Lookup order: translated name first, then the cached base info, then a direct load
        // through the config service; an empty string results when none of them yields an entity.
        WeaUser user = OrgUtil.getUser(userId);
        String multiLanguageName = getMultiLanguageName(workflowId, user);
        if (!"".equals(multiLanguageName)) {
            return multiLanguageName;
        }
        // 走缓存
        WfpLoadPathConfigRest configService = new WfpLoadPathConfigRestImpl();
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        if (wfpBaseInfoEntity == null) {
            wfpBaseInfoEntity = configService.getBaseInfo(workflowId, user);
        }
        if (wfpBaseInfoEntity != null) {
            return wfpBaseInfoEntity.getWorkflowName();
        }
        return "";
    }

    /**
     * The path's system variables that a path-approval condition tests: name and description (in langId when
     * translate is set), type, sub-company, the operator and the workflow id. For switching the active version
     * the id holds every version's id, comma separated, so a condition on any version of the path matches.
     */
    public Map<ConditionSystemVariable, Object> getConditionVariable(WfpBaseInfoEntity entity, int langId, boolean translate, WeaUser user, WfpPathApproveEventEnum eventEnum) {
        Map<ConditionSystemVariable, Object> variables = new HashMap<>();
        String name = entity.getWorkflowName();
        String desc = entity.getWorkflowDesc();
        // Without translate, the stored name and description are used as they are; with it, each
        // is replaced by its value in langId for this tenant and path id.
        if (translate) {
            name = multiLangUtil.replaceMutiLangValue(name, WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, langId, entity.getTenantKey(), entity.getId());
            desc = multiLangUtil.replaceMutiLangValue(desc, WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, langId, entity.getTenantKey(), entity.getId());
        }
        variables.put(ConditionSystemVariable.WORKFLOWNAME, name);
        variables.put(ConditionSystemVariable.WORKFLOWDESC, desc);
        // Type, sub-company and operator are stored as strings, so the condition engine compares
        // text values, not numbers.
        variables.put(ConditionSystemVariable.WORKFLOWTYPE, String.valueOf(entity.getWorkflowType()));
        variables.put(ConditionSystemVariable.SUBCOMPANYID, String.valueOf(entity.getSubCompanyId()));
        variables.put(ConditionSystemVariable.OPERATOR, String.valueOf(user.getUserId()));
        String workflowIds = String.valueOf(entity.getId());
        // Other events pass only this entity's id; for ACTIVE_PATH a path whose versions have ids
        // 101 and 205 yields "101,205".
        if (eventEnum == WfpPathApproveEventEnum.ACTIVE_PATH) {
            workflowIds = workflowNewVersionUtil.getAllVersionWfId(entity.getId(), user).stream().map(String::valueOf).collect(Collectors.joining(SEPARATOR));
        }
        variables.put(ConditionSystemVariable.WORKFLOWID, workflowIds);
        return variables;
    }

    /**
     * Which path-management menus the user sees, as the menu tree decides: the template menu with the menu view
     * grant, the path menu with that grant or with rights on at least one path (of the given status and bridge
     * service, null for any).
     */
    public SdkPathMangeMenuAuthDto getPathMangeMenuAuth(WeaUser user, Integer status, String bridgeService) {
        SdkPathMangeMenuAuthDto auth = new SdkPathMangeMenuAuthDto();
        boolean hasMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);
        auth.setShowTemplate(hasMenuAuth);
        // The path-rights query runs only when the menu grant is missing, because the OR
        // short-circuits on true.
        auth.setShowPath(hasMenuAuth || !jugdeAuthUtil.getHasPathAuthWorkflowIds(user, false, status, bridgeService).isEmpty());
        return auth;
    }

    /**
     * 根据主键查询实体
     */
    public WfpBaseInfoEntity getEntity(long workflowId, WeaUser user) {
        // Reads straight from the DAO, not the cache, and filters by the user's tenant key and the
        // current module.
        return baseInfoDao.getBaseInfoById(workflowId, user.getTenantKey(), ModuleUtil.getModule());
    }

    /**
     * 设置帮助文档名称
     *
     * @param entity
     */
    public void setHelpDocName(WfpBaseInfoEntity entity, WeaUser user) {
        // Resolves one document id to its name through the document service and stores it on the
        // entity; on any failure the entity's help-doc name is left as it was.
        List<Long> ids = new ArrayList<>();
        ids.add(Long.valueOf(entity.getHelpDoc()));
        try {
            // Sets the sentinel downgrade type to false for this call before the RPC is made.
            WeaverSentinelContext.setDowngradeType(false);
            Map<Long, String> nameByIdArray = docClientService.getNameByIdArray(ids);

            // A null map from the document service leaves the name unset; an id missing from the
            // map sets it to null.
            if (nameByIdArray != null) {
                entity.setHelpDocName(nameByIdArray.get(entity.getHelpDoc()));
            }
        } catch (RpcException e) {
            // Only no-provider and network RpcExceptions are logged here; other RpcExceptions are
            // caught with no log line.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                logger.error("docClientService.getNameByIdArray，熔断执行,docId:" + entity.getHelpDoc());
            }
        } catch (Exception e) {
            logger.error("docClientService.getNameByIdArray异常===error:" + e);
        }
    }

    /**
     * 发送新建消息
     *
     * @param user
     */
    public void sendCreateMsg(WfpBaseInfoEntity newEntity, WeaUser user, WfpRelateFormType wfpRelateFormType) {
        // Broadcasts a CREATE event carrying the new entity and its relate-form type; any failure
        // is logged and never reaches the caller.
        try {

            WfChangeBaseInfoMessage pathEventMessage =
                    new WfChangeBaseInfoMessage(user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());
            pathEventMessage.setEvent(WfChangeEventEnum.CREATE);
            pathEventMessage.setNewEntity(newEntity);
            pathEventMessage.setNewRelateType(wfpRelateFormType);

            // Every sender in this class publishes on the BASE_INFO_CHANGE topic and tells events
            // apart by the event enum set on the message.
            messageSenderUtil.broadCast(WfMsgTopicEnum.BASE_INFO_CHANGE, pathEventMessage);
        } catch (Exception e) {
            logger.error("ysh====WorkflowPathUtil发送新建审批流消息失败==workflowId:"
                    + newEntity.getId() + "==userid" + user.getUserId()
                    + "==租户key:" + user.getTenantKey() + "==err:" + e.toString());
        }
    }

    /**
     * 发送更新消息
     *
     * @param oldEntity 旧数据
     * @param newEntity 新数据
     */
    public void sendUpdateMsg(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity, WeaUser user) {
        try {
            // Only a change in the stop-flow-data setting produces a message; any other field
            // change sends nothing.
            boolean hasChange = oldEntity.getStopFlowData() != newEntity.getStopFlowData();
            if (hasChange) {
                WfChangeBaseInfoMessage changeBaseInfoMessage =
                        new WfChangeBaseInfoMessage(user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());

                changeBaseInfoMessage.setEvent(WfChangeEventEnum.UPDATE_STOP_FLOW_DATA);
                changeBaseInfoMessage.setStopFlowData(newEntity.getStopFlowData());
                // The affected ids are all versions of the old entity's path, so the stop-flow
                // setting reaches every version of it.
                changeBaseInfoMessage.setStopFlowDataWfIds(workflowNewVersionUtil
                        .getAllVersionWfId(oldEntity.getId(), user));
                messageSenderUtil.broadCast(
                        WfMsgTopicEnum.BASE_INFO_CHANGE, changeBaseInfoMessage);
            }

        } catch (Exception e) {
            logger.error("ysh====WorkflowPathUtil发送更新审批流消息失败==workflowId:"
                    + oldEntity.getId() + "==userid" + user.getUserId()
                    + "==租户key:" + user.getTenantKey() + "==err:" + e.toString());
        }
    }

    /**
     * 发送审批流-删除类型改变消息
     */
    public void sendDeleteTypeMsg(List<Long> workflowIds, WfBaseInfoDeleteTypeEnum deleteType, WeaUser user) {
        // Reports one delete-type change for a batch of workflow ids in a single message; failures
        // are logged with the ids and the type.
        try {
            WfChangeBaseInfoMessage pathEventMessage =
                    new WfChangeBaseInfoMessage(user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());
            pathEventMessage.setEvent(WfChangeEventEnum.DELETE_TYPE_CHANGE);
            pathEventMessage.setDeleteType(deleteType);
            pathEventMessage.setDeleteTypeChangedWfIds(workflowIds);

            messageSenderUtil.broadCast(WfMsgTopicEnum.BASE_INFO_CHANGE, pathEventMessage);
        } catch (Exception e) {
            logger.error("ysh====WorkflowPathUtil发送审批流删除类型改变的消息失败==workflowIds:"
                    + workflowIds + "==deleteType:" + deleteType + "==userid" + user.getUserId()
                    + "==租户key:" + user.getTenantKey() + "==err:" + e.toString());
        }
    }

    /**
     * 发送切换表单消息
     */
    public void sendChangeFormMsg(List<Long> workflowIds, WfpRelateFormEntity oldFormEntity,
                                  WfpRelateFormEntity newFormEntity, WeaUser user) {
        try {
            WfChangeBaseInfoMessage changeBaseInfoMessage =
                    new WfChangeBaseInfoMessage(user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());

            changeBaseInfoMessage.setEvent(WfChangeEventEnum.CHANGE_FORM);
            changeBaseInfoMessage.setChangeWorkflowIds(workflowIds);
            // Both the old and the new form are described by relate key and relate type, so a
            // switch between form kinds, such as internal to external, is visible to receivers.
            changeBaseInfoMessage.setOldFormId(oldFormEntity.getRelateKey());
            changeBaseInfoMessage.setOldRelateType(oldFormEntity.getRelateType());
            changeBaseInfoMessage.setNewFormId(newFormEntity.getRelateKey());
            changeBaseInfoMessage.setNewRelateType(newFormEntity.getRelateType());

            messageSenderUtil.broadCast(WfMsgTopicEnum.BASE_INFO_CHANGE, changeBaseInfoMessage);
        } catch (Exception e) {
            logger.error("ysh====WorkflowPathUtil发送工作流切换表单消息失败==workflowIds:"
                    + workflowIds + "==userid" + user.getUserId()
                    + "==租户key:" + user.getTenantKey() + "==oldFormEntity:" + oldFormEntity + "==newFormEntity:"
                    + newFormEntity + "==err:" + e.toString());
        }
    }


    /**
     * 获取全量虚拟类型参数
     */
    public static Map<String, Object> getVirtualTypeParams() {
        // Returns a new mutable map on each call, so callers may add entries without affecting
        // other callers.
        Map<String, Object> virtualTypeParams = new HashMap<>();
        virtualTypeParams.put("virtualType", "ALL");
        return virtualTypeParams;
    }

    /**
     * 合并出创建相关的控制信息
     */
    public void handleCreateControlInfo(WfpBaseInfoEntity entity, WfpBaseSetFormDTO dto) {

        // 发起平台
        WfpCreateClientTypeEnum controlTypeEnum = WfpCreateClientTypeEnum.getType(DataTransUtil.getIntValue(dto.getCreateClient()));
        // An unrecognised create-client code leaves the entity's createClient value unchanged
        // instead of overwriting it.
        if (controlTypeEnum != null) {
            entity.setCreateClient(controlTypeEnum.getType());
        }
        // pc端
        List<String> pcShowStr = dto.getCreatePcShow();
        // A platform is shown only when its checkbox list contains "1"; a null or empty list, or
        // one holding only other values, stores false.
        boolean pcShow = pcShowStr != null && pcShowStr.contains("1");
        entity.setCreatePcShow(BoolTransUtil.toInt(pcShow));

        // 移动端
        List<String> mobileShowStr = dto.getCreateMobileShow();
        boolean mobileShow = mobileShowStr != null && mobileShowStr.contains("1");
        entity.setCreateMobileShow(BoolTransUtil.toInt(mobileShow));

    }

    /**
     * 是否有历史未处理完请求
     */
    public boolean hasHistoryData(long workflowId, WeaUser user) {
        // Single-workflow check delegated to the engine, keyed by workflow id and the user's
        // tenant key.
        return wfcOperateDataRest.hadCreateRequestData(workflowId, user.getTenantKey());
    }


    /**
     * 是否有历史未处理完请求
     *
     * @return key:workflowId,Boolean:存在未处理完成的流程
     */
    public Map<Long, Boolean> batchHasHistoryData(List<Long> workflowIds, WeaUser user) {
        // One remote call covers the whole list; the map holds a true value for each workflow that
        // still has unfinished requests.
        return wfcRequestBaseDataRest.getWorkflowHasValidData(workflowIds, user);
    }


    /**
     * 是否有历史未处理完请求
     *
     * @return false 不存在未处理完成的流程  true 存在未处理完成的流程
     */
    public boolean hasHistoryData(List<Long> workflowIds, WeaUser user) {
        // Returns true as soon as any workflow in the map has unfinished data; an empty map gives
        // false.
        Map<Long, Boolean> dataMap = batchHasHistoryData(workflowIds, user);
        for (Long key : dataMap.keySet()) {
            if (dataMap.get(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表单模式分支控制
     * @param user
     * @param needCreate
     * @return
     */
    public WeaFormItem getRelateFormItem(WeaUser user, boolean needCreate, boolean needExternalForm) {
        // Radio values: "0" create a new form (only when needCreate), "1" choose an approval form
        // (always), "2" choose a module card, "3" choose an external form; options are added in
        // that order.
        WeaFormItem relateFormItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> relateFormOptions = new ArrayList<>();
        if (needCreate) {
            relateFormOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57799, "新建")));
        }
        relateFormOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(13919, "选择审批表单")));
        // Uses the same test as appendModuleCardLayout, so the module-card option and its layout
        // row appear together or not at all.
        if (isWorkflowModule() && !moduleCardHideContral(user)) {
            relateFormOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(136506, "选择模块卡片")));
        }

        // The external-form option needs both the caller's request and the external-form switch
        // being enabled for this user.
        if(needExternalForm && externalFormUtil.enableExternalForm(user)){
            relateFormOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(213325, "选择外部表单")));
        }
        relateFormItem.setOptions(relateFormOptions);
        Map<String, Object> relateFormOtherParams = new HashMap<>();
        // Stops the radio from being cleared once a value is chosen.
        relateFormOtherParams.put("canReversedChoose", false);
        relateFormItem.setOtherParams(relateFormOtherParams);
        return relateFormItem;
    }


    /**
     * 选择审批表单
     * @param user
     * @return
     */
    public WeaFormItem getFormIdItem(WeaUser user) {
        // 选择表单
        WeaFormItem formIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Single-select form browser served by the workflow core module, with quick search on the
        // form name and no advanced search.
        WeaBrowserBean formIdBrowser = new WeaBrowserBean();
        formIdBrowser.setType("formBrowser");
        formIdBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        formIdBrowser.setHasAdvanceSearch(false);
        formIdBrowser.setQuickSearchName("formName");
        formIdBrowser.setMultiple(false);
        // These parameters limit the browser to company forms that are enabled and not deleted,
        // with detachable set to true.
        HashMap<Object, Object> formBrowserParams = new HashMap<>(3);
        formBrowserParams.put("formType", "company");
        formBrowserParams.put("formState", "enable");
        formBrowserParams.put("isDelete", "0");
        formBrowserParams.put("detachable", true);
        formIdBrowser.setCommonParams(formBrowserParams);
        formIdItem.setBrowserBean(formIdBrowser);

        return formIdItem;
    }

    /**
     * 模块卡片
     */
    public WeaFormItem getModuleCardItem(WeaUser user) {
        // 选择模块卡片
        WeaFormItem moduleCardItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The module-card picker reuses the external-form browser type, adding a left-hand panel
        // searched by module name.
        WeaBrowserBean externalFormBrowser = new WeaBrowserBean();
        externalFormBrowser.setType("externalFormBrowser");
        externalFormBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        externalFormBrowser.setMultiple(false);
        externalFormBrowser.setHasAdvanceSearch(false);
        externalFormBrowser.setQuickSearchName("formName");
        externalFormBrowser.setHasLeftData(true);
        externalFormBrowser.setLeftSearchKey("moduleName");
        externalFormBrowser.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(155092, ("请输入模块名称")));
        moduleCardItem.setBrowserBean(externalFormBrowser);

        return moduleCardItem;
    }

    /**
     * 添加表单模式
     */
    public void appendRelateFormLayout(WeaUser user, List<List<WeaFormLayout>> layout) {
        List<WeaFormLayout> relateFormLayouts = new ArrayList<>();
        // Appends one row with layout key "4" that holds the "relateForm" field; the user argument
        // is not read.
        WeaFormLayout relateFormLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(57423, "关联表单"), new String[]{"relateForm"});
        relateFormLayouts.add(relateFormLayout);
        layout.add(relateFormLayouts);
    }


    /**
     * 添加模块卡片布局,隐藏控制时不添加
     */
    public void appendModuleCardLayout(WeaUser user, List<List<WeaFormLayout>> layout) {
        // Adds the module-card row only in the workflow module and when at least one purchased
        // module has a card.
        if (isWorkflowModule() && !moduleCardHideContral(user)) {
            List<WeaFormLayout> moduleCardLayouts = new ArrayList<>();
            WeaFormLayout moduleCardLayout = new WeaFormLayout("15", SystemEnv.getHtmlLabelName(136506, "选择模块卡片"), new String[]{"moduleCard"});
            moduleCardLayouts.add(moduleCardLayout);
            layout.add(moduleCardLayouts);
        }
    }

    /**
     * 获取表单布局
     */
    public WeaFormLayout getFormIdLayout(WeaUser user, String formBrowserLabel) {
        // Builds a row with layout key "5" bound to the "formId" field, labelled with whatever
        // label the caller passes in.
        return new WeaFormLayout("5", formBrowserLabel, new String[]{"formId"});
    }

    /**
     * 格式化浏览按钮
     */
    public List<Object> formatFormBrowser(WfpRelateFormEntity wfpRelateFormEntity, WeaUser user) {
        List<Object> result = new ArrayList<>();
        // A null relate entity or a relate key of 0 both mean no form, and an empty list is
        // returned.
        long formId = 0;//默认无审批表单
        if (Objects.nonNull(wfpRelateFormEntity)) {
            formId = wfpRelateFormEntity.getRelateKey();
        }

        if (formId != 0) {
            List<Long> ids = new ArrayList<>();
            ids.add(formId);
            // External forms are turned into browser display entries locally; other forms are
            // fetched from the form engine with their relate type.
            if (wfpRelateFormEntity.isExternalForm()) {
                List<BrowserEntity> browserEntityList = WfBrowserDataUtil.transformToBrowserData(ids, new HashMap<>(), WfBrowserTypeEnum.EXTERNAL_FORM, user);
                result.addAll(browserEntityList);
            } else {
                WfFormCondition condition = new WfFormCondition();
                condition.setFormIdList(ids);
                condition.setRelateType(wfpRelateFormEntity.getRelateType());
                // Asks for multi-language form names so the browser shows labels in the user's
                // language.
                condition.setNeedMultiLanguage(true);
                result.addAll(wfcFormRest.getFormListByCondition(condition, user.getUserId()));
            }
        }
        return result;
    }


    /**
     * 是否隐藏模块卡片的操作
     *
     * @return true隐藏 false不隐藏
     */
    public boolean moduleCardHideContral(WeaUser user) {
        // 用户已购买得模块列表
        List<String> payModules = modulePurchasedUtil.listPurchasedModules(user);
        // The purchased-module list is fetched before the remote call, and the card list stays
        // null if that call throws an RpcException.
        List<WfExternalFormTypeInfoEntity> formTypeInfoList = null;
        try {
            // Sets the sentinel downgrade type to false before asking the engine for module-card
            // types.
            WeaverSentinelContext.setDowngradeType(false);
            //查询模块卡片列表
            formTypeInfoList = wfExternalConfigRest.getExternalFormTypeInfoList(user.getUserId());
        } catch (RpcException e) {
            // Only no-provider or network failures get the short downgrade log; any other
            // RpcException is logged with its stack trace. Exceptions of other types are not
            // caught here.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                logger.error("wfexternalconfigrest.getExternalFormTypeInfoList() downgrade");
            } else {
                logger.error(e.getMessage(), e);
            }
        }
        // With no card list, whether from a failed call or an empty result, the cards are hidden.
        if (formTypeInfoList == null || formTypeInfoList.isEmpty()) {
            return true;
        }
        // Keeps only cards whose module was purchased; with cards for modules A and B and only B
        // purchased, one card stays and the method returns false.
        formTypeInfoList = formTypeInfoList.stream()
                .filter(formType -> payModules.contains(formType.getModule()))
                .collect(Collectors.toList());
        // size>0代表存在已购买模块，不需要控制隐藏
        // size为0代表不存在已购买模块,需要控制隐藏
        return formTypeInfoList.isEmpty();
    }

    /**
     * 是否为流程模块
     * @return
     */
    public static boolean isWorkflowModule() {
        // True only when the current module type is WORKFLOW; module-card options and layouts
        // depend on it.
        return ModuleUtil.getModuleType() == ModuleType.WORKFLOW;
    }

    /**
     * 是否开启表单引擎
     * @return
     */
    public static boolean formEngineEnable() {
        // Reports whether the form-engine function is enabled for the current module.
        return ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FORM_ENGINE);
    }

    /**
     * 获取表单名称
     * @param wfpRelateFormEntity
     * @return
     */
    public String getFormName(WfpRelateFormEntity wfpRelateFormEntity, WeaUser user) {
        // A null entity maps to -1 so the single positive-id check covers both the null and the
        // no-form cases.
        long formId = wfpRelateFormEntity == null ? -1 : wfpRelateFormEntity.getRelateKey();
        if (formId > 0) {
            List<Long> ids = new ArrayList<>();
            ids.add(formId);
            try {
                if (wfpRelateFormEntity.isExternalForm()) {
                    List<BrowserEntity> browserEntityList = WfBrowserDataUtil.transformToBrowserData(ids, new HashMap<>(), WfBrowserTypeEnum.EXTERNAL_FORM, user);
                    // For an external form, the name is the content of the first browser entry, or
                    // empty when there is none.
                    if (browserEntityList.size() > 0) {
                        return browserEntityList.get(0).getContent();
                    } else {
                        return "";
                    }
                } else {
                    WfFormCondition condition = new WfFormCondition();
                    condition.setFormIdList(ids);
                    condition.setRelateType(wfpRelateFormEntity.getRelateType());
                    List<WfFormEntity> formList = wfcFormRest.getFormListByCondition(condition, user.getUserId());
                    // When the engine returns no matching internal form, control falls through to
                    // the final empty-string return.
                    if (formList != null && formList.size() > 0) {
                        return formList.get(0).getName();
                    }
                }
            } catch (Exception e) {
                logger.error("Exception", e);
                return "";
            }
        }
        return "";
    }

    /**
     * 选择外部表单
     * @param user
     * @return
     */
    public WeaFormItem getExternalFormItem(WeaUser user) {
        // 选择外部表单
        WeaFormItem externalFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean externalFormBrowser = new WeaBrowserBean();
        // Unlike the other browsers in this class, this one is served by the path-definition
        // module and allows advanced search.
        externalFormBrowser.setType("wfpExternalFormBrowser");
        externalFormBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        externalFormBrowser.setMultiple(false);
        externalFormBrowser.setHasAdvanceSearch(true);
        externalFormBrowser.setQuickSearchName("formName");
        externalFormBrowser.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(53718, "请选择"));
        externalFormItem.setBrowserBean(externalFormBrowser);
        return externalFormItem;
    }

    /**
     * 获取外部表单布局
     */
    public List<WeaFormLayout> getExternalFormLayout(WeaUser user) {
        List<WeaFormLayout> externalFormLayouts = new ArrayList<>();
        // Unlike the numbered relate-form rows, this layout row is keyed by the name
        // "externalForm", the same as its field.
        WeaFormLayout externalFormLayout = new WeaFormLayout("externalForm", SystemEnv.getHtmlLabelName(213325, ("选择外部表单")), new String[]{"externalForm"});
        externalFormLayouts.add(externalFormLayout);
        return externalFormLayouts;
    }

    /**
     * 拼装查询语句
     * @param queryWrapper
     * @param column
     * @param columValues
     */
    public void wrapperIn(QueryWrapper<WfpBaseInfoEntity> queryWrapper, String column, List<Long> columValues) {
        // Builds an id condition whose form depends on list size: one id uses equality, up to 999
        // ids use a single IN, and larger lists are split into OR-joined IN groups of at most 998
        // ids inside one AND group.
        int size = columValues.size();
        if (size == 1) {
            queryWrapper.eq(column, columValues.get(0));
        } else if (size < 1000) {
            queryWrapper.in(column, columValues);
        } else {
            queryWrapper.and(wrapper -> {
                // For 2500 ids, times is 3 and the chunks are 0–997, 998–1995 and 1996–2499,
                // giving three IN clauses joined by OR.
                int times = (size / 998) + 1;
                for (int i = 0; i < times; i++) {
                    int start = (998 * i);
                    int end = 998 * i + 998;
                    if (end > size) {
                        end = size;
                    }
                    List<Long> tempList = columValues.subList(start, end);
                    // When the size is an exact multiple of 998, such as 1996, the last pass
                    // yields an empty sub-list and this check skips it.
                    if (tempList.size() > 0) {
                        if (i == 0) {
                            wrapper.in(column, tempList);
                        } else {
                            wrapper.or().in(column, tempList);
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取表单模式分支存在历史数数据的表单ID
     *
     * @param workflowIds
     * @param relateFormIds
     * @param deleteTypes
     * @param user
     * @return
     */
    public List<Long> getHistoryDataRelateFormId(List<Long> workflowIds, List<Long> relateFormIds,
                                                 List<Integer> deleteTypes, WeaUser user) {
        // Packs the three filters into one query object for the engine, which returns the
        // related-form ids that still have request data.
        WfcFormRelateDataQueryDto restQueryDto = new WfcFormRelateDataQueryDto();
        restQueryDto.setWorkflowIds(workflowIds);
        restQueryDto.setRelateFormIds(relateFormIds);
        restQueryDto.setDeleteTypes(deleteTypes);
        return wfcRequestBaseDataRest.getRelateFormIdByCondition(restQueryDto, user);
    }


    /**
     * 获取工作流任务ID--兼容多版本
     *
     * @param workflowId 工作流ID 或 多版本任意工作流ID
     * @param user
     * @return
     */
    public long getTaskIdByWfId(long workflowId, WeaUser user) {

        // -1 means no timer task exists for any version of the path.
        long taskId = -1;

        // 获取全版本
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);

        // 获取最新的taskId
        List<WfpBaseTimerTaskEntity> tasksByWfIds = ServiceUtil.getService(BaseTimerTaskServiceImpl.class, user)
                .getTasksByWfIds(user.getTenantKey(), ModuleUtil.getModule(), allVersionWfId);

        // Takes the first task returned for the version ids; the order is whatever the timer-task
        // service returns.
        if (tasksByWfIds.size() > 0) {
            taskId = tasksByWfIds.get(0).getId();
        }

        return taskId;

    }

    /**
     * 拼装bridgeService条件
     *
     * @param queryWrapper
     * @param prefix       字段前缀
     * @param params
     */
    public void wrapperBridgeService(QueryWrapper<?> queryWrapper, String prefix, Map<String, Object> params) {
        // Adds a bridge_service condition from params; a null map or a blank or missing
        // "bridgeService" value adds none.
        if (params == null) {
            return;
        }
        String bridgeService = DataTransUtil.null2String(params.get("bridgeService")).trim();
        if (!bridgeService.isEmpty()) {
            String column = "bridge_service";
            // A prefix such as "t" turns the column into "t.bridge_service" for joined queries.
            if (prefix != null) {
                column = prefix + "." + column;
            }
            // Lists are lowercased, and a "null" entry adds an IS NULL alternative: "A,null"
            // becomes (bridge_service IN ('a') OR bridge_service IS NULL), while "A,B" becomes IN
            // ('a','b').
            if (bridgeService.contains(",")) {
                List<String> bridgeServiceList = Arrays.stream(bridgeService.split(",")).map(item -> item.toLowerCase()).collect(Collectors.toList());
                if (bridgeServiceList.contains("null")) {
                    List<String> notNullList = bridgeServiceList.stream().filter(item -> !"null".equals(item)).collect(Collectors.toList());
                    String finalColumn = column;
                    queryWrapper.and(wrapper -> {
                        ((QueryWrapper) ((QueryWrapper) wrapper.in(finalColumn, notNullList)).or()).isNull(finalColumn);
                    });
                } else {
                    queryWrapper.in(column, bridgeServiceList);
                }
            } else {
                // A single value is matched exactly with equality and is not lowercased, unlike
                // the values in a list.
                queryWrapper.eq(column, bridgeService);
            }
        }

    }


    /**
     * 批量写入状态修改日志（用于批量操作）
     *
     * @param oldList
     * @param newList
     * @param user
     */
    public void doBatchWriteStatusLog(List<WfpBaseInfoEntity> oldList, List<WfpBaseInfoEntity> newList, WeaUser user) {

        // Pairs each old entity with the first new entity that has the same id and logs that pair;
        // old entities with no match are skipped.
        for (WfpBaseInfoEntity oldEntity : oldList) {
            // 找到相同wfid的工作流
            List<WfpBaseInfoEntity> collect = newList.stream().filter(item -> item.getId() == oldEntity.getId())
                    .collect(Collectors.toList());
            if (collect.size() > 0) {
                WfpBaseInfoEntity newEntity = collect.get(0);
                doSingleWriteStatusLog(oldEntity, newEntity, user);
            }
        }

    }

    /**
     * 写入单条记录工作流状态日志
     *
     * @param oldEntity
     * @param newEntity
     * @param user
     */
    public void doSingleWriteStatusLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity, WeaUser user) {
        // Records one path-base UPDATE log whose old and new values are the given entities, each
        // first labelled with its active version.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        // An active id of 0 or less means the path itself is active; with id 100 and activeWfId 0,
        // version 100 is looked up.
        long oldActiveId = oldEntity.getActiveWfId() <= 0 ? oldEntity.getId() : oldEntity.getActiveWfId();
        WfpBaseInfoEntity oldActiveEntity = wfpComInfoUtil.getWfpBaseComInfo(oldActiveId);
        // A missing version number (0 or less) counts as version 1, so a first version with no
        // number is logged as V1.
        int oldActiveVersionId = oldActiveEntity.getVersionId() <= 0 ? 1 : oldActiveEntity.getVersionId();
        // The label joins the resolved version with the raw active id, for example "V2:305", and
        // it is written onto the caller's entity before that entity is stored as the old values.
        oldEntity.setActiveWfIdLog("V" + oldActiveVersionId + ":" + oldEntity.getActiveWfId());
        logEntity.setOldValues(oldEntity);

        long newActiveId = newEntity.getActiveWfId() <= 0 ? newEntity.getId() : newEntity.getActiveWfId();
        WfpBaseInfoEntity newActiveEntity = wfpComInfoUtil.getWfpBaseComInfo(newActiveId);
        int newActiveVersionId = newActiveEntity.getVersionId() <= 0 ? 1 : newActiveEntity.getVersionId();
        newEntity.setActiveWfIdLog("V" + newActiveVersionId + ":" + newEntity.getActiveWfId());
        logEntity.setNewValues(newEntity);

        WfpLogUtil.writeLog(logEntity, user);
    }


    /**
     * 根据桥接标识将自定义标签页合并到主tab
     *
     * @param tabConfig  主tab积累
     * @param workflowId
     * @param scene      场景
     * @param isMobile   true(移动端),false(PC)
     * @param user
     * @return
     */
    public List<WfTabEntity> appendTabInfo(List<WfTabEntity> tabConfig, long workflowId, ExtendTabScene scene, boolean isMobile, WeaUser user) {

        // When the path is not cached, an empty entity is used so the bridge lookup runs on its
        // default bridge service.
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        if (baseInfoEntity == null) {
            baseInfoEntity = new WfpBaseInfoEntity();
        }
        // Only paths whose bridge service maps to a known enum get extra tabs; otherwise the list
        // is returned untouched.
        BridgeServiceEnum serviceMarkEnum = BridgeServiceEnum.getBridge(baseInfoEntity.getBridgeService());

        if (serviceMarkEnum != null) {

            List<ExtendTabConfig> extendTabList = bridgeWfEngineServiceDispatchUtil.getExtendTab(serviceMarkEnum, scene);

            // Each extension tab is skipped unless it is flagged for the requested platform:
            // mobile when isMobile is true, PC otherwise.
            for (ExtendTabConfig extendTab : extendTabList) {
                // 根据移动端和PC展示控制判断是否展示
                if (isMobile ? !extendTab.isShowInMobile() : !extendTab.isShowInPc()) {
                    continue;
                }

                WfTabEntity tabEntity = new WfTabEntity(extendTab.getTabKey(), extendTab.getShowName());
                ExtendPositionEnum position = extendTab.getPosition();
                // A tab with no position is appended at the end, the same as Last.
                if (position == null) {
                    tabConfig.add(tabEntity);
                    continue;
                }
                switch (position) {
                    // Tabs are inserted one at a time into the same list, so two First tabs end up
                    // in reverse order of their configuration.
                    case First:
                        tabConfig.add(0, tabEntity);
                        break;
                    // With tabs [a, b, c], a Second tab x gives [a, x, b, c]; with only [a] it is
                    // appended, giving [a, x].
                    case Second:
                        if (tabConfig.size() < 2) {
                            tabConfig.add(tabEntity);
                        } else {
                            tabConfig.add(1, tabEntity);
                        }
                        break;
                    case Third:
                        if (tabConfig.size() < 3) {
                            tabConfig.add(tabEntity);
                        } else {
                            tabConfig.add(2, tabEntity);
                        }
                        break;
                    case Last:
                        tabConfig.add(tabEntity);
                        break;
                    default:
                }
            }

        }

        // The caller's list is changed in place, and that same list is returned.
        return tabConfig;
    }


    /**
     * 检测缓存无效则清除
     *
     * @param dbEntity
     * @param user
     */
    public void checkAndCleanCache(WfpBaseInfoEntity dbEntity, WeaUser user) {
        // Compares the cached copy of the path with the database copy and clears caches only when
        // they differ; a null database entity, a missing cache entry or any exception results in
        // no clearing.
        if (dbEntity != null) {
            try {
                // 查看缓存实体
                WfpBaseInfoEntity cacheEntity = wfpComInfoUtil.getWfpBaseComInfo(dbEntity.getId());
                // A change in status or in the active version id counts as stale cache; other
                // field differences leave the cache alone.
                if (cacheEntity != null) {
                    if (cacheEntity.getStatus() != dbEntity.getStatus() || // 状态变更
                            cacheEntity.getActiveWfId() != dbEntity.getActiveWfId()) { // 版本号变更 ,清除多版本缓存

                        // 获取当前版本的全版本workflowId,清除缓存
                        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(dbEntity.getId(), user);

                        // Clears both the base-info cache and this tenant's all-version
                        // workflow-id cache entry for every version, so later lookups for any
                        // version reload from the database.
                        for (Long wfId : allVersionWfId) {
                            wfpComInfoUtil.removeWfpBaseCacheById(wfId);
                            // 全版本最新工作流id
                            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_ALL_VERSION_WORKFLOWID_" + user.getTenantKeyLower(), wfId + "");
                        }

                    }
                }
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
    }
}
