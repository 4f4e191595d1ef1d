/*
 * Exposes workflow-path operations as a Spring service behind the WfpPathRest interface. Most
 * methods turn a numeric user id into a WeaUser through OrgUtil.getUser and forward the call to a
 * service obtained from ServiceUtil for that user: BaseSetServiceImpl, OperatorSetServiceImpl,
 * AuthSetServiceImpl or WfpFormRangeServiceImpl. buildPathEntity assembles a WfpPathEntity from
 * cached base info, a localized name and the config sections requested through loadPathConfigs.
 * The browser methods write userId and src into the caller's params map, dispatch on
 * WfBrowserTypeEnum, and turn any exception into a logged empty default. getBaseInfoByIdS tries
 * the cache first for small id lists, and getPathCountByCondition counts rows with a MyBatis-Plus
 * QueryWrapper through BaseInfoDao.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.shardingspare.services.ShardingTenantKeyService;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeLinkRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpPathApproveRecordDto;
import com.zalmevel.workflow.common.dto.wrappercondition.WfpPathCountWrapperCondition;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.condition.WfpPathCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpUpdateResultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.init.WfcTenantInitRest;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.GetPathApproveRecordRpcCmd;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.list.api.rest.sysmenu.WflRequestSysMenuRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.checktenant.WfpCheckTenantUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.browser.WorkflowNodeBrowserService;
import com.zalmevel.workflow.pathdef.global.util.browser.WorkflowPathBrowserService;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpFormRangeServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 工作流路径相关的对外rpc接口实现
 */

@Service("workflowPath_WfpPathRest")
public class WfpPathRestImpl implements WfpPathRest {
    private static Logger log= LoggerFactory.getLogger(WfpPathRestImpl.class);
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * The qualified path browser bean serves every PATH case in the browser dispatch methods
     * below.
     */
    @Autowired
    @Qualifier("workflowPathBrowserService")
    private WorkflowPathBrowserService workflowPathBrowserService;

    /**
     * The qualified node browser bean is reached only from getBrowserData, for the PATH_NODE case.
     */
    @Autowired
    @Qualifier("workflowNodeBrowserService")
    private WorkflowNodeBrowserService workflowNodeBrowserService;

    // 缓存id数量，若超出该上限，将不从缓存取数据
    private static final int MAX_CACHE_ID_SIZE=10;

    /**
     * Used for the version lookups: all-version ids, active-id maps and the version list maps.
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    WfpCheckTenantUtil checkTenantUtil;

    @Autowired
    ShardingTenantKeyService shardingTenantKeyService;


    @RpcReference(group = "workflow_engine", timeout = 2000, retries = 1)
    WfcTenantInitRest wfcTenantInitRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    BaseSetDao baseSetDao;


    @RpcReference(group = "workflow", retries = 1, timeout = 5000)
    WflRequestSysMenuRest wflRequestSysMenuRest;


    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    @Autowired
    private SignCommentSetDao signCommentSetDao;

    /**
     * Used only by getPathCountByCondition, which counts rows with a hand-built query wrapper.
     */
    @Autowired
    BaseInfoDao baseInfoDao;

    @Override
    public String getWorkflowName(long workflowId, long userId){
        // The tenant check runs before the name lookup; if it throws, the lookup never happens.
        checkTenantUtil.tenantValidProcess(userId);
        return workflowPathUtil.getWorkflowName(workflowId, userId);
    }

    public WfpPathEntity buildPathBaseEntity(long workflowId, WeaUser user) {
        // Passing a null config makes loadPathConfig build an empty list, so only base info and
        // the localized name are filled and no config section is loaded.
        return buildPathEntity(workflowId,null,user);
    }

