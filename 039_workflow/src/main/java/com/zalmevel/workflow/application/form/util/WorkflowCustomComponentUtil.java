/*
 * Keeps workflow components in a form designer layout in step with remote workflow engine services
 * when a layout is saved, when a form is copied, and when available components are listed. On
 * save, each sign-display ("NodeRequestLog") and draft-opinion component has its settings pushed
 * to the engine. The pushed keys are then stripped from the stored component config, and
 * engine-side entries are cleared using the keys and ids gathered on that page; system-field
 * components drive a permission sync or a per-node save. On copy, draft-opinion widgets are copied
 * first, so the old-to-new widget id map in customParam is ready before page components are
 * rewritten or dropped. Remote failures are logged and swallowed rather than thrown to the caller.
 */
package com.zalmevel.workflow.application.form.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessOrderTypeEnum;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdef.WfFormSysFieldSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.signshow.WfpLayoutSignShowDTO;
import com.zalmevel.workflow.common.entity.formdesigner.WfFormDesignerCompConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdesigner.WfFormDesignerRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionWidgetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表单设计器 流程标准组件的处理
 */
@Component
public class WorkflowCustomComponentUtil {
    /**
     * Shared logger; every catch block in this class logs here instead of rethrowing, so callers
     * never see remote failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(WorkflowCustomComponentUtil.class);

    /**
     * Engine service used only by the three-argument resetFormFieldExistCompsGroup, to read the
     * workflow's limit-time configuration.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;


    /**
     * Keys stripped from a NodeRequestLog component's configMap after its settings are saved
     * remotely; the field refers to the same list object as BridgeFormUtil's, so both names see
     * any change to it.
     */
    @Deprecated
    public static List<String> NodeRequestLogRemoveParams = BridgeFormUtil.NodeRequestLogRemoveParams;
    /**
     * Keys stripped from a draft-opinion configMap by saveDraftOpinionWidget once the engine call
     * has returned; it refers to the same list object as BridgeFormUtil's.
     */
    @Deprecated
    public static List<String> DraftOpinionRemoveParams = BridgeFormUtil.DraftOpinionRemoveParams;

    /**
     * Engine service that stores, deletes and copies the sign-display settings of NodeRequestLog
     * components.
     */
    @RpcReference(group = "workflow_engine")
    WfpSignShowRest wfpSignShowRest;
    /**
     * Engine service for system-field permissions; both the layout-wide sync and the per-node save
     * in handlerSave go through it.
     */
    @RpcReference(group = "workflow_engine", retries = 0)
    WfFormDesignerRest wfFormDesignerRest;

    /**
     * Engine service for draft-opinion widget configs: save, delete, and listing by workflow.
     */
    @RpcReference(group = "workflow_engine")
    WfpDraftOpinionRest wfpDraftOpinionRest;

    /**
     * Engine service that copies draft-opinion widgets and returns the old-to-new widget id map in
     * its result.
     */
    @RpcReference(group = "workflow_engine")
    WfpDraftOpinionWidgetRest wfpDraftOpinionWidgetRest;


    /**
     * Decides per tenant whether handlerCopyForm writes its verbose payload logs.
     */
    @Autowired
    LogTenantUtil logTenantUtil;

    /**
     * Delegate that holds the config-map rewriting rules this class forwards to.
     */
    @Autowired
    BridgeFormUtil bridgeFormUtil;

