/*
 * Resolves browser-button data ids to display entities by asking the remote browser services of
 * third-party modules, one module after another. It only runs when the current module is WORKFLOW
 * and a module list is given; otherwise it returns an empty map. For each module it rewrites every
 * parameter's browserType to that module's type, queries the RPC service, tags each returned
 * entity with the module's type, and merges the lists under the browser type the caller first
 * sent. After each module, the ids already resolved are removed from the parameters, so later
 * modules only query ids still without a name.
 */
package com.zalmevel.workflow.list.cmd.browser.module;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 获取第三方模块浏览按钮value对应的name
 */
public class GetSdkRemoteBrowserDataCmd extends AbstractCommand< Map<String, List<BrowserEntity>>> {

    private static final Logger logger = LoggerFactory.getLogger(GetSdkRemoteBrowserDataCmd.class);


    /**
     * Each RemoteBrowserService field is bound to a different RPC group, and
     * getSdkRemoteBrowserService picks one of them per ModuleType.
     */
    @RpcReference(group = "odoc")
    private RemoteBrowserService odocRemoteBrowserService;

    @RpcReference(group = "fna")
    private RemoteBrowserService fnaRemoteBrowserService;

    /**
     * These parameter objects are mutated in place: their browserType and dataIds are rewritten
     * during execute, so the caller sees the changed state afterwards.
     */
    private List<BrowserParam> browserParams;

    /**
     * The order of this list is the order in which modules are asked, and earlier modules win the
     * ids they resolve.
     */
    private List<ModuleType> sdkModule;

    private final WeaUser user;


    public GetSdkRemoteBrowserDataCmd(WeaUser user, List<BrowserParam> browserParams, List<ModuleType> sdkModule) {
        this.sdkModule = sdkModule;
        this.browserParams = browserParams;
        this.user = user;
    }

    @Override
    public Map<String, List<BrowserEntity>> execute(CommandContext commandContext) {
        List<String> browserIds = new ArrayList<>();
        browserParams.forEach(browserParam -> browserIds.addAll(browserParam.getDataIds()));
        // The original type is captured before the loop overwrites it, because results are keyed
        // by the caller's type. browserParams must be non-empty, since get(0) runs before any
        // other check.
        String currentBrowserType = browserParams.get(0).getBrowserType();
        Map<String, List<BrowserEntity>> browserData = new HashMap<>();
        if (CollectionUtils.isEmpty(sdkModule) || ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new HashMap<>();
        }

        for (ModuleType moduleType : sdkModule) {
            try {
                //过滤已经获得browser的名称的browserId
                if (CollectionUtils.isEmpty(browserIds)) continue;
                //设置第三方模块的browserType
                for (BrowserParam browserParam : browserParams) {
                    browserParam.setBrowserType(getSdkRemoteBrowserType(moduleType));
                }
                // A module with no mapped service gets an empty map, which the size check below
                // turns into a skip.
                Map<String, List<BrowserEntity>> originSdkBrowserInfo = getSdkRemoteBrowserService(moduleType)==null?new HashMap<>():getSdkRemoteBrowserService(moduleType).queryBrowserByParam(browserParams);
                Map<String, List<BrowserEntity>> sdkBrowserInfo = new HashMap<>();
                originSdkBrowserInfo.forEach((key, value) -> {
                    sdkBrowserInfo.put(currentBrowserType, value);
                });
                if (sdkBrowserInfo.size() == 0) continue;
                sdkBrowserInfo.values().forEach(browserEntities -> browserEntities.forEach(browserEntity -> {
                    // Each entity's custom map gets the module's type under "srcType", so the
                    // caller can tell which module supplied the name.
                    HashMap<String, Object> map = browserEntity.getCustom() == null ? new HashMap<>() : browserEntity.getCustom();
                    map.put("srcType", moduleType.getType());
                    browserEntity.setCustom(map);
                }));
                // Lists are appended rather than replaced, so entities from several modules under
                // the same browser type accumulate.
                sdkBrowserInfo.forEach((browserType, browserEntityList) -> {
                    List<BrowserEntity> browserEntities = browserData.getOrDefault(browserType, new ArrayList<>());
                    browserEntities.addAll(browserEntityList);
                    browserData.put(browserType, browserEntities);
                });
            } catch (Exception e) {
                // A failing module is only logged. The loop goes on to the id filtering and then
                // to the next module.
                logger.error("sdk模块浏览按钮id转name异常--moduleType: {}, currModule: {}, browserParams: {}", moduleType, ModuleUtil.getModuleType(), JSONObject.toJSONString(browserParams));
                logger.error("err{}", e);
            }
            //过滤已经获得name的id
            List<String> sdkReqIds = new ArrayList<>();
            browserData.forEach((key, value) -> {
                sdkReqIds.addAll(value.stream().map(BrowserEntity::getDataId).collect(Collectors.toList()));
            });

            // The ids are removed from both the local list and each parameter. For example, ids
            // [1,2,3] with ODOC returning 1 and 3 leaves FNA querying only [2].
            browserIds.removeAll(sdkReqIds);
            for (BrowserParam browserParam : browserParams) {
                List<String> ids = new ArrayList<>(browserParam.getDataIds());
                // The resolved ids go through null2String before removal, so they match the
                // parameters' string ids.
                ids.removeAll(sdkReqIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
                browserParam.setDataIds(ids);
            }
        }
        return browserData;

    }

    /**
     * Returns null for any module other than ODOC and FNA, which execute treats as "nothing
     * found".
     */
    private RemoteBrowserService getSdkRemoteBrowserService(ModuleType moduleType) {
        switch (moduleType) {
            case ODOC:
                return odocRemoteBrowserService;
            case FNA:
                return fnaRemoteBrowserService;
            default:
                return null;
        }
    }

    /**
     * Modules without a specific mapping fall back to "workflow".
     */
    private String getSdkRemoteBrowserType(ModuleType moduleType) {
        switch (moduleType) {
            case ODOC:
                return "odocRequest";
            case FNA:
                return "wflRequest";
            default:
                return "workflow";
        }

    }

}
