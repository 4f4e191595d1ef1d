/*
 * Exposes two diagnostic GET endpoints under three module-scoped path patterns. setContextLog
 * overwrites WfThreadLocalContext's static logging flags and echoes them back. getServiceMap
 * reports the caller's IP and the bridge dispatch utility's two caches as one "~"-joined string.
 * The class-level annotation marks the endpoints public, and getServiceMap overrides that with
 * publicPermission = false.
 */
package com.zalmevel.workflow.common.controller;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.util.IPUtil;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 开关接口
 */

@RestController
@Api(value ="开启日志开关")
@RequestMapping({ "/api/workflow/{module}/modulelog","/api/{module}/workflow/modulelog","/api/{module}/{childmodule}/workflow/modulelog" })
@WeaPermission(publicPermission = true)
public class OpenModuleLogController {

    // Supplies the two caches that getServiceMap reports.
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     *
     * 开启或关闭模块上下文日志
     * @param isOpen 是否开启日志
     */

    @Deprecated
    @GetMapping("/setModulelog")
    public WeaResult<Object>  setContextLog(@RequestParam(name = "isOpen") boolean isOpen,@RequestParam(name = "openAllStack") boolean openAllStack) {


        // These static fields are shared by all threads, so the change applies to the whole
        // process, whatever {module} the path carries. Both request parameters have no default and
        // must be present.
        WfThreadLocalContext.openLog = isOpen;
        WfThreadLocalContext.openAllStack = openAllStack;
        // The map reads the fields back, so the response shows the values now in force.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("openLog",WfThreadLocalContext.openLog);
        map.put("openAllStack",WfThreadLocalContext.openAllStack);
        return WeaResult.success(map);
    }


    /**
     *
     * 查询桥接服务缓存信息
     */
    @Deprecated
    @GetMapping("/getBridgeCacheInfo")
    @WeaPermission(publicPermission = false)
    public WeaResult<Object> getServiceMap() {

        if (bridgeWfEngineServiceDispatchUtil == null){
            return WeaResult.success("bridgeWfEngineServiceDispatchUtil is null");
        }
        String clientIp = "";
        // clientIp stays empty when no servlet request attributes are bound to the current thread.
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
            clientIp = IPUtil.getIp(request);
        }
        // Parts are joined with "~", for example
        // "clientIp:<ip>~bridgeServiceSceneMap:{...}~frontPluginCache is null".
        StringJoiner stringBuilder = new StringJoiner("~");
        stringBuilder.add("clientIp:" + clientIp);

        // Each cache getter is called twice, once for the null check and once for serialization to
        // JSON with fastjson.
        if (bridgeWfEngineServiceDispatchUtil.getBridgeServiceSceneMap() != null){
            stringBuilder.add("bridgeServiceSceneMap:" + JSON.toJSONString(bridgeWfEngineServiceDispatchUtil.getBridgeServiceSceneMap()));
        }else {
            stringBuilder.add("bridgeServiceSceneMap is null");
        }

        if (bridgeWfEngineServiceDispatchUtil.getFrontPluginCache() != null){
            stringBuilder.add("frontPluginCache:" + JSON.toJSONString(bridgeWfEngineServiceDispatchUtil.getFrontPluginCache()));
        }else {
            stringBuilder.add("frontPluginCache is null");
        }

        stringBuilder.toString();
        // The call reports success even when both caches are null; the null state is written into
        // the text instead.
        return WeaResult.success(stringBuilder.toString());
    }


}
