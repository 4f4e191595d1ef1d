/*
 * Validates and normalizes the parameters of the public request-list, count, new-flow and
 * add-share endpoints before any query runs. Each check resolves the caller with examUser, which
 * looks up the user and then has examTenantKey match the user's tenant to the request's tenantKey
 * header; only then does it check its own fields. A failing check returns false and leaves a
 * localized message and code in returnMsg/returnCode for the caller to read. The share check also
 * rewrites the submitted share targets in place (group-resource subtype, security levels,
 * permission types), so callers should use the DTO after it returns true.
 */
package com.zalmevel.workflow.list.util.openapi;

import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.listapi.NewFlowApiInfoDTO;
import com.zalmevel.workflow.common.dto.listapi.RequestAddShareApiInfoDTO;
import com.zalmevel.workflow.common.dto.listapi.RequestListApiInfoDTO;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListReceiveConditionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Instances hold state: returnMsg, returnCode and user are written by the checks and keep their
 * values across later calls on the same instance, so a caller reads them right after the check it
 * ran.
 */
public class RequestListOpenPlatformParamCheck {
    private Logger logger= LoggerFactory.getLogger(RequestListOpenPlatformParamCheck.class);
    // 校验失败的提示
    public String returnMsg="";
    // 校验失败返回码
    public String returnCode="";

    /**
     * Set by each check that calls examUser; after a failed lookup it is null or a user whose id
     * is null, which the checks test for.
     */
    public WeaUser user =null ;

    public WeaUser getUser(){
        return this.user;
    }

    /**
     * Used both as the upper bound and as the {0} value in the failure message, so changing it
     * updates both.
     */
    public int pageSizeMax = 100;

    /**
     * publicApi校验分页类基础参数
     * @param pageNo
     * @param pageSize
     * @return
     */
    public Boolean examPageParam(int pageNo,int pageSize){
        return false;
    }

    /**
     * All three bounds are checked in order and the first failure wins, e.g. pageSize 150 fails on
     * the maximum of 100 before pageNo is looked at, while pageSize 20 with pageNo 0 fails on
     * pageNo.
     */
    public Boolean examPageParam(int pageNo,int pageSize, WeaUser user){
        int languageid = user.getLanguageId();
        if (pageSize <= 0) {
            this.returnMsg = SystemEnv.getHtmlLabelName(250949, languageid, user.getTenantKey(),"pageSize传参异常,请检查传参信息(不可小于等于0)");
            this.returnCode="1200018";
            return false;
        }
        if (pageSize > this.pageSizeMax) {
            this.returnMsg=SystemEnv.getHtmlLabelName(249832, languageid, user.getTenantKey(),"pageSize传参异常,请检查传参信息(当前系统最大支持单页获取{0}条数据", Collections.singletonList(String.valueOf(this.pageSizeMax)));
            this.returnCode = "1200018";
            return false;
        }
        if(pageNo <= 0){
            this.returnMsg=SystemEnv.getHtmlLabelName(249811,languageid,user.getTenantKey(),"pageNo传参异常,请检查传参信息(不可小于等于0)");
            this.returnCode = "1200018";
            return false;
        }
        return true;
    }

    /**
     * request列表基础参数校验
     * @param requestListApiInfo
     * @return
     */
    public Boolean examRequestBaseParam(RequestListApiInfoDTO requestListApiInfo){
        /*
        userid tabid
         */
        this.user = examUser(requestListApiInfo.getUserid());
        // examUser returns null on a bad id, a failed lookup or a tenant mismatch, and a user with
        // a null id when none exists, so both forms are rejected here.
        if (this.user==null || this.user.getUserId()==null || this.user.getUserId() == 0){
            String tenantKey = user == null ? "" : user.getTenantKey();
            // With no user there is no language or tenant, so id 7 and an empty tenant key are
            // used for the label lookup.
            int languageId = user == null ? 7 : user.getLanguageId();
            // Keeps the more specific message and code that examUser or examTenantKey already
            // stored, and falls back to the generic userid message only when none was set.
            this.returnMsg=StringUtils.isEmpty(this.returnMsg) ? SystemEnv.getHtmlLabelName(249806,languageId,tenantKey,"uerid传参异常,请检查传参信息") : this.returnMsg;
            this.returnCode = StringUtils.isEmpty(this.returnCode) ? "1200018" : this.returnCode;
            return false;
        }
        int languageid = this.user.getLanguageId();
        int tabId = requestListApiInfo.getTabid();
        if(tabId < 0){
            this.returnMsg = SystemEnv.getHtmlLabelName(249807, languageid,this.user.getTenantKey(), "tabid传参异常,请检查传参信息(不可小于0)");
            this.returnCode = "1200018";
            return false;
        }
        // The tab id chooses the list dimension, and the dimension decides which date filters the
        // condition may carry.
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        RequestListDimensionEnum dimension = tabEnum.getDimension();
        if (requestListApiInfo.getCondition() != null) {
            RequestListReceiveConditionEntity apiCondition = requestListApiInfo.getCondition();
            if (StringUtils.isNotEmpty(apiCondition.getOperatedate()) && (dimension == RequestListDimensionEnum.TODO || dimension == RequestListDimensionEnum.ALL)){
                this.returnMsg=SystemEnv.getHtmlLabelName(249808, languageid, user.getTenantKey(), "待办/全部流程维度，不支持根据操作日期条件过滤。");
                this.returnCode = "1200018";
                return false;
            }
            if (StringUtils.isNotEmpty(apiCondition.getReceivedate()) && (dimension == RequestListDimensionEnum.ALL)){
                this.returnMsg=SystemEnv.getHtmlLabelName(249809, languageid, user.getTenantKey(), "全部流程维度不支根据持接收日期条件过滤。");
                this.returnCode = "1200018";
                return false;
            }
        }

        return true;
    }

