/*
 * Extends the parent form core service so that layout reads, data reads, uniqueness checks and
 * saves made from a workflow follow workflow rules. Layout and data reads run the parent first,
 * then pass a successful result through handleFormViewDtoData. That step checks view authority,
 * sets field permission on the view relate config, attaches electronic-signature flow point data,
 * merges node assignment values into the defaults, and strips copied serial-number values and
 * attachment delete buttons. Saves pass through handleSaveFormDataParam, which checks save
 * authority, applies the secret level filter and stamps delete type, ref id and operation type
 * before the parent saves. A per-thread stop watch and a sharding key exist only while a read is
 * processed, and module-specific collaborators are resolved per call through the bridge service
 * factory.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.core.FormCoreService;
import com.zalmevel.common.form.core.dto.FormViewDto;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.core.impl.FormCoreServiceImpl;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.seclevel.FormSecLevelService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.constant.FileOption;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint;
import com.zalmevel.signcenter.api.entity.contract.WfFindSignEntity;
import com.zalmevel.signcenter.api.rest.SignContractRest;
import com.zalmevel.signcenter.util.FileSignUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestOperatorStatusEntity;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.common.util.form.FieldPermissionAndViewRelateUtil;
import com.zalmevel.workflow.common.util.form.FormServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:工作流中的表单服务层，在sdk中FormCoreServiceImpl进行了逻辑处理，这里做了兼容工作流的处理
 */
public class WorkflowBridgeFormCoreServiceImpl extends FormCoreServiceImpl implements FormCoreService {
    /**
     * Shared logger; the verbose info lines that dump params or the employee as JSON are gated per
     * tenant by logTenantUtil.needPrint.
     */
    private static Logger log = LoggerFactory.getLogger(WorkflowBridgeFormCoreServiceImpl.class);
    /**
     * Decides per tenant key whether the verbose info logs in this class are written.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Resolves the core and path-definition services for a ModuleSource; every workflow lookup
     * below goes through it with the module taken from the incoming param.
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * Holds the stop watch for the current read only; it is set and removed in
     * handleFormViewDtoData, so helpers that call wfStopWatchHolder.get() must run inside that
     * window.
     */
    private final ThreadLocal<WfStopWatch> wfStopWatchHolder = new ThreadLocal<>();

    @Autowired
    private FormDataService formDataService;
    /**
     * Rebuilds the view relate config, which carries field permissions, from permission ids in
     * getFormLayoutByParams.
     */
    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;

    /**
     * Remote sign-contract service called with a 10 second timeout and one retry; only reached
     * when the sign module is purchased and signing is enabled for the module and workflow.
     */
    @RpcReference(timeout = 10000, retries = 1)
    private SignContractRest signContractRest;

    /**
     * Checks cached module-level and workflow-level signing switches before any remote sign
     * lookup.
     */
    @Autowired
    FileSignUtils fileSignUtils;
    /**
     * Reports whether the "signcontract" module is purchased for the user.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * Injected by bean name; resets node assignment details before they are merged into the
     * default details.
     */
    @Resource(name = "formDataDetailService")
    private FormDataDetailService formDataDetailService;

