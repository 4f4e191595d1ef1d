/*
 * Builds the form items for choosing workflow path nodes. The first is a required multi-select
 * browser over the workflow's nodes. The second is a checkbox that limits the choice to the last
 * round of operators and is checked by default. The workflow id and the given node id list are put
 * into the browser's query parameters together with the NIN condition on node ids. Any failure is
 * logged, and the items built so far are returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeItemsByWorkflowIdCmd extends AbstractCommonCommand<List<WeaFormItem>> {
    Logger logger = LoggerFactory.getLogger(GetNodeItemsByWorkflowIdCmd.class);

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private long workflowId;

    /**
     * Null unless the three-argument constructor is used; StringUtils.join turns a null list into
     * null, so the browser's nodeids parameter is then null.
     */
    private List<String> nodeIds;

    private WeaUser user;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public GetNodeItemsByWorkflowIdCmd() {

    }

    public GetNodeItemsByWorkflowIdCmd(long workflowId, List<String> nodeIds, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeIds = nodeIds;
        this.user = user;
    }

    public GetNodeItemsByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<WeaFormItem> execute(CommandContext commandContext){
        List<WeaFormItem> nodeItems = new ArrayList<>();
        getNodeItems(nodeItems);
        return nodeItems;
    }

    private void getNodeItems(List<WeaFormItem> nodeItems){
        try{
            getTenantKey();
            //流程节点
            WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            weaBrowserBean.setMultiple(true);
            weaBrowserBean.setHasAdvanceSearch(false);
            weaBrowserBean.setType("workflowPathNodeBrowser");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            Map<String,String> associativeProps = new HashMap<String, String>();
            associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
            weaBrowserBean.setBrowserAssociativeProps(associativeProps);
            // The same map instance is passed as the data, complete and destination params below,
            // so all three browser requests carry identical filters and a change to the map shows
            // in all of them.
            Map<String,Object> selectParams = new HashMap<String, Object>();
            // Node ids are sent as one comma-separated string; for example, [3, 7] becomes "3,7".
            String nodeIdStr = StringUtils.join(nodeIds, ",");
            selectParams.put("nodeids",nodeIdStr);
            selectParams.put("workflowId",DataTransUtil.null2String(workflowId));
            // The NIN condition type is applied to the nodeids list.
            selectParams.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

            weaBrowserBean.setQuickSearchName("nodeName");
            weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(84705L, "请输入节点名称"));
            weaBrowserBean.setDataParams(selectParams);
            weaBrowserBean.setCompleteParams(selectParams);
            weaBrowserBean.setDestDataParams(selectParams);
            nodeItem.setBrowserBean(weaBrowserBean);
            nodeItem.setRequired(true);
            nodeItems.add(nodeItem);

            //是否仅最后一轮操作者
            WeaFormItem isLastCycleItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            List<WeaFormOption> isLastCycleOptions = new ArrayList<>();
            WeaFormOption weaFormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(65296L, "仅最后一轮操作者"));
            isLastCycleOptions.add(weaFormOption);
            isLastCycleItem.setOptions(isLastCycleOptions);
            // The default value 1 matches the key of the only option, so the checkbox starts
            // checked.
            List<String> defaultValues = new ArrayList<>();
            defaultValues.add("1");
            isLastCycleItem.setValue(defaultValues);
            // The tip is the fixed text isLastCycle, not a looked-up label.
            isLastCycleItem.setHelpfulTip("isLastCycle");
            nodeItems.add(isLastCycleItem);
        }catch (Exception e){
            logger.error("GetNodeItemsByWorkflowIdCmd ERROR:", e);
        }

    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Prefers the given user's tenant and falls back to the current tenant when no user was
     * supplied.
     */
    private String getTenantKey() {
        if (user!=null){
            return user.getTenantKey();
        }else{
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
