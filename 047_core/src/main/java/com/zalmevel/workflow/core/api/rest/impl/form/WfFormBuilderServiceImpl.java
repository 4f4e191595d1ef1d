/*
 * Workflow form builder service that adds bridge handling on top of the inherited workflow bridge
 * implementation. saveFormAndLayout first forwards the parameters to the bridge service named in
 * the custom parameters, then always runs the parent save. getFormFieldExist takes the parent's
 * result and, when the workflow given by workflowId has a recognised bridge service, parses that
 * bridge's JSON components. It then appends them to the group whose id is 1. In both methods, a
 * blank name or one BridgeServiceEnum.getBridge does not know skips the bridge step.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormBuilderServiceImpl;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormBuilderParamDto;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_FormBuilderService")
public class WfFormBuilderServiceImpl extends WorkflowBridgeFormBuilderServiceImpl implements FormBuilderService {

    private static Logger logger = LoggerFactory.getLogger(WfFormBuilderServiceImpl.class);

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    @Override
    public WeaResult<FormBuilderDto> saveFormAndLayout(FormBuilderParam params, SimpleEmployee employee) {
        // customParams is used first, and customParam is the fallback when it is null or empty,
        // because MapUtils.isEmpty treats both the same.
        Map<String, Object> customParam = params.getCustomParams();
        if (MapUtils.isEmpty(customParam)) {
            customParam = params.getCustomParam();
        }
        if (customParam.containsKey("bridgeService")) {
            String bridgeService = DataTransUtil.null2String(customParam.get("bridgeService"));
            // The bridge dispatch happens before the parent save and its result is not used, so
            // the returned WeaResult always comes from super.saveFormAndLayout.
            if (!"".equals(bridgeService) && BridgeServiceEnum.getBridge(bridgeService) != null) {
                BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(bridgeService);
                BridgeFormBuilderParamDto paramDto = new BridgeFormBuilderParamDto();
                paramDto.setParams(params);
                bridgeWfEngineServiceDispatchUtil.saveFormAndLayoutDesigner(bridgeServiceEnum, paramDto, employee);
            }
        }
        return super.saveFormAndLayout(params, employee);
    }

    @Override
    public WeaResult<List<FormFieldExistComps>> getFormFieldExist(FormBuilderParam params, SimpleEmployee employee) {
        WeaResult<List<FormFieldExistComps>> formFieldExistWeaResult = super.getFormFieldExist(params, employee);
        Map<String, Object> customParam = params.getCustomParam();
        // Bridge components are merged only when the parent call succeeded and workflowId converts
        // to a number above zero.
        if (formFieldExistWeaResult.isStatus() && customParam.containsKey("workflowId") && DataTransUtil.getLongValue(customParam.get("workflowId")) > 0) {
            List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Arrays.asList(DataTransUtil.getLongValue(customParam.get("workflowId"))), employee.getId());
            if (CollectionUtils.isNotEmpty(baseInfoByIdS)) {
                // Only the first base info entry returned for the workflow decides the bridge
                // service.
                String bridgeService = baseInfoByIdS.get(0).getBridgeService();
                if (!"".equals(DataTransUtil.null2String(bridgeService)) && BridgeServiceEnum.getBridge(bridgeService) != null) {
                    BridgeServiceEnum bridgeServiceEnum = BridgeServiceEnum.getBridge(bridgeService);
                    BridgeFormBuilderParamDto paramDto = new BridgeFormBuilderParamDto();
                    paramDto.setParams(params);
                    List<String> formFieldExistJSON = bridgeWfEngineServiceDispatchUtil.getFormFieldExistDesigner(bridgeServiceEnum, paramDto, employee);
                    List<FormFieldComponentEntity> componentEntityList = new ArrayList<>();
                    if (formFieldExistJSON != null) {
                        for (String compString : formFieldExistJSON) {
                            // Each JSON string is parsed on its own, so a malformed entry is
                            // logged and skipped while the other components are still added.
                            try {
                                Gson gson = new Gson();
                                FormFieldComponentEntity componentEntity = gson.fromJson(compString, FormFieldComponentEntity.class);
                                componentEntityList.add(componentEntity);
                            } catch (Exception e) {
                                logger.error("WfFormBuilderServiceImpl getFormFieldExist error", e);
                            }
                        }
                        List<FormFieldExistComps> formFieldExistCompList = formFieldExistWeaResult.getData();
                        formFieldExistCompList.forEach(formFieldExistComps -> {
                            // Only the group with id 1 receives the bridge components. Its
                            // component list is created when null and then set back on the group.
                            if (formFieldExistComps.getId() == 1) {
                                List<FormFieldComponentEntity> componentEntities = formFieldExistComps.getComps();
                                if (componentEntities == null) {
                                    componentEntities = new ArrayList<>();
                                }
                                componentEntities.addAll(componentEntityList);
                                formFieldExistComps.setComps(componentEntities);
                            }
                        });
                    }
                }
            }
        }
        // The parent's result object is returned, with the merged components written into its data
        // in place.
        return formFieldExistWeaResult;
    }
}