    /**
     * Filters saved data by secret level and appends data option objects on read, used only when
     * classified protection is on for the tenant.
     */
    @Autowired
    private FormSecLevelService formSecLevelService;
    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    /**
     * Turns the single permission id from the param into the id list expected by the relate config
     * reset.
     */
    @Autowired
    private FieldPermissionAndViewRelateUtil fieldPermissionAndViewRelateUtil;
    /**
     * Lets the parent build the layout, then routes the result through the workflow
     * post-processing; a result whose status is false is returned untouched.
     */
    @Override
    public WeaResult<FormViewDto> getFormLayout(FormParam params, SimpleEmployee employee) {

        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            log.info("进入=BaseFormCoreServiceImpl==getFormLayout params:" + JSON.toJSONString(params) + ",employee:" + JSON.toJSONString(employee));
        }
        // The message flags each missing input as 1 or 0, e.g. "params is null:1,empoyee is
        // null:0".
        if (params == null || employee == null) {
            throw new WeaException("getFormLayout params maybe null,params is null:" + BoolTransUtil.toInt(null == params) + ",empoyee is null:" + BoolTransUtil.toInt(null == employee));
        }
        WeaResult<FormViewDto> weaResultFormViewDto = super.getFormLayout(params,employee);
        return handleFormViewDtoData(params, weaResultFormViewDto, employee);
    }

    /**
     * Same flow as getFormLayout, but the parent also loads form data, so the data trimming in
     * getFormDataByParams has values to work on.
     */
    @Override
    public WeaResult<FormViewDto> getFormDataAndLayout(FormParam params, SimpleEmployee employee) {

        if (logTenantUtil.needPrint(employee.getTenantKey())) {
            log.info("进入=BaseFormCoreServiceImpl==getFormDataAndLayout params:" + JSON.toJSONString(params) + ",employee:" + JSON.toJSONString(employee));
        }
        if (params == null || employee == null) {
            throw new WeaException("getFormDataAndLayout params maybe null,params is null:" + BoolTransUtil.toInt(null == params) + ",empoyee is null:" + BoolTransUtil.toInt(null == employee));
        }
        WeaResult<FormViewDto> weaResultFormViewDto = super.getFormDataAndLayout(params, employee);
        return handleFormViewDtoData(params, weaResultFormViewDto, employee);
    }

    /**
     * The same param object, after preprocessing, goes to the parent save; a failed save authority
     * check throws before the parent runs.
     */
    @Override
    public WeaResult<FormData> saveFormData(FormDataParam params, SimpleEmployee employee) {
        return super.saveFormData(handleSaveFormDataParam(params, employee), employee);
    }

    /**
     * For workflow calls only (customParam has workflowId), a duplicate reported by the parent is
     * judged again against the data relate entries of the conflicting form data ids.
     */
    @Override
    public WeaResult<UniqueDataDto> checkUnique(FormCompParam formCompParam, SimpleEmployee employee) {
        WeaResult<UniqueDataDto> result = super.checkUnique(formCompParam, employee);
        Map<String, Object> customParam = formCompParam.getCustomParam();
        if (customParam != null && customParam.containsKey("workflowId")) {
            UniqueDataDto uniqueDataDto = result.getData();
            if (!uniqueDataDto.getUnique()) {
                List<Long> formDataIds = uniqueDataDto.getFormDataIds();
                // A non-unique result must carry at least one conflicting id and an employee,
                // otherwise the relate lookup cannot be built.
                if (formDataIds == null || formDataIds.isEmpty() || employee == null) {
                    throw new IllegalArgumentException("formDataIds and user must be not null and formDataId's size must bigger than zero");
                }
                DataRelateCondition condition = new DataRelateCondition();
                condition.setDataIdList(formDataIds);
                List<FormDataEntity> dataRelateList = bridgeFormServiceFactory.getCoreInstance(formCompParam.getModule()).getDataRelateByCondition(condition, OrgUtil.transSimpleEmployee2WeaUser(employee));
                // Example: the parent reports ids [101, 102] as conflicts; if the relate lookup
                // for them returns an empty list, unique becomes true and the value is accepted,
                // while any returned entry keeps it false.
                uniqueDataDto.setUnique(CollectionUtils.isEmpty(dataRelateList));
            }
        }
        return result;
    }

    /**
     * Order matters: layout permission runs first and also checks view authority, which can throw;
     * defaults and form data are only filled after it succeeds, and cost time is read last so it
     * covers every step.
     */
    private WeaResult<FormViewDto> handleFormViewDtoData(FormParam params, WeaResult<FormViewDto> weaResultFormViewDto, SimpleEmployee employee) {
        if (weaResultFormViewDto.isStatus()) {
            // The watch starts with an initial task label; each later startWatch call in the
            // helpers opens a new labelled task, and the collected task details become costTime
            // entries.
            WfStopWatch watch = WfStopWatch.initAndStart("BaseFormCoreServiceImpl==getFormLayoutByParams==wfpNodeRest.getNodeBaseById");
            wfStopWatchHolder.set(watch);
            try {
            FormViewDto formViewDto = weaResultFormViewDto.getData();
            // Exceptions from the permission or authority checks propagate to the caller after the
            // finally block has cleared the thread-local watch.
            formViewDto = getFormLayoutByParams(params, formViewDto, employee);

            formViewDto.setDefaultDetails(getDefaultDataByParams(params, formViewDto, employee));
            formViewDto.setFormData(getFormDataByParams(params, formViewDto, employee));
            formViewSetCostTime(weaResultFormViewDto, watch.getTaskDetailInfo());
            } finally {
                // Clearing the thread-local keeps a later call on the same thread from reusing a
                // stale watch.
                wfStopWatchHolder.remove();
            }
        }
        return weaResultFormViewDto;
    }
    /**
     * 处理保存前的一些数据，如：
     *  1. 自定义参数中的属性进行单独解析
     *  2. 密级的处理
     * @param params
     * @param employee
     * @return
     */
    private FormDataParam handleSaveFormDataParam(FormDataParam params, SimpleEmployee employee){
        // Step comments for the save preprocessing follow; customParam may be null here.
        Map<String, Object> customParam = params.getCustomParam();
        FormData formData = params.getFormData();
        // Without form data there is nothing to check or stamp, so the param is passed on
        // unchanged.
        if(formData == null){
            log.info("handleSaveFormDataParam formData is null");
            return params;
        }
        // The authority check sees the raw customParam, which may still be null, and aborts the
        // save with a RuntimeException when it fails.
        verifyRequestSaveAuth(formData, customParam, params.getModule(), OrgUtil.transSimpleEmployee2WeaUser(employee));
        // The custom map is attached before the null fallback below, so a null customParam stays
        // null on formData while the lookups that follow use an empty map.
        formData.setCustomDatas(customParam);
        if (customParam == null) {
            customParam = new HashMap<>();
        }
        // Secret level defaults to -1, which means no filtering; when a level is given the
        // filtered form data replaces the one in params so the parent saves the filtered version.
        if(bridgeFormServiceFactory.getCoreInstance(params.getModule()).isOpenClassifiedProtection(employee.getTenantKey())) {
            int secretLevel = DataTransUtil.getIntValue(customParam.getOrDefault("secretLevel", -1));
            if(secretLevel != -1){
                formData = formSecLevelService.filterData(formData, secretLevel, employee);
                params.setFormData(formData);
            }
        }

        // isTest accepts both "1" and "true".
        String isTestStr = DataTransUtil.null2String(customParam.get("isTest"));
        boolean isTest = "1".equals(isTestStr) || "true".equals(isTestStr);
        // Delete type is stamped in order: new data (no id) gets -1, and a test save then
        // overrides it with -2. Example: a new test save ends with -2, an existing non-test save
        // keeps its delete type.
        if( formData.getId() == null){
            formData.setDeleteType(-1);
        }
        if( isTest){
            formData.setDeleteType(-2);
        }
        // The node id is read as a String and stored as the form data ref id.
        if(customParam.containsKey("nodeId")){
            String nodeId = (String)customParam.get("nodeId");
            formData.setRefId(nodeId);
        }
        // Operation type is only set when a type is given; monitorEditFormData accepts "true" or
        // "1" and takes precedence over the type inside setOperateType.
        if(customParam.containsKey("type")){
            Integer type =(Integer) customParam.get("type");
            boolean monitorEditFormData = "true".equals(DataTransUtil.null2String(customParam.get("monitorEditFormData"))) || "1".equals(DataTransUtil.null2String(customParam.get("monitorEditFormData")));
            this.setOperateType(formData, type, monitorEditFormData);
        }
        return params;
    }

    /**
     * 根据流程、节点信息处理表单布局的字段权限及电子签信息
     *
     * @return formViewDto
     */
    private FormViewDto getFormLayoutByParams(FormParam params, FormViewDto formViewDto, SimpleEmployee employee) {
        // Field permission and signature handling for the layout follow.
        if (params == null || employee == null) {
            throw new WeaException("getFormLayoutByParams params maybe null,params is null:" + BoolTransUtil.toInt(null == params) + ",empoyee is null:" + BoolTransUtil.toInt(null == employee));
        }
        FormLayoutVersionDto formLayoutDto = formViewDto.getFormLayout();
        List<FormViewRelateConfigDto> viewRelateConfig = formViewDto.getViewRelateConfig();
        // With no layout the DTO is returned before the authority check and before any sharding
        // key is set.
        if (formLayoutDto == null) {
            log.info("WfcFreeFormServiceRestImpl-getByFormIdAndTypeAndCustomParam查询到表单布局为空");
            return formViewDto;
        }
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        Map<String,Object> customParam = params.getCustomParam();
        Long formId = params.getFormId();
        // The processed map is the one read below: requestId, workflowId and nodeId are unboxed as
        // long, oldFlow as boolean and permissionType as int.
        customParam = FormServiceUtil.processParams(customParam);
        try {
        // Throws FormException when the user may not view the request; the finally block at the
        // end still removes the sharding key.
        verifyViewAuth(customParam,params.getModule() ,user);
        long requestId = (long) customParam.get("requestId");
        // Sets the sharding key from the request id for the lookups that follow; the finally block
        // removes it.
        addSharingKey(requestId);
        long workflowId = (long) customParam.get("workflowId");
        long nodeId = (long) customParam.get("nodeId");
        boolean oldFlow = (boolean) customParam.get("oldFlow");
        int permissionType = (int) customParam.get("permissionType");
        Long permissionId = params.getPermissionId();
        List<Long> permissionIds = fieldPermissionAndViewRelateUtil.transPermissionParam(permissionId);
        // A negative node id is first mapped to its permission node through the core service.
        if (nodeId < 0) {
            nodeId = bridgeFormServiceFactory.getCoreInstance(params.getModule()).getTargetNodePermissionNodeId(nodeId, user);
        }

        // The source node id is used only for the signature lookup; the permission logic below
        // keeps using nodeId.
        long fixedNodeId = bridgeFormServiceFactory.getCoreInstance(params.getModule()).getTargetNodeSourceNodeId(nodeId, user);
        // compatible decides whether the old-flow rule can skip the permission reset.
        boolean compatible = true;
        // permissionId、nodeId都大于0时不走兼容逻辑
        if(DataTransUtil.getLongValue(permissionId) > 0 && nodeId > 0L){
            compatible = false;
        }
        // The sign is stripped only after the compatibility decision, so an id that is still
        // negative counts as compatible. Example: nodeId -5 becomes 5 with compatible left true.
        nodeId = nodeId < 0 ? -nodeId : nodeId;

        //是否启用节点操作
        boolean enableNodePermission = false;
        //查询节点表单关联配置
        wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormLayoutByParams==nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId");
        WfpNodeFormRelateEntity nodeFormRelate = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user);
        // Node permission counts as enabled when there is no relate row, the flag is null, or the
        // flag is above 0; only 0 or below disables it.
        enableNodePermission = nodeFormRelate == null || nodeFormRelate.getEnableNodePermission() == null || nodeFormRelate.getEnableNodePermission() > 0;
        try {
            // permissionType 2 always resets by permission; otherwise the reset happens only when
            // node permission is enabled and the call is either not compatible or not an old flow.
            // Example: permissionType 1, oldFlow true, permissionId 0 leaves compatible true, so
            // the parent's relate config is kept.
            if (permissionType == 2) {
                //按权限重置字段权限
                wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormLayoutByParams==type=2==formViewRelateConfigService.resetFormViewRelateConfigByPermission");
                viewRelateConfig = formViewRelateConfigService.resetFormViewRelateConfigByPermission(viewRelateConfig, formId, permissionIds, employee);
            } else {
                //启用节点操作，压入权限信息
                if (enableNodePermission && (!compatible || !oldFlow)) {
                    wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormLayoutByParams==formViewRelateConfigService.resetFormViewRelateConfigByPermission");
                    viewRelateConfig = formViewRelateConfigService.resetFormViewRelateConfigByPermission(viewRelateConfig, formId, permissionIds, employee);
                }
            }
        } catch(Exception e){
            //字段权限处理出现异常
            log.info("字段权限处理异常,异常参数--下："+ "formId"+formId+",employee:"+ JSON.toJSONString(employee)+",customParam："+ JSON.toJSONString(customParam));
            log.error("err",e);
            // A permission failure aborts the whole layout read, unlike a signature failure below,
            // which is only logged.
            throw new WeaException("getFormLayoutByParams reset field permission error");
        }

        //权限处理完的viewRelateConfig
        formViewDto.setViewRelateConfig(viewRelateConfig);
        try {
            // Signature errors are swallowed so the layout still loads, leaving the flow point
            // unset.
            SignContractFlowPoint signContractFlowPoint = getSignContractFlowPoint(requestId, workflowId, fixedNodeId, customParam, params.getModule(), user,employee);
            formLayoutDto.setSignContractFlowPoint(signContractFlowPoint);
        } catch(Exception e){
            //电子签处理出现异常
            log.info("电子签处理异常,异常参数--下："+ "formId"+formId+",employee:"+ JSON.toJSONString(employee)+",customParam："+ JSON.toJSONString(customParam));
            log.error("err",e);
        }
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            log.info("pyz getFormLayoutByParams spend much time method,requestId:{},workflowId:{},nodeId:{}", requestId, workflowId, nodeId);
        }
        // The DTO is returned through the finally block, so the sharding key is removed on both
        // normal and exceptional exits.
        return formViewDto;
        } finally {
            //移除分表key
            removeSharingKey();
        }
    }

    /**
     * 将创建时的节点赋值数据追加到默认值中，同字段以赋值数据为准
     * @return
     */
    private List<FormDataDetail> getDefaultDataByParams(FormParam params, FormViewDto formViewDto,SimpleEmployee user) {
        // Step comments for merging assignment values follow; any exception falls back to the
        // parent's defaults.
        try {
            wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getDefaultDataByParams==CreateRequestAssignmentCmd");
            WeaUser weaUser;
            // A part-time employee is resolved through its current extra id, anyone else through
            // the plain id.
            if(Convert.toBool(user.getIsPartTime(), false)){
                weaUser = OrgUtil.getUser(user.getCurrentExtraId());
            }else {
                weaUser = OrgUtil.getUser(user.getId());
            }
            List<FormDataDetail> formDataDetails = bridgeFormServiceFactory.getCoreInstance(params.getModule()).createRequestAssignment(params, weaUser);
            // With no assignment values, the parent's defaults are returned as they are.
            if(CollectionUtils.isEmpty(formDataDetails)){
                return formViewDto.getDefaultDetails();
            }

            List<FormDataDetail> dataDetails = formViewDto.getDefaultDetails();
            if(dataDetails == null){
                dataDetails = new ArrayList<>();
            }
            //因为是append，需要排除已经存在的字段
            List<Long> assignmentField = formDataDetails.stream().map(v -> v.getFormField().getId()).collect(Collectors.toList());
            // Removal works in place on the list taken from the DTO.
            Iterator<FormDataDetail> iterator = dataDetails.iterator();
            while(iterator.hasNext()){
                FormDataDetail formDataDetail = iterator.next();
                if(assignmentField.contains(formDataDetail.getFormField().getId())){
                    iterator.remove();
                }
            }
            wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getDefaultDataByParams==formDataDetailService.resetFormDataDetails");
            // The assignment details are reset for the employee before they are appended.
            formDataDetails = formDataDetailService.resetFormDataDetails(formDataDetails, user);

            dataDetails.addAll(formDataDetails);
            return dataDetails;
        } catch (Exception e) {
            log.error("pyz getDefaultDataByParams e:", e);
            // On any failure the parent's defaults list is returned.
            return formViewDto.getDefaultDetails();
        }
    }

    /**
     * 如果是复制赋值，需要把formData里的流水号组件赋值清理掉
     * */
    private FormData getFormDataByParams(FormParam params, FormViewDto formViewDto, SimpleEmployee user){
        // Step comments for trimming the loaded data follow; formData may be null.
        FormData formData = formViewDto.getFormData();

        // With classified protection on, data option objects are appended before any trimming.
        if(bridgeFormServiceFactory.getCoreInstance(params.getModule()).isOpenClassifiedProtection(user.getTenantKey())){
            wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormDataByParams==formSecLevelService.appendDataOptionObj");
            formData = formSecLevelService.appendDataOptionObj(formData,user);
        }

        boolean copy = params.isCopy();
        List<Long> markFieldIdList = new ArrayList<>();
        // On a copy, fields that the workflow marks as serial-number fields lose their copied
        // values so a copy never carries the source's number.
        if(copy){
            Long workflowId = -1L;
            try {
                Map<String, Object> customParam = params.getCustomParam();
                customParam = FormServiceUtil.processParams(customParam);
                workflowId = (Long) customParam.get("workflowId");
                // The path-definition lookup is skipped when there is no data or no detail.
                if (formData != null && formData.getDataDetails().size() > 0) {
                    wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormDataByParams==wfpGenerateMarkRest.getMarkFieldIdByWorkflowId");
                    markFieldIdList = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).getMarkFieldIdByWorkflowId(workflowId, OrgUtil.transSimpleEmployee2WeaUser(user));
                    if (markFieldIdList.size() > 0) {
                        List<FormDataDetail> dataDetails = formData.getDataDetails();
                        List<Long> finalMarkFieldIdList = markFieldIdList;
                        // Details are removed in place from the form data's own list.
                        dataDetails.removeIf(item -> finalMarkFieldIdList.contains(item.getFormField().getId()));
                    }
                }
            }catch(Exception e){
                // Errors in the serial cleanup are logged and the data is returned untrimmed.
                log.error("process flow serial number err，params：workflowId："+workflowId+",contextId:"+(markFieldIdList.toString()), e);
            }
        }

        // Attachment delete control: on any node other than the start node, when the workflow file
        // config flags createDelete, the delete option is removed from file and image values.
        if (formData != null){
            // 附件组件删除按钮控制
            try {
                Map<String, Object> customParam = params.getCustomParam();
                customParam = FormServiceUtil.processParams(customParam);
                Long workflowId = (Long) customParam.get("workflowId");
                Long nodeId = (Long) customParam.get("nodeId");
                wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormDataByParams==wfpNodeRest.getNodeBaseById");
                WfpNodeBaseEntity nodeBaseEntity = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).getNodeBaseById(nodeId, OrgUtil.transSimpleEmployee2WeaUser(user));
                if (nodeBaseEntity.getNodeType() != WfpNodeType.START) {
                    wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getFormDataByParams==wfpPathRest.buildPathEntity");
                    WfpPathEntity wfpPathEntity = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).buildPathEntity(workflowId, WfpPathConfig.FILE, OrgUtil.transSimpleEmployee2WeaUser(user));
                    WfpFileConfigEntity wfpFileConfigEntity = wfpPathEntity.getWfpFileConfigEntity();
                    // A missing file config is replaced by an empty one, whose createDelete flag
                    // is then read as the only condition.
                    if (wfpFileConfigEntity == null) {
                        wfpFileConfigEntity = new WfpFileConfigEntity();
                    }
                    if (BoolTransUtil.toBool(wfpFileConfigEntity.getCreateDelete())) {
                        List<FormDataDetail> formDataDetails = formData.getDataDetails();
                        if (formDataDetails != null) {
                            formDataDetails.forEach(dataDetail -> {
                                // Component keys are compared case-insensitively with the file and
                                // image component types.
                                if (dataDetail.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.FileComponent.toString()) ||
                                        dataDetail.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
                                    List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                                    if (dataOptions != null) {
                                        dataOptions.forEach(dataOption -> {
                                            FileObj optionObj = (FileObj) dataOption.getOptionObj();
                                            List<FileOption> options = optionObj.getOptions();
                                            // Only options whose id is "delete" are removed; every
                                            // other option on the file stays.
                                            options.removeIf(option -> "delete".equals(option.getId()));
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here leaves the delete buttons in place and still returns the data.
                log.error("附件删除按钮控制异常", e);
            }
        }
        return formData;

    }

    /**
     * 验证人员是否有权限查看，如果没权限会抛出FormException异常；创建时缺少workflowId或查看时缺少requestId则直接返回
     *
     * @param customParam customParam
     * @param user        user
     */
    private void verifyViewAuth(Map<String, Object> customParam ,ModuleSource moduleSource, WeaUser user) {
        // Step comments for the view check follow.
        boolean isCreate = Convert.toBool(customParam.get("create"));
        boolean isTest = Convert.toBool(customParam.get("isTest"), false);
        long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
        // The sharding key is set here too, since this check can run before the caller sets it.
        addSharingKey(requestId);
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        // Example: create true with workflowId 0, or create false with requestId 0, returns with
        // only a log line and no check.
        if ((isCreate && workflowId <= 0) || (!isCreate && requestId <= 0)) {
            log.info("verifyViewAuth lack isCreate:{}, workflowId:{}, requestId:{}", isCreate, workflowId, requestId);
            return;
        }
        Integer identityType = Convert.toInt(customParam.get("identityType"));
        Long identityId = Convert.toLong(customParam.get("identityId"));
        RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
        viewParamEntity.setCreate(isCreate);
        viewParamEntity.setTest(isTest);
        viewParamEntity.setRequestId(requestId);
        viewParamEntity.setWorkflowId(workflowId);
        viewParamEntity.setIdentityId(identityId);
        viewParamEntity.setIdentityType(identityType);
        viewParamEntity.setAuthStr(DataTransUtil.null2String(customParam.get("authStr")));
        viewParamEntity.setAuthSignatureStr(DataTransUtil.null2String(customParam.get("authSignatureStr")));
        //验证能不能查看
        viewParamEntity.setOnlyVerifyCanView(true);
        // The identity type and id from the params pick the part-time job user whose authority is
        // checked.
        WeaUser newUser = WeaUserUtil.getParttimeJobUser(user, identityType, identityId);
        // Only the view permission is asked for, through the module's core service.
        RequestUserAuthorityDataEntity auth = bridgeFormServiceFactory.getCoreInstance(moduleSource).verifyRequest(viewParamEntity, newUser);
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            log.info("baseFreeFormService verifyViewAuth params customParams:{},userId:{},tenantKey:{},viewParamEntity:{}",
                    JSON.toJSONString(customParam), user.getUserId(), user.getTenantKey(),
                    JSON.toJSONString(viewParamEntity));
        }
        // A null answer is treated the same as a denied one.
        if (auth == null || !auth.isCanView()) {
            throw new FormException("no view authority, requestId:" + requestId + "userId:" + user.getUserId() + "tenantKey:" + user.getTenantKey() + ",customParam:" + JSON.toJSONString(customParam));
        }
    }

    /**
     * Returns null when the sign module is not purchased or signing is off for the module; when
     * signing is on for the module but not for this workflow it returns an initialised point for
     * the workflow; otherwise it asks the remote sign service.
     */
    private SignContractFlowPoint getSignContractFlowPoint( long requestId, long workflowId, long fixedNodeId, Map<String, Object> customParam, ModuleSource moduleSource,WeaUser user,SimpleEmployee employee) {
        ModulePurchasedEnum signContractPurchased = modulePurchasedUtil.isPurchasedModule("signcontract", user);
        if (!ModulePurchasedEnum.isPurchased(signContractPurchased)) {
            return null;
        }
        String tenantKey = user.getTenantKey();
        String _module = moduleSource.name();
        //如果说模块下没有开启则直接不需要执行存在标识
        SignContractFlowPoint signContractFlowPoint;

        if (fileSignUtils.judgeModuleSignCache(_module, employee)) {
            if (fileSignUtils.judgeModuleBusinessSignCache(workflowId,_module, employee)) {
                OperateRemarkEnum operateRemark = null;
                wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getSignContractFlowPoint==requestCommonUtil.getRequestOperatorStatus");
                // The request's operate remark, if any, is sent along as a code.
                RequestOperatorStatusEntity requestStatus = bridgeFormServiceFactory.getCoreInstance(moduleSource).getRequestOperatorStatus(requestId, user);
                if (requestStatus != null){
                    operateRemark = requestStatus.getOperateRemark();
                }
                //存在标识
                WfFindSignEntity wfFindSignEntity = new WfFindSignEntity();
                wfFindSignEntity.setWorkflowId(workflowId);
                wfFindSignEntity.setNodeId(fixedNodeId);
                wfFindSignEntity.setCustomParams(customParam);
                wfFindSignEntity.setTenantKey(tenantKey);
                wfFindSignEntity.setModule(ModuleUtil.getModuleName());
                // -1 is sent when the request has no operator status or no remark.
                wfFindSignEntity.setCode(operateRemark == null ? -1 : operateRemark.getCode());
                wfStopWatchHolder.get().startWatch("BaseFormCoreServiceImpl==getSignContractFlowPoint==signContractRest.findSignTofreeForm");
                signContractFlowPoint = signContractRest.findSignTofreeForm(wfFindSignEntity);
                return signContractFlowPoint;
            } else {
                //无流程标识将非流程相关初始化
                signContractFlowPoint = SignContractFlowPoint.doInit(workflowId);
                return signContractFlowPoint;
            }
        }
        return null;
    }

    /**
     * 设置耗时
     * @param formViewDtoWeaResult
     * @param taskDetailInfo
     * @return
     */
    private WeaResult<FormViewDto> formViewSetCostTime(WeaResult<FormViewDto> formViewDtoWeaResult, Map<String, Object> taskDetailInfo) {
        // Null-safe; task details are merged into any existing costTime map, overwriting equal
        // keys, and every value is stored as a string.
        if (null == formViewDtoWeaResult || null == formViewDtoWeaResult.getData() ) return formViewDtoWeaResult;
        Map<String, String> costTime = formViewDtoWeaResult.getData().getCostTime();
        if(null == costTime) costTime = new HashMap<>();
        for (Map.Entry<String, Object> entry : taskDetailInfo.entrySet()) {
            costTime.put(entry.getKey(), DataTransUtil.null2String(entry.getValue()));
        }
        formViewDtoWeaResult.getData().setCostTime(costTime);
        return formViewDtoWeaResult;
    }


    private void verifyRequestSaveAuth(FormData formData,Map<String, Object> customParam, ModuleSource moduleSource, WeaUser user){
        // The check runs only when customParam has an isCreate key; otherwise the save goes ahead
        // unchecked.
        if (null == customParam) return;
        if (!customParam.containsKey("isCreate")) return;

        Boolean isCreate = (Boolean) customParam.get("isCreate");
        // Create path: a save that already has a data id is refused when a non-deleted (delete
        // type 0) relate entry exists for that data and workflow, which blocks a repeated submit.
        if (isCreate) {
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            long dataId = DataTransUtil.getLongValue(formData.getId());
            log.info("verifyRequestSaveAuth isCreate workflowId:{},dataId:{}",workflowId,dataId);
            // Both ids must be positive; a first save without an id skips the lookup.
            if(dataId > 0 && workflowId > 0){
                DataRelateCondition relateCondition =  new DataRelateCondition();
                relateCondition.setWorkflowId(workflowId);
                relateCondition.setDataId(dataId);
                relateCondition.setDeleteType(0);
                List<FormDataEntity> dataRelateByCondition = bridgeFormServiceFactory.getCoreInstance(moduleSource).getDataRelateByCondition(relateCondition, user);
                if(dataRelateByCondition!=null&&dataRelateByCondition.size()>0){
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(280335L, "表单数据已创建成功，请勿重复提交"));
                }

            }
            // The create path never reaches the edit check below.
            return;
        }
        // Edit path: requestId, nodeId and workflowId must all be present, otherwise the save is
        // not checked.
        if(!customParam.containsKey("requestId") || !customParam.containsKey("nodeId")|| !customParam.containsKey("workflowId")){
            return;
        }
        long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
        long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId"));
        long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity();
        wfBaseParamEntity.setWorkflowId(workflowId);wfBaseParamEntity.setNodeId(nodeId);
        // The node entity built from workflow and node id is passed as the user's current node.
        WfpNodeEntity wfpNodeEntity = bridgeFormServiceFactory.getPathDefInstance(moduleSource).buildNodeBaseEntity(wfBaseParamEntity, user);
        RequestVerifySaveEntity verifySaveEntity=new RequestVerifySaveEntity();
        // A request id of 0 or below is sent as null.
        verifySaveEntity.setRequestId(requestId>0?requestId:null);
        verifySaveEntity.setWorkflowId(workflowId);
        verifySaveEntity.setUserCurrentNode(wfpNodeEntity);
        RequestVerifySaveResultEntity saveResultEntity = bridgeFormServiceFactory.getCoreInstance(moduleSource).verifyRequestSaveAuthority(verifySaveEntity, user);
        // A refusal throws with the label and description taken from the result's exception type.
        if(!saveResultEntity.isCanSave()){
            throw new RuntimeException(SystemEnv.getHtmlLabelName(saveResultEntity.getExceptionTypeEnum().getLabel(), saveResultEntity.getExceptionTypeEnum().getDesc()));
        }

    }

    /**
     * 根据操作类型设置表单数据的操作记录类型
     * @param formData
     * @param type
     * @param monitorEditFormData
     */
    private void setOperateType(FormData formData, Integer type, boolean monitorEditFormData) {
        // The monitor-edit flag wins over any type code.
        if (monitorEditFormData) {
            formData.setType(OperationType.WF_MONITOR_MODIFY);
            return;
        }
        // Any code not listed below falls to the default case.
        switch (type) {
            case 23:
                // 保存
                formData.setType(OperationType.SAVE);
                break;
            case 5:
                // 退回
                formData.setType(OperationType.REJECT);
                break;
            case 7:
                // 加签
                formData.setType(OperationType.ADD_STEP);
                break;
            case 63:
                // 转发
                formData.setType(OperationType.TURN_TODO);
                break;
            case 65:
                // 转发(带反馈意见)
                formData.setType(OperationType.REMARK_ADVICE_TURN_TODO);
                break;
            case 55:
                // 回复
                formData.setType(OperationType.REPLY);
                break;
            case 12:
                // 代理
                formData.setType(OperationType.AGENT);
                break;
            case 8:
                // 加操作者
                formData.setType(OperationType.ADD_OPERATOR);
                break;
            case 34:
                // 撤销退回
                formData.setType(OperationType.SUBMIT_REJECT_NODE);
                break;
            case 35:
                // 提交反馈意见
                formData.setType(OperationType.REMARK_ADVICE);
                break;
            default:
                //提交和批量提交
                formData.setType(OperationType.SUBMIT);
                break;
        }
    }

    /**
     * Failures to set the key are logged and never thrown, so the caller carries on without a
     * sharding key.
     */
    private void addSharingKey(long requestId) {
        try {
            // The request id is passed as its string form.
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestId));
        } catch (Exception e) {
            log.error("requestId:{}", requestId, e);
        }
    }

    /**
     * Failures while clearing are logged without the exception, so callers in finally blocks are
     * never interrupted.
     */
    private void removeSharingKey() {
        try {
            ShardingTableUtil.removeShardingTableVarible();
        } catch (Exception e) {
            log.error("remove sharing key");
        }
    }

}
