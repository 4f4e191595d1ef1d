/*
 * Implements PathdefSDKService as a facade over the workflow path definition layer. Most methods
 * forward to an injected DAO, REST bean or util, or to a service fetched through ServiceUtil,
 * usually after turning a userId into a WeaUser through OrgUtil. A few methods do their own work.
 * The link browser query and the link and path type totals build MyBatis-Plus QueryWrappers,
 * always filtering on tenant and delete_type 0. The update and batch-delete methods run as
 * commands through the inherited commandExecutor. Apart from its injected beans, the class holds
 * no mutable state of its own.
 */
package com.zalmevel.workflow.pathdef.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSubmitConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.dto.sdk.SdkPathMangeMenuAuthDto;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperatorRuleBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpDeleteResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.sql.WrapperTransEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionServiceImpl;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBaseFlowExtRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.sdk.PathdefSDKService;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.dao.WfBrowserDataDao;
import com.zalmevel.workflow.pathdef.global.util.BrowserTemplateUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.browser.WorkflowNodeBrowserService;
import com.zalmevel.workflow.pathdef.global.util.browser.WorkflowPathBrowserService;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.BatchDeleteBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.base.UpdateBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.SubmitConfirmService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.ImportApprovalServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.SubmitConfirmServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeConsultSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorInfoService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeConsultSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorInfoServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RejectSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.TypeSetService;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so anything that looks it up by name must use
 * workflowPathdef_FlowSDKService. commandExecutor, used by updateWfpBaseInfo and
 * batchDeleteWfpBaseInfo, is not declared here and comes from the WeaService superclass.
 */
@Service("workflowPathdef_FlowSDKService")
public class PathdefSDKServiceImpl extends WeaService implements PathdefSDKService {
    /**
     * Injected by bean name, so a bean named workflowPath_WfpNodeRest must exist. It serves both
     * node-base lookups, getNodeBaseListByNodeIds and getNodeBaseById.
     */
    @Resource(name = "workflowPath_WfpNodeRest")
    private WfpNodeRest wfpNodeRest;
    /**
     * Used only by removeWfpBaseCacheById.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    /**
     * Backs getMarkDefByWorkflowId and getMarkDefByFormId, both scoped by the caller's tenantKey
     * argument.
     */
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private DeftitleFormatDao deftitleFormatDao;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    /**
     * Package-private, unlike most fields. It serves getRangeNodeIds, searchNodeByCondition and
     * getNodeBaseInfo, each passing caller input straight to the DAO.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    /**
     * Target of every workflow path browser method here. They hand it the raw params map and let
     * its checked Exception propagate.
     */
    @Autowired
    private WorkflowPathBrowserService workflowPathBrowserService;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Package-private; used only by selectTitleConfigByWorkflowId.
     */
    @Autowired
    TitleConfigDao titleConfigDao;
    /**
     * Single DAO for the link, path, path type, node and operator-rule browser data and their
     * totals.
     */
    @Autowired
    private WfBrowserDataDao wfBrowserDataDao;
    /**
     * Backs the node browser methods: history save, total, init and getNodeBrowserData.
     */
    @Autowired
    private WorkflowNodeBrowserService workflowNodeBrowserService;
    /**
     * Used for the create-exclude list and for verifyUserCreateAuthority. hasCreateRight goes
     * through OperatorInfoServiceImpl instead, not this bean.
     */
    @Resource(name = "workflowPath_OperatorInfoRest")
    private OperatorInfoRest operatorInfoRest;
    /**
     * Package-private and injected by name; used only by getWfpTypeInfoByIds, which passes the raw
     * userId.
     */
    @Resource(name = "workflowPath_WfpTypeSetRest")
    WfpTypeSetRest typeSetRest;
    @Resource(name = "workflowPath_NodeFormRelateRest")
	private NodeFormRelateRest nodeFormRelateRest;
    @Resource(name = "workflowPath_WfpBaseFlowExtRest")
    private WfpBaseFlowExtRest baseFlowExtRest;
    @Resource(name = "workflowPath_WfpSysFieldPermissionRest")
    private WfpSysFieldPermissionRest wfpSysFieldPermissionRest;
    /**
     * Bound to the bean named workflowPath_NewWfpSignShowRest; used only by
     * validateLayoutBeRelated.
     */
    @Resource(name = "workflowPath_NewWfpSignShowRest")
    private WfpSignShowRest wfpSignShowRest;
    @Resource(name = "workflowPath_WfpCustomLevelRest")
    private WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * Used only by getPathMangeMenuAuth.
     */
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    /**
     * Backs the base-info counts, delete by type, custom-condition paging and counting, and lookup
     * by ids.
     */
    @Autowired
    private BaseInfoDao baseInfoDao;
    /**
     * Consulted on each call with a tenant key. Its result chooses the type template and is passed
     * to the path and path type browser queries.
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    /**
     * Resolves the user, fetches OperatorInfoServiceImpl for that user and asks it to verify
     * create authority. otherParam always carries isTest=false, so this entry point never takes
     * the isTest true branch. verifyUserCreateAuthority further down uses operatorInfoRest
     * instead.
     */
    @Override
    public boolean hasCreateRight(long workflowId, long userId) {
        OperatorInfoService operatorInfoService = ServiceUtil.getService(OperatorInfoServiceImpl.class, OrgUtil.getUser(userId));
        Map<String, Object> otherParam = new HashMap<>();
        otherParam.put("isTest", false);
        return operatorInfoService.verifyUserCreateAuthority(userId, workflowId, otherParam);
    }