    /**
     *  保存表单
     * @param form 表单对象
     * @param layout 对应的布局
     * @param customParam 自定义参数  workflowId:Long, clientIp:String
     * @param simpleEmployee 用户
     *
     */
    public void handlerSave(Form form, FormLayoutVersion layout, Map<String, Object> customParam, SimpleEmployee simpleEmployee){
        // The whole save runs in one try, so any uncaught error, including a null component list
        // on a page, is logged and the remaining pages are not processed.
        try {
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee);
            String layoutId = layout.getMultipleLayoutId();
            // workflowId and clientIp come from customParam; layoutId is the multiple-layout id as
            // a string and is converted to long wherever an engine call needs it.
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            String clientIp = DataTransUtil.null2String(customParam.get("clientIp"));

            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            // A null or empty page list skips everything, including the system-field sync.
            if (null != pageLayouts && pageLayouts.size() > 0) {
                // Collected across all pages, so a system field type appearing on two pages is
                // added twice before the single sync call at the end.
                List<WfFormDesignerCompType> wfSysFieldCompTypes = new ArrayList<>();
                for (PageLayoutEntity pageLayoutEntity : pageLayouts) {
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();

                    // Both lists are per page: they hold the sign component keys and draft-opinion
                    // widget ids found on this page and are handed to the delete calls once the
                    // page has been scanned.
                    List<String> allComponentKey = new ArrayList<>();
                    List<Long> draftOpinionWidgetIds = new ArrayList<>();
                    for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities) {
                        // NodeRequestLog is matched by a literal string, while the draft-opinion
                        // branch compares against the enum constant's name().
                        if (layoutComponentEntity.getType().equals("NodeRequestLog")) {
                            try {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                WfpLayoutSignShowDTO wfpLayoutSignShowDTO = new WfpLayoutSignShowDTO();
                                // The map passes through handleSignInLayoutConfig first, so
                                // BeanUtils copies onto matching DTO properties whatever that call
                                // leaves in the map.
                                handleSignInLayoutConfig(configMap);
                                BeanUtils.populate(wfpLayoutSignShowDTO,configMap);
                                // The key is recorded before the remote save, so a component whose
                                // save fails still appears in the list passed to deleteSignComp.
                                allComponentKey.add(DataTransUtil.null2String(wfpLayoutSignShowDTO.getComponentKey()));
                                wfpLayoutSignShowDTO.setLayoutId(DataTransUtil.getLongValue(layoutId));
                                wfpSignShowRest.saveLayoutSignShowForm(wfpLayoutSignShowDTO, user.getUserId());
                                // Keys are removed only after the save, because the DTO was
                                // populated from them; what remains is what gets stored in the
                                // layout itself.
                                for (String key : NodeRequestLogRemoveParams) {
                                    configMap.remove(key);
                                }
                                layoutComponentEntity.setConfigMap(configMap);
                            } catch (Exception e) {
                                logger.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                            }
                        } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.name())) {
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            // clientIp is put into the config map so saveDraftOpinionWidget can
                            // pass it to the engine in otherParam.
                            configMap.put("clientIp", clientIp);

                            saveDraftOpinionWidget(configMap, DataTransUtil.getLongValue(layoutId), form.getId(), draftOpinionWidgetIds, user);
                            layoutComponentEntity.setConfigMap(configMap);
                        }
                    }
                    // Runs after the whole page is scanned so the key list is complete; an error
                    // here is logged and does not block the draft-opinion delete that follows.
                    try {
                        // 删除意见设置那里的小组件配置，
                        wfpSignShowRest.deleteSignComp(DataTransUtil.getLongValue(layoutId), allComponentKey, user.getUserId());
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e.fillInStackTrace());
                    }
                    //删除拟稿意见的组件
                    deleteDraftOpinionWidget(workflowId, DataTransUtil.getLongValue(layoutId), draftOpinionWidgetIds, user);

                    // Second pass over the same components, after the remote writes, picking out
                    // the three system field types the sync handles; any other type falls through
                    // the switch.
                    for (LayoutComponentEntity layoutComponentEntity : pageLayoutEntity.getComps()) {

                        switch (layoutComponentEntity.getType()) {
                            case "FlowPageSysFieldMarkReserved":
                                wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldMarkReserved);
                                break;
                            case "FlowPageSysFieldSeclevel":
                                wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldSeclevel);
                                break;
                            case "FlowPageSysFieldRequestlevel":
                                wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldRequestlevel);
                                break;
                        }
                    }
                }
                // One sync for the whole layout, sent even when the type list is empty.
                wfFormDesignerRest.syncFormDesignerSysFieldPermission(workflowId, DataTransUtil.getLongValue(layoutId), wfSysFieldCompTypes,user.getUserId());
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     *  保存表单（按终端类型）
     * @param form 表单对象
     * @param layout 对应的布局
     * @param terminalType 终端类型
     * @param customParam 自定义参数  nodeId:Long, workflowId:Long, clientIp:String
     * @param simpleEmployee 用户
     *
     */
    public void handlerSave(Form form, FormLayoutVersion layout, TerminalType terminalType, Map<String,Object> customParam, SimpleEmployee simpleEmployee){
        // Same flow as the other handlerSave, limited to pages of the given terminal type, with a
        // choice between saving system-field permissions per node and syncing them for the whole
        // layout.
        try {
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee);
            String layoutId = layout.getMultipleLayoutId();
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            String clientIp =  DataTransUtil.null2String(customParam.get("clientIp"));
            long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId"));
            // Engine-side records are keyed by templateId when customParam carries one, otherwise
            // by the layout id; e.g. templateId "55" with layout id "10" writes sign and draft
            // settings under 55, while the final sync still uses 10.
            long pageLayoutId = customParam.containsKey("templateId") ? DataTransUtil.getLongValue(customParam.get("templateId")): DataTransUtil.getLongValue(layoutId) ;
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            if (null != pageLayouts && pageLayouts.size() > 0) {
                List<WfFormDesignerCompType> wfSysFieldCompTypes = new ArrayList<>();
                boolean enablePermissionOrViewConfig = false;
                // The flag turns on only when the value's string form is exactly "true"; a missing
                // or any other value leaves it off.
                if("true".equals(DataTransUtil.null2String(customParam.get("enablePermissionOrViewConfig")))){
                    enablePermissionOrViewConfig = true;
                }
                for (PageLayoutEntity pageLayoutEntity : pageLayouts){
                    // Pages of other terminal types are left untouched, so saving the PC terminal
                    // does not rewrite mobile components.
                    if(pageLayoutEntity.getTerminalType() == terminalType){
                        List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                        List<String> allComponentKey = new ArrayList<>();
                        List<Long> draftOpinionWidgetIds = new ArrayList<>();
                        for(LayoutComponentEntity layoutComponentEntity: layoutComponentEntities) {
                            if (layoutComponentEntity.getType().equals("NodeRequestLog")) {
                                try {
                                    Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                    WfpLayoutSignShowDTO wfpLayoutSignShowDTO = new WfpLayoutSignShowDTO();
                                    handleSignInLayoutConfig(configMap);
                                    BeanUtils.populate(wfpLayoutSignShowDTO, configMap);
                                    allComponentKey.add(DataTransUtil.null2String(wfpLayoutSignShowDTO.getComponentKey()));
                                    wfpLayoutSignShowDTO.setLayoutId(pageLayoutId);
                                    wfpSignShowRest.saveLayoutSignShowForm(wfpLayoutSignShowDTO, user.getUserId());
                                    for (String key : NodeRequestLogRemoveParams) {
                                        configMap.remove(key);
                                    }
                                    layoutComponentEntity.setConfigMap(configMap);
                                } catch (Exception e) {
                                    logger.error("意见设置保存异常" + JSONObject.toJSONString(layoutComponentEntity.getConfigMap()), e);
                                }
                            } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.name())) {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                configMap.put("clientIp", clientIp);

                                saveDraftOpinionWidget(configMap, pageLayoutId, form.getId(), draftOpinionWidgetIds, user);
                                layoutComponentEntity.setConfigMap(configMap);
                            }
                        }
                        try {
                            // 删除意见设置那里的小组件配置，
                            wfpSignShowRest.deleteSignComp( pageLayoutId, allComponentKey, user.getUserId());
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e.fillInStackTrace());
                        }
                        //删除拟稿意见的组件
                        deleteDraftOpinionWidget(workflowId, pageLayoutId, draftOpinionWidgetIds, user);
                        // Filled only in the permission branch, with one entry per fully
                        // configured system-field component on this page.
                        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = new ArrayList<>();
                        if(enablePermissionOrViewConfig){
                            for (LayoutComponentEntity comps : pageLayoutEntity.getComps()) {
                                String type = DataTransUtil.null2String(comps.getType());
                                WfpSysFieldPermissionEntity sysFieldPermission = new WfpSysFieldPermissionEntity();
                                // A null configMap is replaced by an empty map, which then fails
                                // the next check and is skipped.
                                Map<String, Object> configMap = Optional.ofNullable(comps.getConfigMap()).orElse(new HashMap<>());
                                // Components missing any of the three flags are skipped, so only
                                // fully configured ones become permission rows.
                                if (configMap.get("display") == null
                                    || configMap.get("readOnly") == null
                                    || configMap.get("required") == null
                                ) {
                                    continue;
                                }
                                // The three values are cast to Boolean; a value of another type
                                // throws ClassCastException, which the outer handler logs, ending
                                // the whole save.
                                boolean display = (Boolean) configMap.get("display");    //查看权限
                                boolean readonly = (Boolean) configMap.get("readOnly");    //只读
                                boolean required = (Boolean) configMap.get("required");    //必填权限
                                sysFieldPermission.setIsview(BoolTransUtil.toInt(display));
                                // Edit permission is the inverse of readOnly: readOnly true yields
                                // isedit converted from false.
                                sysFieldPermission.setIsedit(BoolTransUtil.toInt(!readonly));
                                sysFieldPermission.setIsmandatory(BoolTransUtil.toInt(required));
                                // Each of the five recognized types gets its field type and that
                                // type's default order id; any other component type hits default
                                // and continue, so it never reaches the list.
                                switch (type) {
                                    case "FlowPageSysFieldReqName":
                                        sysFieldPermission.setFieldType(WfpSysFieldType.REQUEST_NAMEL);
                                        sysFieldPermission.setOrderid(WfpSysFieldType.REQUEST_NAMEL.getDefaultOrderId());
                                        break;
                                    case "FlowPageSysFieldRequestlevel":
                                        sysFieldPermission.setFieldType(WfpSysFieldType.REQUEST_LEVEL);
                                        sysFieldPermission.setOrderid(WfpSysFieldType.REQUEST_LEVEL.getDefaultOrderId());
                                        break;
                                    case "FlowPageSysFieldMarkReserved":
                                        sysFieldPermission.setFieldType(WfpSysFieldType.REQUESTMARK);
                                        sysFieldPermission.setOrderid(WfpSysFieldType.REQUESTMARK.getDefaultOrderId());

                                        break;
                                    case "FlowPageSysFieldSeclevel":
                                        sysFieldPermission.setFieldType(WfpSysFieldType.SECLEVEL);
                                        sysFieldPermission.setOrderid(WfpSysFieldType.SECLEVEL.getDefaultOrderId());
                                        break;
                                    case "FlowPageSysFieldExpiryTime":
                                        sysFieldPermission.setFieldType(WfpSysFieldType.EXPIRY_TIME);
                                        sysFieldPermission.setOrderid(WfpSysFieldType.EXPIRY_TIME.getDefaultOrderId());
                                        break;
                                    default:
                                        continue;
                                }
                                sysFieldPermissionEntityList.add(sysFieldPermission);
                            }
                            // The per-node save is skipped when the page had no qualifying
                            // components; it runs once per matching page, not once per layout.
                            if(sysFieldPermissionEntityList.size() >0){
                                wfFormDesignerRest.SaveSysFieldPermissionByDesigner(workflowId, nodeId, sysFieldPermissionEntityList, user);
                            }
                        } else {
                            // Same three-type collection as the other handlerSave, feeding the
                            // sync after the page loop.
                            for (LayoutComponentEntity layoutComponentEntity : pageLayoutEntity.getComps()) {

                                switch (layoutComponentEntity.getType()) {
                                    case "FlowPageSysFieldMarkReserved":
                                        wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldMarkReserved);
                                        break;
                                    case "FlowPageSysFieldSeclevel":
                                        wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldSeclevel);
                                        break;
                                    case "FlowPageSysFieldRequestlevel":
                                        wfSysFieldCompTypes.add(WfFormDesignerCompType.FlowPageSysFieldRequestlevel);
                                        break;
                                }
                            }
                        }

                    }
                }
                // The layout-wide sync runs only when the per-node permission branch was off, and
                // it uses the layout id, not pageLayoutId.
                if(!enablePermissionOrViewConfig){
                    wfFormDesignerRest.syncFormDesignerSysFieldPermission(workflowId, DataTransUtil.getLongValue(layoutId), wfSysFieldCompTypes,user.getUserId());
                }

            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Turns one draft-opinion component's config map into a widget param entity, saves it in
     * design mode, and records the widget id in the caller's list. BeanUtils copies matching map
     * keys onto the entity first; layout id, form id, clientIp and isDesign are set afterwards, so
     * the map cannot override them. Errors are logged, not thrown.
     */
    public void saveDraftOpinionWidget(Map<String, Object> configMap, long layoutId, long formId, List<Long> draftOpinionWidgetIds, WeaUser user) {
        try {
            WfpDraftOpinionWidgetParamEntity paramEntity = new WfpDraftOpinionWidgetParamEntity();
            BeanUtils.populate(paramEntity, configMap);
            Map<String, Object> otherParam = new HashMap<>();
            otherParam.put("clientIp", configMap.get("clientIp"));
            paramEntity.setLayoutId(DataTransUtil.getLongValue(layoutId));
            paramEntity.setFormId(formId);
            paramEntity.setOtherParam(otherParam);
            paramEntity.setIsDesign(true);

            // The id is appended before the remote save, so a widget whose save fails is still in
            // the list handed to deleteDraftOpinionWidget; if getWidgetId is not a parseable
            // number, Long.valueOf throws and nothing is added.
            draftOpinionWidgetIds.add(Long.valueOf(paramEntity.getWidgetId()));
            logger.info("拟稿意见控件：WfpDraftOpinionWidgetParamEntity：{}", JSON.toJSONString(paramEntity));
            logger.info("拟稿意见控件：configMap：{}", JSON.toJSONString(configMap));
            wfpDraftOpinionRest.saveDraftOpinionWidgetConfig(paramEntity, user.getUserId());
            //删除无用参数
            for (String key : DraftOpinionRemoveParams) {
                configMap.remove(key);
            }

        } catch (Exception e) {
            logger.error("拟稿意见保存异常"+ com.alibaba.fastjson.JSONObject.toJSONString(configMap),e);
        }
    }

    /**
     * Asks the engine to delete draft-opinion widgets for the workflow and layout, passing the ids
     * seen on the page; which widgets go is decided remotely. Errors are logged so the caller's
     * save continues.
     */
    public void deleteDraftOpinionWidget(long workflowId, long layoutId, List<Long> widgetIds, WeaUser user) {
        try {
            wfpDraftOpinionRest.deleteDraftOpinionWidget(workflowId,layoutId, widgetIds, user.getUserId());
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
    }

    /**
     * PC maps to the pc layout type, and every other terminal type, null included, maps to mobile.
     */
    private LayoutType getLayoutType(TerminalType terminalType){
        if(terminalType == TerminalType.PC) {
            return LayoutType.pc;
        } else {
            return LayoutType.mobile;
        }
    }


    /**
     *  复制表单后的回调
     * @param copyParam
     * @param employee
     *
     */
    public void handlerCopyForm(FormCopyParam copyParam, SimpleEmployee employee){
        try {
            // Start time for the duration written in the closing log line.
            long time = System.currentTimeMillis();
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
            Form form = copyParam.getForm();
            FormLayoutVersion layout = copyParam.getLayout();
            // Id maps describing the copy; layoutMultipleIds maps old layout ids to new ones as
            // strings.
            Map<String, String> replaceIds = copyParam.getReplaceIds();
            Map<String, String> layoutMultipleIds = copyParam.getLayoutMultipleIds();
            Map<String, String> optionIds = copyParam.getOptionIds();
            // A missing customParam becomes an empty map, which this method and
            // copyDraftOpinionWidget then fill with widgetIdMapping.
            Map<String, Object> customParam = copyParam.getCustomParam() == null ? new HashMap<>() : copyParam.getCustomParam();

            String oldLayoutId = "";
            // Reverse lookup of the old layout id, taking the key whose value equals the copied
            // layout's id; e.g. {"100":"200"} with layout id "200" gives "100". If several keys
            // match, the last one iterated wins; if none match, it stays empty.
            for(String key: layoutMultipleIds.keySet()){
                if(layoutMultipleIds.get(key).equals(layout.getMultipleLayoutId())){
                    oldLayoutId = key;
                }
            }

            // Must run before widgetIdMapping is read below, because it fills that entry when it
            // copies the old workflow's widgets.
            copyDraftOpinionWidget(customParam, form.getId().longValue(), copyParam, user);

            long newLayoutId = DataTransUtil.getLongValue(layoutMultipleIds.get(oldLayoutId));
            // Falls back to an empty map when no widget copy took place, so draft-opinion field
            // ids below keep their values.
            Map<Long,Long> widgetIdMapping = (Map<Long,Long>)customParam.getOrDefault("widgetIdMapping",new HashMap<>());

            long newWorkflowId = DataTransUtil.getLongValue(customParam.get("newWorkflowId"));
            long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
            //0：不绑定
            int belongType =  DataTransUtil.getIntValue(customParam.get("belongType"));
            //仅复制表单
            boolean onlyCopyForm = (Boolean)customParam.getOrDefault("onlyCopyForm",false);
            //移除流程组件
            boolean removeWfComp = (Boolean)customParam.getOrDefault("removeWfComp",false);


            // Full payloads are logged only for tenants that logTenantUtil selects.
            if(logTenantUtil.needPrint(user.getTenantKey())){
                logger.info("handlerCopyForm：  form：{}",JSONObject.toJSONString(form));
                logger.info("handlerCopyForm：  layout：{}",JSONObject.toJSONString(layout));
                logger.info("handlerCopyForm：  replaceIds：{}",JSONObject.toJSONString(replaceIds));
                logger.info("handlerCopyForm：  layoutMultipleIds：{}",JSONObject.toJSONString(layoutMultipleIds));
                logger.info("handlerCopyForm：  optionIds：{}",JSONObject.toJSONString(optionIds));
                logger.info("handlerCopyForm：  customParam：{}",JSONObject.toJSONString(customParam));
            }

            // belongType 0 or onlyCopyForm forces removal of workflow components, whatever
            // removeWfComp was passed as.
            if(belongType == 0 || onlyCopyForm ||removeWfComp) {
                //不绑定流程或仅复制表单时，移除流程绑定的控件
                removeWfComp = true;
            }
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            if(null != pageLayouts && pageLayouts.size() > 0){
                boolean isCopy = false;
                // Shared across all pages: the valueKeys of removed draft-opinion components, used
                // to drop the field-label components tied to them.
                List<String> fieldLabelAssociatedIds = new ArrayList<>();
                for(PageLayoutEntity pageLayoutEntity: pageLayouts){
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    // An explicit iterator lets components be removed with iterator.remove while
                    // the list is being walked.
                    Iterator<LayoutComponentEntity> iterator = layoutComponentEntities.iterator();
                    while(iterator.hasNext()) {
                        LayoutComponentEntity layoutComponentEntity = iterator.next();
                        if (layoutComponentEntity.getType().equals("NodeRequestLog")) {

                            if (removeWfComp) {
                                iterator.remove();
                            } else {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                String oldComponentKey = DataTransUtil.null2String(configMap.get("componentKey"));
                                // A fresh generated id becomes the component key so the copy's
                                // sign settings are stored apart from the original's; both keys go
                                // to the engine so it can copy settings across.
                                String newComponentKey = IdGenerator.generate() + "";
                                // The old workflowId is read before the map is rewritten; it
                                // identifies the source settings for copySignShowComp.
                                long workflowId = DataTransUtil.getLongValue(configMap.get("workflowId"));

                                configMap.put("componentKey", newComponentKey);
                                configMap.put("layoutId", layoutMultipleIds.get(oldLayoutId));
                                // A non-positive newWorkflowId leaves the original workflowId in
                                // the config.
                                if (newWorkflowId > 0) {
                                    configMap.put("workflowId", newWorkflowId);
                                }
                                layoutComponentEntity.setConfigMap(configMap);

                                WfComponentCopyDto wfComponentCopyDto = new WfComponentCopyDto();
                                wfComponentCopyDto.setCustomParam(customParam);
                                wfComponentCopyDto.setWorkflowId(workflowId);
                                // The copy request describes the source, meaning the old workflow,
                                // old layout and old key, plus every id map so the engine can
                                // translate references.
                                wfComponentCopyDto.setLayoutId(DataTransUtil.getLongValue(oldLayoutId));
                                wfComponentCopyDto.setOldCommponentKey(oldComponentKey);
                                wfComponentCopyDto.setNewCommponentKey(newComponentKey);
                                wfComponentCopyDto.setReplaceIds(replaceIds);
                                wfComponentCopyDto.setLayoutMultipleIds(layoutMultipleIds);
                                wfComponentCopyDto.setOptionIds(optionIds);
                                //复制意见设置组件
                                wfpSignShowRest.copySignShowComp(wfComponentCopyDto, user.getUserId());
                            }
                        } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {

                            if (removeWfComp) {
                                //复制表单时，不保留
                                iterator.remove();
                                // The valueKey is read from the raw config string rather than from
                                // getConfigMap; only a non-null valueKey is recorded for label
                                // removal.
                                Map configMap = JSONObject.parseObject(DataTransUtil.null2String(layoutComponentEntity.getConfig()), Map.class);
                                if(configMap.get("valueKey") != null){
                                    fieldLabelAssociatedIds.add(DataTransUtil.null2String(configMap.get("valueKey")));
                                }
                            } else {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                long oldFieldId = DataTransUtil.getLongValue(configMap.get("fieldId"));
                                // Widget ids are remapped through widgetIdMapping; e.g. mapping
                                // {5=9} turns fieldId 5 into 9, while fieldId 7, absent from the
                                // map, stays 7.
                                long newFieldId = widgetIdMapping.getOrDefault(oldFieldId, oldFieldId);
                                resetDraftOpinionConfig(configMap, newWorkflowId, newFieldId);
                                layoutComponentEntity.setConfigMap(configMap);
                                logger.info("handlerCopyForm FlowPageDraftOpinion oldFieldId:{},newFieldId:{},oldLayoutId:{},newLayoutId:{},oldWorkflowId:{},newWorkflowId:{}",
                                    oldFieldId, newFieldId, oldLayoutId, newLayoutId, oldWorkflowId, newWorkflowId);
                            }
                        }
                    }
                    // Runs after each page's walk, with the ids gathered on this and earlier
                    // pages.
                    removeFieldLabelAssociatedWfComp(layoutComponentEntities, fieldLabelAssociatedIds);
                }

                // Second copy step: when a widget id mapping exists, the engine is asked to copy
                // widget data from the old layout to the new one.
                copyDraftOpinionWidget(customParam, optionIds, replaceIds, widgetIdMapping, oldWorkflowId, form.getId().longValue(), DataTransUtil.getLongValue(oldLayoutId), newLayoutId, user);
                if(logTenantUtil.needPrint(user.getTenantKey())){
                    logger.info("handlerCopyForm：  处理后的pageLayouts:{}",JSONObject.toJSONString(pageLayouts));
                }
                logger.info("handlerCopyForm end  -time:{}", System.currentTimeMillis() - time);
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Copies draft-opinion widget data between layouts when the widget id mapping is non-empty; an
     * empty mapping makes it a no-op. The request names the old workflow and layout, the new form,
     * and a one-entry layout map built from the two long ids, e.g. 100 and 200 give {"100":"200"}.
     * The mapping is put back into customParam so the engine receives it with the other custom
     * params. Errors are logged.
     */
    public void copyDraftOpinionWidget(Map<String, Object> customParam,  Map<String, String> optionIds, Map<String, String> replaceIds,Map<Long,Long> widgetIdMapping, long oldWorkflowId, long newFormId, long oldLayoutId, long newLayoutId, WeaUser user) {
        try {
            if(widgetIdMapping.size() > 0) {
                WfComponentCopyDto draftOpinionCopyDto = new WfComponentCopyDto();

                customParam.put("widgetIdMapping", widgetIdMapping);
                draftOpinionCopyDto.setCustomParam(customParam);
                draftOpinionCopyDto.setWorkflowId(oldWorkflowId);
                draftOpinionCopyDto.setLayoutId(DataTransUtil.getLongValue(oldLayoutId));
                draftOpinionCopyDto.setNewFormId(newFormId);
                draftOpinionCopyDto.setReplaceIds(replaceIds);
                Map<String, String> layoutMapping = new HashMap<>();
                layoutMapping.put(oldLayoutId+"",newLayoutId+"" );
                draftOpinionCopyDto.setLayoutMultipleIds(layoutMapping);
                draftOpinionCopyDto.setOptionIds(optionIds);
                WfComponentCopyResultDto copyResultDto = wfpDraftOpinionWidgetRest.copyDraftOpinionWidget(draftOpinionCopyDto, user.getUserId());
                logger.info("拷贝拟稿意见组件 draftOpinionCopyDto:{} ,copyResultDto:{}" ,JSONObject.toJSONString(draftOpinionCopyDto), JSONObject.toJSONString(copyResultDto));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
    }

    /**
     * First copy step, run only when customParam has no widgetIdMapping yet and oldWorkflowId is
     * positive. It asks the engine to copy every draft-opinion widget of the old workflow to the
     * new form, setting copyAllWidget on a separate params map so the caller's customParam does
     * not get that flag. On success the returned id map is stored in customParam, which also stops
     * a second run, and each pair joins the copy's replaceIds as strings, e.g. 5 to 9 becomes "5"
     * to "9".
     */
    private  void copyDraftOpinionWidget(Map<String, Object> customParam, long newFormId, FormCopyParam copyParam, WeaUser user){
        try {
            long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
            if (!customParam.containsKey("widgetIdMapping") && oldWorkflowId > 0 ) {
                //复制所有控件
                WfComponentCopyDto draftOpinionCopyDto = new WfComponentCopyDto();

                Map<String, Object> params = new HashMap<>();
                params.putAll(customParam);
                params.put("copyAllWidget", true);

                draftOpinionCopyDto.setCustomParam(params);
                draftOpinionCopyDto.setWorkflowId(oldWorkflowId);
                draftOpinionCopyDto.setNewFormId(newFormId);
                draftOpinionCopyDto.setReplaceIds(new HashMap<>());
                draftOpinionCopyDto.setOptionIds(new HashMap<>());
                WfComponentCopyResultDto copyResultDto = wfpDraftOpinionWidgetRest.copyDraftOpinionWidget(draftOpinionCopyDto, user.getUserId());
                if(copyResultDto.isSuccess()){
                    //获取新的控件id 和旧的控件id替换，
                    Map<Long,Long> widgetIdMapping = (Map<Long,Long>)copyResultDto.getOtherParam().getOrDefault("widgetIdMapping",new HashMap<>());
                    customParam.put("widgetIdMapping", widgetIdMapping);
                    Map<String, String> replaceIds = copyParam.getReplaceIds();
                    // replaceIds is created and set on copyParam when the copy had none, so the
                    // widget id pairs still reach it.
                    if(null == replaceIds){
                        replaceIds = new HashMap<>();
                        copyParam.setReplaceIds(replaceIds);
                    }

                    for (Map.Entry<Long, Long> entry : widgetIdMapping.entrySet()) {
                        replaceIds.put(entry.getKey()+"", entry.getValue()+"");
                    }
                }
                logger.info("拷贝拟稿意见组件设置项 draftOpinionCopyDto:{},copyResultDto:{}" ,draftOpinionCopyDto, JSON.toJSONString(copyResultDto));

            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }

    }

    /**
     * Forwards to BridgeFormUtil, which rewrites the draft-opinion config map for the given
     * workflow and field id.
     */
    public void resetDraftOpinionConfig(Map<String, Object> configMap, long workflowId, long fieldId) {
        bridgeFormUtil.resetDraftOpinionConfig(configMap, workflowId, fieldId);
    }

    /**
     *  检查布局是否有流程相关组件
     * @param form
     * @param layout
     * @param simpleEmployee
     * @return 大于0返回流程id
     *
     */
    public long existBindWorkflowComponent(Form form, FormLayoutVersion layout, SimpleEmployee simpleEmployee){
        // Returns the workflow id held by the first NodeRequestLog or draft-opinion component
        // found, scanning pages and then components in order. It returns -1 when there is no such
        // component, the pages are empty, the key is absent, or an error occurs. The two component
        // types store the id under different keys, "workflowId" and "workflowid". E.g. if the
        // first workflow component is a NodeRequestLog with workflowId 42, the result is 42 even
        // when later components name another workflow.
        try {
            List<PageLayoutEntity> pageLayouts = layout.getPageLayouts();
            if(null != pageLayouts && pageLayouts.size() > 0){
                for(PageLayoutEntity pageLayoutEntity: pageLayouts){
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();

                    for(LayoutComponentEntity layoutComponentEntity: layoutComponentEntities){
                        if (layoutComponentEntity.getType().equals("NodeRequestLog")) {
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            return DataTransUtil.getLongValue(configMap.getOrDefault("workflowId", -1l));
                        } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.name())) {
                            Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                            return DataTransUtil.getLongValue(configMap.getOrDefault("workflowid", -1l));
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return -1l;
    }

    /**
     * Always returns -1 without reading its arguments.
     */
    @Deprecated
    public long existBindWorkflowComponent(FormLayoutMultipleDto formLayoutMultipleDto, FormLayoutVersionDto layoutVersionDto, SimpleEmployee simpleEmployee){
        return -1l;
    }

    /**
     * Always returns -1 without reading its arguments.
     */
    @Deprecated
    public long existBindWorkflowComponent(FormLayoutMultiple formLayoutMultiple, FormLayoutVersion layoutVersion, SimpleEmployee simpleEmployee){
        return -1l;
    }

    /**
     * Forwards to BridgeFormUtil; handlerSave calls it on a sign-display config map right before
     * populating the DTO from that map.
     */
    public void handleSignInLayoutConfig(Map<String, Object> configMap){
        bridgeFormUtil.handleSignInLayoutConfig(configMap);
    }
    /**
     * Joins the "id" values of browser data items with commas: [{id:1},{id:2}] builds ",1,2", and
     * substring(1) drops the leading comma to give "1,2". Null or empty input returns "".
     */
    private String getBrowerDataIds(List<Map<String, Object>> borwserData){
        String id = "";
        if(borwserData != null && borwserData.size() > 0){
            for(Map<String, Object> item: borwserData){
                id += ","+DataTransUtil.null2String(item.get("id"));
            }
            return id.substring(1);
        }
        return id;
    }

    /**
     * Builds one business field per draft-opinion widget the engine reports for the workflow, so
     * the widgets can be offered as form fields. A non-positive workflowId skips the remote call
     * and returns an empty list. Each field uses the widget id as its value key and carries a JSON
     * designer component config bound to that widget. On error the exception is logged and the
     * fields built so far are returned.
     */
    public List<BusinessField>  getDraftOpinionBusinessByWfId(long workflowId, WeaUser user) {
        List<BusinessField> list = new ArrayList<>();
        try {
            List<WfpDraftOpinionWidgetRpcDTO> widgets = null;
            if (workflowId > 0) {
               widgets = wfpDraftOpinionRest.getDraftOpinionWidgets(workflowId,user.getUserId());
            }
            if (null != widgets) {
                // Value type, view type and scenarios all come from the FLOW_PAGE_DRAFT_OPINION
                // scene, so every widget gets the same field metadata.
                WfFormSysFieldSceneEnum wfFormSysFieldSceneEnum = WfFormSysFieldSceneEnum.FLOW_PAGE_DRAFT_OPINION;
                widgets.stream().forEach(widget -> {
                    BusinessField businessField = new BusinessField();
                    businessField.setName(widget.getWidgetName());
                    businessField.setDesc(widget.getWidgetName());
                    businessField.setValueKey(widget.getWidgetId()+"");
                    businessField.setValueType(wfFormSysFieldSceneEnum.getValueTypeEnum());
                    businessField.setViewType(wfFormSysFieldSceneEnum.getViewTypeEnum());
                    businessField.setScenarioOrders(Arrays.asList(BusinessOrderTypeEnum.DESC));
                    businessField.setScenarios(wfFormSysFieldSceneEnum.getBusinessScenarioEnums());

                    WfFormDesignerCompConfig compConfig= new WfFormDesignerCompConfig();
                    compConfig.setCompPackage("@weapp/workflow");
                    compConfig.setTitle(widget.getWidgetName());
                    // Type, fieldKey and valueKey tie the generated component to the widget id;
                    // valueKey is what handlerCopyForm reads when it removes draft-opinion
                    // components.
                    compConfig.setType(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey());
                    compConfig.setFieldKey(widget.getWidgetId() +"");
                    compConfig.setValueKey(widget.getWidgetId()+"");
                    compConfig.setName(compConfig.getTitle());
                    compConfig.setTitleLayout("field-hoz");
                    compConfig.setSize("medium");
                    businessField.setScenarioDefConfigParam(JSONObject.toJSONString(compConfig));
                    list.add(businessField);
                });
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        logger.info("获取拟稿意见已有控件 BusinessField workflowId:{}", workflowId);
        return list;
    }

    /**
     * Always returns a new empty list.
     */
    @Deprecated
    public List<FormFieldComponentEntity>   getDraftOpinionComponentByWfId(long workflowId, WeaUser user) {
        List<FormFieldComponentEntity> list = new ArrayList<>();

        return list;
    }

    /**
     * Moves draft-opinion components from the system group (id 0) to the main group (id 1) in a
     * list of existing-component groups. Lists with fewer than two groups are left as they are. If
     * either id is not found, that role falls back to the first group in the list. Components are
     * recognized by isDraftOpinionComp, which reads their PC config rather than their type.
     */
    public void resetFormFieldExistCompsGroup(List<FormFieldExistComps> formFieldExistCompList) {
        try {
            if (null != formFieldExistCompList && formFieldExistCompList.size() > 1) {
                FormFieldExistComps sysComps = formFieldExistCompList.get(0);
                FormFieldExistComps mainComps = formFieldExistCompList.get(0);
                Optional<FormFieldExistComps> sysCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 0).findFirst();
                Optional<FormFieldExistComps> mainCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 1).findFirst();
                if (sysCompsOp.isPresent()) {
                    sysComps = sysCompsOp.get();
                }
                if (mainCompsOp.isPresent()) {
                    mainComps = mainCompsOp.get();
                }

                List<FormFieldComponentEntity> draftOpinionComps = sysComps.getComps().stream().filter(this::isDraftOpinionComp).collect(Collectors.toList());
                if (null != draftOpinionComps && draftOpinionComps.size() > 0) {
                    // Matches are appended to the main group before being removed from the system
                    // group, so they are moved rather than dropped.
                    mainComps.getComps().addAll(draftOpinionComps);
                    sysComps.getComps().removeIf(this::isDraftOpinionComp);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * 是否为拟稿意见组件
     * @param useGroup
     * @return
     */
    private boolean isDraftOpinionComp(FormFieldComponentEntity useGroup){
        String configPC = DataTransUtil.null2String(useGroup.getConfigPC());
        if(!configPC.isEmpty()){
            JSONArray configPCArr = JSON.parseArray(configPC);
            if(configPCArr != null && configPCArr.size() > 0){
                JSONObject config = (JSONObject)configPCArr.get(0);
                if(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey().equals(DataTransUtil.null2String(config.get( "type")))){
                    return  true;
                }
            }
        }
        return false;
    }

    /**
     * Same regrouping as the one-argument version, but matches draft-opinion components by their
     * type field, then filters the expiry-time system field. That field stays in the system group
     * only when workflowId is positive and the engine returns a limit-time config whose isUsed
     * converts to true; otherwise it is removed. E.g. workflowId 0 always removes it, with no
     * remote call.
     */
    public void resetFormFieldExistCompsGroup(List<FormFieldExistComps> formFieldExistCompList, long workflowId, WeaUser user) {
        try {
            if (null != formFieldExistCompList && formFieldExistCompList.size() > 1) {
                FormFieldExistComps sysComps = formFieldExistCompList.get(0);
                FormFieldExistComps mainComps = formFieldExistCompList.get(0);
                Optional<FormFieldExistComps> sysCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 0).findFirst();
                Optional<FormFieldExistComps> mainCompsOp = formFieldExistCompList.stream().filter(entity -> entity.getId() == 1).findFirst();
                if (sysCompsOp.isPresent()) {
                    sysComps = sysCompsOp.get();
                }
                if (mainCompsOp.isPresent()) {
                    mainComps = mainCompsOp.get();
                }

                List<FormFieldComponentEntity> draftOpinionComps = sysComps.getComps().stream().filter(com -> WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey().equals(com.getType())).collect(Collectors.toList());
                if (null != draftOpinionComps && draftOpinionComps.size() > 0) {
                    mainComps.getComps().addAll(draftOpinionComps);
                    sysComps.getComps().removeIf(com ->  WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey().equals(com.getType()));
                }

                if(workflowId > 0){
                    // The conditions are the user's tenant key, 0L, the workflow id, and both
                    // boolean flags false.
                    LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user.getTenantKey(),0L,
                        workflowId,false,false);
                    LimitTimeConfigDto limitTimeConfig = wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
                    if(null == limitTimeConfig || !BoolTransUtil.toBool(limitTimeConfig.getIsUsed()) ){
                        sysComps.getComps().removeIf(com ->  WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey().equals(com.getType()));
                    }
                } else {
                    sysComps.getComps().removeIf(com ->  WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey().equals(com.getType()));
                }

            }
        } catch (Exception e) {
            logger.error("resetFormFieldExistCompsGroup Exception", e);
        }
    }

    /**
     * 移除与字段标签关联的流程组件
     * @param layoutComponentEntities
     * @param fieldLabelAssociatedIds
     */
    public void removeFieldLabelAssociatedWfComp(List<LayoutComponentEntity> layoutComponentEntities, List<String> fieldLabelAssociatedIds){
        bridgeFormUtil.removeFieldLabelAssociatedWfComp(layoutComponentEntities, fieldLabelAssociatedIds);
    }
}
