/*
 * Connects workflow path settings to a remote document-comparison service over RPC.
 * isOpenDocCompare checks whether the tenant has the comparison module. copyDocCompareSetting asks
 * the remote service to copy an existing settings record and returns the new id, and
 * getDocCompareSetting fetches one record. Both remote calls are skipped when the key is not
 * positive, and both set the sentinel context's downgrade type to false before calling. They catch
 * every exception, so a caller sees failure only as 0 or null.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.doc.client.compare.entity.request.CompareSourceSearchRequest;
import com.zalmevel.doc.client.compare.entity.response.CompareSourceSearchResponse;
import com.zalmevel.doc.client.compare.remote.DocCompareConfigClientService;
import com.zalmevel.doc.client.compare.remote.DocCompareSourceSettingsClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;

import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DocCompareUtil {
    private static final Logger logger = LoggerFactory.getLogger(DocCompareUtil.class);
    /**
     * These remote clients are declared with one retry and a timeout of 3000 in their annotations.
     */
    @RpcReference(retries = 1, timeout = 3000)
    DocCompareSourceSettingsClientService docCompareSourceSettingsClientService;
    @RpcReference(retries = 1, timeout = 3000)
    DocCompareConfigClientService docCompareConfigClientService;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    public boolean isOpenDocCompare(String tenantKey) {
        // Delegates to the module-purchase check under the "docCompared" module key for the given
        // tenant.
        return modulePurchasedUtil.isDisplayModule("docCompared", tenantKey);
    }

    public long copyDocCompareSetting(long businessKey, String module, WeaUser user) {
        // This overload sends no field id mapping, so the request carries a null context mapping.
        return copyDocCompareSetting(businessKey, module, user, null);
    }

    /**
     * 文档比对复制接口
     *
     * @param businessKey 被复制来源ID
     * @param user
     * @return
     */
    public long copyDocCompareSetting(long businessKey, String module, WeaUser user, Map<Long, Long> fieldIdMapping) {
        // 0 means "nothing copied". It is returned when businessKey is 0 or negative, and when any
        // call or conversion fails.
        long newBusinessKey = 0L;
        try {
            if (businessKey > 0) {
                WeaverSentinelContext.setDowngradeType(false);
                CompareSourceSearchRequest searchRequest = new CompareSourceSearchRequest();
                // The source id is sent as a string. The returned settings id is converted back to
                // a long with 0 as the fallback argument, so a reply id of "123" gives 123.
                searchRequest.setSettingsId(String.valueOf(businessKey));
                searchRequest.setTenantKey(user.getTenantKey());
                searchRequest.setCompareModule(module);
                // Old-to-new field id pairs let the remote copy remap field references. This may
                // be null when the three-argument overload is used.
                searchRequest.setContextIdMapping(fieldIdMapping);
                newBusinessKey = DataTransUtil.getLongValue(docCompareSourceSettingsClientService.copyDocCompareSourceSettings(searchRequest).getData().getSettingsId(), 0);
            }
        } catch (RpcException e) {
            // Only no-provider and network RpcExceptions are logged. Any other RpcException
            // returns 0 with no log entry.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                logger.error(e.getMessage(), e.fillInStackTrace());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
        return newBusinessKey;
    }

    /**
     * 获取文档比对配置接口
     *
     * @param businessKey 来源ID
     * @param user
     * @return
     */
    public CompareSourceSearchResponse getDocCompareSetting(long businessKey, String module, WeaUser user) {
        // Stays null when businessKey is not positive or the call fails, so callers must check for
        // null.
        CompareSourceSearchResponse response = null;
        try {
            if (businessKey > 0) {
                WeaverSentinelContext.setDowngradeType(false);
                CompareSourceSearchRequest searchRequest = new CompareSourceSearchRequest();
                searchRequest.setTenantKey(user.getTenantKey());
                searchRequest.setCompareModule(module);
                searchRequest.setSettingsId(String.valueOf(businessKey));
                WeaResult<CompareSourceSearchResponse> result = docCompareSourceSettingsClientService.queryDocCompareSourceSettings(searchRequest);
                // The data inside the WeaResult is returned as given and may itself be null.
                response = result.getData();
            }
        } catch (RpcException e) {
            // As in the copy method, only no-provider and network RPC failures are logged.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                logger.error(e.getMessage(), e.fillInStackTrace());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
        return response;
    }

}
