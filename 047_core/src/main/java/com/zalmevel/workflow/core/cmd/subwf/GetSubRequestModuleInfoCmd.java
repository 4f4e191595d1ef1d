/*
 * Reports which modules the sub-requests of one or more main requests belong to at a given trigger
 * node, along with whether the user has both the ODOC and WORKFLOW modules purchased. The
 * comma-separated request ids are parsed to longs and the matching sub-request rows are loaded.
 * Their module types are then deduplicated, and each module becomes an entry with an id, a
 * prefixed display name and the plain name.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取子流程所属模块信息
 *
 */
public class GetSubRequestModuleInfoCmd extends AbstractCommonCommand<WeaResult<Map>> {
    @Autowired
    SubRequestUtil subRequestUtil;
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    SubRequestDao subRequestDao;
    /**
     * 主事项id
     */
    private String requestId;
    /**
     * 触发节点
     */
    private String nodeId;

    private WeaUser user;

    public GetSubRequestModuleInfoCmd(String requestId, String nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        if (Strings.isNullOrEmpty(requestId)) {
            return WeaResult.fail("requestId params is invalid");
        }
        // 判断是否同时购买了OD和WF模块
        List<String> purchaseModule = modulePurchasedUtil.listPurchasedModules(user);
        // True only when both module names appear in the purchased list; either one alone gives
        // false.
        boolean hasMoreModule = purchaseModule.contains(ModuleType.ODOC.getEntityType().name())
                && purchaseModule.contains(ModuleType.WORKFLOW.getEntityType().name());

        // Ids are comma-separated, so "12,34" becomes [12, 34], with each piece converted by
        // DataTransUtil.getLongValue.
        String[] arrayIds = requestId.split(",");
        List<Long> mainRequestIds = Arrays.stream(arrayIds).map(id -> DataTransUtil.getLongValue(id)).collect(Collectors.toList());
        // 查询流程模块信息
        List<SubRequestInfoEntity> subRequestInfo = subRequestDao.getSubRequestInfoByNodeId(mainRequestIds, nodeId, user.getTenantKey(), 1);
        // A row with no module type counts as the current module name. Collecting into a set means
        // two sub-requests of the same module give one entry, and entry order follows the set, not
        // the rows.
        Set<String> modules = subRequestInfo.stream().map(i -> Strings.isNullOrEmpty(i.getModuleType()) ? ModuleUtil.getModuleName() : i.getModuleType()).collect(Collectors.toSet());
        List<Map<String, String>> moduleInfo = new ArrayList<>();
        for (String module : modules) {
            Map<String, String> info = new HashMap<>();
            // The label comes from the module's enum entry, so getByModule has to recognise every
            // module value that reaches here.
            String moduleName = SystemEnv.getHtmlLabelName(SdkModuleEnum.getByModule(module).getLabelId(), null);
            // EBUILDER模块使用枚举中的模块名称
            if (ModuleType.EBUILDER.getEntityType().name().equals(module)) {
                moduleName = SdkModuleEnum.EBULDER.getModuleName();
            }
            info.put("id", module);
            info.put("name", SystemEnv.getHtmlLabelName(222111L, "所属模块：") + moduleName);
            info.put("content", moduleName);
            moduleInfo.add(info);
        }
        Map<String, Object> result = new HashMap<>();
        // The payload is a map holding the purchase flag and the list of module entries.
        result.put("hasMoreModule", hasMoreModule);
        result.put("moduleInfo", moduleInfo);
        return WeaResult.success(result);
    }

}
