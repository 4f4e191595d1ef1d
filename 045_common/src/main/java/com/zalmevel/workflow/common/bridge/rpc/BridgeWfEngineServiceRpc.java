/*
 * Defines the contract through which other modules plug into the workflow engine. Each method is a
 * hook for one scene, such as list and browser customization, watch and search-index data, form
 * access, free-node settings, request operations and lifecycle interceptors. An implementation
 * must supply injectPluginSceneEnum, getEsbSysFieldBeanList and getEsbSysFieldValueMap, since they
 * have no default. Every other method has a default, so a module overrides only the scenes it
 * handles. No state is held here; everything a hook needs arrives in its parameters, and hooks
 * either return a value or fill in an argument passed to them.
 */
package com.zalmevel.workflow.common.bridge.rpc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.EntityVerDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.bridge.constant.BridgeWfEngineSceneEnum;
import com.zalmevel.workflow.common.dto.addaction.GetWorkflowSysFieldInfo4EsbDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookResultDto;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookResultDto;
import com.zalmevel.workflow.common.dto.list.plugin.ListOperatePluginParamsDto;
import com.zalmevel.workflow.common.dto.list.plugin.RequestListPluginParamsDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeEditWfMonitorSetParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFieldPermissionParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFlowInterceptorParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormBuilderParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormDataAndLayoutParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormFieldParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFrontConfig;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateEndParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateStartParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeResultDto;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESExtendDto;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESParamDto;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestWatchParamDto;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.list.plugin.RequestListPluginConfig;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 流程模块内部与其他模块交互，接口定义
 **/
@Api(value = "流程模块内部与其他模块交互，接口定义")
public interface BridgeWfEngineServiceRpc {

    /**
     * Abstract: every implementation must return its own list of BridgeWfEngineSceneEnum values,
     * with no fallback here.
     */
    @ApiOperation(value = "注入流程后端钩子场景, 由各个模块实现,例如模块复写了【injectFrontConfig】方法,则需要在此集合中，返回【BridgeWfEngineSceneEnum.injectFrontConfig】枚举")
    List<BridgeWfEngineSceneEnum> injectPluginSceneEnum();

    /**
     * The default builds a fresh BridgeFrontConfig on each call, so callers of the default never
     * share an instance that another caller could mutate.
     */
    @ApiOperation(value = "前端插件、扩展页签配置信息")
    default BridgeFrontConfig injectFrontConfig() {
       return new BridgeFrontConfig();
    }


    /**
     * The default answers false for every workflowId, granting no extra path access; a module
     * grants access only by overriding.
     */
    @ApiOperation(value = "工作流无权限情况，支持读取对接模块权限")
    default boolean judgePathAuth(long workflowId) {

        return false;
    }


    /**
     * Ignores its argument and returns a new BridgeResultDto with success set to true, the same
     * success-by-default shape the interceptors further down use.
     */
    @ApiOperation(value = "修改流程监控类型")
    default BridgeResultDto editWfMonitorSetEnd(BridgeEditWfMonitorSetParamDto bridgeEditWfMonitorSetParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;
    }

    /**
     * Default ignores customParams and returns a new mutable empty list, so no extra workflow ids
     * are contributed.
     */
    @ApiOperation(value = "新建流程获取要显示的workflowId集合")
    default List<Long> getSDKShowWorkflowId(Map<String, Object> customParams) {
        return new ArrayList<>();
    }

    /**
     * Same empty-list default as getRequestListPluginConfig; a new ArrayList per call keeps
     * callers of the default from sharing one list.
     */
    @ApiOperation(value = "列表行操作，插件信息")
    default List<RequestListPluginConfig> getRowOperatePluginConfig(ListOperatePluginParamsDto listOperatePluginParamsDto){
        return new ArrayList<RequestListPluginConfig>();
    }

    /**
     * The four browser hooks from here share one pattern: they receive a
     * BridgeRequestBrowserParamDto and by default hand back that same instance unchanged. An
     * override may therefore either mutate and return it or return a replacement.
     */
    @ApiOperation(value = "浏览按钮数-据数QW后置事件")
    default BridgeRequestBrowserParamDto appendRequestBrowserBasicSqlSegment(BridgeRequestBrowserParamDto requestBrowserParamDto) {

        return requestBrowserParamDto;
    }

    @ApiOperation(value = "浏览按钮-高级搜索后置事件")
    default BridgeRequestBrowserParamDto handleRequestBrowserCondition(BridgeRequestBrowserParamDto requestBrowserParamDto) {

        return requestBrowserParamDto;
    }

    @ApiOperation(value = "浏览按钮-浏览数据定义后置事件")
    default BridgeRequestBrowserParamDto appendRequestBrowserSearchAdSqlSegment(BridgeRequestBrowserParamDto requestBrowserParamDto) {

        return requestBrowserParamDto;
    }

