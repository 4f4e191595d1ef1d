/*
 * Reports how far the SDK data initialization has got for the user's tenant, as a percentage
 * string under the key sdkInitPercent. It reads an in-progress flag, a total count and a current
 * count from the module's cache, all keyed by tenant. Only a flag of "1" leads to a computed
 * percentage; any other flag reports 100%.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sdk数据初始化进度查询
 */
public class RequestSDKInitPercentCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Shared cache holding the tenant-keyed flag and the two counts.
     */
    @Resource
    private BaseCache baseCache;

    public RequestSDKInitPercentCmd(WeaUser user) {
        this.user = user;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKInitPercentCmd.class);

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // Every cache key is built from the tenant key, so without one nothing can be looked up.
        if (user == null || StringUtils.isEmpty(user.getTenantKey())) {
            result.put("sdkInitPercent", "未拿到有效");
            logger.info("sdk数据初始化:::数量接口-未拿到有效租户key");
            return result;
        }

        String moduleName = ModuleUtil.getModuleName();
        String sdkDataInitFlag = DataTransUtil.null2String(baseCache.get(moduleName, FlowSendMsgUtil.getSdkInitCacheFlagKey(user.getTenantKey())));
        // The boolean passed to the key helper selects the total count (true) or the current count
        // (false).
        long allCount = DataTransUtil.getLongValue(baseCache.get(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(true, user.getTenantKey())));
        long curCount = DataTransUtil.getLongValue(baseCache.get(moduleName, FlowSendMsgUtil.getSdkInitCacheKey(false, user.getTenantKey())));
        // Any flag value other than "1", including an empty one, is reported as complete.
        if ("1".equals(sdkDataInitFlag)) {
            if (allCount < 0 || curCount < 0)
                result.put("sdkInitPercent", "0.001%");
            else if (allCount < curCount) {
                result.put("sdkInitPercent", "99.99%");
            } else {
                result.put("sdkInitPercent", multiply(curCount, allCount));
            }
        } else {
            result.put("sdkInitPercent", "100%");
        }
        logger.info("sdk数据初始化:::数量接口-tenantKey:{}, allCount:{}, curCount:{}, result:{}",
                user.getTenantKey(), allCount, curCount, JSONObject.toJSONString(result));
        return result;
    }

    /**
     * Converts both values to double so the division is not an integer division, and the "%" in
     * the pattern scales the quotient by 100, so 250 of 1000 becomes "25.00%".
     */
    public static String multiply(long numerator, long denominator) {
        double num = numerator * 1.0;
        double den = denominator * 1.0;
        DecimalFormat decimalFormat = new DecimalFormat("##.00%");
        return decimalFormat.format(num / den);
    }

}
