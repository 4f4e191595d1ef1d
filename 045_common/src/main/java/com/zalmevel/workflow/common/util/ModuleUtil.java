/*
 * Works out which module (ModuleType) the current call runs under, and derives module-specific
 * URLs, database schema prefixes and enabled flow functions from it. The static methods reach the
 * Spring bean "wfModuleUtil" to read its injected property values. They also build, once and
 * lazily, a map from module type to the PropertieService beans annotated with PropertiesHandler.
 * getModuleType picks between the process-wide module, a Dubbo RPC attachment and a thread-local
 * value, based on how many module types those beans register. setModule changes the process-wide
 * module and fires the ModuleInitService hooks once per module.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.annotation.PropertiesHandler;
import com.zalmevel.workflow.common.cfg.module.ModuleInitService;
import com.zalmevel.workflow.common.cfg.properties.DefaultPropertiesServiceImpl;
import com.zalmevel.workflow.common.cfg.properties.PropertieService;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component("wfModuleUtil")
public class ModuleUtil {
    /**
     * Name of the RPC attachment read by parseRpcContextModule; its value is parsed as an integer
     * module code.
     */
    public static final String WF_MODULE_KEY = "workflowModuleType";
    private static Logger log = LoggerFactory.getLogger(ModuleUtil.class);
    /**
     * Holds the modules whose init hooks have already run, so executeModuleInitHook runs them at
     * most once per module.
     */
    private static Set<ModuleType> initializedModule = new HashSet<>();
    /**
     * The value "default" means unset; getModuleUrl then takes the URL from the current module's
     * PropertieService.
     */
    @Value("${spring.application.moduleUrl:default}")
    private String moduleUrl;
    /**
     * Read only by the deprecated schema getters; "" or "default" counts as empty there, per
     * isEmptyPropValue.
     */
    @Value("${weaver.workflow.dbSchema:default}")
    private String dbSchema;
    @Value("${weaver.workflow.coreSchema:default}")
    private String coreSchema;
    @Value("${weaver.workflow.wfpSchema:default}")
    private String pathdefSchema;

    /**
     * Stays null until initProperties builds it, so getCurrentPropertieService may only run after
     * initProperties.
     */
    private Map<ModuleType, PropertieService> propertieServiceMap;

    /**
     * Process-wide module, changed by setModule; getModuleType returns it when at most one module
     * type is registered.
     */
    private static ModuleType module = ModuleType.WORKFLOW;
    /**
     * Module types registered by PropertiesHandler beans, computed on the first getModuleType
     * call. It is volatile so other threads see the assigned set; concurrent first calls may each
     * compute it, and the last assignment is kept.
     */
    private static volatile Set<ModuleType> moduleTypes;

    /**
     * The synchronized null check means the map is built once. For each annotated bean, the
     * annotation is searched on its class with AnnotationUtils. Beans that do not implement
     * PropertieService are skipped. If two beans declare the same module, the one iterated later
     * replaces the earlier one.
     */
    private synchronized void initProperties() {
        if (propertieServiceMap != null) {
            return;
        }
        propertieServiceMap = new HashMap<>();
        Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation(PropertiesHandler.class);
        if (beans != null && beans.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = beans.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object propertiesImpl = entry.getValue();
                PropertiesHandler annotation = AnnotationUtils.findAnnotation(propertiesImpl.getClass(),
                        PropertiesHandler.class);
                ModuleType annotationModuleType = annotation.moduleType();
                if (propertiesImpl instanceof PropertieService) {
                    propertieServiceMap.put(annotationModuleType, (PropertieService) propertiesImpl);
                }
            }
        }

        log.info("propertieServiceMap: {}", JSONObject.toJSONString(propertieServiceMap));

    }

    /**
     * When no bean is registered for the resolved module, a fresh DefaultPropertiesServiceImpl is
     * returned instead of null.
     */
    private PropertieService getCurrentPropertieService() {
        PropertieService propertieService = propertieServiceMap.get(getModuleType());
        if (propertieService == null) {
            propertieService = new DefaultPropertiesServiceImpl();
        }
        return propertieService;
    }

    public static int getModule() {
        return getModuleType().getType();
    }

    /**
     * If one or no module type is registered, the static module wins, even when the RPC or thread
     * context carries a value. Otherwise the RPC attachment wins over the thread-local value, and
     * WORKFLOW is returned when neither is set. Every returned value passes through fixModule.
     */
    public static ModuleType getModuleType() {
        ModuleType threadModuleType = ModuleType.getModuleType(DataTransUtil.getIntValue(WfThreadLocalContext.getCurrentModuleType()));
        ModuleType rpcModule = parseRpcContextModule();
        if (WfThreadLocalContext.openLog) {
            StringBuilder sb = new StringBuilder();
            sb.append("dev==========getModuleType=====" + "thread = " + threadModuleType + " local = " + module + " rpc = " + rpcModule);
            sb.append(" trace = " + TraceUtil.getDirectUseTraceLine());
            log.info(sb.toString());
        }
        // This is computed lazily because the Spring context must be available before the beans
        // can be scanned.
        if (moduleTypes == null) {
            Set<ModuleType> types = new HashSet<>();
            Map<String, ModuleType> moduleMap = initModuleTypeMap();
            for (String key : moduleMap.keySet()) {
                types.add(moduleMap.get(key));
            }
            moduleTypes = types;
        }
        if (WfThreadLocalContext.openLog) {
            log.info("dev==========getModuleType=====moduleTypes = " + moduleTypes);
        }
        if (moduleTypes.size() <= 1) {
            return fixModule(module);
        } else {
            if (rpcModule != null) {
                return fixModule(rpcModule);
            } else if (threadModuleType != null) {
                return fixModule(threadModuleType);
            }
            if (moduleTypes.size() > 1) {
                return ModuleType.WORKFLOW;
            }
            return fixModule(module);
        }
    }

    /**
     * FNA and ODOC are reported as WORKFLOW; every other value, null included, passes through
     * unchanged.
     */
    private static ModuleType fixModule(ModuleType moduleType) {
        if (moduleType != ModuleType.FNA && moduleType != ModuleType.ODOC) {
            return moduleType;
        }
        return ModuleType.WORKFLOW;
    }

    /**
     * Each module URL is wrapped in slashes to form a key, so a bean whose getModuleUrl is
     * "workflow" yields "/workflow/". Every extra URL maps to the same module. The map is rebuilt
     * on each call. Any exception is logged and the entries collected so far are returned.
     */
    public static Map<String, ModuleType> initModuleTypeMap() {
        Map<String, ModuleType> moduleTypeMap = new HashMap<>();
        try {
            Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation(PropertiesHandler.class);
            if (beans != null && beans.size() > 0) {
                Iterator<Entry<String, Object>> iterator = beans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    Object propertiesImpl = entry.getValue();

                    PropertiesHandler annotation = AnnotationUtils.findAnnotation(propertiesImpl.getClass(),
                            PropertiesHandler.class);
                    ModuleType annotationModuleType = annotation.moduleType();
                    if (propertiesImpl instanceof PropertieService) {
                        PropertieService propertieService = (PropertieService)propertiesImpl;
                        moduleTypeMap.put("/" + propertieService.getModuleUrl() + "/", annotationModuleType);
                        for (String otherUrl : propertieService.getOtherModuleUrl()) {
                            moduleTypeMap.put("/" + otherUrl + "/", annotationModuleType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        if (WfThreadLocalContext.openLog) {
            log.info("dev==============WorkflowUrlFilter======this.moduleTypeMap = " + moduleTypeMap);
        }
        return moduleTypeMap;
    }

    /**
     * Only the URL "workflow" gets a suffix, becoming "workflow/core"; any other URL, including
     * "", is returned as is.
     */
    public static String getWorkflowCoreModuleUrl() {
        String moduleUrl = getModuleUrl();
        if ("workflow".equals(moduleUrl)) {
            return getModuleUrl() + "/core";
        }
        return moduleUrl;
    }

    /**
     * Same rule as the core URL, with "/list" appended for "workflow".
     */
    public static String getWorkflowListModuleUrl() {
        String moduleUrl = getModuleUrl();
        if ("workflow".equals(moduleUrl)) {
            return getModuleUrl() + "/list";
        }
        return moduleUrl;
    }

    /**
     * Same rule again, with "/pathdef" appended for "workflow".
     */
    public static String getWorkflowPathDefModuleUrl() {
        String moduleUrl = getModuleUrl();
        if ("workflow".equals(moduleUrl)) {
            return getModuleUrl() + "/pathdef";
        }
        return moduleUrl;
    }

    /**
     * The fields are instance fields while callers are static, so the bean is looked up by name. A
     * configured moduleUrl is used unless it is "" or "default"; in that case the current module's
     * PropertieService supplies the URL. Any exception yields "".
     */
    private static String getModuleUrl() {
        try {
            ModuleUtil moduleUtil = SpringBeanUtil.getProxyBean("wfModuleUtil", ModuleUtil.class);
            if ("".equals(moduleUtil.moduleUrl) || ("default".equals(moduleUtil.moduleUrl))) {
                moduleUtil.initProperties();
                return DataTransUtil.null2String(moduleUtil.getCurrentPropertieService().getModuleUrl());
            }
            log.info("getModuleUrl 获取到配置：{}", moduleUtil.moduleUrl);
            return DataTransUtil.null2String(moduleUtil.moduleUrl);
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    /**
     * Tries dbSchema, then coreSchema, then the literal "flow". It returns a bare name with no
     * separator, unlike getCoreSchema.
     */
    @Deprecated
    public static String getWorkflowCoreSchema() {
        String dbSchema = getDbSchema();
        if (isEmptyPropValue(dbSchema)) {
            dbSchema = getCoreSchemaName();
        }
        if (isEmptyPropValue(dbSchema)) {
            dbSchema = "flow";
        }
        return dbSchema;
    }

    /**
     * Same fallback chain as getWorkflowCoreSchema, using the path-definition schema and then
     * "weaver_wfp".
     */
    @Deprecated
    public static String getWorkflowPahtdefSchema() {
        String dbSchema = getDbSchema();
        if (isEmptyPropValue(dbSchema)) {
            dbSchema = getWfpSchemaName();
        }
        if (isEmptyPropValue(dbSchema)) {
            dbSchema = "weaver_wfp";
        }
        return dbSchema;
    }

    /**
     * Returns a prefix to put before a table name: coreSchema "flow" gives "flow.", or "flow.dbo."
     * on SQL Server. When the schema is unset it returns "", so table names stay unqualified.
     */
    public static String getCoreSchema() {
        try {
            String coreSchema = getCoreSchemaName();
            if (isEmptyPropValue(coreSchema)) {
                return "";
            }
            return appendSchemaMarkByDBType(coreSchema);
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    public static String getWfpSchema() {
        try {
            String pathdefSchema = getWfpSchemaName();
            if (isEmptyPropValue(pathdefSchema)) {
                return "";
            }
            return appendSchemaMarkByDBType(pathdefSchema);
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    /**
     * On SQL Server the owner segment "dbo" goes between the schema and the table; every other
     * database gets a single dot.
     */
    private static String appendSchemaMarkByDBType(String schema) {
        String databaseId = DatabaseUtil.getDatabaseId();
        if ("sqlserver".equals(databaseId)) {
            return schema + ".dbo.";
        }
        schema += ".";
        return schema;
    }

    /**
     * Returns "" on failure, which isEmptyPropValue treats as unset, so the callers' fallbacks
     * still apply.
     */
    private static String getDbSchema() {
        try {
            ModuleUtil moduleUtil = SpringBeanUtil.getProxyBean("wfModuleUtil", ModuleUtil.class);
            return moduleUtil.dbSchema;
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    private static String getCoreSchemaName() {
        try {
            ModuleUtil moduleUtil = SpringBeanUtil.getProxyBean("wfModuleUtil", ModuleUtil.class);
            return moduleUtil.coreSchema;
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    private static String getWfpSchemaName() {
        try {
            ModuleUtil moduleUtil = SpringBeanUtil.getProxyBean("wfModuleUtil", ModuleUtil.class);
            return moduleUtil.pathdefSchema;
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return "";
    }

    /**
     * Changes the module for the whole process, not just the current thread, then runs the init
     * hooks for it.
     */
    public static void setModule(ModuleType moduleType) {
        module = moduleType;
        executeModuleInitHook(module);
    }

    /**
     * Uses the resolved module's EntityType name, or the ModuleType constant's own name when it
     * has no entity type. Each getModuleType call re-reads the RPC and thread context.
     */
    public static String getModuleName() {
        if (getModuleType() == null) {
            return ModuleType.WORKFLOW.getEntityType().name();
        }
        EntityType entityType = getModuleType().getEntityType();
        if (entityType == null) {
            return getModuleType().name();
        }
        return entityType.name();
    }

    /**
     * initProperties runs first because the map may still be null. On any exception, the default
     * implementation's list is returned.
     */
    public static List<FlowFunctionEmun> getOpenFlowFunction() {
        try {
            ModuleUtil moduleUtil = SpringBeanUtil.getProxyBean("wfModuleUtil", ModuleUtil.class);
            moduleUtil.initProperties();
            return moduleUtil.getCurrentPropertieService().getOpenFlowFunction();
        } catch (Exception e) {
            log.info("ModuleUtil-err", e);
        }
        return new DefaultPropertiesServiceImpl().getOpenFlowFunction();
    }

    /**
     * This checks the static module, not the per-call getModuleType. WORKFLOW enables everything;
     * any other module consults the list of functions opened for the resolved module.
     */
    public static boolean judgeFunctionEnable(FlowFunctionEmun item) {
        if (module == ModuleType.WORKFLOW) {
            return true;
        }
        List<FlowFunctionEmun> openList = getOpenFlowFunction();
        return openList.contains(item);
    }

    private static boolean isEmptyPropValue(String value) {
        return "".equals(value) || "default".equals(value);
    }

    /**
     * The module is marked before the hooks run, so a failing hook is not retried on later calls.
     * When the context is null the module is left unmarked, so a later setModule tries again. An
     * exception thrown by one hook stops the hooks after it.
     */
    private static void executeModuleInitHook(ModuleType module) {
        if (initializedModule.contains(module)) {
            return;
        }
        try {
            ApplicationContext context = SpringBeanUtil.getContext();
            if (context == null) {
                log.error("executeModuleInitHook execute failed context = null");
                return;
            }
            Map<String, ModuleInitService> beans = context.getBeansOfType(ModuleInitService.class);
            initializedModule.add(module);
            if (beans != null && beans.size() > 0) {
                Iterator<Entry<String, ModuleInitService>> iterator = beans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, ModuleInitService> entry = iterator.next();
                    ModuleInitService moduleInitService = entry.getValue();
                    if (moduleInitService != null) {
                        moduleInitService.moduleInitialized(module);
                    }
                }
            }
        } catch (Exception e) {
            log.error("executeModuleInitHook execute failed ", e);
        }
    }


    /**
     * Reads the module code attached to the current Dubbo call and converts it to int, then maps
     * it to a ModuleType. getModuleType treats a null result as absent.
     */
    private static ModuleType parseRpcContextModule() {
        String moduleKey = RpcContext.getContext().getAttachment(WF_MODULE_KEY);
        return ModuleType.getModuleType(DataTransUtil.getIntValue(moduleKey));
    }
}