    @ApiOperation(value = "浏览按钮sdk自定义高级搜索条件处理")
    default BridgeRequestBrowserParamDto handleRequestBrowserSearchAdSet(BridgeRequestBrowserParamDto requestBrowserParamDto) {

        return requestBrowserParamDto;
    }

    /**
     * Watch hooks follow the browser pattern: the BridgeRequestWatchParamDto is returned exactly
     * as passed in, and an override changes the watch data by editing or replacing that object.
     */
    @ApiOperation(value = "提供给关注模块的获取流程数据详情接口，EntityDetailsRest.getEntityById")
    default BridgeRequestWatchParamDto handleWatchDetailList(BridgeRequestWatchParamDto watchParamDto) {

        return watchParamDto;
    }

    @ApiOperation(value = "关注模块流程权限校验")
    default BridgeRequestWatchParamDto handleWatchVerification(BridgeRequestWatchParamDto watchParamDto) {

        return watchParamDto;
    }

    @ApiOperation(value = "关注模块待办中心同步事件")
    default BridgeRequestWatchParamDto handleWatchSendWorkWaitMsg(BridgeRequestWatchParamDto watchParamDto) {

        return watchParamDto;
    }

    @ApiOperation(value = "关注模块分页获取数据事件")
    default BridgeRequestWatchParamDto handleWatchPageGetRequestInfo(BridgeRequestWatchParamDto watchParamDto) {

        return watchParamDto;
    }


    /**
     * Both search-extend hooks return their BridgeRequestESExtendDto unchanged, one for full
     * updates and one for partial ones, so the object is left as built unless a module overrides.
     */
    @ApiOperation(value = "扩展流程推送微搜基本信息对象-全量更新")
    default BridgeRequestESExtendDto extendEsFullUpdateDetail(BridgeRequestESExtendDto esExtendDto) {

        return esExtendDto;
    }

    @ApiOperation(value = "扩展流程推送微搜基本信息对象-部分更新")
    default BridgeRequestESExtendDto extendEsPartUpdateDetail(BridgeRequestESExtendDto esExtendDto) {

        return esExtendDto;
    }

    @ApiOperation(value = "流程列表，插件信息")
    default List<RequestListPluginConfig> getRequestListPluginConfig(RequestListPluginParamsDto pluginParamsDto) {
        return new ArrayList<RequestListPluginConfig>();
    }

    /**
     * Unlike the plugin-config hooks, the two form lookups default to null rather than an empty
     * value. A caller of getFormDataByParams or getFormFieldData on a module that has not
     * overridden them gets null.
     */
    @ApiOperation(value = "打开已创建的流程表单详情获取表单数据")
    default FormData getFormDataByParams(BridgeFormDataAndLayoutParamDto formDataAndLayoutParamDto, SimpleEmployee simpleEmployee) {

        return null;
    }

    @ApiOperation(value = "流程表单字段浏览按钮，获取表单字段信息")
    default List<WfFormFieldEntity> getFormFieldData(BridgeFormFieldParamDto formFieldParamDto, SimpleEmployee simpleEmployee) {

        return null;
    }

    /**
     * Defaults to false, reporting that nothing was saved unless a module supplies its own
     * designer storage.
     */
    @ApiOperation(value = "保存表单设计器")
    default boolean saveFormAndLayoutDesigner(BridgeFormBuilderParamDto params, SimpleEmployee employee) {
        return false;
    }

    /**
     * Returns null, not an empty list, when not overridden.
     */
    @ApiOperation(value = "获取已有字段")
    default List<String> getFormFieldExistDesigner(BridgeFormBuilderParamDto params, SimpleEmployee employee) {
        return null;
    }


    /**
     * Also null by default; the implementing module supplies its own BusinessField list only when
     * it overrides.
     */
    @ApiOperation(value = "字段权限获取模块自定义字段")
    default List<BusinessField> getBusinessFieldPermission(BridgeFieldPermissionParamDto params) {
         return null;
    }