    /**
     * Reads the relate key of the workflow's first related form. Precondition: getFirstRelateForm
     * must return a form, since getRelateKey is called on its result with no null check.
     */
    @Override
    public Long getRelateKey(long workflowId, long userId) {
        WfpRelateFormEntity relateForm = ServiceUtil.<FormRelateServiceImpl>getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, OrgUtil.getUser(userId));
        return relateForm.getRelateKey();
    }

    /**
     * Returns true only when the WEA_FORM lookup yields a non-null, non-empty list of workflow
     * ids. The service is fetched for OrgUtil.getCurrentUser(), while the lookup gets the user
     * resolved from simpleEmployee's id, so the two users may differ.
     */
    @Override
    public boolean isFormRelatedWorkflow(long formId, SimpleEmployee simpleEmployee) {
        FormRelateService wfpReleteFormService = ServiceUtil.getService(FormRelateServiceImpl.class, OrgUtil.getCurrentUser());
        List<Long> workflowIdList = wfpReleteFormService.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM,OrgUtil.getUser(simpleEmployee.getId()));
        return workflowIdList != null && workflowIdList.size() > 0 ;
    }

    /**
     * Same WEA_FORM lookup as isFormRelatedWorkflow, but through the overload that takes an extra
     * true argument. The list is returned unchanged, with no null or empty check.
     */
    @Override
    public List<Long> getRelatedWorkflowIdsByForm(long formId, SimpleEmployee simpleEmployee) {
        FormRelateService wfpReleteFormService = ServiceUtil.getService(FormRelateServiceImpl.class, OrgUtil.getCurrentUser());
        List<Long> workflowIdList = wfpReleteFormService.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM,true,OrgUtil.getUser(simpleEmployee.getId()));
        return workflowIdList;
    }

    /**
     * Identical to createPathByWorkflowId except that it always passes -1L as the workflowId.
     * Example: createPath(7, "A", 3, t, 2) and createPathByWorkflowId(7, "A", 3, t, 2, -1) make
     * the same createPathBySDK call.
     */
    @Override
    public long createPath(long userId, String workflowName, long formId, WfpBelongType belongType, long workflowType) {
        WeaUser user = OrgUtil.getUser(userId);
        BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        return baseSetService.createPathBySDK(user, workflowName, formId, belongType, workflowType, -1L);
    }

    /**
     * 自定义工作流id创建路径
     * @param userId
     * @param workflowName
     * @param formId
     * @param belongType
     * @param workflowType
     * @param workflowId
     * @return
     */
    @Override
    public long createPathByWorkflowId(long userId, String workflowName, long formId, WfpBelongType belongType, long workflowType,long workflowId) {
        // The caller's workflowId goes through unchanged. The same WeaUser is used both to fetch
        // the service and as createPathBySDK's first argument.
        WeaUser user = OrgUtil.getUser(userId);
        BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        return baseSetService.createPathBySDK(user, workflowName, formId, belongType, workflowType, workflowId);
    }

    /**
     * The tenant filter comes from the resolved user, so the list is limited to that user's tenant
     * key.
     */
    @Override
    public List<WfpTypeInfoEntity> getTypeInfoList(long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        TypeSetService typeSetService = ServiceUtil.getService(TypeSetServiceImpl.class, user);
        return typeSetService.getTypeInfoList(user.getTenantKey());
    }

    /**
     * The user is resolved only to fetch the service. getHasAuthWorkflowIds itself takes no
     * arguments.
     */
    @Override
    public List<Long> getHasAuthWorkflowIds(long userId) {
        // No extra filters reach getHasAuthWorkflowIds.
        return ServiceUtil.<BaseSetServiceImpl>getService(BaseSetServiceImpl.class, OrgUtil.getUser(userId))
                .getHasAuthWorkflowIds();
    }

    /**
     * Builds a DTO with only workflowId and confirm=1 set and saves it through
     * SubmitConfirmServiceImpl, returning the service's boolean. Every other DTO field keeps its
     * default from the no-arg constructor.
     */
    @Override
    public boolean openSubmitConfirm(long workflowId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        SubmitConfirmService submitConfirmService = ServiceUtil.getService(SubmitConfirmServiceImpl.class, user);
        WfpSubmitConfigDTO wfpSubmitConfigDTO = new WfpSubmitConfigDTO();
        wfpSubmitConfigDTO.setWorkflowId(workflowId);
        wfpSubmitConfigDTO.setConfirm(1);
        return submitConfirmService.saveSubmitSetForm(wfpSubmitConfigDTO);
    }

    /**
     * The WeaUser resolved once here is used both to fetch OperatorSetServiceImpl and as the
     * operator context of initCreateNodeAllOperator.
     */
    @Override
    public boolean initPathCreateOperator(long workflowId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorSetService operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class,user);
        return operatorSetService.initCreateNodeAllOperator(workflowId, user);
    }

    /**
     * Resolves userId to a WeaUser before calling the REST bean. getNodeBaseById below passes the
     * raw userId instead.
     */
    @Override
    public Map<Long, WfpNodeBaseEntity> getNodeBaseListByNodeIds(List<Long> nodeIds, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return wfpNodeRest.getNodeBaseListByNodeIds(nodeIds, user);
    }

    @Override
    public WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId) {
        return wfpNodeRest.getNodeBaseById(nodeId, userId);
    }

    /**
     * Takes no user. The service is fetched for OrgUtil.getCurrentUser(), so the deletion runs as
     * whatever user that call yields in the calling context.
     */
    @Override
    public Map<String, Object> deletePath(long workflowId, boolean deleteForm) {
        return ServiceUtil.<BaseSetServiceImpl>getService(BaseSetServiceImpl.class, OrgUtil.getCurrentUser()).deletePath(workflowId, deleteForm);
    }

    /**
     * The supplied user is used only to fetch BaseSetServiceImpl; addForm itself receives just the
     * DTO.
     */
    @Override
    public Map<String, Object> addForm(WfpBaseSetFormDTO wfpBaseSetFormDTO,WeaUser user) {
        return ServiceUtil.<BaseSetServiceImpl>getService(BaseSetServiceImpl.class, user).addForm(wfpBaseSetFormDTO);
    }
    
	  /**
	   * Delegates cache eviction for one base id to comInfoUtil. No other method here clears that
	   * cache, so callers that change base info elsewhere must call this themselves.
	   */
	  @Override
     public void removeWfpBaseCacheById(long id) {
	      comInfoUtil.removeWfpBaseCacheById(id);
	  }

    /**
     * Tenant-scoped by the caller's tenantKey. getMarkDefByFormId is the same lookup keyed by form
     * id.
     */
    @Override
    public List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId, String tenantKey) {
        return markDefDao.getMarkDefByWorkflowId(workflowId, tenantKey);
    }

    /**
     * 添加新建签字意见上下文字段
     * @param workflowId
     * @param relateFormId
     * @param fieldId
     * @param user
     * @return
     */
    @Override
    public long addFormContext(long workflowId, long relateFormId, String fieldId, WeaUser user) {
        // Forwards all four arguments to wfpContextUtil and returns its long result unchanged.
        return wfpContextUtil.addFormContext(workflowId, relateFormId, fieldId, user);
    }

    /**
     * Hands the whole list to one DAO batchInsert and returns the DAO's int result.
     */
    @Override
    public int batchInsertDeftitleFormat(List<WfpDefTitleFormatEntity> list) {
        return deftitleFormatDao.batchInsert(list);
    }

    /**
     * ConditionServiceImpl is fetched without a user. The user reaches only saveCondition.
     */
    @Override
    public Map<String, Object> saveRuleCondition(Map<String, Object> params, WeaUser user) {
        return ServiceUtil.<ConditionServiceImpl>getService(ConditionServiceImpl.class).saveCondition(params, user);
    }

    /**
     * Delegates to workflowNewVersionUtil, which works out the full list of version ids for the
     * given workflow.
     */
    @Override
    public List<Long> getAllVersionWfId(long workflowId, WeaUser user) {
        return workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
    }

    /**
     * The caller-built wrapper goes to the DAO as is. Every filter, including any tenant
     * condition, must already be in it.
     */
    @Override
    public List<Long> getRangeNodeIds(QueryWrapper<Map<String, Object>> queryWrapper) {
        return nodeBaseDao.getRangeNodeIds(queryWrapper);
    }

    /**
     * Page and wrapper both pass through unchanged. Paging and all filtering are set by the
     * caller.
     */
    @Override
    public List<WfpNodeBaseEntity> searchNodeByCondition(Page<WfpNodeBaseEntity> page, QueryWrapper<WfpNodeBaseEntity> queryWrapper) {
        return nodeBaseDao.searchNodeByCondition(page, queryWrapper);
    }

    /**
     * Each workflow path browser method from here on forwards its params map to
     * workflowPathBrowserService and rethrows that service's Exception.
     */
    @Override
    public WeaBrowserBaseBean initWorkflowPathBrowser(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.init(params);
    }

    @Override
    public Map<String, Object> getWorkflowPathBrowserPermissions(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getPermissions(params);
    }

    @Override
    public Map<String, Object> getWorkflowPathBrowserLeftData(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getBrowserLeftData(params);
    }

    /**
     * Forwards only the boolean to the injected workflowPathBrowserService instance. No params or
     * user go with it.
     */
    @Override
    public void WorkflowPathBrowserIsMobile(boolean isMobile) {
        workflowPathBrowserService.isMobile(isMobile);
    }

    @Override
    public Map<String, Object> getWorkflowPathBrowserDetails(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getBrowserDetails(params);
    }

    @Override
    public List<BrowserEntity> getWorkflowPathBrowserEntities(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getBrowserEntities(params);
    }

    @Override
    public WeaBrowserSearchCondition getWorkflowPathBrowserAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getAdvancedSearchLayoutSet(params);
    }

    @Override
    public Map<String, Object> getWorkflowPathBrowserScopeDataSet(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getScopeDataSet(params);
    }

    @Override
    public Map<String, Object> getWorkflowPathBrowserDisplaysTabSet(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getDisplaysTabSet(params);
    }

    @Override
    public Map<String, Object> saveWorkflowPathBrowserHistoryData(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.saveBrowserHistoryData(params);
    }

    /**
     * The user is read from OrgUtil.getCurrentUser() on each call, not kept in the shared user
     * field. If no user can be found, detachable is false and the non-detachable type template is
     * returned.
     */
    @Override
    public Map<String, Object> getWfpBrowserTypeTemplate() {
        // The tenant key used for the detachable check comes from the current user, not from a
        // parameter.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        boolean detachable = currentUser == null ? false :  wfDetachableUtil.isDetachable(currentUser.getTenantKey());
        return BrowserTemplateUtil.getWfpTypeTemplate(detachable);
    }

    /**
     * Same forwarding pattern as the other path browser methods: raw params in, the service's
     * search condition out.
     */
    @Override
    public WeaSearchCondition getWorkflowPathBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getBrowserConditionInfo(params);
    }

    /**
     * Unlike getWorkflowIdsByRelateKey, the caller chooses the relate type, and the lookup goes
     * through wfpRelateFormUtil.
     */
    @Override
    public List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeys, WfpRelateFormType relateType, WeaUser user) {
        return wfpRelateFormUtil.getWorkflowIdsByRelateKeys(relateKeys, relateType, user);
    }

    /**
     * Static template with no tenant or detachable input, unlike getWfpBrowserTypeTemplate.
     */
    @Override
    public Map<String, Object> getWfpLinkBrowserTemplate() {
        return BrowserTemplateUtil.getWfpLinkTemplate();
    }

    /**
     * The condition manager is picked by the factory from source first; that manager then builds
     * the field list for params and user.
     */
    @Override
    public List<ConditionFieldEntity> getRuleConditionFieldList(Map<String, Object> params, WeaUser user, ConditionSource source) {
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        return conditionSetService.getConditionFieldList(params, user);
    }

    /**
     * 流程标题配置
     * @param workflowId
     * @return
     */
    @Override
    public WfpTitleConfigEntity selectTitleConfigByWorkflowId(Long workflowId, String tenantKey) {
        // Tenant-scoped title config lookup; workflowId is boxed here, unlike most ids in this
        // class.
        return titleConfigDao.selectByWorkflowId(workflowId, tenantKey);
    }

    /**
     * The same user is used to fetch FormRelateServiceImpl and again as the getRelateForm
     * argument.
     */
    @Override
    public WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user) {
        return ServiceUtil.<FormRelateServiceImpl>getService(FormRelateServiceImpl.class, user).getRelateForm(relateFormId, user);
    }

    /**
     * 流程连线浏览框取数
     *
     * @param page
     * @param params
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public List<WfLinkBrowserEntity> getPathLinkBrowserData(Page<WfLinkBrowserEntity> page, Map<String, Object> params, int langId, String tenantKey) {
        // Builds the wrapper here instead of taking one from the caller. Column names carry the a.
        // alias expected by the DAO query.
        QueryWrapper<WfLinkBrowserEntity> queryWrapper = new QueryWrapper<>();
        // Every query is pinned to the caller's tenant and to rows with delete_type 0 before any
        // optional filter is added.
        queryWrapper.eq("a.tenant_key", tenantKey);
        queryWrapper.eq("a.delete_type", 0);
        // The workflowid equality filter is always added, whatever getLongValue yields for the
        // params entry.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        queryWrapper.eq("a.workflowid", workflowId);

        String linkNameCondition = DataTransUtil.null2String(params.get("linkNameCondition"));
        String linkName = DataTransUtil.null2String(params.get("linkName"));
        // The name filter applies only when both the keyword and the name are non-empty after
        // null2String.
        if(!"".equals(linkNameCondition) && !"".equals(linkName)){
            // Keywords map as follows: in to LIKE, nin to NOT LIKE, eq to equality, neq to
            // not-equal-or-null. Any other keyword adds no filter, since the switch has no
            // default.
            switch (linkNameCondition){
                case "in" :
                    queryWrapper.like("a.linkname",linkName);
                    break;
                case "nin" :
                    queryWrapper.notLike("a.linkname",linkName);
                    break;
                case "eq" :
                    queryWrapper.eq("a.linkname",linkName);
                    break;
                case "neq" :
                    // The nested and() groups the OR, so it cannot loosen the tenant and delete
                    // filters. The isNull branch keeps links with no name, which a plain SQL <>
                    // comparison would drop.
                    queryWrapper.and(wrapper -> wrapper.isNull("a.linkname").or().ne("a.linkname",linkName));
                    break;
            }
        }

        String ids = DataTransUtil.null2String(params.get("ids"));
        if(!"".equals(ids)){
            // Example: ids "3, 7" becomes [3, 7] after split and trim. An empty token, as in
            // "3,,7", or a non-number makes Long.valueOf throw NumberFormatException.
            queryWrapper.in("a.id",Arrays.stream(ids.split(",")).map(String::trim).map(Long::valueOf).collect(Collectors.toList()));
        }

        // langId and tenantKey also go to the DAO alongside the wrapper.
        return wfBrowserDataDao.getPathLinkBrowserData(page,queryWrapper, langId, tenantKey);
    }

    /**
     * 流程连线浏览框联想检索，查询流程所有连线数量
     *
     * @param params
     * @return
     */
    @Override
    public long getPathLinkTotal(Map<String, Object> params) {
        // Counts with only the tenant, delete_type and workflowId filters, ignoring linkName,
        // linkNameCondition and ids. So it reports all non-deleted links of the workflow, not the
        // size of a filtered page. The tenant key comes from params here, not from an argument.
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", DataTransUtil.null2String(params.get("tenantKey")));
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.workflowId",DataTransUtil.getLongValue(params.get("workflowId")));

        return wfBrowserDataDao.getPathLinkTotal(queryWrapper);
    }

    /**
     * 流程管理浏览按钮
     *
     * @param page
     * @param wrapperTransEntity
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public List<WfPathBrowserEntity> getPathBrowserData(Page<WfPathBrowserEntity> page, WrapperTransEntity wrapperTransEntity, int langId, String tenantKey) {
        // The caller's custom wrapper is cast to the raw QueryWrapper type. The detachable flag is
        // recomputed from tenantKey on each call and handed to the DAO with the page and language.
        return wfBrowserDataDao.getPathBrowserData(page,(QueryWrapper) wrapperTransEntity.getCustomQueryWrapper(),langId,tenantKey,wfDetachableUtil.isDetachable(tenantKey));
    }

    /**
     * 流程分类浏览框
     *
     * @param page
     * @param wrapperTransEntity
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public List<WfPathTypeBrowserEntity> getPathTypeBrowserData(Page<WfPathTypeBrowserEntity> page, WrapperTransEntity wrapperTransEntity, int langId, String tenantKey) {
        // Same pattern as getPathBrowserData: raw-cast caller wrapper plus a per-call detachable
        // flag for the tenant.
        return wfBrowserDataDao.getPathTypeBrowserData(page,(QueryWrapper) wrapperTransEntity.getCustomQueryWrapper(),langId,tenantKey,wfDetachableUtil.isDetachable(tenantKey));
    }

    /**
     * 流程分类浏览框联想检索， 查询具体流程分类
     *
     * @param params
     * @return
     */
    @Override
    public long getPathTypeTotal(Map<String, Object> params) {
        // Column names here have no a. alias, unlike the link queries. Tenant and module are both
        // read from params through null2String, and deleted rows are excluded.
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", DataTransUtil.null2String(params.get("tenantKey")));
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("module",DataTransUtil.null2String(params.get("module")));
        return wfBrowserDataDao.getPathTypeTotal(queryWrapper);
    }

    /**
     * Node browser history is saved by workflowNodeBrowserService from the raw params.
     */
    @Override
    public Map<String, Object> saveWorkflowNodeBrowserHistoryData(Map<String, Object> params) throws Exception {
        return workflowNodeBrowserService.saveBrowserHistoryData(params);
    }

    /**
     * Returns the node browser's int total and propagates the service's Exception.
     */
    @Override
    public int getWorkflowNodeBrowserTotal(Map<String, Object> params) throws Exception {
        return workflowNodeBrowserService.getTotal(params);
    }

    /**
     * Initialises the node browser from the raw params map.
     */
    @Override
    public WeaBrowserBaseBean workflowNodeBrowseInit(Map<String, Object> params) throws Exception {
        return workflowNodeBrowserService.init(params);
    }

    /**
     * 节点浏览框取数
     *
     * @param page
     * @param wrapperTransEntity
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public List<WfNodeBrowserEntity> getPathNodeBrowserData(Page<WfNodeBrowserEntity> page, WrapperTransEntity wrapperTransEntity, int langId, String tenantKey) {
        // Unlike the path and path type browsers, no detachable flag is passed for node data.
        return wfBrowserDataDao.getPathNodeBrowserData(page,(QueryWrapper) wrapperTransEntity.getCustomQueryWrapper(),langId,tenantKey);
    }

    /**
     * 节点浏览框联想检索，查询流程所有节点数据
     *
     * @param wrapperTransEntity
     * @return
     */
    @Override
    public long getPathNodeTotal(WrapperTransEntity wrapperTransEntity) {
        // Only the cast wrapper reaches the DAO. There is no tenant or language argument, so any
        // tenant filter must be inside the wrapper.
        return wfBrowserDataDao.getPathNodeTotal((QueryWrapper) wrapperTransEntity.getCustomQueryWrapper());
    }

    /**
     * 获取主要关联表单字段信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user) {
        // Goes through wfpRelateFormUtil, whereas getRelateKey calls FormRelateServiceImpl
        // directly for the same first-form lookup.
        return wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
    }

    /**
     * 操作者设置除外对象取数
     *
     * @param page
     * @param wrapperTransEntity
     * @param formId
     * @return
     */
    @Override
    public List<WfOperatorRuleBrowserEntity> getOperatorRuleBrowserData(Page<WfOperatorRuleBrowserEntity> page, WrapperTransEntity wrapperTransEntity, long formId) {
        // The caller's wrapper is raw-cast, and formId is passed as a separate DAO argument.
        return wfBrowserDataDao.getOperatorRuleBrowserData(page,(QueryWrapper) wrapperTransEntity.getCustomQueryWrapper(),formId);
    }

    /**
     * 操作者设置除外对象联想检索
     *
     * @param wrapperTransEntity
     * @param formId
     * @return
     */
    @Override
    public long getOperatorRuleTotal(WrapperTransEntity wrapperTransEntity, long formId) {
        // Count counterpart of getOperatorRuleBrowserData, with the same raw-cast wrapper and
        // formId.
        return wfBrowserDataDao.getOperatorRuleTotal((QueryWrapper) wrapperTransEntity.getCustomQueryWrapper(),formId);
    }

    /**
     * 创建流程
     * @param user
     * @param workflowName
     * @param formId
     * @param belongType
     * @param workflowType
     * @param workflowId
     * @return
     */
    @Override
    public long createPathBySDK(WeaUser user, String workflowName, long formId, WfpBelongType belongType, long workflowType,long workflowId) {
        // Takes the WeaUser directly and passes the caller's workflowId unchanged, unlike
        // createPath's fixed -1L.
        return ServiceUtil.<BaseSetServiceImpl>getService(BaseSetServiceImpl.class, user).createPathBySDK(user,workflowName,formId,belongType,workflowType,workflowId);
    }

    /**
     * The user fetches ImportApprovalServiceImpl and is also passed to
     * getWfpImportApprovalSetData.
     */
    @Override
    public WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflowId, WeaUser user) {
        return ServiceUtil.<ImportApprovalServiceImpl>getService(ImportApprovalServiceImpl.class, user)
                .getWfpImportApprovalSetData(workflowId, user);
    }

    /**
     * Returns every related form of the workflow through wfpRelateFormUtil. getFirstRelateForm
     * returns just the first one.
     */
    @Override
    public List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user) {
        return wfpRelateFormUtil.getRelateFormList(workflowId, user);
    }

    /**
     * The user is used only to fetch the service; getBaseInfo receives just workflowId.
     */
    @Override
    public WfpBaseInfoEntity getPathBaseInfo(long workflowId, WeaUser user) {
        return ServiceUtil.<BaseSetServiceImpl>getService(BaseSetServiceImpl.class, user).getBaseInfo(workflowId);
    }

    /**
     * Runs as a command through the inherited commandExecutor. Both the old and new entity go into
     * UpdateBaseInfoCmd, and the command's return value is passed back.
     */
    @Override
    public WfpBaseInfoEntity updateWfpBaseInfo(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity wfpBaseInfoEntity, WeaUser user) {
        return commandExecutor.execute(new UpdateBaseInfoCmd(oldEntity, wfpBaseInfoEntity, user));
    }

    /**
     * 保存主类型信息
     * @param wfpTypeSetFormDTO
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> saveOrUpdateWfpTypeInfo(WfpTypeSetFormDTO wfpTypeSetFormDTO, WeaUser user) {
        // The user only selects the service instance; saveTypeInfoForm receives just the DTO.
        return ServiceUtil.<TypeSetServiceImpl>getService(TypeSetServiceImpl.class, user).saveTypeInfoForm(wfpTypeSetFormDTO);
    }

    /**
     * Applies one deleteType to all listed workflow ids through wfpRelateFormUtil, returning its
     * Boolean.
     */
    @Override
    public Boolean batchUpdateRelateFormDelState(List<Long> workflowIds, Integer deleteType, WeaUser user) {
        return wfpRelateFormUtil.batchUpdateDelState(workflowIds, deleteType, user);
    }

    /**
     * Executed as a BatchDeleteBaseInfoCmd. Callers choose deleteForm, but the fourth constructor
     * argument is always false from this entry point.
     */
    @Override
    public WfpDeleteResultEntity batchDeleteWfpBaseInfo(List<Long> deleteteIds, WeaUser user, boolean deleteForm) {
        return commandExecutor.execute(new BatchDeleteBaseInfoCmd(deleteteIds, user, deleteForm,false));
    }

    /**
     * ContextServiceImpl is fetched without a user; the user is passed only to getContextField.
     */
    @Override
    public WfpContextFieldEntity getContextField(long contextId, WeaUser user) {
        return ServiceUtil.<ContextServiceImpl>getService(ContextServiceImpl.class).getContextField(contextId, user);
    }

    /**
     *
     * 根据关联值批量获取流程id
     * @param relateKeys 关联值
     * @param user
     * @return 流程id List
     */
    public List<Long> getWorkflowIdsByRelateKey(List<Long> relateKeys, WeaUser user) {
        // Not an interface override. The relate type is fixed to WEA_FORM, and the service is
        // fetched without a user.
        return ServiceUtil.<FormRelateServiceImpl>getService(FormRelateServiceImpl.class)
                .getWorkflowIdsByRelateKey(relateKeys, WfpRelateFormType.WEA_FORM, user);
    }

    /**
     * 获取路径基础浏览框的数据
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> getPathBrowserData(Map<String, Object> params) throws Exception {
        // Forwards the raw params map to the path browser service, with the same exception
        // behaviour as the other path browser methods.
        return workflowPathBrowserService.getBrowserData(params);
    }

    /**
     * 获取流程基础数据总数
     * @param params
     * @return 总数
     */
    @Override
    public int getPathBrowserTotal(Map<String, Object> params) throws Exception {
        // Total counterpart of getPathBrowserData(Map); the int comes straight from the service.
        return workflowPathBrowserService.getTotal(params);
    }

    /**
     * Multi-select destination data, forwarded from the raw params.
     */
    @Override
    public Map<String, Object> getPathMultBrowserDestData(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.getMultBrowserDestData(params);
    }

    /**
     * Autocomplete for the path browser, forwarded from the raw params.
     */
    @Override
    public Map<String, Object> pathBrowserAutoComplete(Map<String, Object> params) throws Exception {
        return workflowPathBrowserService.browserAutoComplete(params);
    }

    /**
     * Node browser data counterpart of getPathBrowserData(Map).
     */
    @Override
    public Map<String, Object> getNodeBrowserData(Map<String, Object> params) throws Exception {
        return workflowNodeBrowserService.getBrowserData(params);
    }

    /**
     * Passes userId, belongType and otherParams to operatorInfoRest without resolving a WeaUser.
     */
    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowExcludeListByUserId(long userId, int belongType, Map<String, Object> otherParams) {
        return operatorInfoRest.getCreateWorkflowExcludeListByUserId(userId, belongType, otherParams);
    }

    /**
     * 根据流程分类id获取流程分类信息
     * @param typeIds
     * @param userId
     * @return
     */
    @Override
    public List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> typeIds, long userId) {
       // Passes the raw userId to the REST bean. getTypeInfoList resolves a WeaUser and filters by
       // its tenant instead.
       return typeSetRest.getWfpTypeInfoByIds(typeIds,userId);
    }

    /**
     * Tenant-scoped mark definitions keyed by form id instead of workflow id.
     */
    @Override
    public List<MarkDefEntity> getMarkDefByFormId(long formId, String tenantKey) {
        return markDefDao.getMarkDefByFormId(formId, tenantKey);
    }

    /**
     * NodeBaseServiceImpl is fetched without a user here, unlike the create and end node lookups
     * that resolve one.
     */
    @Override
    public List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowId(long workflowId){
    	return ServiceUtil.<NodeBaseServiceImpl>getService(NodeBaseServiceImpl.class).getWfpNodeBaseByWorkflowId(workflowId);
    }

    /**
     * Kept alongside the userId overload below. This variant fetches the service without a user.
     */
    @Override
    @Deprecated
    public List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId) {
    	return ServiceUtil.<WfpDraftOpinionServiceImpl>getService(WfpDraftOpinionServiceImpl.class).getDraftOpinionWidgets(workflowId);
    }

    /**
     * Resolves userId to a WeaUser only to fetch the service; getDraftOpinionWidgets itself takes
     * just workflowId.
     */
    @Override
    public List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId, long userId) {
        return ServiceUtil.<WfpDraftOpinionServiceImpl>getService(WfpDraftOpinionServiceImpl.class,OrgUtil.getUser(userId)).getDraftOpinionWidgets(workflowId);
    }

    /**
     * Goes through operatorInfoRest and returns a boxed Boolean. hasCreateRight checks through the
     * service with isTest=false instead.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowid) {
        return operatorInfoRest.verifyUserCreateAuthority(userId, workflowid);
    }

	/**
	 * Forwards all four ids to nodeFormRelateRest and returns its boxed Long.
	 */
	@Override
	public Long getNodeFormRelate(long nodeId, long workflowId, long relateFormId, long userId) {
		return nodeFormRelateRest.getNodeFormRelate(nodeId, workflowId, relateFormId, userId);
	}

    /**
     * Not an interface override. This userId overload goes through the REST bean, while the
     * WeaUser overload below uses NodeFormRelateServiceImpl. Both take workflowId before nodeId.
     */
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, long userId) {
        return nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, userId);
    }

    /**
     * 获取基础信息
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public WfpBaseFlowExt getBaseFlowExtByWorkflowId(long workflowId, long userId) {
        // Forwards workflowId and the raw userId to baseFlowExtRest.
        return baseFlowExtRest.getBaseFlowExtByWorkflowId(workflowId, userId);
    }

    /**
     * Returns the REST bean's map keyed by WfpSysFieldType for the given workflow, target and
     * scene.
     */
    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionDtoSet(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum, long userId) {
        return wfpSysFieldPermissionRest.getSysFieldPermissionDtoSet(workflowId,targetId,sceneEnum,userId);
    }

    /**
     * 同步引用模板
     * @param wfNodeLayoutDto
     * @return
     */
    @Override
    public Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto, long userId) {
        // Passes the layout DTO and raw userId to nodeFormRelateRest and returns its Boolean.
        return nodeFormRelateRest.updateQuoteNode(wfNodeLayoutDto, userId);
    }

    /**
     * Delegates to the sign-show REST bean with the workflow, layout and user ids.
     */
    @Override
    public boolean validateLayoutBeRelated(long workflowId,long layoutId, long userId){
        return  wfpSignShowRest.validateLayoutBeRelated(workflowId,layoutId,userId);
    }

    /**
     * RejectSetServiceImpl is fetched without a user; the entity carries all input.
     */
    @Override
    public WfpNodeRejectEntity addNodeRejectSetInfo(WfpNodeRejectEntity wfpNodeRejectEntity){
       return ServiceUtil.<RejectSetServiceImpl>getService(RejectSetServiceImpl.class).addNodeRejectSetInfo(wfpNodeRejectEntity);
    }

    /**
     * The tenant key comes from the resolved user, so only that tenant's workflows are counted.
     */
    @Override
    public int getCountByWorkflowIds(List<Long> workflowIds, long userId) {
        return baseInfoDao.getCountByWorkflowIds(workflowIds,OrgUtil.getUser(userId).getTenantKey());
    }
    /**
     * Both deleteType and tenantKey are supplied by the caller and passed through unchanged.
     */
    @Override
    public boolean deleteWorkflowByType(long workflowtype, int deleteType, String tenantKey) {
        return baseInfoDao.deleteWorkflowByType(workflowtype,deleteType,tenantKey);
    }

    /**
     * The caller's wrapper is used as is. Pairs with getByCusCondition for counting and paging the
     * same condition.
     */
    @Override
    public long countByCusCondition(QueryWrapper<WfpBaseInfoEntity> queryWrapper) {
        return baseInfoDao.countByCusCondition(queryWrapper);
    }

    /**
     * The module comes from ModuleUtil.getModule() on each call, so results also depend on the
     * current module as well as the ids and tenant.
     */
    @Override
    public List<WfpBaseInfoEntity> getBaseInfoListByIds(List<Long> workflowIds, String tenantKey) {
        int module = ModuleUtil.getModule();
        return baseInfoDao.getBaseInfoListByIds(workflowIds,tenantKey,module);
    }

    /**
     * Direct DAO lookup by workflow, node and tenant, with no user resolution.
     */
    @Override
    public WfpNodeBaseEntity getNodeBaseInfo(long workflowId, long nodeId, String tenantKey) {
        return nodeBaseDao.getNodeBaseInfo(workflowId,nodeId,tenantKey);
    }

    /**
     * Returns a single create-node entity, while getWfpEndNodeBaseByWorkflowId returns a list.
     */
    @Override
    public WfpNodeBaseEntity getWfpCreateNodeBaseByWorkflowId(long workflowId, long userId) {
        return ServiceUtil.<NodeBaseServiceImpl>getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId)).getWfpCreateNodeBaseByWorkflowId(workflowId);
    }

    /**
     * End nodes come back as a list, so a workflow may yield several.
     */
    @Override
    public List<WfpNodeBaseEntity> getWfpEndNodeBaseByWorkflowId(long workflowId, long userId){
        return ServiceUtil.<NodeBaseServiceImpl>getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId)).getWfpEndNodeBaseByWorkflowId(workflowId);
    }

    /**
     * Fetches NodeFormRelateServiceImpl without a user and passes the WeaUser to the lookup.
     */
    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, WeaUser user) {
        return ServiceUtil.<NodeFormRelateServiceImpl>getService(NodeFormRelateServiceImpl.class).getNodeFormRelateByNodeIdAndWfId(workflowId,nodeId,user);
    }

    /**
     * Delegates to NodeBaseServiceImpl, fetched without a user; the map of Long to List<Long>
     * comes back unchanged.
     */
    @Override
    public Map<Long, List<Long>> getAllVersionNodeIds(List<Long> nodeIds, WeaUser user) {
        return ServiceUtil.<NodeBaseServiceImpl>getService(NodeBaseServiceImpl.class).getAllVersionNodeIds(nodeIds,user);
    }

    /**
     * 获取所有自定义层级
     * @param userId
     * @return
     */
    @Override
    public List<WfpCustomLevelRpcDto> getCustomLevelList(long userId) {
        // Forwards the raw userId to wfpCustomLevelRest.
        return wfpCustomLevelRest.getCustomLevelList(userId);
    }

    /**
     * 获取节点协办设置
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public WfpNodeConsultSetEntity getNodeConsultSet(long nodeId, WeaUser user) {
        // The service is fetched for the given user; getNodeConsultSet receives only the node id.
        NodeConsultSetService nodeConsultSetService = ServiceUtil.getService(NodeConsultSetServiceImpl.class,user);
        return nodeConsultSetService.getNodeConsultSet(nodeId);
    }

    /**
     * 流程联想检索、条件组合、取数
     * @param page
     * @param queryWrapper
     */
    @Override
    public List<WfpBaseInfoEntity> getByCusCondition(Page<WfpBaseInfoEntity> page, QueryWrapper<WfpBaseInfoEntity> queryWrapper) {
        // Page and wrapper pass through to the DAO. countByCusCondition gives the matching total
        // for the same wrapper.
        return baseInfoDao.getByCusCondition(page,queryWrapper);
    }

    /**
     * The user selects the SignGroupServiceImpl instance, and getSignGroupMould receives only the
     * id list.
     */
    @Override
    public List<WfpSigngroup> getSignGroupMould(List<Long> idList, WeaUser user) {
        return ServiceUtil.<SignGroupServiceImpl>getService(SignGroupServiceImpl.class,user).getSignGroupMould(idList);
    }

    /**
     * Not an interface override. It forwards the user and bridgeService to workflowPathUtil, with
     * null in the second argument position.
     */
    public SdkPathMangeMenuAuthDto getPathMangeMenuAuth(WeaUser user, String bridgeService, Map<String,Object> otherParams) {
        return workflowPathUtil.getPathMangeMenuAuth(user, null, bridgeService);
    }
}