    /**
     * request列表类基础参数校验
     *     publicApi列表类接口 基础参数校验
     * @param requestListApiInfo
     * @return
     */
    public Boolean examRequestListBaseParam(RequestListApiInfoDTO requestListApiInfo){
        /*
        userid tabid
        pagesize pageno
         */
        if(!examRequestBaseParam(requestListApiInfo)){
            return false;
        }
        // The user is looked up again by id to pass language and tenant to the paging check;
        // examRequestBaseParam has already confirmed this id resolves.
        WeaUser user = OrgUtil.getUser(requestListApiInfo.getUserid());
        if(!examPageParam(requestListApiInfo.getPageNo(), requestListApiInfo.getPageSize(), user)){
            return false;
        }
        return true;
    }

    /**
     * request统计类基础参数校验
     *     publicApi统计类接口 基础参数校验
     * @param requestListApiInfo
     * @return
     */
    public Boolean examRequestCountBaseParam(RequestListApiInfoDTO requestListApiInfo){
        /*
        userid tabid 不传pagesize pageno
         */
        if(!examRequestBaseParam(requestListApiInfo)){
            // Count endpoints send no paging fields, so only the user, tab and condition checks
            // apply.
            return false;
        }
        return true;
    }

    /**
     * Same user resolution and fallback messages as examRequestBaseParam, followed by a range
     * check on wfpCode instead of tab and condition checks.
     */
    public Boolean examNewFlowListBaseParam(NewFlowApiInfoDTO newFlowApiInfo){
        /*
        userid  wfpCode
         */
        this.user = examUser(newFlowApiInfo.getUserid());
        if (this.user==null || this.user.getUserId()==null || this.user.getUserId() == 0){
            String tenantKey = user == null ? "" : user.getTenantKey();
            int languageId = user == null ? 7 : user.getLanguageId();
            this.returnMsg=StringUtils.isEmpty(this.returnMsg) ? SystemEnv.getHtmlLabelName(249806,languageId,tenantKey,"uerid传参异常,请检查传参信息") : this.returnMsg;
            this.returnCode = StringUtils.isEmpty(this.returnCode) ? "1200018" : this.returnCode;
            return false;
        }
        int languageid = this.user.getLanguageId();
        // wfpCode 只允许 0 到 3
        if(newFlowApiInfo.getWfpCode() < 0 || newFlowApiInfo.getWfpCode() > 3){
            this.returnMsg = SystemEnv.getHtmlLabelName(250950, languageid, this.user.getTenantKey(),"wfpCode传参异常,请检查传参信息");
            this.returnCode="1200018";
            return false;
        }

        return true;
    }

