/*
 * Builds a three-field dialog form for one workflow request and returns it wrapped in a success
 * result. The request's base record is loaded first, and if it is missing the command returns a
 * 400 failure before any other lookup. The form has a single-select person browser limited to
 * users found in the request's operator records, a required single-select node browser scoped by
 * the request's workflow id, and an optional date-time picker whose lower bound is the request's
 * creation time. Once the items and layouts are built, sign-input settings for the workflow's
 * start node are fetched from two remote services. These are merged with security-level properties
 * and attached as the custom parameter "signInputCfg".
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCopyOpinionDialogCmd extends AbstractCommand<WeaResult<WeaForm>> {

    private final static Logger logger = LoggerFactory.getLogger(GetCopyOpinionDialogCmd.class);

    /**
     * Set once by the constructor and used as the key for every lookup in execute.
     */
    private long requestId;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateDao operateDao;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;

    @Autowired
    WfcClassifiedUtil wfcClassifiedUtil;

    /**
     * The user goes into an inherited field, and execute reads its tenant key and user id from it.
     */
    public GetCopyOpinionDialogCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public WeaResult<WeaForm> execute(CommandContext commandContext) {
        WeaForm form = new WeaForm();
        // 1. 获取requestid的相关数据
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // Returning here lets the later code read the workflow id, start node and creation time
        // without its own null checks.
        if(requestBaseInfo == null) {
            logger.error("---GetCopyOpinionDialogCmd---requestid:{}--获取流程数据失败", requestId);
            return WeaResult.fail(400, SystemEnv.getHtmlLabelName(158753, "获取流程数据失败"));
        }

        // 1. 获取代录对象的值
        WeaFormItem personItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", "resource");
        List<OperateEntity> operateEntityList = operateDao.findAllOperatedByRequestId(requestId, user.getTenantKey());
        // With no operator records, no rangeIds parameter is set, so this code puts no range on
        // the person browser.
        if(operateEntityList != null && !operateEntityList.isEmpty()) {
            List<String> userIdList = operateEntityList.stream()
                    .map(OperateEntity::getUserId)
                    .map(DataTransUtil::null2String)
                    .collect(Collectors.toList());
            Map<String, Object> commParams = new HashMap<>(16);
            // The range is sent as the list's toString form, so ids 12 and 34 become "[12, 34]".
            // No distinct step is applied, so an id repeats for each record that holds it.
            commParams.put("rangeIds", userIdList.toString());
            weaBrowserBean.setCommonParams(commParams);
        }

        weaBrowserBean.setMultiple(false);
        personItem.setRequired(true);
        personItem.setBrowserBean(weaBrowserBean);

        // 2. 获取代录节点的值
        WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathNodeBrowser");
        Map<String, String> commonParams = new HashMap<>(16);
        // The request's workflow id is passed to the node browser as its workflowId parameter,
        // after being converted with null2String.
        commonParams.put("workflowId", DataTransUtil.null2String(requestBaseInfo.getWorkflowId()));
        nodeBrowser.setCommonParams(commonParams);
        nodeBrowser.setMultiple(false);
        nodeItem.setBrowserBean(nodeBrowser);
        nodeItem.setRequired(true);

        // 3. 获取代录时间的值
        WeaFormItem dateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        Map<String, Object> otherParams = new HashMap<>(16);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current server time is the default lower bound, and the creation time replaces it
        // when present. Both values use the same "yyyy-MM-dd HH:mm:ss" pattern, so the picker
        // receives one string format either way.
        String minDate = dateFormat.format(new Date());
        if(requestBaseInfo.getCreateDateTime() != null) {
            minDate = requestBaseInfo.getCreateDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        otherParams.put("minDate", minDate);
        dateTimeItem.setOtherParams(otherParams);
        dateTimeItem.setRequired(false);

        // 4. 拼装数据
        form.getItems().put("person", personItem);
        form.getItems().put("node", nodeItem);
        form.getItems().put("dateTime", dateTimeItem);

        List<WeaFormLayout> personLayout = new ArrayList<>();
        personLayout.add(new WeaFormLayout("person", SystemEnv.getHtmlLabelName(157949, "代录对象"), new String[]{"person"}));
        List<WeaFormLayout> nodeLayout = new ArrayList<>();
        nodeLayout.add(new WeaFormLayout("node", SystemEnv.getHtmlLabelName(144906, "代录节点"), new String[]{"node"}));
        List<WeaFormLayout> dateTimeLayout = new ArrayList<>();
        dateTimeLayout.add(new WeaFormLayout("dateTime", SystemEnv.getHtmlLabelName(157950, "代录时间"), new String[]{"dateTime"}));

        // Each inner list is one layout row, so the dialog shows three rows in this order: person,
        // node, dateTime.
        form.getLayout().add(personLayout);
        form.getLayout().add(nodeLayout);
        form.getLayout().add(dateTimeLayout);

        long workflowId = requestBaseInfo.getWorkflowId();
        // Both remote lookups use the request's start node, not the node picked in the dialog,
        // together with the current user's id.
        WfpSignInputConfigDto signInputConfig = wfpSignInputConfigRest.getSignInputConfig(user.getUserId(), workflowId, requestBaseInfo.getStartNodeId());
        WfpNodeSignConfigEntity nodeSignConfig = wfpLoadNodeConfigRest.getNodeSignConfig(new WfBaseParamEntity(workflowId, requestBaseInfo.getStartNodeId(), requestId), user.getUserId());

        // The node-level sign operate type is copied onto the sign-input config returned by the
        // other service.
        signInputConfig.setSignNatureOperateType(nodeSignConfig.getSignOperateType());
        signInputConfig.setSecLevelProps(wfcClassifiedUtil.getSecLevelProps(requestId, user));

        Map<String, Object> customParameters = new HashMap<>(16);
        // The merged config goes out as one custom parameter beside the items and layout.
        customParameters.put("signInputCfg", signInputConfig);
        form.setCustomParameters(customParameters);

        return WeaResult.success(form);
    }

}
