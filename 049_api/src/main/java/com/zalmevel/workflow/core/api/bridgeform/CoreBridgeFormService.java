package com.zalmevel.workflow.core.api.bridgeform;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcSimpleRequestEntity;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestOperatorStatusEntity;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The core module's services that the form bridge calls (local bean or RPC proxy).
 */
public interface CoreBridgeFormService {
    RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity requestViewParamEntity, WeaUser user);
    long getTargetNodePermissionNodeId(long targetNodeId, WeaUser user);
    long getTargetNodeSourceNodeId(long targetNodeId, WeaUser user);
    RequestOperatorStatusEntity getRequestOperatorStatus(long requestId, WeaUser user);
    RequestBaseInfoEntity findByRequestId(long requestId, String tenantKey);
    List<FormDataDetail> createRequestAssignment(FormParam formParam, WeaUser user);
    boolean isOpenClassifiedProtection(String tenantKey);
    RequestVerifySaveResultEntity verifyRequestSaveAuthority(RequestVerifySaveEntity verifySaveEntity, WeaUser user);
    List<FormDataEntity> getDataRelateByCondition(DataRelateCondition condition, WeaUser user);
    void updateLayoutRefId(Map<String, Object> param, long newLayoutId, SimpleEmployee user);
    void handlerSave(Form form, FormLayoutVersion formLayout, TerminalType terminalType, Map<String, Object> context, SimpleEmployee user);
    void buildNodeLayoutRelate(Long refId, TerminalType terminalType, Map<String, Object> param, SimpleEmployee user);
    long getFormDataId(long requestId, long relateFormId, WeaUser user);
    boolean hasMonitorPermission(long requestId, WeaUser user, RequestMonitorPermissionTypeEnum type);
    String getResourceValidityShow(int secLevel, String secValidity, String tenantKey);
    List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, boolean isFirstFree);
    List<BusinessField> getDraftOpinionBusinessByWfId(long workflowId, WeaUser user);
    Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> systemContexts, WeaUser user);
    boolean verifyDraftOpinionData(Long workflowId, Long nodeId, Long requestId, WeaUser user, Map<String, Object> params);
    void copyDraftOpinionWidget(Map<String, Object> customParam, Map<String, String> optionIds, Map<String, String> replaceIds, Map<Long, Long> widgetIdMapping, long oldWorkflowId, long newFormId, long oldLayoutId, long newLayoutId, WeaUser user);
    Map<String, RelateData> selectRelateDataMap(Set<String> requestNames, List<Long> workflowIds, SimpleEmployee user);
    List<RelateData> queryRelateDataByIds(Set<Long> ids, Long employeeId, SimpleEmployee employee);
    List<WfcSimpleRequestEntity> queryRelates(List<Long> requestIds, SimpleEmployee user);
}