    /**
     * Each interceptor from here down to requestUpdateRequestNameEndInterceptor builds a new
     * BridgeResultDto with success true and ignores its argument. A module that does not override
     * a stage therefore reports that stage as passed.
     */
    @ApiOperation(value = "WorkflowExeEventType.CREATE_START，创建流程前，拦截事件，此时流程还没有生成")
    default BridgeResultDto requestCreateStartInterceptor(BridgeRequestCreateStartParamDto bridgeRequestCreateStartParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    /**
     * Create start and create end take their own parameter types, while the seven stages after
     * them share BridgeFlowInterceptorParamDto.
     */
    @ApiOperation(value = "WorkflowExeEventType.CREATE_END，创建流程接口，拦截事件，此时流程数据第一次入库")
    default BridgeResultDto requestCreateEndInterceptor(BridgeRequestCreateEndParamDto bridgeRequestCreateEndParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;


    }

    @ApiOperation(value = "WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT,流转事务提交前拦截")
    default BridgeResultDto requestFlowTransactionBeforeCommitInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED,事务提交后拦截")
    default BridgeResultDto requestFlowTransactionCommitInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowOperateEventType.SAVE_START,保存开始拦截事件")
    default BridgeResultDto requestSaveStartInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowOperateEventType.SAVE_END,保存结束拦截事件")
    default BridgeResultDto requestSaveEndInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowOperateEventType.SUBMIT_END,提交结束拦截事件")
    default BridgeResultDto requestSubmitEndInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowOperateEventType.DELETE_START,删除开始事件")
    default BridgeResultDto requestDeleteStartInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;

    }

    @ApiOperation(value = "WorkflowOperateEventType.UPDATEREQUESTNAME_END更新标题结束后事件,入参中只有requestId, workflowId,currentUserId,tenantKey基本属性")
    default BridgeResultDto requestUpdateRequestNameEndInterceptor(BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
        BridgeResultDto bridgeResultDto = new BridgeResultDto();
        bridgeResultDto.setSuccess(true);
        return bridgeResultDto;
    }

    // ------------------------------- 高级模式（模板）、简易模式 节点额外配置 --------------------------------------------------------------//
    @ApiOperation(value = "保存高级模式（模板）、简易模式 节点额外配置。直接判断额外配置字段（otherSetting）是否为空进行保存。")
    default boolean saveFreeNodeSetting(WfcFreeNodeOtherSettingEntity otherSettingEntity, WeaUser user) {
        // Returns false by default, so the save reads as not performed unless the module stores
        // the setting itself.
        return false;
    }

    /**
     * The three find methods return a new, empty WfcFreeNodeOtherSettingEntity instead of null, so
     * the default result is never null.
     */
    @ApiOperation(value = "查询自由节点额外配置数据")
    default WfcFreeNodeOtherSettingEntity findFreeNodeSetting(WfcFreeNodeOtherSettingEntity param,WeaUser user) {
        return new WfcFreeNodeOtherSettingEntity();
    }

    @ApiOperation(value = "查询高级模式默认配置。以及是否开启额外配置开关。以及labelName")
    default WfcFreeNodeOtherSettingEntity findSeniorDefaultSetting(WfcFreeNodeOtherSettingEntity param,WeaUser user) {
        return new WfcFreeNodeOtherSettingEntity();
    }

    /**
     * Like saveFreeNodeSetting, reports false until overridden.
     */
    @ApiOperation(value = "保存简易模式额外配置（节点未生成） 主要是simpleNoNodeOtherSetting字段需要保存")
    default boolean saveSimpleNoNodeOtherSetting(WfcFreeNodeOtherSettingEntity saveSimpleNoNodeEntity,WeaUser user) {
        return false;
    }

    @ApiOperation(value = "获取简易模式默认配置，以及是否开启额外配置开关。以及labelName")
    default WfcFreeNodeOtherSettingEntity findSimpleDefaultSetting(WfcFreeNodeOtherSettingEntity param,WeaUser user) {
        return new WfcFreeNodeOtherSettingEntity();
    }

    // ------------------------------- 高级模式（模板）、简易模式 节点额外配置 end --------------------------------------------------------------//

    @ApiOperation(value = "创建流程")
    default void createFlow(WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){}

    /**
     * createFlow above and the submit, reject and save operations take a WeaResult to fill in
     * rather than returning a value. The defaults do nothing, leaving that result exactly as the
     * caller passed it.
     */
    @ApiOperation(value = "提交流程")
    default void submitRequest(WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){}

    @ApiOperation(value = "退回流程")
    default void rejectRequest(WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){}

    @ApiOperation(value = "保存流程")
    default void saveRequest(WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){}

    /**
     * Default ignores the input object and gives a new empty JSONArray, contributing no extra
     * target fields.
     */
    @ApiOperation(value = "字段映射组件,获取额外的目标字段")
    default JSONArray getFieldMappingExtendFields(JSONObject jsonObject) {
        return new JSONArray();
    }

    @ApiOperation(value = "提交申请配置，钩子")
    default WflNewFlowHookResultDto handleSdkNewFlowListConfig(WflNewFlowHookParamsDto paramsDto){
        // A null paramsDto falls to the else branch and yields an empty result instead of
        // throwing. Otherwise only belongTypeMenu is carried over: a params object with
        // belongTypeMenu set produces a new result holding that same value, and nothing else is
        // copied.
        if (paramsDto != null) {
            WflNewFlowHookResultDto resultDto = new WflNewFlowHookResultDto();
            resultDto.setBelongTypeMenu(paramsDto.getBelongTypeMenu());
            return resultDto;
        } else {
            return new WflNewFlowHookResultDto();
        }
    }

