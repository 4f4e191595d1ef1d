/*
 * Builds the settings form for a node's email robot. execute loads the node's stored email
 * setting, or makes a default one with address type 0, an empty address and flow condition 0, and
 * keeps it in the nodeRobotEmailSetInfo field. It then fills the form in three steps: items, then
 * layout, then data. The item and data steps both read that shared field, so they only work after
 * execute has assigned it. The data step turns the stored context-field ids into field keys and
 * then into browser entities for display.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot.email;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotEmailSetDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Each instance serves one workflow node and user, and keeps the loaded setting in an instance
 * field between the steps of execute.
 */
public class GetNodeRobotEmailSetFormCmd extends AbstractCommonCommand<WeaForm> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private long nodeId;

    private long workflowId;

    private int languageid;

    private String tenantKey;

    @Autowired
    private NodeRobotEmailSetDao nodeRobotEmailSetDao;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

	/**
	 * Set by execute, either from the DAO or as a default. addFormData later overwrites its
	 * emailFormFieldIds with the ids it resolves.
	 */
	private WfpNodeRobotEmailSetEntity nodeRobotEmailSetInfo;

    /**
     * The user must be non-null, because the language id and tenant key are read from it right
     * away; the user itself goes into the inherited field.
     */
    public GetNodeRobotEmailSetFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.languageid = user.getLanguageId();
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {

        // The lookup uses only the node id and the user's tenant; workflowId is not part of the
        // query.
        nodeRobotEmailSetInfo = nodeRobotEmailSetDao.getNodeRobotEmailSetInfo(nodeId, user.getTenantKey());
        // With no stored row, the default address type 0 makes addFormItem mark the fixed address
        // input as required and the form-field browser as optional.
        if (nodeRobotEmailSetInfo == null) {                // table中没有信息
            nodeRobotEmailSetInfo = new WfpNodeRobotEmailSetEntity();
            nodeRobotEmailSetInfo.setEmailAddress("");
            nodeRobotEmailSetInfo.setEmailAddressType(0);
            nodeRobotEmailSetInfo.setFlowCondition(0);
            nodeRobotEmailSetInfo.setWorkflowId(workflowId);
            nodeRobotEmailSetInfo.setNodeId(nodeId);
        }

        WeaForm emailSetform = new WeaForm();
        // Items are built before layout and data; addFormItem reads emailAddressType and
        // workflowId from the state already prepared above.
        addFormItem(emailSetform);

        // form布局
        addFromLayout(emailSetform);

        addFormData(emailSetform);

        return emailSetform;
    }


    /**
     * Resolves the ids saved under emailFormFieldKey and stores them on the entity. Each id is
     * then mapped through its context field to a numeric field key, and the keys are converted to
     * browser entities in one remote call. Scalar values are written as strings through
     * null2String.
     */
    private void addFormData(WeaForm weaForm) {

    	List<Long> data = MultiDataUtilNew.getData(nodeRobotEmailSetInfo.getEmailFormFieldKey(), MultiDataSceneEnum.WFP_NODE_ROBOT_EMAIL_FORM_FIELD, tenantKey);
		nodeRobotEmailSetInfo.setEmailFormFieldIds(data);
        weaForm.getData().put("emailAddressType", DataTransUtil.null2String(nodeRobotEmailSetInfo.getEmailAddressType()));
        weaForm.getData().put("emailAddress", DataTransUtil.null2String(nodeRobotEmailSetInfo.getEmailAddress()));

        List<Long> emailFormFieldIds = nodeRobotEmailSetInfo.getEmailFormFieldIds();
        List<Object> emailFormFieldBrowserEntities = new ArrayList<>();
        // With a null or empty id list, "emailFormField" is written as an empty list rather than
        // null.
        if (!CollectionUtils.isEmpty(emailFormFieldIds)) {
        	List<Long> emailFormFieldList = new ArrayList<Long>();
        	for(Long emailFormFieldId : emailFormFieldIds) {
        		String fieldId = "";
        		try {
        			// Each id is handled on its own. An exception, such as a context field whose
        			// key is not numeric, is logged at info level and only that id is skipped. For
        			// example, with ids [A, B], if B's key fails to parse, only A's key is
        			// converted.
        			ContextServiceImpl contextServiceImpl = ServiceUtil.getService(ContextServiceImpl.class);
        			WfpContextFieldEntity contextField = contextServiceImpl.getContextField(emailFormFieldId, user);
        			// A missing context field is skipped without logging.
        			if(null != contextField) {
        				fieldId = contextField.getFieldKey();
        				emailFormFieldList.add(Long.parseLong(fieldId));
        			}
        		}catch(Exception e) {
        			logger.info("robot-emaillog===fieldId:" +fieldId+ " 上下文id:" +emailFormFieldId+ " "+e.toString());
        		}
        	}
        	// Called once with all the collected keys; if every lookup failed, the list passed is
        	// empty.
        	emailFormFieldBrowserEntities = wfcFormRest.convertIdsToEntity(emailFormFieldList, FormBrowserTypeEnum.FORM_FIELD,
                    user.getUserId());
        }

        weaForm.getData().put("emailFormField", emailFormFieldBrowserEntities);
        weaForm.getData().put("flowCondition", DataTransUtil.null2String(nodeRobotEmailSetInfo.getFlowCondition()));
        // workflowId and nodeId are written back as strings next to the setting values.
        weaForm.getData().put("workflowId", workflowId + "");
        weaForm.getData().put("nodeId", nodeId + "");


        // 记录中表单字段的上下文id
        weaForm.getData().put("emailFormFieldKey", DataTransUtil.null2String(nodeRobotEmailSetInfo.getEmailFormFieldKey()));
    }

    /**
     * The field names in each layout group must match the keys that addFormItem puts into the
     * items map, including the "emailAddressHelp" custom item, which has no data entry.
     */
    private void addFromLayout(WeaForm weaForm) {

        List<WeaFormLayout> emailAddressLaypout = new ArrayList<>();
        // 邮箱设置
        emailAddressLaypout.add(new WeaFormLayout("emailAddressLaypout", SystemEnv.getHtmlLabelName(228253, languageid, tenantKey, "邮箱地址"),
                new String[]{"emailAddressType", "emailAddress", "emailAddressHelp", "emailFormField"}));
        weaForm.getLayout().add(emailAddressLaypout);

        // 流转条件
        List<WeaFormLayout> flowConditionLaypout = new ArrayList<>();
        flowConditionLaypout.add(new WeaFormLayout("flowConditionLaypout", SystemEnv.getHtmlLabelName(-1111, languageid, tenantKey, "流转条件"),
                new String[]{"flowCondition"}));
        weaForm.getLayout().add(flowConditionLaypout);
    }

    /**
     * The select option values "0" and "1" are the same emailAddressType values that decide which
     * of the two address inputs is required below.
     */
    private void addFormItem(WeaForm weaForm) {

        int emailAddressType = nodeRobotEmailSetInfo.getEmailAddressType();
        WeaFormItem emailAddressTypeFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> emailAddressTypeOptions = new ArrayList<>();
        emailAddressTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(63574, languageid, tenantKey, "固定值")));
        emailAddressTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58851, languageid, tenantKey, "变量")));
        emailAddressTypeFormItem.setOptions(emailAddressTypeOptions);
        weaForm.getItems().put("emailAddressType", emailAddressTypeFormItem);

        WeaFormItem emailAddressItem = new WeaFormItem(WeaFormItemType.INPUT);
        emailAddressItem.setMaxLength("100");
        // Required exactly when the type is 0. The form-field browser uses the opposite test (type
        // 1), so for each of the two option values exactly one of the two is required.
        emailAddressItem.setRequired(emailAddressType == 0);
        weaForm.getItems().put("emailAddress", emailAddressItem);

        WeaFormItem emailAddressHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("emailAddressHelp", emailAddressHelpItem);
        // -1 stands for "no related form" and matters only when workflowId is negative.
        long formId = -1;
        FormRelateServiceImpl formRelateServiceImpl = ServiceUtil.getService(FormRelateServiceImpl.class);
		WfpRelateFormEntity firstRelateForm = formRelateServiceImpl.getFirstRelateForm(workflowId, user);//工作流表单关系详情
        if (null != firstRelateForm) {
            formId = firstRelateForm.getRelateKey();
        }

        // 邮箱字段
        WeaFormItem emailFormFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean emailFormFieldBrowser = new WeaBrowserBean();
        emailFormFieldBrowser.setType("formFieldBrowser");
        emailFormFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, languageid, tenantKey, "请选择"));
        emailFormFieldBrowser.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // A positive workflowId filters by workflow. A negative workflowId with a positive related
        // form id filters by form instead. For example, workflowId -5 with formId 12 gives
        // {formId:"12", typeTag}. A workflowId of 0, or a negative one with no related form, sends
        // only typeTag.
        if (workflowId > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowId)) ;
        }
        if (workflowId < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId)) ;
        }
        // typeTag is always added, whatever branch was taken above.
        selectParams.put("typeTag", WfFieldTypeTag.WF_EMAIL);
        emailFormFieldBrowser.setCompleteParams(selectParams);
        emailFormFieldBrowser.setHasAdvanceSearch(false);
        emailFormFieldBrowser.setQuickSearchName("fieldName");
        emailFormFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, languageid, tenantKey, "请输入字段名称"));
        // The same map instance is passed as complete, data and destination params, so a change to
        // one shows in all three.
        emailFormFieldBrowser.setDataParams(selectParams);
        emailFormFieldBrowser.setDestDataParams(selectParams);
        emailFormFieldBrowser.setMultiple(true);
        emailFormFieldItem.setBrowserBean(emailFormFieldBrowser);
        // Required only when the type is 1, the reverse of the address input.
        emailFormFieldItem.setRequired(emailAddressType == 1);
        emailFormFieldItem.setMultiple(true);
        weaForm.getItems().put("emailFormField", emailFormFieldItem);

        // 流转条件
        WeaFormItem flowConditionItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> flowConditionOptions = new ArrayList<>();
        // The option values match the flowCondition string written by addFormData, so the stored
        // choice is shown as selected.
        flowConditionOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(228247, languageid, tenantKey, "任意人员审批后流转")));
        flowConditionOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(228248, languageid, tenantKey, "全部人员审批后流转")));
        flowConditionItem.setOptions(flowConditionOptions);
        weaForm.getItems().put("flowCondition", flowConditionItem);

    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