    /**
     * 构建WfpPathEntity数据
     *
     * @param workflowId
     * @param config
     * @return
     */
    @Override
    @Deprecated
    public WfpPathEntity buildPathEntity(long workflowId,WfpPathConfig config,WeaUser user) {
        WfpPathEntity pathEntity=new WfpPathEntity();
        // A new loader is built on every call, not injected; it serves only as the fallback source
        // of base info here.
        WfpLoadPathConfigRest configService=new WfpLoadPathConfigRestImpl();
        //获取WfpBaseInfoEntity基本信息
        WfpBaseInfoEntity wfpBaseInfoEntity=wfpComInfoUtil.getWfpBaseComInfo(workflowId);
        // The cached base info is tried first; the loader is asked only on a cache miss.
        if(wfpBaseInfoEntity == null) {
            wfpBaseInfoEntity=configService.getBaseInfo(workflowId,user);
        }
        if(wfpBaseInfoEntity != null){
            // The localized name replaces the stored one only when it is not the empty string; an
            // empty result keeps the name already in the entity.
            String multiLanguageName=workflowPathUtil.getMultiLanguageName(workflowId,user);
            if(!"".equals(multiLanguageName)){
                wfpBaseInfoEntity.setWorkflowName(multiLanguageName);
            }
        }
        // If both the cache and the loader return null, the entity still carries a null base info
        // and is returned as it is.
        pathEntity.setBaseInfo(wfpBaseInfoEntity);
        // The boolean result of the config load is ignored, so a failed load still returns the
        // entity.
        loadPathConfig(pathEntity,config,user);
        return pathEntity;
    }

    /**
     * 加载配置
     *
     * @param pathEntity
     * @param config
     * @param user
     */
    private boolean loadPathConfig(WfpPathEntity pathEntity, WfpPathConfig config,WeaUser user) {
        // A null config yields an empty list, which loadPathConfigs loops over without loading
        // anything and still returns true.
        List<WfpPathConfig> configs=new ArrayList<>();
        if(config != null){
            configs.add(config);
        }
        return loadPathConfigs(pathEntity,configs,user);
    }