    /**
     * Returns a new WflCustomSetHookResultDto regardless of the input, so no custom settings are
     * applied by default.
     */
    @ApiOperation(value = "个性化设置，钩子")
    default WflCustomSetHookResultDto handleSdkCustomSet(WflCustomSetHookParamsDto paramsDto){
        return new WflCustomSetHookResultDto();
    }

    /**
     * Abstract like getEsbSysFieldValueMap, so every implementation must provide both; no default
     * field definitions exist.
     */
    @ApiOperation(value = "获取执行esb额外系统字段对象,id范围 100-200")
    List<ParamBean> getEsbSysFieldBeanList(GetWorkflowSysFieldInfo4EsbDto sysFieldInfoDto);

    /**
     * Takes fieldId as a primitive long, so a field id can never arrive as null here.
     */
    @ApiOperation(value = "获取esb额外字段的值,对应getEsbSysFieldBeanList中的字段定义对象")
    Map<String, Object> getEsbSysFieldValueMap(long fieldId, WeaUser user);

    /**
     * Default does nothing. The ids are boxed Long values that may be null, so an override must
     * check them before unboxing or comparing with ==.
     */
    @ApiOperation(value = "创建子流程")
    default void createSubRequestHandler(Long mainReqId, Long mainWfId, Long subReqId, Long subWfId, WeaUser user){}


    /**
     * The deprecated browser hooks from here take extra query or condition arguments alongside the
     * DTO and all return null by default, yielding no BridgeResultDto.
     */
    @Deprecated
    default BridgeResultDto appendRequestBrowserBasicQW(BridgeRequestBrowserParamDto requestBrowserParamDto, QueryWrapper queryWrapper) {
        return null;
    }

    @Deprecated
    default BridgeResultDto appendRequestBrowserBasicQW(BridgeRequestBrowserParamDto requestBrowserParamDto) {
        return null;
    }


    @Deprecated
    default BridgeResultDto appendRequestBrowserCondition(BridgeRequestBrowserParamDto requestBrowserParamDto, WeaSearchCondition requestListSearchAd) {
        return null;
    }

    @Deprecated
    default BridgeResultDto appendRequestBrowserSearchAdQW(BridgeRequestBrowserParamDto requestBrowserParamDto, QueryWrapper queryWrapper) {
        return null;
    }

    @Deprecated
    default BridgeResultDto appendRequestBrowserSearchAdQW(BridgeRequestBrowserParamDto requestBrowserParamDto) {
        return null;
    }


    @Deprecated
    default BridgeResultDto appendRequestBrowserSearchAdSet(BridgeRequestBrowserParamDto requestBrowserParamDto, WeaBrowserSearchCondition weaBrowserSearchCondition) {
        return null;
    }

    /**
     * The deprecated watch interceptors likewise return null by default and receive the matching
     * result list as a second argument.
     */
    @Deprecated
    default BridgeResultDto watchDetailRestInterceptor(BridgeRequestWatchParamDto watchParamDto, List<EntityDTO> entityDTOList) {
        return null;
    }

    @Deprecated
    default BridgeResultDto watchVerificationRestInterceptor(BridgeRequestWatchParamDto watchParamDto, List<EntityVerDTO> result) {
        return null;
    }


    @Deprecated
    default BridgeResultDto watchSendWorkWaitMsgInterceptor(BridgeRequestWatchParamDto watchParamDto, List<WorkWaitSynTypeDTO> watchWorkWaitDtoList) {
        return null;
    }

    @Deprecated
    default BridgeResultDto watchPageGetRequestInfoInterceptor(BridgeRequestWatchParamDto watchParamDto, List<RequestListDataVoEntity> requestListDataList) {
        return null;
    }

    /**
     * The deprecated search-sync hooks also return null, including handleEsSendDataSyncMsg and
     * handleEsDataSyncRest. Unlike the newer extend hooks, they do not echo their argument back.
     */
    @Deprecated
    default BridgeResultDto esSendDataSyncMsgInterceptor(BridgeRequestESParamDto esParamDto, AsyncBean<ProcessFlowDataDetail> dataDetailAsyncBean) {
        return null;
    }

    @Deprecated
    default BridgeResultDto esDataSyncRestInterceptor(BridgeRequestESParamDto esParamDto, List<ProcessFlowDataDetail> processFlowDataDetailList) {
        return null;
    }

    @Deprecated
    default BridgeRequestESParamDto handleEsSendDataSyncMsg(BridgeRequestESParamDto esParamDto) {
        return null;
    }


    @Deprecated
    default BridgeRequestESParamDto handleEsDataSyncRest(BridgeRequestESParamDto esParamDto) {
        return null;
    }





}
