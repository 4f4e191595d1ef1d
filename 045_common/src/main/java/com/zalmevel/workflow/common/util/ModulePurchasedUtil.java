/*
 * Answers whether a tenant has bought or may use a product module, with rules that depend on the
 * deploy environment reported by BaseEnvInfoService. On "public", only sms, email and meeting are
 * checked against payment and all other modules pass. On "private", each module is checked against
 * the tenant's display list. Any other answer, including the empty string returned when the
 * environment lookup fails, yields NOT_VERIFIED. List-based overloads answer from a list fetched
 * once by listPurchasedModules, where a NOT_VERIFIED marker in public lists relaxes the checks.
 * Remote failures are logged and turned into false, null or an empty string, except in the disable
 * checks, which call RemoteAppModuleService directly.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.domain.appmgmt.RemoteAppModuleService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModulePurchasedUtil {

    private static Logger log = LoggerFactory.getLogger(ModulePurchasedUtil.class);

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @RpcReference
    RemoteAppModuleService remoteAppModuleService;

    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * 产品已购买模块
     *
     * @param module
     * @param currentUser
     * @return
     */
    public ModulePurchasedEnum isPurchasedModule(String module, WeaUser currentUser) {
        // A null user falls back to the current user; if there is none either, the tenant is null
        // and the result is NOT_VERIFIED.
        if (null == currentUser) {
            currentUser = OrgUtil.getCurrentUser();
        }
        return isPurchasedModule(module, null == currentUser ? null : currentUser.getTenantKey());
    }

    /**
     * 产品已购买模块
     *
     * @param module
     * @param tenantKey
     * @return
     */
    public ModulePurchasedEnum isPurchasedModule(String module, String tenantKey) {
        // NOT_VERIFIED is the default for missing input and unknown environments, so it is an
        // outcome separate from NOT_PURCHASED and NOT_PAID.
        ModulePurchasedEnum result = ModulePurchasedEnum.NOT_VERIFIED;

        module = DataTransUtil.null2String(module);
        tenantKey = DataTransUtil.null2String(tenantKey);
        if ("".equals(module) || "".equals(tenantKey)) {
            log.info("module:{} ,tenantKey:{}", module, tenantKey);
            return result;
        }

        // Each call asks BaseEnvInfoService for the environment again; nothing is cached here.
        String env = getDeployEnv();
        if ("public".equals(env)) {
            // Example: on public, "sms" without payment gives NOT_PAID, while "crm" gives
            // PURCHASED without any check.
            switch (module) {
                case "sms":
                case "email":
                case "meeting":
                    result = isPayModule(module, tenantKey) ? ModulePurchasedEnum.PURCHASED : ModulePurchasedEnum.NOT_PAID;
                    break;
                default:
                    result = ModulePurchasedEnum.PURCHASED;
                    break;
            }
        } else if ("private".equals(env)) {
            // Private deployments have no free pass: an error inside isDisplayModule counts as
            // NOT_PURCHASED.
            result = isDisplayModule(module, tenantKey) ?
                    ModulePurchasedEnum.PURCHASED : ModulePurchasedEnum.NOT_PURCHASED;
        } else {
            log.info("module:{} ,env:{}", module, env);
        }

        return result;
    }

    /**
     * 产品已购买模块
     *
     * @param currentUser
     * @return
     */
    public List<String> listPurchasedModules(WeaUser currentUser) {
        if (null == currentUser) {
            currentUser = OrgUtil.getCurrentUser();
        }
        return listPurchasedModules(null == currentUser ? null : currentUser.getTenantKey());
    }

    /**
     * 产品已购买模块
     *
     * @param tenantKey
     * @return
     */
    public List<String> listPurchasedModules(String tenantKey) {
        List<String> result = null;

        // A null or empty tenant returns null, not an empty list.
        if ("".equals(DataTransUtil.null2String(tenantKey))) {
            log.info("tenantKey:{}", tenantKey);
            return result;
        }

        String env = getDeployEnv();
        if ("public".equals(env)) {
            // The public list comes from RemoteTenantService, not BaseEnvInfoService, and the
            // marker string is appended to that returned list itself.
            result = listTenantPayModules(tenantKey);
            // 添加NOT_VERIFIED标记，后续校验暂不进行拦截
            if (null != result) {
                result.add(ModulePurchasedEnum.NOT_VERIFIED.toString());
            }
        } else if ("private".equals(env)) {
            // Private lists get no marker, so the list-based checks below are strict for them.
            result = listDisplayModules(tenantKey);
        } else {
            log.info("tenantKey:{} ,env:{}", tenantKey, env);
        }

        if (null == result) {
            log.info("tenantKey:{} ,result is null", tenantKey);
        }
        return result;
    }

    /**
     * 产品已购买模块
     *
     * @param purchasedModules
     * @param module
     * @return
     */
    public boolean isPurchasedModule(List<String> purchasedModules, String module) {
        // Example for the list form: with ["sms", "NOT_VERIFIED"], "meeting" gives false and "crm"
        // gives true; with ["sms"], only "sms" gives true. A null list gives false for every
        // module.
        boolean result = false;
        if (null != purchasedModules) {
            // 未校验时只有sms、email、meeting需要实际购买
            if (purchasedModules.contains(ModulePurchasedEnum.NOT_VERIFIED.toString())) {
                switch (module) {
                    case "sms":
                    case "email":
                    case "meeting":
                        result = purchasedModules.contains(module);
                        break;
                    default:
                        result = true;
                        break;
                }
            } else {
                result = purchasedModules.contains(module);
            }
        }
        return result;
    }


    /**
     * private环境，用户实际购买模块
     *
     * @param tenantKey
     * @return
     */
    public List<String> listDisplayModules(String tenantKey) {
        List<String> result = null;
        try {
            // Errors return null and are only logged.
            result = baseEnvInfoService.listDisplayModules(tenantKey);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
        return result;
    }

    /**
     * private环境，用户实际购买模块
     *
     * @param tenantKey
     * @return
     */
    public boolean isDisplayModule(String module, String tenantKey) {
        boolean result = false;
        try {
            // An exception counts as not displayed, so isPurchasedModule reports NOT_PURCHASED.
            result = baseEnvInfoService.checkDisplayModule(module, tenantKey);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
        return result;
    }

    /**
     * public环境，用户购买模块
     *
     * @param tenantKey
     * @return
     */
    public List<String> listTenantPayModules(String tenantKey) {
        List<String> result = null;
        try {
            WeaverSentinelContext.setDowngradeType(false);
            result = remoteTenantService.listTenantPayModules(tenantKey);
        } catch (RpcException e) {
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                log.error(e.getMessage(), e.fillInStackTrace());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
        return result;
    }

    /**
     * public环境，用户实际使用已购买模块
     *
     * @param tenantKey
     * @return
     */
    public boolean isPayModule(String module, String tenantKey) {
        boolean result = false;
        try {
            // A failed check counts as unpaid, which gives NOT_PAID for sms, email and meeting.
            result = baseEnvInfoService.isPayModule(module, tenantKey);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
        return result;
    }

    /**
     * 获取部署环境
     * public 公有云
     * private 私有云
     *
     * @return
     */
    public String getDeployEnv() {
        String result = "";
        try {
            // On failure the empty string is returned, which matches neither "public" nor
            // "private", so callers take their logging branch and return NOT_VERIFIED or a null
            // list.
            result = baseEnvInfoService.getDeployEnv();
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
        }
        return result;
    }

    /**
     * 短信产品是否购买
     *
     * @param currentUser
     * @return
     */
    public ModulePurchasedEnum isPurchasedSms(WeaUser currentUser) {
        return isPurchasedModule(TenantModuleType.sms.name(), currentUser);
    }

    /**
     * 邮件产品是否购买
     *
     * @param currentUser
     * @return
     */
    public ModulePurchasedEnum isPurchasedEmail(WeaUser currentUser) {
        return isPurchasedModule(TenantModuleType.email.name(), currentUser);
    }

    /**
     * IM产品是否购买
     *
     * @param currentUser
     * @return
     */
    public ModulePurchasedEnum isPurchasedIM(WeaUser currentUser) {
        // IM非内置
        ModulePurchasedEnum result = isPurchasedModule("emmsg", currentUser);
        // IM counts as purchased if either "emmsg" or "ebridge" is. The second check runs only
        // when the first is not PURCHASED, and its result, whatever it is, is returned.
        if (result != ModulePurchasedEnum.PURCHASED) {
            result = isPurchasedModule("ebridge", currentUser);
        }
        return result;
    }

    /**
     * IM产品是否购买
     *
     * @param purchasedModules
     * @return
     */
    public boolean isPurchasedIM(List<String> purchasedModules) {
        boolean result = false;
        if (null != purchasedModules) {
            // 未校验时不进行拦截
            if (purchasedModules.contains(ModulePurchasedEnum.NOT_VERIFIED.toString())) {
                // A marker list lets IM pass. Otherwise "emmsg" or "ebridge" must be listed, and a
                // null list gives false.
                result = true;
            } else {
                result = purchasedModules.contains("emmsg") || purchasedModules.contains("ebridge");
            }
        }
        return result;
    }

    /**
     * 判断模块用户是否授权
     * @param module
     * @return
     */
    public boolean isDisableModule(String module, SimpleEmployee simpleEmployee) {

        // Delegates straight to the remote service, so its exceptions reach the caller.
        return remoteAppModuleService.isDisableModule(module,simpleEmployee);
    }

    /**
     * 获取moduleStr中用户被禁用的模块
     * @param moduleStr
     * @return
     */
    public List<String> isDisableModuleByModuleStr(String moduleStr, WeaUser user) {

        // Matching is by substring: a disabled module is returned whenever its module string
        // occurs anywhere in moduleStr, so moduleStr "odoc,fna" returns a disabled "fna".
        return remoteAppModuleService.getCacheEmpDisableModules(user.getTenantKey(),user.getUserId()).stream().
                filter(v->moduleStr.contains(v.getModuleStr())).map(v->v.getModuleStr()).collect(Collectors.toList());
    }

    /**
     * 判断模块是否已购买
     * @param module
     * @param tenantKey
     * @return
     */
    public boolean isPurchasedByModule(String module, String tenantKey) {
        // Passes the tenant-based result through ModulePurchasedEnum.isPurchased, so it makes the
        // same remote calls as isPurchasedModule.
        return ModulePurchasedEnum.isPurchased(this.isPurchasedModule(module, tenantKey));
    }

}