    /**
     * 加载配置
     *
     * @param pathEntity
     * @param configs
     * @param user
     */
    private boolean loadPathConfigs(WfpPathEntity pathEntity, List<WfpPathConfig> configs,WeaUser user) {
        // A null entity is reported by throwing and catching an exception inside the method, so
        // the log gets a stack trace; the method then returns false without touching the user or
        // any config.
        if(pathEntity == null){
            try{
                throw new Exception("WfpPathEntity is null");
            }catch (Exception e){
                log.error("Exception",e);
                return false;
            }
        }
        // user must be non-null here, because its id is read before any config is loaded.
        long userId=user.getUserId();
        // Each call builds its own loader; no config is cached between calls.
        WfpLoadPathConfigRest configService=new WfpLoadPathConfigRestImpl();
        // Every loader below is keyed by pathEntity.getId(), not by a parameter, so the entity
        // must already carry its workflow id.
        long workflowId=pathEntity.getId();
        // Sections load in list order; a value listed twice is loaded twice and the later setter
        // call wins.
        for(WfpPathConfig config:configs){
            // A null element in configs throws a NullPointerException at this switch, since Java
            // cannot switch on a null enum.
            switch (config){
                // AUTO_APPROVE, REMIND and IMPORT_SET pass the whole WeaUser to the loader; the
                // other sections pass only the user id.
                case AUTO_APPROVE:
                    pathEntity.setAutoApprove(configService.getAutoApprove(workflowId,user));
                    break;
                case ARCHIVE:
                    pathEntity.setArchiveConfig(configService.getArchiveSet(workflowId,userId));
                    break;
                case WITHDRAW:
                    pathEntity.setWithdrawConfig(configService.getWithdrawConfig(workflowId,userId));
                    break;
                // DEFAULT_TITLE and LIST_TITLE share one loader and one field, so asking for both
                // loads the title config twice.
                case DEFAULT_TITLE:
                case LIST_TITLE:
                    pathEntity.setTitleConfig(configService.getTitleConfig(workflowId,userId));
                    break;
                case DEF_TITLE_FORMAT:
                    pathEntity.setDeftitleFormat(configService.getDeftitleFormat(workflowId,userId));
                    break;
                case LIST_TITLE_LEVEL:
                    pathEntity.setListtitleLevel(configService.getListtitleLevel(workflowId,userId));
                    break;
                case SIGN:
                    pathEntity.setSignConfigEntity(configService.getSignConfig(workflowId,userId));
                    break;
                case WATER_MARK:
                    pathEntity.setWaterMark(configService.getWaterMarkConfig(workflowId,userId));
                    break;
                case BATCH_SUBMIT:
                    pathEntity.setBatchSubmit(configService.getBatchSubmitConfig(workflowId,userId));
                    break;
                // SHARE never leaves a null: a found config may get its multi-org data attached,
                // and a missing one is replaced by a default.
                case SHARE:
                    WfpShareConfigEntity shareConfig=configService.getShareConfig(workflowId,userId);
                    if(shareConfig != null){
                        long key=shareConfig.getShareUsers();
                        // Multi-org data is resolved only for a positive share-users key; 0 or a
                        // negative key leaves the data unset.
                        if(key > 0){
                            shareConfig.setShareMultiOrgData(multiOrgUtil.getData(key,OrgUtil.getUser(userId)));
                        }
                    }else{
                        // The default share config carries only the workflow id and enabled set to
                        // 1.
                        shareConfig=new WfpShareConfigEntity();
                        shareConfig.setWorkflowId(workflowId);
                        shareConfig.setEnabled(1);
                    }
                    pathEntity.setShareConfig(shareConfig);
                    break;
                case HISTORY_RECORD:
                    pathEntity.setHistoryRecord(configService.getHistoryRecord(workflowId,userId));
                    break;
                case FORWARD:
                    pathEntity.setForwardConfig(configService.getForWardConfig(workflowId,userId));
                    break;
                case FORM_LOG:
                    pathEntity.setFormModifylog(configService.getFormModifylog(workflowId,userId));
                    break;
                case BASE_EXT:
                    pathEntity.setBaseExtConfig(configService.getBaseExtConfig(workflowId,userId));
                    break;
                // REMIND, SUBMIT_CONFIRM and IMPORT_SET also replace a null result with an empty
                // entity that carries only the workflow id; the sections without this step may
                // store null.
                case REMIND:
                    WfpRemindConfigEntity remindConfig=configService.getRemindConfig(workflowId,user);
                    if(remindConfig == null){
                        remindConfig=new WfpRemindConfigEntity();
                        remindConfig.setWorkflowId(workflowId);
                    }
                    pathEntity.setRemindConfig(remindConfig);
                    break;
                case SUBMIT_CONFIRM:
                    WfpSubmitConfirmEntity submitConfirm=configService.getSubmitConfirm(workflowId,userId);
                    if(submitConfirm == null){
                        submitConfirm=new WfpSubmitConfirmEntity();
                        submitConfirm.setWorkflowId(workflowId);
                    }
                    pathEntity.setSubmitConfirmConfig(submitConfirm);
                    break;
                case IMPORT_SET:
                    WfpImportApprovalSetEntity wfpImportApprovalSetEntity =configService.getWfpImportApprovalSetData(workflowId,user);
                    if(wfpImportApprovalSetEntity == null){
                        wfpImportApprovalSetEntity = new WfpImportApprovalSetEntity();
                        wfpImportApprovalSetEntity.setWorkflowId(workflowId);
                    }
                    pathEntity.setWfpImportApprovalSetEntity(wfpImportApprovalSetEntity);
                    break;
                case FILE:
                    pathEntity.setWfpFileConfigEntity(configService.getFileConfig(workflowId,userId));
                    break;
                // Config values with no case here are skipped without error.
                default:
                    break;
            }
        }
        // true means only that the entity was non-null; it says nothing about whether any loader
        // found data.
        return true;
    }

    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByBelongType(WfpBelongType belongType, long userId, Map<String,Object> otherParam) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByBelongType(belongType,otherParam);
    }

    public List<WfpBaseInfoEntity> getBaseInfoByTypeId(long typeId,int current, int pageSize,long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByTypeId(typeId,current,pageSize);
    }

    public List<WfpBaseInfoEntity> getBaseInfoByTypeIdAndName(long typeId,String workflowName,int current, int pageSize,long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByTypeIdAndName(typeId,workflowName,current,pageSize);
    }

    /**
     * Flattens the entities from the WeaUser overload into their ids, keeping the order the
     * service returned.
     */
    public List<Long> getAllVersionByTypeId(List<Long> typeIds, boolean needInvalid, long userId) {
        List<Long> allIds=new ArrayList<>();
        List<WfpBaseInfoEntity> entityList=getAllVersionByTypeId(typeIds,needInvalid,OrgUtil.getUser(userId));
        for(WfpBaseInfoEntity entity:entityList){
            allIds.add(entity.getId());
        }
        return allIds;
    }

    public List<WfpBaseInfoEntity> getAllVersionByTypeId(List<Long> typeIds, boolean needInvalid, WeaUser user) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).getAllVersionByTypeId(typeIds,needInvalid);
    }

    /**
     * Example: 5 ids with all 5 in the cache return the cached list; 5 ids with only 4 cached, or
     * 11 ids (over MAX_CACHE_ID_SIZE), go to the database overload with an empty param map.
     */
    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId){
        List<WfpBaseInfoEntity> result=null;

        if(workflowIds != null && workflowIds.size() <= MAX_CACHE_ID_SIZE){
            // The ids are copied because a List<Long> cannot be passed where a List<Object> is
            // expected.
            List<Object> ids=new ArrayList<Object>();
            for(Long workflowId:workflowIds){
                ids.add(workflowId);
            }
            List<WfpBaseInfoEntity> cacheList=wfpComInfoUtil.getWfpBaseComInfoList(ids,OrgUtil.getUser(userId));
            // A partial cache hit is discarded as a whole, never merged with database rows, so the
            // result is all-cache or all-database.
            if(cacheList != null && cacheList.size() == workflowIds.size()){
                result=cacheList;
            }
        }

        // A null id list skips the cache and reaches the overload, which returns an empty list for
        // null or empty input.
        if(result == null){
            result= getBaseInfoByIdS(workflowIds, userId,new HashMap<>());
        }
        return result;
    }

    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId,Map<String,Object> otherParam) {
        // Empty or null ids return a new empty list before any user lookup or service call.
        if(workflowIds == null || workflowIds.size() == 0){
            return new ArrayList<>();
        }
        return getBaseInfoByIdS(workflowIds,OrgUtil.getUser(userId),otherParam);
    }

    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, WeaUser user,Map<String,Object> otherParam) {
        // Repeats the empty check because this overload can be called directly with a WeaUser.
        if(workflowIds == null || workflowIds.size() == 0){
            return new ArrayList<>();
        }
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).getBaseInfoByIdS(workflowIds,otherParam);
    }

    public List<WfpBaseInfoEntity> getBaseInfoByFixedIds(List<Long> fixedIds, long userId,Map<String, Object> otherParam) {
        // Empty or null fixed ids return an empty list without resolving the user.
        if(fixedIds == null || fixedIds.size() == 0){
            return new ArrayList<>();
        }
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByFixedIds(fixedIds,otherParam);
    }


    public boolean canCreatePersonalForm(long workflowId, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).canCreatePersonalForm(workflowId);
    }

    public List<Long> getAllVersionWfId(List<Long> workflowIds, long userId) {
        return workflowNewVersionUtil.getAllVersionWfId(workflowIds, OrgUtil.getUser(userId));
    }

    public List<Long> getAllVersionWfId(List<Long> workflowIds, String tenantKey) {
        // Builds a user that carries only the tenant key, for callers that know the tenant but
        // have no user id.
        WeaUser weaUser = new WeaUser();
        weaUser.setTenantKey(tenantKey);
        return workflowNewVersionUtil.getAllVersionWfId(workflowIds, weaUser);
    }

    public boolean judgePathAuth(long workflowId, WfpAuthTypeEnum authType, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgePathAuth(workflowId,authType);
    }

    public boolean judgePathEditAuth(long workflowId, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgePathEditAuth(workflowId);
    }

    public Map<Long, Boolean> batchJudgePathEditAuth(List<Long> workflowIds, long userId) {
        // Forwards with an empty, mutable param map, so callers without extra params get the same
        // result as the three-argument form.
        return batchJudgePathEditAuth(workflowIds,userId,new HashMap<>());
    }

    public Map<Long, Boolean> batchJudgePathEditAuth(List<Long> workflowIds, long userId,Map<String,Object> otherParam) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).batchJudgePathEditAuth(workflowIds,otherParam);
    }

    public boolean judgeMenuOrPathAuth(long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgeMenuOrPathAuth();
    }

    public boolean judgeMenuAuth(String muenuCode, String permissionCode, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgeMenuAuth(muenuCode,permissionCode);
    }

    public boolean judgePathMenuAuth(long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgePathMenuAuth();
    }

    public long getFieldPermission(long workflowId, long userId) {
        // Like buildPathEntity, this builds a fresh loader on each call instead of using an
        // injected one.
        WfpLoadPathConfigRest configService=new WfpLoadPathConfigRestImpl();
        return configService.getFieldPermission(workflowId,userId);
    }

    public boolean updateFieldPermission(long workflowId, long permissionId, long userId) {
        WfpLoadPathConfigRest configService=new WfpLoadPathConfigRestImpl();
        return configService.updateFieldPermission(workflowId,permissionId,userId);
    }

    public boolean workHandover(long fromUserId, long toUserId, long userId, WfpAuthTypeEnum authType) {
        // Sets the thread-local module type to WORKFLOW before the handover call; nothing in this
        // method resets it afterwards.
        WfThreadLocalContext.setCurrentModuleType(ModuleType.WORKFLOW);
        return ServiceUtil.getService(AuthSetServiceImpl.class,OrgUtil.getUser(userId)).workHandover(fromUserId,toUserId,authType);
    }

    public long createPathByCloudForm(String workflowName, long formId, WfpBelongType belongType, long userId) {
        // Defaults checkPay to true.
        return createPathByCloudForm(workflowName, formId, belongType, userId,true);
    }

    public long createPathByCloudForm(String workflowName, long formId, WfpBelongType belongType, long userId,boolean checkPay) {
        // Defaults the extra params to an empty mutable map, so the service may add keys to it.
        return createPathByCloudForm(workflowName, formId, belongType, userId,checkPay,new HashMap<String, Object>());
    }

    public long createPathByCloudForm(String workflowName, long formId, WfpBelongType belongType, long userId,boolean checkPay, Map<String, Object> otherParams) {
        // Passes true as the fifth flag here, while createPathWithCusNode passes false for both
        // flags.
        WfpCreateResultEntity resultRpcEntity=ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).createPathByCloudForm(workflowName,formId,belongType,checkPay,true,otherParams);
        // Only the workflow id is returned; success flag and message in the result entity are
        // dropped.
        return resultRpcEntity.getWorkflowId();
    }

    public long createPathAndInitOperator(String workflowName, long formId, WfpBelongType belongType, long userId) {
        // Operators are set up only after creation, since they need the new workflow id.
        long workflowId=createPathByCloudForm(workflowName,formId,belongType,userId);
        // A non-positive id is taken as a failed create, and operator setup is skipped.
        if(workflowId > 0L){
            WeaUser user=OrgUtil.getUser(userId);
            ServiceUtil.getService(OperatorSetServiceImpl.class,user).initCreateNodeAllOperator(workflowId,user);
        }
        return workflowId;
    }

    public WfpCreateResultEntity createPathWithCusNode(String workflowName, long formId, long userId,
                                                       List<AddNodeRpcEntity> addNodeRpcEntities, List<AddNodeLinkRpcEntity> addNodeLinkRpcEntities, Map<String, Object> otherParams) {
        WeaUser user = OrgUtil.getUser(userId);
        // Writes three keys into the caller's otherParams, so the map must be non-null and mutable
        // and the caller sees the added entries.
        otherParams.put("isCusNode", true);
        otherParams.put("addNodeRpcEntities", addNodeRpcEntities);
        otherParams.put("addNodeLinkRpcEntities", addNodeLinkRpcEntities);
        // Always creates with COMPANY belong type and false for both flags, unlike the cloud-form
        // path above.
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).createPathByCloudForm(workflowName,formId,WfpBelongType.COMPANY,false,false,otherParams);
    }

    public boolean initPath(long userId) {
        // Returns true without doing any work.
        return true;
    }

    public Map<Long, Long> getActiveWfIdMap(List<Long> workflowIds, long userId) {
        return workflowNewVersionUtil.getActiveWfIdMap(workflowIds, OrgUtil.getUser(userId));
    }

    public Map<Long, List<Long>> getAllVersionWfIdMap(List<Long> workflowIds, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getAllVersionWfIdMap(workflowIds);
    }

    public long getWorkflowIdByFormId(long formId, long userId) {
        // -1 is returned when no workflow is related to the form.
        long workflowId=-1L;
        FormRelateService wfpRelateFormService= ServiceUtil.getService(FormRelateServiceImpl.class,OrgUtil.getUser(userId));
        List<Long> workflowIds=wfpRelateFormService.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM,
                OrgUtil.getUser(DataTransUtil.getLongValue(userId)));
        // When several workflows share the form, only the first id in the returned list is used.
        if(workflowIds !=null && workflowIds.size() > 0){
            workflowId=workflowIds.get(0);
        }
        return workflowId;
    }

    public List<BrowserEntity> formatBrowserData(List<Long> ids, WfBrowserTypeEnum browserType, long userId) {
        // Null or empty ids, or a null browser type, return an empty list without resolving the
        // user.
        if(ids == null || ids.size() == 0 || browserType == null){
            return new ArrayList<>();
        }
        return WfBrowserDataUtil.transformToBrowserData(ids,browserType,OrgUtil.getUser(userId));
    }

    public Map<FormCardEnum, String[]> getLayoutFormFilterCfg(ModuleType moduleType) {
        return LayoutFormFiterConfig.getCfg(moduleType);
    }

    public int getValidPathTotal(long userId) {
        // Counts only COMPANY-owned paths.
        return workflowPathUtil.getValidPathTotal(WfpBelongType.COMPANY,OrgUtil.getUser(userId));
    }

    public boolean initCreateNodeAllOperator(long workflowId, long userId) {
        WeaUser user=OrgUtil.getUser(userId);
        OperatorSetService operatorSetService=ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        // Same steps as initPathCreateOperator: resolve the user once and pass it both to the
        // service lookup and to the call.
        return operatorSetService.initCreateNodeAllOperator(workflowId,user);
    }

    public long createPath(long userId, String workflowName, long formId, WfpBelongType belongType, long workflowType) {
        WeaUser user=OrgUtil.getUser(userId);
        BaseSetService baseSetService=ServiceUtil.getService(BaseSetServiceImpl.class,user);
        return baseSetService.createPathBySDK(user,workflowName,formId,belongType,workflowType,-1L);
    }

    public Map<String, Object> createPath(WfpBaseSetFormDTO wfpBaseSetFormDTO, WeaUser user) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).addForm(wfpBaseSetFormDTO);
    }

    public WfpCreateResultEntity createPathWithResult(long userId, String workflowName, long formId, WfpBelongType belongType, long workflowType) {
        // Builds a minimal entity from the plain arguments and forwards with WEA_FORM as the form
        // type.
        WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
        newEntity.setWorkflowName(workflowName);
        newEntity.setBelongType(belongType);
        newEntity.setWorkflowType(workflowType);
        return createPathWithResult(userId,newEntity,formId, WfpRelateFormType.WEA_FORM);
    }

    public WfpCreateResultEntity createPathWithResult(long userId,WfpBaseInfoEntity baseInfo, long formId, WfpRelateFormType formType) {
        // Adds an empty mutable param map before calling the full overload.
        return createPathWithResult(userId,baseInfo,formId,formType,new HashMap<>());
    }

    public WfpCreateResultEntity createPathWithResult(long userId, WfpBaseInfoEntity baseInfo, long formId, WfpRelateFormType formType, Map<String, Object> otherParams) {
        // baseInfo itself must be non-null; its name is passed through DataTransUtil.null2String
        // before the empty check.
        String workflowName=DataTransUtil.null2String(baseInfo.getWorkflowName());
        // Example: formId 0, a null belong type, a null form type or an empty name all return a
        // result with id -1, success false and a message that embeds formId, formType and
        // baseInfo, without calling the service.
        if(workflowName.isEmpty() || baseInfo.getBelongType() == null || formId <= 0L || formType == null){
            WfpCreateResultEntity resultEntity=new WfpCreateResultEntity();
            resultEntity.setWorkflowId(-1L);
            resultEntity.setSuccess(false);
            resultEntity.setMsg("参数异常!=="+"formId："+formId+"=formType:"+formType+"=baseInfo:"+baseInfo);
            return resultEntity;
        }
        // Only selected fields are copied into a fresh entity, so other fields of the caller's
        // baseInfo do not reach the service.
        WfpBaseInfoEntity newEntity = new WfpBaseInfoEntity();
        newEntity.setWorkflowName(workflowName);
        newEntity.setWorkflowDesc(baseInfo.getWorkflowDesc());
        // Status is forced to VALID and chart type to 1 whatever the caller sent.
        newEntity.setStatus(WfpBaseStatus.VALID);
        newEntity.setBelongType(baseInfo.getBelongType());
        newEntity.setChartType(1);
        // Workflow type is copied only when positive; 0 or a negative value leaves the new
        // entity's default.
        if(baseInfo.getWorkflowType() > 0){
            newEntity.setWorkflowType(baseInfo.getWorkflowType());
        }
        if(baseInfo.getBridgeService() == null){
            // A missing bridge service is derived from the form type; if no enum maps, the bridge
            // service stays unset.
            BridgeServiceEnum bridgeEnum=WfpRelateFormType.transServiceMark(formType);
            if(bridgeEnum != null){
                // The enum's name is lower-cased before storing.
                newEntity.setBridgeService(bridgeEnum.name().toLowerCase());
            }
        }else{
            newEntity.setBridgeService(baseInfo.getBridgeService());
        }
        newEntity.setAddDefaultHide(baseInfo.getAddDefaultHide());
        newEntity.setOrderId(baseInfo.getOrderId());
        newEntity.setIsFree(baseInfo.getIsFree());
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).createPathWithResult(newEntity,formId,formType,otherParams);
    }

    public WeaBrowserBaseBean initWeaBrowserBaseBean(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        // A null type returns an empty bean before params are touched, so params may be null only
        // in that case.
        if(type == null){
            return new WeaBrowserBaseBean();
        }
        // params is changed in place: userId and src "rpc" overwrite any values the caller put
        // under those keys.
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // Only PATH has a handler; every other type falls through to the empty bean.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.init(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new WeaBrowserBaseBean();
    }

    public Map<String, Object> getBrowserData(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return new HashMap<>();
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // PATH and PATH_NODE are served here; other types, and any exception, yield an empty
            // map.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.getBrowserData(params);
                case PATH_NODE:
                    return workflowNodeBrowserService.getBrowserData(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new HashMap<>();
    }

    public Map<String, Object> browserAutoComplete(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return new HashMap<>();
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // Only PATH is answered; unsupported types and exceptions both give an empty map.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.browserAutoComplete(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new HashMap<>();
    }

    public Map<String, Object> getMultBrowserDestData(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return new HashMap<>();
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // Only PATH is handled; anything else, or a failure, returns an empty map.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.getMultBrowserDestData(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new HashMap<>();
    }

    public int getTotal(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return 0;
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // 0 is returned for a null or unsupported type and after a logged exception, so 0
            // alone does not mean an empty result.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.getTotal(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return 0;
    }

    public Map<String, Object> getBrowserLeftData(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return new HashMap<>();
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // Only PATH has left-panel data here; other types and failures give an empty map.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.getBrowserLeftData(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new HashMap<>();
    }

    public WeaSearchCondition getBrowserConditionInfo(WfBrowserTypeEnum type, Map<String, Object> params, long userId) {
        if(type == null){
            return new WeaSearchCondition();
        }
        params.put("userId",userId);
        params.put("src","rpc");
        try{
            // Only PATH builds a condition; other types and failures return a new empty
            // WeaSearchCondition.
            switch(type){
                case PATH:
                    return workflowPathBrowserService.getBrowserConditionInfo(params);
                default:
                    break;
            }
        }catch (Exception e){
            log.error("Exception",e);
        }
        return new WeaSearchCondition();
    }

    public Map<String, Object> getPathAndFormInfo(int pageSize, int current, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getPathAndFormInfo(pageSize,current);
    }

    public boolean initPathCreateOperator(long workflowId, long userId) {
        WeaUser user=OrgUtil.getUser(userId);
        // Identical to initCreateNodeAllOperator: resolves the user, obtains the operator service
        // and initializes operators for the create node.
        OperatorSetService operatorSetService=ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initCreateNodeAllOperator(workflowId,user);
    }

    @Override
    public boolean judgeExistByWorkflowId(long workflowId,long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgeExistByWorkflowId(workflowId);
    }

    public boolean judgeIsFree(long workflowId, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgeIsFree(workflowId);
    }

    public List<Long> getHasAuthWorkflowIds(long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getHasAuthWorkflowIds();
    }

    @Override
    public WfpPathApproveRecordDto getPathApproveRecord(long id, WeaUser user) {
        // Runs the approve-record lookup as a command through CommandExecutorUtil instead of a
        // service call.
        return CommandExecutorUtil.execute(new GetPathApproveRecordRpcCmd(id, user));
    }

    @Override
    public List<Long> getHasAuthWorkflowIds(WeaUser user, boolean containsChildren, Map<String, Object> otherParams) {
        // The service is resolved with the caller's WeaUser directly, without going through
        // OrgUtil.
        return ServiceUtil.getService(BaseSetServiceImpl.class, user).getHasAuthWorkflowIds();
    }

    public boolean judgeAuthByFormId(long formId, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).judgeAuthByFormId(formId);
    }

    public HashMap<String, Object> getBaseInfoCardList(WfpBelongType belongType, long userId,Map<String,Object> otherParam) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoCardList(belongType,otherParam);
    }

    @Override
    public List<Map<String, Object>> getAllVersionListMap(long workflowId, WeaUser user) {
        return workflowNewVersionUtil.getAllVersionListMap(workflowId,user);
    }

    public List<WfpBaseInfoEntity> getBaseInfoByRelateKey(long relateKey,long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByRelateKey(relateKey);
    }

    public Map<Long, List<WfpBaseInfoEntity>> getBaseInfoByRelateKye(List<Long> relateKeys, long userId) {
        // The resolved user is passed twice: once to pick the service and again as an argument.
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByRelateKye(relateKeys,OrgUtil.getUser(userId));
    }

    public List<Long> getInvalidIds(long userId, Map<String, Object> otherParams) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getInvalidIds(otherParams);
    }

    public List<Long> filterIds(List<Long> workflowIds, WfpBelongType belongType, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).filterIds(workflowIds,belongType);
    }

    public Map<String, Object> getBaseInfoByPage(String workflowName, int current, int pageSize, long userId, Map<String, Object> otherParams) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getBaseInfoByPage(workflowName, current, pageSize, otherParams);
    }

    public List<Long> getIdsByCustomSql(String customSql, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getIdsByCustomSql(customSql);
    }

    public Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllWorkflowNameMultilang(List<Long> workflowIds, long userId) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getAllWorkflowNameMultilang(workflowIds);
    }

    public List<Long> getIdsByCondition(long userId, WfpPathCondition condition) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,OrgUtil.getUser(userId)).getIdsByCondition(condition);
    }

    public List<WfpBaseInfoEntity> getBaseInfoCondition(WfpPathCondition condition) {
        // A positive user id is resolved; 0 or a negative id gets a blank WeaUser.
        WeaUser user = condition.getUserId() > 0 ? OrgUtil.getUser(condition.getUserId()) : new WeaUser();
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).getBaseInfoCondition(condition);
    }

    public List<WfpRelateFormEntity> getRelateFormRangeList(RelateFormRestCondition condition, WeaUser user) {
        return ServiceUtil.getService(WfpFormRangeServiceImpl.class,user).getRelateFormRangeListRpc(condition);
    }

    public List<Long> getFormIdRangeList(RelateFormRestCondition condition, WeaUser user) {
        return null;
    }

    public List<WfFormEntity> getFormRangeList(RelateFormRestCondition condition, WeaUser user) {
        return ServiceUtil.getService(WfpFormRangeServiceImpl.class,user).getFormRangeListRpc(condition);
    }

    public List<Long> getAllFreeFormWfIds(WeaUser user) {
        return ServiceUtil.getService(WfpFormRangeServiceImpl.class,user).getAllFreeFormWfIds();
    }

    public WfpUpdateResultEntity updateBaseInfo(WeaUser user, WfpBaseInfoEntity baseInfo, Map<String, Object> otherParams) {
        return ServiceUtil.getService(BaseSetServiceImpl.class,user).updateBaseInfoRpc(baseInfo,otherParams);
    }

    public long getPathCountByCondition(WfpPathCountWrapperCondition condition) {
        // A blank tenant key returns 0 without building or running a query.
        if(StringUtils.isBlank(condition.getTenantKey())){
            return 0L;
        }
        QueryWrapper<WfpBaseInfoEntity> queryWrapper=new QueryWrapper<>();
        queryWrapper.eq("tenant_key",condition.getTenantKey());
        // Tenant key and module always filter; the remaining conditions are added only when their
        // values are non-null.
        queryWrapper.eq("module",condition.getModuleId());
        if(condition.getDeleteType() != null){
            queryWrapper.eq("delete_type",condition.getDeleteType());
        }
        if(condition.getBelongType() != null){
            queryWrapper.eq("belong_type",condition.getBelongType());
        }
        // The workflow name filter is an exact equality match, not a pattern match.
        if (condition.getWorkflowName()!=null){
            queryWrapper.eq("workflowname",condition.getWorkflowName());
        }
        // Three-state filter: true adds IS NULL on workflowtype, false adds IS NOT NULL, and null
        // adds no workflowtype condition at all.
        if(condition.getWorkflowTypeIsNull() != null){
            if(condition.getWorkflowTypeIsNull()){
                queryWrapper.isNull("workflowtype");
            }else{
                queryWrapper.isNotNull("workflowtype");
            }
        }
        // Example: tenant key set, module 1 and belong type set with the rest null count rows
        // matching tenant, module and belong type only.
        return baseInfoDao.countByCusCondition(queryWrapper);
    }
}
