/*
 * Helpers for sign-comment settings: default configuration values, a per-tenant copy with identity
 * fields filled in, a folder lookup through the remote browser service, and tests of whether a
 * workflow path falls in a configured range. The folder lookup runs getUploadCatalogLogValue, then
 * getUploadCatalogEntity, then the RPC; failures are logged and give an empty result rather than
 * an exception. Range checks dispatch on a code: 0 matches all, 1 matches listed paths, 2 matches
 * unlisted paths. The overload that takes a cache list fills that caller-owned list with the
 * target's version ids, so repeated checks can skip the lookup.
 */
package com.zalmevel.workflow.engine.applyset.util.signcomment;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontFamilyEnum;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SignCommentSetUtil {
    private static Logger log = LoggerFactory.getLogger(SignCommentSetUtil.class);
    @Autowired
    UserService userService;
    @RpcReference
    private RemoteBrowserService remoteBrowserService;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * 获取附件上传目录logvalue
     */
    public String getUploadCatalogLogValue(long directorId, WeaUser user) {
        // Stays empty when no folder comes back, so callers always get a non-null string.
        String logValue = "";

        List<BrowserEntity> uploadCatalogEntity = getUploadCatalogEntity(directorId, user);
        // The null check is needed because getUploadCatalogEntity returns map.get("folder"), which
        // is null when the response lacks that key. Only the first entry's content is used.
        if (null != uploadCatalogEntity && uploadCatalogEntity.size() > 0) {
            logValue = uploadCatalogEntity.get(0).getContent();
        }
        return logValue;

    }

    /**
     * 获取附件上传目录实体
     */
    public List<BrowserEntity> getUploadCatalogEntity(long directorId, WeaUser user) {
        // Returned unchanged when the call fails or the response map is empty, so failures surface
        // as an empty list.
        List<BrowserEntity> result = new ArrayList<>();

        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param = new BrowserParam();
        param.setModule("DOCUMENT");
        param.setFromModule("workflow");
        param.setBrowserType("folder");
        param.setIds(Arrays.asList(directorId));
        // The remote service expects an employee object, so the user id is resolved through
        // userService first.
        param.setUser(userService.getSimpleEmployeeById(user.getUserId()));
        paramList.add(param);
        Map<String, List<BrowserEntity>> map = null;
        try {
            // Set just before the remote call so that it is in effect for this query.
            WeaverSentinelContext.setDowngradeType(false);
            map = remoteBrowserService.queryBrowserByParam(paramList);
            if (!map.isEmpty()) {
                result = map.get("folder");
            }
        } catch (RpcException e) {
            // Only no-provider and network RPC failures are logged. Any other RpcException is
            // dropped without a log entry, and the empty result is still returned.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                log.error("remoteBrowserServer rpc error", e);
            }
        } catch (Exception e) {
            log.error("get folder browser error", e);
        }
        return result;
    }


    /**
     * 初始化数据
     */
    public WfpApplySignCommentSetEntity initConfigData() {
        // Base defaults shared by both init paths. newTenantInitData overrides the display type
        // and pcLocation.
        WfpApplySignCommentSetEntity initData = new WfpApplySignCommentSetEntity();
        initData.setSignInuptDisPlayType(SignInuptDisplayTypeEnum.CLICKBUTTON_DISPLAY);
        initData.setAlwaysDisplaySignInput(0);
        initData.setPlainTextSignInput(0);
        initData.setEnableComment(1);
        initData.setCommentDisplayType(0);
        initData.setAllowSignReply(0);
        initData.setDefaultDisplayComment(1);
        initData.setPcClickDialog(0);
        initData.setAllowCommentRelate(1);
        initData.setRelateRangeSelect(0);
        initData.setRelateRangeValue("");
        initData.setAllowCommentUpload(1);
        initData.setUploadCatalog(-1L);
        initData.setPcLocation(0);
        initData.setDefFontFamily(SignDefFontFamilyEnum.MICROSOFTYAHEI.getId());
        initData.setDefFontSize(SignDefFontSizeEnum.FONTSIZE12.getId());
        initData.setShowDept(0);
        initData.setShowReceiver(0);
        initData.setReceiverNum(10);
        initData.setShowRelatedMe(1);
        initData.setRelatedMeRangeType(0);
        initData.setShowViewLog(1);
        initData.setViewLogRangeType(0);
        initData.setShowOperateLog(1);
        initData.setOperateLogRangeType(0);

        return initData;
    }

    /**
     * 获取新租户初始化数据
     *
     * @param user
     */
    public WfpApplySignCommentSetEntity newTenantInitData(WeaUser user) {
        // Reuses the base defaults so new tenants differ only in display type (JSUT_DISPLAY),
        // pcLocation 1 and the identity, audit and module fields set below.
        WfpApplySignCommentSetEntity initConfigData = initConfigData();

        initConfigData.setSignInuptDisPlayType(SignInuptDisplayTypeEnum.JSUT_DISPLAY);
        initConfigData.setPcLocation(1);

        initConfigData.setId(IdGenerator.generate());
        initConfigData.setCreateTime(DateTimeUtil.getCurrentDate());
        initConfigData.setCreator(user.getUserId());
        initConfigData.setTenantKey(user.getTenantKey());
        initConfigData.setSdkModule(ModuleUtil.getModule());
        initConfigData.setDeleteType(0);

        return initConfigData;
    }

    /**
     * 判断是否满足适用范围
     *
     * @param rangeType      rangeType
     * @param rangePathList  rangePathList
     * @param workflowId     workflowId
     * @param user           user
     * @return boolean
     * */
    public boolean belongPathRange(int rangeType,
                                   List<Long> rangePathList,long workflowId, WeaUser user){
        // Example: with code 2 and a list that holds workflowId, the result is false. Any code
        // other than 0, 1 or 2 also gives false.
        switch (rangeType) {
            case 0: //全部
                return true;
            case 1: //指定路径
                return workflowNewVersionUtil.belongWorkflowRange(workflowId, rangePathList, user);
            case 2: //排除路径
                return !workflowNewVersionUtil.belongWorkflowRange(workflowId, rangePathList, user);
            default: return false;
        }
    }

    /**
     * Same dispatch as above, but the membership test goes through the private method, which reads
     * and fills allVersionWfIdCache.
     */
    public boolean belongPathRange(int rangeType,
                                   List<Long> rangePathList, long workflowId,List<Long> allVersionWfIdCache, WeaUser user){
        switch (rangeType) {
            case 0: //全部
                return true;
            case 1: //指定路径
                return this.belongWorkflowRange(workflowId, allVersionWfIdCache, rangePathList, user);
            case 2: //排除路径
                return !this.belongWorkflowRange(workflowId, allVersionWfIdCache, rangePathList, user);
            default: return false;
        }
    }

    /**
     * 路径是否属于选择范围
     * @param targetWorkflowId         待判定路径
     * @param targetAllVersionWfIdCache  待判定路径缓存
     * @param workflowIds                范围中的路径列表
     * @return                     Boolean
     */
    private boolean belongWorkflowRange(long targetWorkflowId, List<Long> targetAllVersionWfIdCache,
                                        List<Long> workflowIds, WeaUser user) {
        // An empty range or a non-positive id never counts as a match. Under code 2 the caller
        // negates this, so an empty exclusion list admits every path.
        if (workflowIds == null || workflowIds.size() == 0 || targetWorkflowId <= 0) {
            return false;
        }
        // A direct id match skips the version lookup entirely.
        if (workflowIds.contains(targetWorkflowId)) {
            return true;
        } else {
            List<Long> allVersionWfId;
            if (CollectionUtils.isNotEmpty(targetAllVersionWfIdCache)) {
                allVersionWfId = targetAllVersionWfIdCache;
            } else {
                // The cache list must be non-null and mutable, because a miss adds the looked-up
                // ids to it. Later calls with the same list then reuse them.
                allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(targetWorkflowId, user);
                targetAllVersionWfIdCache.addAll(allVersionWfId);
            }
            // Matches if any range id is one of the target's version ids. Example: target 5 with
            // versions [3, 5, 8] and range [8] gives true.
            return workflowIds.stream().anyMatch(allVersionWfId::contains);
        }
    }



}
