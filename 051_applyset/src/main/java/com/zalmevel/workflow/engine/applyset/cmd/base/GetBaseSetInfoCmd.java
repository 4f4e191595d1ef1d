/*
 * Builds one tenant's workflow base settings. It reads them from the module cache under the user's
 * lower-case tenant key, or on a miss from BaseSetDao, and then caches the result. When no row
 * exists it assembles defaults in memory, and a row with datasrc 1 is migrated and saved.
 * Deployment and property flags then switch off DING receipts and e-search. When needAll is true,
 * the default of the one-argument constructor, it also resolves the exception-handler key into
 * user ids and the three select/exclude pairs of range keys into PATH browser lists.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 获取流程整体设置的信息
 */
public class GetBaseSetInfoCmd extends AbstractCommonCommand<WfpApplyBaseSetEntity> {

    /**
     * Source of the settings row on a cache miss, and the writer for the migrated row.
     */
    @Autowired
    BaseSetDao baseSetDao;
    @Autowired
    MultiOrgUtil multiOrgUtil;
    @Autowired
    AuthorityService authorityService;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private WfDeployUtil wfDeployUtil;

    /**
     * Read as a string: only a case-insensitive "true" keeps enableEsearch, and any other value,
     * including the default false, forces it to 0 at the end of execute.
     */
    @Value("${weaver.workflow.applyset.isShowAssociateProcessForm:false}")
    private String isShowAssociateProcessForm;

    /**
     * Leaves needAll at its field default true, so the handler list and all six range lists are
     * resolved.
     */
    public GetBaseSetInfoCmd(WeaUser user) {
        this.user = user;
    }

    /**
     * GetBaseSetBrowserFieldCmd passes false here, skipping the resolution block and resolving one
     * card's lists itself.
     */
    public GetBaseSetInfoCmd(WeaUser user, boolean needAll) {
        this.needAll = needAll;
        this.user = user;
    }

