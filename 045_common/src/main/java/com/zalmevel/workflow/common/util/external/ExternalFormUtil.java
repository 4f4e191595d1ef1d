/*
 * Decides whether the external form feature is open for a user. It also keeps, per tenant and
 * module type, a cached comma-separated list of workflow IDs that are external forms.
 * enableExternalForm checks in turn the module type, the enable property or beta tenancy through
 * WfDeployUtil, and optionally a remote ESB purchase check. The cache methods share one entry
 * address built from the module cache key, the name ALL_EXTERNAL_FORM_WFID and getCaCheIndex, so
 * setCaChe, deleteCaChe, checkHasCache and the two readers all act on the same entry.
 */
package com.zalmevel.workflow.common.util.external;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 对外表单的工具类
 */
@Component
public class ExternalFormUtil {

    private static Logger log = LoggerFactory.getLogger(ExternalFormUtil.class);

    /**
     * Kept as a string, and only the exact text true enables the feature for every tenant.
     */
    @Value("${weaver.workflow.externalForm.enable:false}")
    private String enableExternalForm;

    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;

    @Autowired
    private WfDeployUtil deployUtil;

    @Value("${weaver.workflow.externalForm.prefixUrl:none}")
    private String prefixUrl;

    private static final String DEFAULT_PREFIX_URL = "/api/externalForm";

    /**
     * 是否启用对外表单功能
     *          1.集成模式
     *          2.配置开启或灰度租户
     *          3.调用esb 检查企业是否购买esb对外表单产品。
     */
    public boolean enableExternalForm(WeaUser user){
        return enableExternalForm(user,true);
    }

    /**
     * 是否启用对外表单功能
     *          1.集成模式
     *          2.配置开启或灰度租户
     *          3.verifyEsb 为true时调用esb 检查企业是否购买esb对外表单产品。
     * @param verifyEsb
     */
    public boolean enableExternalForm(WeaUser user,boolean verifyEsb){
        //对外表单的前提是集成模式
        if (ModuleUtil.getModuleType()!= ModuleType.WORKFLOW){
            return false;
        }
        //配置开启 或者 是beta灰度租户才打开 对外表单功能
        if (!"true".equals(enableExternalForm) && !deployUtil.isBetaTenant(user.getTenantKey())){
            return false;
        }
        // With verifyEsb false the remote check is skipped, and the first two conditions decide
        // alone.
        return verifyEsb?esbIsPay(user):true;
    }

    /**
     * 提供公开的url
     */
    public String getPreFixUrl(WeaUser user){
        // The property is trimmed, and the default none or a blank value falls back to
        // /api/externalForm.
        String prefix = DataTransUtil.null2String(prefixUrl).trim();
        if (!"none".equals(prefix) && !prefix.isEmpty()){
            return prefix;
        }
       return DEFAULT_PREFIX_URL;
    }

    @Autowired
    private BaseCache baseCache;

    /**
     * 检查该租户是否有缓存
     * @param user
     * @return
     */
    public boolean checkHasCache(WeaUser user){
        String cacheIndex=getCaCheIndex(user);
        return baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"ALL_EXTERNAL_FORM_WFID",cacheIndex);
    }

    /**
     *  获取缓存key
     * @param user
     * @return
     */
    public String getCaCheIndex(WeaUser user){
        // For example, tenant key AbC under the WORKFLOW module type gives the index abc_WORKFLOW;
        // the tenant part is lowercased but the enum name is used as it stands.
        return user.getTenantKey().toLowerCase()+"_"+ModuleUtil.getModuleType().name();
    }

    /**
     * 设置缓存
     * @param cacheValue
     * @param user
     * @return
     */
    public boolean setCaChe(String cacheValue, WeaUser user){
        String cacheIndex=getCaCheIndex(user);
        log.info("设置缓存="+"cacheValue:"+cacheValue+"="+"cacheIndex:"+cacheIndex);
        // cacheValue should be workflow IDs joined by commas, the form that isExternalForm and
        // getExternalFormCache split.
        return baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),"ALL_EXTERNAL_FORM_WFID", cacheIndex,cacheValue);
    }

    /**
     * 删除缓存
     * @param user
     * @return
     */
    public boolean deleteCaChe(WeaUser user){
        String cacheIndex=getCaCheIndex(user);
        log.info("刪除缓存="+"cacheIndex:"+cacheIndex);
        return baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"ALL_EXTERNAL_FORM_WFID", cacheIndex);
    }

    /**
     * 根据用户判断是否是缓存过的外部对方流程
     * @param workflowId
     * @param user
     * @return
     */
    public boolean isExternalForm(long workflowId, WeaUser user){
        try {
            String cacheIndex=getCaCheIndex(user);
            String cacheValue = (String) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"ALL_EXTERNAL_FORM_WFID",cacheIndex);
            // IDs are matched as exact strings, so cached "12,345" with workflowId 34 gives false;
            // any exception while reading or splitting is logged and also gives false.
            List<String> workflowIds= Arrays.asList(cacheValue.split(","));
            return workflowIds.contains(workflowId+"");
        } catch ( Exception e) {
            log.error("Exception",e);
        }
        return false;
    }

    /**
     * 获取用户缓存过的外部对方流程id列表
     * @param user
     * @return
     */
    public List<String> getExternalFormCache(WeaUser user){
        try {
            List<String> workflowIds = new ArrayList<>();
            String cacheIndex=getCaCheIndex(user);
            String cacheValue = (String) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"ALL_EXTERNAL_FORM_WFID",cacheIndex);
            // An empty cached value gives an empty list; otherwise Arrays.asList returns a
            // fixed-size list.
            if (!cacheValue.isEmpty()){
                workflowIds= Arrays.asList(cacheValue.split(","));
            }
            return workflowIds;
        } catch ( Exception e) {
            log.error("Exception",e);
        }
        // Reached only after an exception, so callers must tell null (failure) apart from an empty
        // list (no IDs).
        return null;
    }

    /**
     * 1、 esb 是否采购了对接外部表单功能
     */
    private boolean esbIsPay(WeaUser user){
        try{
            WeaverSentinelContext.setDowngradeType(false);
            WeaResult<Boolean> esbPayAuth = esbActionFlowRest.getEsbPayAuth(user.getTenantKey(), user.getUserId());
            // A null reply counts as not purchased, and so does any exception from the call, which
            // is logged.
            if(esbPayAuth == null) {
                return false;
            }
            boolean esbStatus = esbPayAuth.isStatus();
            if (!esbStatus) {
                log.info("esbIsPay esb采购状态为false");
            }
            return esbStatus;
        }catch (Exception e){
            log.error("dev==esbActionFlowRest.getEsbPayAuth异常：", e);
        }
        return false;
    }

}