    /**
     * 校验添加列表共享接口入参
     * @param addShareApiInfoDTO
     * @return
     */
    public Boolean examAddShareRequestParam(RequestAddShareApiInfoDTO addShareApiInfoDTO) {
        this.user = examUser(addShareApiInfoDTO.getUserid());
        if (this.user==null || this.user.getUserId()==null || this.user.getUserId() == 0){
            String tenantKey = user == null ? "" : user.getTenantKey();
            int languageId = user == null ? 7 : user.getLanguageId();
            this.returnMsg=StringUtils.isEmpty(this.returnMsg) ? SystemEnv.getHtmlLabelName(249806,languageId,tenantKey,"uerid传参异常,请检查传参信息") : this.returnMsg;
            this.returnCode = StringUtils.isEmpty(this.returnCode) ? "1200018" : this.returnCode;
            return false;
        }
        int languageid = this.user.getLanguageId();
        // Both the source list and the target list must be non-empty; an empty or null list fails
        // here before any target is touched.
        if (addShareApiInfoDTO == null || CollectionUtils.isEmpty(addShareApiInfoDTO.getAddShareDto().getShareSourceList()) || CollectionUtils.isEmpty(addShareApiInfoDTO.getAddShareDto().getShareTargetList())) {
            this.returnMsg=SystemEnv.getHtmlLabelName(249813, languageid, this.user.getTenantKey(),"添加共享传参异常,共享资源集合或共享对象集合不能为空");
            this.returnCode = "1200018";
            return false;
        }
        // Targets are validated and normalized one by one; the first invalid target stops the
        // method, and targets already handled keep their changes.
        List<RequestShareTargetEntity> shareTargetList = addShareApiInfoDTO.getAddShareDto().getShareTargetList();
        //后台是否已开启禁用"所有人"权限范围
        boolean disableAll = OrgUtil.isDisableAll(this.user.getUserId(), user.getTenantKey());
        //列表接口支持安全级别的共享对象类型
        List<Integer> seclevelShareTargetList = new ArrayList<>(Arrays.asList(
                RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid(),
                RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT.getTypeid(),
                RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid(),
                RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL.getTypeid(),
                RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid()
        ));
        // Whitelist of target types this endpoint accepts; a positive type missing from it fails
        // below.
        List<Integer> supportAddShareTargetType = RequestSharePermissionTargetTypeEnum.supportAddShareTargetType;
        for (RequestShareTargetEntity shareTarget : shareTargetList) {
            //共享类型不合法
            if (shareTarget.getShareType() <= 0) {
                this.returnMsg=SystemEnv.getHtmlLabelName(249814, languageid, this.user.getTenantKey(),"添加共享传参异常,共享目标类型传递不正确");
                this.returnCode = "1200018";
                return false;
            }
            //后台是否已开启禁用"所有人"权限范围
            if (disableAll && shareTarget.getShareType() == RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid()) {
                this.returnMsg=SystemEnv.getHtmlLabelName(249815, languageid, this.user.getTenantKey(),"添加共享传参异常，当前已开启禁用“所有人”权限范围");
                this.returnCode = "1200018";
                return false;
            }
            //共享对象id不合法
            if (shareTarget.getShareObjId() <= 0 && shareTarget.getShareType() != RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid()) {
                this.returnMsg=SystemEnv.getHtmlLabelName(249816, languageid, this.user.getTenantKey(),"添加共享传参异常,共享目标id传递不正确");
                this.returnCode = "1200018";
                return false;
            }
            //不在支持共享类型区间内
            if (!supportAddShareTargetType.contains(shareTarget.getShareType())) {
                this.returnMsg=SystemEnv.getHtmlLabelName(249817, languageid, this.user.getTenantKey(),"添加共享传参异常,不支持的共享目标类型");
                this.returnCode = "1200018";
                return false;
            }
            //共享集团资源时,当集团资源子类型非总部时,默认总部
            if (shareTarget.getShareType() == RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid()) {
                // Any positive subtype is replaced by the headquarters level id; 0 or a negative
                // value is left as sent.
                if (shareTarget.getShareTragetType() > 0) {
                    shareTarget.setShareTragetType(RequestListHrmJobLevelEnum.HEADQUARTERS.getLevelid());
                }
            }
            //处理安全级别
            boolean openSafeLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
            if (openSafeLevel) {
                //支持安全级别的共享对象类型未传安全级别时,取配置的最小/最大安全级别
                shareTarget.setMinSeclevel(seclevelShareTargetList.contains(shareTarget.getShareType()) && shareTarget.getMinSeclevel() == null ? OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey()):shareTarget.getMinSeclevel());
                shareTarget.setMaxSeclevel(seclevelShareTargetList.contains(shareTarget.getShareType()) && shareTarget.getMaxSeclevel() == null ? OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey()):shareTarget.getMaxSeclevel());

                //安全级别校验合法性
                if (seclevelShareTargetList.contains(shareTarget.getShareType()) && (shareTarget.getMinSeclevel() > shareTarget.getMaxSeclevel())) {
                    shareTarget.setMinSeclevel(OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey()));
                }
            } else {
                // With security levels off, levels are cleared for every target type, whatever was
                // sent.
                shareTarget.setMinSeclevel(null);
                shareTarget.setMaxSeclevel(null);
            }
            
            //处理权限类型
            List<Integer> permissionTypeList = shareTarget.getPermissionTypeList();
            // Built per target; any permission type not in these three is dropped below.
            List<Integer> supportPermissionType = new ArrayList<>(Arrays.asList(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid(), RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid(), RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid()));
            // A missing or empty list defaults to view plus allow-share.
            if (CollectionUtils.isEmpty(permissionTypeList)) {
                permissionTypeList = new ArrayList<>();
                permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
                permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
                shareTarget.setPermissionTypeList(permissionTypeList);
            } else {
                //去重
                permissionTypeList = permissionTypeList.stream().distinct().collect(Collectors.toList());
                //移除不支持的权限类型
                permissionTypeList.removeIf(e -> !supportPermissionType.contains(e));
                // If every sent type was unsupported the list falls back to the same default as an
                // empty input.
                if (permissionTypeList.size() == 0) {
                    permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
                    permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
                    shareTarget.setPermissionTypeList(permissionTypeList);
                } else {
                    // Allow-share is always added, e.g. [VIEW_SIGN, VIEW_SIGN, 99] becomes
                    // [VIEW_SIGN] and then [VIEW_SIGN, ALLOW_SHARE].
                    if (!permissionTypeList.contains(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid())) {
                        permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
                    }
                    shareTarget.setPermissionTypeList(permissionTypeList);
                }
            }
        }

        // Sources are checked only after every target has been normalized, so a bad requestid
        // fails the call after the targets were already changed.
        List<RequestShareSourceEntity> shareSourceList = addShareApiInfoDTO.getAddShareDto().getShareSourceList();
        for (RequestShareSourceEntity shareSource : shareSourceList) {
            if (shareSource.getRequestid() <= 0) {
                this.returnMsg = SystemEnv.getHtmlLabelName(249818, languageid, this.user.getTenantKey(),"添加共享传参异常,requestid传参异常");
                this.returnCode = "1200018";
                return false;
            }
        }
        return true;
    }

    /**
     * 通过userid 获取系统user对象
     * @param userId
     * @return
     */
    public WeaUser examUser(long userId) {
        // Messages here use language id 7 and an empty tenant key, as no user is known yet.
        WeaUser user = new WeaUser();
        //获取不到语言时使用默认语言
        int languageid = 7;
        // Ids of zero or below fail without a lookup and return null.
        if (userId <= 0) {
            returnMsg= SystemEnv.getHtmlLabelName(249819, languageid, "","userid传参异常,请检查传参信息(不可小于等于0)");
            returnCode = "1200018";
            return null;
        }
        try {
            // Any exception from the lookup is logged and turned into a null result with the
            // lookup-failure message.
            user = OrgUtil.getUser(userId);
        }catch (Exception e) {
            logger.error("err",e);
            returnMsg = SystemEnv.getHtmlLabelName(249820, languageid, "","userid获取user对象失败,请联系系统管理员确认");
            returnCode = "1200018";
            return null;
        }
        // Only a found user goes on to the tenant check, which may replace it with null.
        if (user.getUserId() != null) {
            user = examTenantKey(user);
        } else {
            // An unknown id returns the empty user object instead of null while setting the
            // not-found message; callers treat its null id as failure.
            returnMsg = "userid：" + userId + SystemEnv.getHtmlLabelName(249821, languageid, user.getTenantKey(),"不存在,请确认传参信息");
            returnCode = "1200018";
        }
        return user;
    }

    /**
     * 校验user是否属于当前请求的租户
     */
    public WeaUser examTenantKey(WeaUser user){
        // Stays empty unless a servlet request is bound and carries the header.
        String tenantKey = "";
        int languageid = user.getLanguageId();
        try {
            // The header is read from the current servlet request; outside a servlet request the
            // header lookup is skipped.
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            if (requestAttributes instanceof ServletRequestAttributes) {
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                tenantKey = request.getHeader("tenantKey");
            }
        }catch (Exception e){
            logger.error("err",e);
            logger.info("列表publicAPI Request 获取tenantKey失败");
            this.returnMsg = SystemEnv.getHtmlLabelName(249822, languageid, user.getTenantKey(),"列表publicAPI Request 获取tenantKey失败 无法确认userid是否合规");
            this.returnCode="1200018";
            return null;
        }
        // The comparison ignores case; a mismatch returns null so the calling check fails with
        // this message.
        if (!user.getTenantKey().equalsIgnoreCase(tenantKey)) {
            // Logs the tenant key from the RPC context next to the user's and the header's keys to
            // help trace the mismatch.
            logger.info("列表publicAPI获取user对象失败，userid:{}，与当前request中的租户key不同！userTk:{},requestTk:{},contextTk:{}", user.getUserId(), user.getTenantKey(),tenantKey, TenantRpcContext.getTenantKey());
            this.returnMsg = SystemEnv.getHtmlLabelName(249823, languageid, user.getTenantKey(),"userid非本租户内userid,请检查传参信息");
            this.returnCode="1200018";
            return null;
        }
        return user;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * Lets a caller replace the message a check stored, e.g. before building its own response.
     */
    public void setReturnMsg(String returnMsg){
        this.returnMsg = returnMsg;
    }

    public void setReturnCode(String returnCode){
        this.returnCode = returnCode;
    }
}