    /**
     * The initializer runs before the constructor body, so the value passed to the two-argument
     * constructor wins.
     */
    boolean needAll = true;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyBaseSetEntity execute(CommandContext commandContext) {
         WfpApplyBaseSetEntity baseSetInfo = null;
        // The cache entry is keyed by module key, the WORKFLOW_APPLYSET name and the lower-case
        // tenant key; a hit is cast straight to the entity.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET",user.getTenantKeyLower())){
            Object obj =  baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET",user.getTenantKeyLower());
            baseSetInfo =  (WfpApplyBaseSetEntity) obj;
        }else{
            // The DAO is queried with the upper tenant key and the current module, and its result
            // is cached together with the WORKFLOW_APPLYSET table name even when it is null.
            baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(),user.getTenantKey());
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET",user.getTenantKeyLower(),baseSetInfo, WfpCacheKey.getTableName("WORKFLOW_APPLYSET"));

        }

        // No stored row: defaults are built in memory only, and none of these setters writes
        // anything to the database.
        if(baseSetInfo == null){
            baseSetInfo = new WfpApplyBaseSetEntity();
            //默认不开启个人审批
            baseSetInfo.setPersonalApprove(0);
            // 异常处理默认为流程申请人
            baseSetInfo.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);
            // 自动处理工作流，默认开启
            baseSetInfo.setAutoProcIsOpen(1);
            //允许代理
            baseSetInfo.setAuthorityTransfer(0);
            //超时标记查看规则 默认流程相关人
            baseSetInfo.setOvertimeMarkViewRule(0);
            //流程共享身份
            baseSetInfo.setShareIdentity(0);
            //运行时开关
            baseSetInfo.setRefactorTimeRange(3); //默认3月
            // A generated id and the current date make the in-memory entity carry the same
            // identity fields as a stored row.
            baseSetInfo.setId(IdGenerator.generate());
            baseSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            //租户key
            baseSetInfo.setTenantKey(user.getTenantKey());
            baseSetInfo.setSdkModule(0);

            //流程类型图例
            baseSetInfo.setChartLengndIsOpen(0);
            baseSetInfo.setChartAllIsOpen(1);
            //流程流程标识不收回
            baseSetInfo.setAllowAllPerson(1);
            //显示系统字段
            baseSetInfo.setShowSysFieldPc(1);
            baseSetInfo.setShowSysFieldMobile(1);
            //关闭企业回执
            baseSetInfo.setAllowDing(0);
            // On a private deployment of the workflow module type, PC and mobile system fields
            // start hidden (0) instead of shown (1). This must run before setShowSysFieldPrint,
            // which copies the PC value, so print follows the same choice.
            if("private".equals(modulePurchasedUtil.getDeployEnv())&&ModuleUtil.getModuleType()== ModuleType.WORKFLOW){
                baseSetInfo.setShowSysFieldPc(0);
                baseSetInfo.setShowSysFieldMobile(0);
            }

            // 下级待办下是否过滤同流程
            baseSetInfo.setViewUnderTodo(1);

            //打印显示系统字段初始化
            baseSetInfo.setShowSysFieldPrint(baseSetInfo.getShowSysFieldPc());
            // 三端系统字段默认全部显示
            baseSetInfo.setPcSysFieldOption(0);
            baseSetInfo.setPcSysFieldWf(-1L);
            baseSetInfo.setMobileSysFieldOption(0);
            baseSetInfo.setMobileSysFieldWf(-1L);
            baseSetInfo.setPrintSysFieldOption(0);
            baseSetInfo.setPrintSysFieldWf(-1L);
            // Since the defaults are not saved in this branch, the cache entry, which may hold a
            // cached null, is removed so the next call queries the DAO again.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET",user.getTenantKeyLower());
        }
        // Stored rows whose handling way is null also fall back to the applicant, so the
        // DESIGNATED_PERSON comparison below always sees a value.
        if (null == baseSetInfo.getExceptionHandleWay()) {
            // 异常处理默认为流程申请人
            baseSetInfo.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);
        }


        // datasrc 1 marks settings still in the old format, which are converted once. A designated
        // exception handler list becomes a multi-org foreign key, then datasrc is set to 0 and the
        // row is saved once the value holds no list, so later calls skip this block. The cache entry is dropped first so the
        // old cached copy is not served again.
        if(baseSetInfo.getDatasrc() == 1 ){
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET",user.getTenantKeyLower());
            //需要从老数据表中拉数据了
            //判断异常处理指定人
            if (baseSetInfo.getExceptionHandleWay() == ExceptionHandleWayEnum.DESIGNATED_PERSON) {
                List<Map<String, Object>> handerlUserList = new ArrayList<Map<String, Object>>();
                // e.g. a stored "11,12" becomes two PERSON maps with ids "11" and "12", which
                // addData stores under the exception-handler scene, returning one foreign key for
                // both.
                String[] handlerUser = Util.null2String(baseSetInfo.getExceptionHandleUser()).split(",");
                for (String handlerUserId : handlerUser) {
                    Map<String, Object> handerMap = new HashMap<String, Object>();
                    handerMap.put("id", handlerUserId);
                    handerMap.put("_entityType", MultiOrgTypeEnum.PERSON.getName());
                    handerlUserList.add(handerMap);
                }
                Long foreignKey = multiOrgUtil.addData(handerlUserList, MultiOrgSceneEnum.WFP_APPLYSET_EXCEPTIONHANDLEUSER, user);
                // When addData returns -1 the old comma list stays, so the check below leaves
                // datasrc at 1 and the migration is tried again on the next call.
                if (-1L != foreignKey) {
                    baseSetInfo.setExceptionHandleUser(foreignKey+"");
                }
            }

            // A single plain id with no comma also passes, so it is saved unchanged as the handler
            // value, stamped with the current module and update time.
            if (!Util.null2String(baseSetInfo.getExceptionHandleUser()).contains(",")) {
                baseSetInfo.setDatasrc(0);
                baseSetInfo.setSdkModule(ModuleUtil.getModule());
                baseSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
                baseSetDao.updateBaseSetInfo(baseSetInfo);
            }
        }

        // DING receipts are kept only for tenants on a private deployment; for all others they are
        // forced off whatever was stored.
        if(!wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
            baseSetInfo.setAllowDing(0);
        }

        if(needAll) {
            long handlerUser = -1L;
            // Only rows with datasrc 0 hold a numeric key here; otherwise -1 is passed. E.g. a
            // stored "2048" gives key 2048, and a non-numeric value would make parseLong throw out
            // of execute.
            if (baseSetInfo != null && baseSetInfo.getDatasrc() == 0 && !"".equals(DataTransUtil.null2String(baseSetInfo.getExceptionHandleUser()))) {
                handlerUser = Long.parseLong(DataTransUtil.null2String(baseSetInfo.getExceptionHandleUser()));
            }
            // Each returned record's id string is parsed into a long; a null or empty result still
            // sets an empty list, so this path never leaves the handler list null.
            List<BrowserDataDto> userInfoList = multiOrgUtil.getData(handlerUser, user);
            List<Long> userIdList = new ArrayList<Long>();
            if (userInfoList != null && userInfoList.size() > 0) {
                for (BrowserDataDto userMap : userInfoList) {
                    userIdList.add(Long.parseLong(Util.null2String(userMap.getId())));
                }
            }
            baseSetInfo.setExecHandlerUserList(userIdList);
            //解析可选范围
            Long rangeOfAutoApprovalSelectBrowser = baseSetInfo.getRangeOfAutoApprovalSelectBrowser();
            // Each range list starts empty and stays empty when its key is null or below 0.
            // Otherwise the ids linked to the key under its own scene are fetched and converted to
            // PATH browser entries. The auto-approval, share and forecast pairs below repeat this
            // pattern with their own scenes.
            List<BrowserEntity> rangeOfAutoApprovalSelectBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfAutoApprovalSelectBrowser && rangeOfAutoApprovalSelectBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfAutoApprovalSelectBrowser, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT, user);
                rangeOfAutoApprovalSelectBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setAutoApprovalSelectPathRange(rangeOfAutoApprovalSelectBrowserList);
            //解析不可选范围
            Long rangeOfAutoApprovalExcludeBrowser = baseSetInfo.getRangeOfAutoApprovalExcludeBrowser();
            List<BrowserEntity> rangeOfAutoApprovalExcludeBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfAutoApprovalExcludeBrowser && rangeOfAutoApprovalExcludeBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfAutoApprovalExcludeBrowser, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, user);
                rangeOfAutoApprovalExcludeBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setAutoApprovalExcludePathRange(rangeOfAutoApprovalExcludeBrowserList);


            //解析共享可选范围
            Long rangeOfShareSelectBrowser = baseSetInfo.getCreateAllowAddShareSelectBrowser();
            List<BrowserEntity> rangeOfShareSelectBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfShareSelectBrowser && rangeOfShareSelectBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfShareSelectBrowser, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT, user);
                rangeOfShareSelectBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setCreateAllowAddShareSelectPathRange(rangeOfShareSelectBrowserList);
            //解析不可选范围
            Long rangeOfShareExcludeBrowser = baseSetInfo.getCreateAllowAddShareExcludeBrowser();
            List<BrowserEntity> rangeOfShareExcludeBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfShareExcludeBrowser && rangeOfShareExcludeBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfShareExcludeBrowser, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE, user);
                rangeOfShareExcludeBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setCreateAllowAddShareExcludePathRange(rangeOfShareExcludeBrowserList);

            //解析智能预测可选范围
            Long rangeOfForecastSelectBrowser = baseSetInfo.getForecastSelectBrowser();
            List<BrowserEntity> rangeOfForecastSelectBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfForecastSelectBrowser && rangeOfForecastSelectBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfForecastSelectBrowser, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT, user);
                rangeOfForecastSelectBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setForecastSelectPathRange(rangeOfForecastSelectBrowserList);
            //解析智能预测不可选范围
            Long rangeOfForecastExcludeBrowser = baseSetInfo.getForecastExcludeBrowser();
            List<BrowserEntity> rangeOfForecastExcludeBrowserList = new ArrayList<BrowserEntity>();
            if (null != rangeOfForecastExcludeBrowser && rangeOfForecastExcludeBrowser > -1L) {
                List<Long> list = MultiDataUtilNew.getData(rangeOfForecastExcludeBrowser, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE, user);
                rangeOfForecastExcludeBrowserList = WfBrowserDataUtil.transformToBrowserData(list, new HashMap(), WfBrowserTypeEnum.PATH, user);
            }
            baseSetInfo.setForecastExcludePathRange(rangeOfForecastExcludeBrowserList);
        }

        // This runs last and regardless of needAll, so settings from either constructor have
        // e-search off unless the property is "true".
        if(!"true".equalsIgnoreCase(isShowAssociateProcessForm)){
            baseSetInfo.setEnableEsearch(0);
        }
        return baseSetInfo;
    }
}
