/*
 * Builds the ordered list of tabs shown when one node of a workflow path is edited, in either the
 * PC or the mobile editor. The constructor reads only the workflow id and node id from the request
 * parameters. Execute then settles the node type and attribute that the visibility checks read, so
 * those checks give meaningful answers only after execute has set them. The PC path adds the base
 * tab, then each optional tab whose check passes, lets the path utility append extension tabs, and
 * hands the list to the tab menu hook. The mobile path builds a smaller set and skips the hook.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.bridge.ExtendTabScene;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.TabMenuTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.util.WfTabMenuHookUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFrameTabCmd extends AbstractCommonCommand<List<WfTabEntity>> {

    private long workflowId;
    private String nodeId;
    /**
     * Type and attribute codes are set in execute, parsed from the parameters with a default of 0,
     * or taken from the stored node when the parameter is an empty string.
     */
    private int nodeType;
    private int nodeAttr;
    private ModuleCardPathConfig moduleCardPathConfig;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    private WfTabMenuHookUtil wfpTabMenuHookUtil;
    /**
     * Computed once in the constructor and read only by the menu tab check; the other checks ask
     * the public flow utility again.
     */
    private boolean isPublicSegment;
    @Autowired
    private ExternalFormConfigDao configDao;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * An empty node id string is kept as is here and parsed to a number only when execute loads
     * the node.
     */
    public GetNodeFrameTabCmd(Map<String,Object> params, WeaUser user){
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
        this.nodeId = DataTransUtil.null2String(params.get("nodeId"));
        this.params = params;
        this.user = user;
    }

    @Override
    public List<WfTabEntity> execute(CommandContext commandContext) {
        // Both spellings of the mobile flag are read, and either one equal to "1" selects the
        // mobile tab set.
        String isMobile = DataTransUtil.null2String(params.get("isMobile"));
        String ismobile = DataTransUtil.null2String(params.get("ismobile"));
        // The stored node is loaded first so it can supply the type and attribute when the request
        // leaves them empty.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(nodeId), user);
        String nodeTypeStr = DataTransUtil.null2String(params.get("nodeType"));
        String nodeAttrStr = DataTransUtil.null2String(params.get("nodeAttr"));
        this.moduleCardPathConfig = (ModuleCardPathConfig) params.get("wfPathConfig");
        this.nodeType = DataTransUtil.getIntValue(nodeTypeStr, 0);
        this.nodeAttr = DataTransUtil.getIntValue(nodeAttrStr, 0);
        // A non-empty parameter wins over the stored node; for example nodeType "3" gives 3
        // whatever the node holds, while an empty nodeType takes the node's own type code.
        if(nodeTypeStr.equals("") && nodeBaseEntity!=null ){
            this.nodeType = nodeBaseEntity.getNodeType().getType();
        }
        if(nodeAttrStr.equals("") && nodeBaseEntity!=null ){
            this.nodeAttr = nodeBaseEntity.getNodeAttr().getCode();
        }
        if ("1".equals(isMobile) || "1".equals(ismobile)) {
            return this.getNodeFrameForMobile(nodeBaseEntity);
        }
        else{
            return this.getNodeFrameForPC();
        }

    }

    /**
     * The order of the adds sets the tab order: base always comes first, followed by menu, layout,
     * flow, sub-workflow and external system when their checks pass. The sub-workflow tab also
     * requires the running module to be workflow or e-builder. The hook handler gets the final say
     * on the returned list.
     */
    private List<WfTabEntity> getNodeFrameForPC() {
        // Used only by the sub-workflow check, which needs the value "chart".
        String src = DataTransUtil.null2String(params.get("src"));
        WfTabEntity base = new WfTabEntity("base", SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        WfTabEntity menu = new WfTabEntity("menuset", SystemEnv.getHtmlLabelName(65348L, "操作菜单设置"));
        WfTabEntity layout = new WfTabEntity("fieldPermission", SystemEnv.getHtmlLabelName(90825L, "显示布局"));
        WfTabEntity flow = new WfTabEntity("flow", SystemEnv.getHtmlLabelName(65943L, "流转设置"));
        WfTabEntity subwf = new WfTabEntity("subwf", SystemEnv.getHtmlLabelName(65944L, "触发子流程"));
        WfTabEntity externalSystem = new WfTabEntity("externalSystem", SystemEnv.getHtmlLabelName(219260L, "外部系统集成设置"));
        List<WfTabEntity> result = new ArrayList<WfTabEntity>();
        result.add(base);
        if(showMenuTab()){
            result.add(menu);
        }
        if(showLayoutTab()){
            result.add(layout);
        }
        if(showFlowTab()){
            result.add(flow);
        }
        if((ModuleUtil.getModuleType() == ModuleType.WORKFLOW || ModuleUtil.getModuleType() == ModuleType.EBUILDER) && showSubWfTab(src)){
            result.add(subwf);
        }
        if(showExternalSystem()){
            result.add(externalSystem);
        }
        result = workflowPathUtil.appendTabInfo(result, workflowId, ExtendTabScene.NODE_FRAME, false,user);
        return wfpTabMenuHookUtil.handler(ModuleUtil.getModuleType(), TabMenuTypeEnum.NODE_TAB_MENU, result, user, params);
    }

    private boolean showExternalSystem() {
        // 外部表单时显示；否则按外部系统集成配置是否开启自定义地址决定（没有配置则不显示）
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        if(firstRelateForm!=null && firstRelateForm.isExternalForm()){
            return true;
        }
        WfpExternalFormConfigEntity configEntity = configDao.selectByWorkflowId(workflowId, user.getTenantKey());
        return configEntity == null ? false : BoolTransUtil.toBool(configEntity.getEnableCustomUrl());
    }

    /**
     * Mobile keys (baseSet, menuSet, fieldLimits) differ from the PC keys. There are no flow,
     * sub-workflow or external system tabs here, extension tabs are appended with the mobile flag
     * set, and no hook handler runs.
     */
    private  List<WfTabEntity>  getNodeFrameForMobile(WfpNodeBaseEntity nodeBaseEntity){
        WfTabEntity baseSet = new WfTabEntity("baseSet", SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        WfTabEntity menuSet = new WfTabEntity("menuSet", SystemEnv.getHtmlLabelName(57446L, "操作菜单"));
        WfTabEntity fieldLimits = new WfTabEntity("fieldLimits", SystemEnv.getHtmlLabelName(90825L, "显示布局"));
        List<WfTabEntity> result = new ArrayList<WfTabEntity>();
        result.add(baseSet);
        if(showMenuTab()){
            result.add(menuSet);
        }
        if(showLayoutTab()){
            result.add(fieldLimits);
        }
        result = workflowPathUtil.appendTabInfo(result, workflowId, ExtendTabScene.NODE_FRAME, true,user);
        return result;
    }

    /**
     * Hidden for a public segment and for fork start or fork end nodes; every other node gets the
     * menu tab.
     */
    private  boolean showMenuTab(){
        if(isPublicSegment){
            return false;
        }
        if (WfpNodeAttr.FORK_START.equals(WfpNodeAttr.getNodeAttr(nodeAttr)) || WfpNodeAttr.FORK_END.equals(WfpNodeAttr.getNodeAttr(nodeAttr))) {
            return false;
        }
        return true;
    }
    //现在没用到
    private  boolean showFieldPermissonTab(){
        if(WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return false;
        }
        if(WfpNodeAttr.FORK_START.equals(WfpNodeAttr.getNodeAttr(nodeAttr)) || WfpNodeAttr.FORK_END.equals(WfpNodeAttr.getNodeAttr(nodeAttr))){
            return false;
        }
        if(moduleCardPathConfig!=null && !moduleCardPathConfig.isNodeListShowSysField()) {
            return false;
        }
        if(formRelateUtil.isNoFormByWfId(workflowId)){
            return false;
        }
        return true;
    }

    /**
     * Shown only when the workflow is not a public segment, the node is neither fork start nor
     * fork end, the workflow has a form, and its first related form, if there is one, has a relate
     * type that uses the bridge form. For example, a fork end node returns false before any form
     * lookup runs.
     */
    private  boolean showLayoutTab(){
        if(WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return false;
        }
        if(WfpNodeAttr.FORK_START.equals(WfpNodeAttr.getNodeAttr(nodeAttr)) || WfpNodeAttr.FORK_END.equals(WfpNodeAttr.getNodeAttr(nodeAttr))){
            return false;
        }
        WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
        if (firstRelateForm!=null && !WfpRelateFormType.useWfBridgeForm(firstRelateForm.getRelateType())){
            return false;
        }
        if(formRelateUtil.isNoFormByWfId(workflowId)){
            return false;
        }
        return true;
    }

    /**
     * Every node type except the end node gets the flow tab.
     */
    private  boolean showFlowTab(){
        if (WfpNodeType.END.equals(WfpNodeType.getNodeType(nodeType))) {
            return false;
        }
        return true;
    }

    /**
     * The hidden-tab list comes from the external form config for the node frame tab. Only when it
     * does not name "subwf" does src decide, so an empty src always hides the tab, even on an
     * ordinary node.
     */
    private  boolean showSubWfTab(String src){
        // -- 如果是公共流程段， 没有`触发子流程`的
        if(WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return false;
        }
        // -- 如果是当前流程是外部表单流程，需要根据配置显示
        FormManagerBaseCondition condition = new FormManagerBaseCondition();
        condition.setWorkflowId(workflowId);
        String[] hideTabs = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getFuncItem(condition, FuncEnum.FRAME_NODE_TAB, user);
        if(hideTabs!=null && Arrays.asList(hideTabs).contains("subwf")){
            return false;
        }
        // Compares raw attribute codes here, whereas the other checks first convert the code
        // through getNodeAttr.
        if(src.equals("chart")&&nodeAttr != WfpNodeAttr.FORK_START.getCode() && nodeAttr != WfpNodeAttr.FORK_END.getCode()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
