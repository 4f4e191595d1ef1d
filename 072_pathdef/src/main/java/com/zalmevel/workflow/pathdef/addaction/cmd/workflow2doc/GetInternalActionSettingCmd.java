/*
 * Builds the editable table of internal actions attached to one workflow: its columns, the editor
 * settings for each column, and rows built from stored action records. execute checks edit
 * permission first and falls back to view permission; with neither it returns an empty table.
 * Otherwise it fills otherParams, columns, editor props and data in that order. setData maps the
 * workflow's links and nodes by id and picks action ids in one of two ways: a single requested id
 * checked against the ESB action-flow list, or every action the module enum lists. It then loads
 * matching records and converts each into an InternalActionVo. The module string "esb" drops the
 * executeAction column, and "workflowExchange" narrows the trigger types.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd.workflow2doc;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.GetInternalActionSettingVo;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A command whose state all comes from the constructor; execute is the only entry point and the
 * private setters only add to the table it creates.
 */
public class GetInternalActionSettingCmd extends AbstractCommonCommand<EditTableEntity<InternalActionVo>> {

    private static Logger log = LoggerFactory.getLogger(GetInternalActionSettingCmd.class);
    /**
     * Kept whole because execute reads its workflow id for the permission checks and setData reads
     * its optional action id.
     */
    private GetInternalActionSettingVo getInternalActionSettingVo;

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    /**
     * Compared against "esb" and "workflowExchange" to shape columns and options, and passed to
     * InternalActionEnum to list the module's actions.
     */
    private String internalActionModule;
    /**
     * Copied from the request at construction; column params, node and link lookups and the DAO
     * query all use this field.
     */
    private long workflowId;

    @Autowired
    PathAuthUtil pathAuthUtil;

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    WorkflowPathUtil workflowPathUtil;

    /**
     * Called only when a specific action id is requested, to fetch the id-to-name map of action
     * flows for the workflow.
     */
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * The request is dereferenced immediately, so a null request fails here with a
     * NullPointerException; user is stored in the inherited field used throughout.
     */
    public GetInternalActionSettingCmd(GetInternalActionSettingVo getInternalActionSettingVo, WeaUser user){
        this.workflowId = getInternalActionSettingVo.getWorkflowId();
        this.internalActionModule = getInternalActionSettingVo.getInternalActionModule();
        this.getInternalActionSettingVo = getInternalActionSettingVo;
        this.user = user;
    }

    @Override
    public EditTableEntity<InternalActionVo> execute(CommandContext commandContext) {
        EditTableEntity<InternalActionVo> editTableEntity = new EditTableEntity<>();
        // Starts true so that a user with edit rights never needs the separate view check.
        boolean isView = true;
        boolean isEdit = pathAuthUtil.judgeAuth(getInternalActionSettingVo.getWorkflowId(), this.user);
        if(!isEdit){
            isView = pathAuthUtil.judgeMenuViewAuth(getInternalActionSettingVo.getWorkflowId(), this.user);
            if(!isView){
                // Without view rights the caller gets a table with no columns, params or rows.
                return editTableEntity;
            }
        }
        // Tells the client whether to render the table editable or read-only.
        editTableEntity.getOtherParams().put("permission", isEdit ? "isEdit" : "isView");
        editTableEntity.getOtherParams().put("workflowName",workflowPathUtil.getWorkflowName(workflowId,user.getUserId()));
        setColumns(editTableEntity);
        setFormItemProp(editTableEntity);
        setData(editTableEntity);
        return editTableEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Each column key matches a key in formItemProps and a property of InternalActionVo; labels
     * come from SystemEnv by label id, with the given text as fallback.
     */
    private void setColumns(EditTableEntity editTableEntity){
        List<EditTableColumnEntity> columns = editTableEntity.getColumns();
        // ESB tables have no execute-action choice, so this column is added only for other
        // modules.
        if(!"esb".equals(this.internalActionModule)) {
            columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107783, "执行动作"), "executeAction", "executeAction"));
        }
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(106098, "类型"), "objType", "objType"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107785, "节点/出口"), "nodeOrLinkName", "nodeOrLinkName"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(139039, "执行条件"), "conditionKey", "conditionKey", "8%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(30714, "执行时间"), "executeTime", "executeTime", "20%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(102071, "动作名称"), "interfaceName", "interfaceName"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(110672, "异步执行"), "async", "async", "10%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), "open", "open", "8%"));
    }

    /**
     * Declares the editor type and required flag for each column key that setColumns adds.
     */
    private void setFormItemProp(EditTableEntity editTableEntity){
        Map<String, EditTableComEntity> formItemProps = editTableEntity.getFormItemProps();

        if(!"esb".equals(this.internalActionModule)) {
            EditTableComEntity executeActionCom = new EditTableComEntity();
            executeActionCom.setItemType(WeaFormItemType.SELECT);
            executeActionCom.setRequired(true);
            List<WeaFormOption> executeActionOptions = new ArrayList<>();
            // Options are the module's enum actions, with the numeric id turned into a string as
            // the option value.
            for (InternalActionEnum internalActionEnum : InternalActionEnum.getActionEnumByModule(this.internalActionModule)) {
                executeActionOptions.add(new WeaFormOption(internalActionEnum.getId() + "", internalActionEnum.getShowName()));
            }
            executeActionCom.setData(executeActionOptions);
            formItemProps.put("executeAction", executeActionCom);
        }
        EditTableComEntity objTypeCom = new EditTableComEntity();
        objTypeCom.setItemType(WeaFormItemType.SELECT);
        List<WeaFormOption> data = new ArrayList<>();

        // For "workflowExchange" only after-node and link triggers are offered; every other module
        // gets all six trigger types.
        if("workflowExchange".equals(internalActionModule)){
            data.add(new WeaFormOption(TriggerTypeEnum.AFTER.getType(), SystemEnv.getHtmlLabelName(110673, "节点后")));
            data.add(new WeaFormOption(TriggerTypeEnum.LINK.getType(), SystemEnv.getHtmlLabelName(110, "出口")));
        }else{
            data.add(new WeaFormOption(TriggerTypeEnum.PRE.getType(), SystemEnv.getHtmlLabelName(110674, "节点前")));
            data.add(new WeaFormOption(TriggerTypeEnum.AFTER.getType(), SystemEnv.getHtmlLabelName(110673, "节点后")));
            data.add(new WeaFormOption(TriggerTypeEnum.LINK.getType(), SystemEnv.getHtmlLabelName(110, "出口")));
            data.add(new WeaFormOption(TriggerTypeEnum.DELETE.getType(), SystemEnv.getHtmlLabelName(53465, "删除")));
            data.add(new WeaFormOption(TriggerTypeEnum.SAVE.getType(), SystemEnv.getHtmlLabelName(53484, "保存")));
            data.add(new WeaFormOption(TriggerTypeEnum.REVERT.getType(), SystemEnv.getHtmlLabelName(57884, "还原")));
        }
        objTypeCom.setData(data);
        formItemProps.put("objType", objTypeCom);

        EditTableComEntity nodeOrLinkNameCom = new EditTableComEntity();
        nodeOrLinkNameCom.setItemType(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        // The node or link picker receives the workflow id in its common, complete and
        // destination-data params.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId",workflowId);
        browserBean.setCommonParams(params);
        browserBean.setCompleteParams(params);
        browserBean.setDestDataParams(params);
        nodeOrLinkNameCom.setBrowserBaseBean(browserBean);
        formItemProps.put("nodeOrLinkName", nodeOrLinkNameCom);

        // Marked required, but no options are set here.
        EditTableComEntity executeTimeCom = new EditTableComEntity();
        executeTimeCom.setItemType(WeaFormItemType.SELECT);
        executeTimeCom.setRequired(true);
        formItemProps.put("executeTime", executeTimeCom);

        EditTableComEntity interfaceNameCom = new EditTableComEntity();
        interfaceNameCom.setItemType(WeaFormItemType.INPUT);
        interfaceNameCom.setRequired(true);
        formItemProps.put("interfaceName", interfaceNameCom);

        EditTableComEntity openCom = new EditTableComEntity();
        openCom.setItemType(WeaFormItemType.SWITCH);
        formItemProps.put("open", openCom);

        EditTableComEntity asyncCom = new EditTableComEntity();
        asyncCom.setItemType(WeaFormItemType.SWITCH);
        formItemProps.put("async", asyncCom);

        // Custom editor type; the condition value is passed through unchanged from the stored
        // record.
        EditTableComEntity conditionKeyCom = new EditTableComEntity();
        conditionKeyCom.setItemType(WeaFormItemType.CUSTOM);
        formItemProps.put("conditionKey", conditionKeyCom);
    }

    private void setData(EditTableEntity<InternalActionVo> editTableEntity){
        //获取自定义链接Map
        Map<Long, WfpNodeLinkEntity> linkMap = new HashMap<>();
        Map<Long, WfpNodeBaseEntity> nodeMap = new HashMap<>();
        // Keyed by link id; if ids repeat, the last entry wins.
        List<WfpNodeLinkEntity> linkList = wfpNodeUtil.getLinkList(this.workflowId, this.user);
        linkList.forEach(v -> {
            WfpNodeLinkEntity entity = linkMap.put(v.getId(), v);
        });
        //获取节点Map
        List<WfpNodeBaseEntity> nodeList = wfpNodeUtil.getNodeList(workflowId, this.user);
        nodeList.forEach(v -> {
            WfpNodeBaseEntity entity = nodeMap.put(v.getId(), v);
        });
        List<InternalActionVo> dataList = editTableEntity.getData();
        AddActionEntity addActionEntity = new AddActionEntity();
        addActionEntity.setWorkflowId(workflowId);
        addActionEntity.setActionType(AddActionTypeEnum.INTERNAL_ACTION);
        addActionEntity.setTenantKey(user.getTenantKey());
        List<Long> actionIds = new ArrayList<>();

        String actionFlowName = null;

        // Only a positive action id counts as a request for a single action; null or zero falls
        // through to the module's enum actions.
        if(getInternalActionSettingVo.getActionId()!=null && getInternalActionSettingVo.getActionId()>0){
            actionIds.add(getInternalActionSettingVo.getActionId());
            //获取内部接口信息
            Map<Long, String> actionNameMap = new HashMap<>();
            try {
                // Any failure of the remote call is logged and rethrown unchecked, which aborts
                // the whole command.
                WeaResult esbResult = esbActionFlowRest.getActionFlowByWorkflowId(workflowId,user.getTenantKey(),ModuleUtil.getModuleName());
                actionNameMap = Convert.toMap(Long.class,String.class,esbResult.getData());
            } catch (Exception e) {
                log.error("获取内部接口esb报错",e);
                throw new RuntimeException(e);
            }
            // If the requested id is not among the workflow's action flows, the table keeps its
            // columns but gets no rows.
            if(!actionNameMap.keySet().contains(getInternalActionSettingVo.getActionId())){
                return;
            }
            // This name is later stripped from stored action names that have neither a split
            // marker nor an enum match.
            actionFlowName = actionNameMap.get(getInternalActionSettingVo.getActionId());
        }else{
            InternalActionEnum.getActionEnumByModule(internalActionModule).forEach(v-> {
                actionIds.add(Long.valueOf(v.getId()));
            });
        }

        // Reached with an empty list when the module has no enum actions, which avoids a query
        // with no ids.
        if(actionIds.isEmpty()){
            return;
        }

        // Loads stored action records for this workflow and tenant whose action id is in the list.
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntityByActionIds(workflowId, user.getTenantKey(), actionIds);
        for (AddActionEntity rowData : addActionEntityList) {
            // Null for action ids that are not enum actions, such as ESB action flows.
            InternalActionEnum internalActionEnum = InternalActionEnum.getActionEnumById(rowData.getActionId());
            InternalActionVo internalActionVO = new InternalActionVo();
            internalActionVO.setId(rowData.getId() + "");
            internalActionVO.setObjType(rowData.getTriggerType().getType());
            String actionName = "";
            // A name containing the split marker keeps only the text before it; for example
            // "Sync//##split##//x" gives "Sync".
            if(rowData.getActionName().contains("//##split##//")){
                actionName = rowData.getActionName().split("//##split##//")[0];
            }else if(internalActionEnum!=null){
                internalActionVO.setExecuteAction(internalActionEnum.getId());
                // Removes the enum's show name in parentheses from the resolved name; if the
                // result is "Archive(Notify)" and the show name is "Notify", the name becomes
                // "Archive".
                actionName = AddActionUtil.getActionName(rowData.getActionName()).replace("("+internalActionEnum.getShowName()+")","");
            }else{
                actionName = AddActionUtil.getActionName(rowData.getActionName()).replace("("+actionFlowName+")","");
            }

            // Repeated after the name branches so that rows taking the split-marker branch also
            // get their execute action.
            if (internalActionEnum != null) {
                internalActionVO.setExecuteAction(internalActionEnum.getId());
            }
            internalActionVO.setInterfaceName(actionName);
            internalActionVO.setOpen(rowData.getOpen());
            // Stored as comma-separated values; for example "1,3" becomes the list ["1", "3"].
            if (StringUtils.isNotEmpty(rowData.getExecuteTime())) {
                internalActionVO.setExecuteTime(Arrays.asList(rowData.getExecuteTime().split(",")));
            }
            // Non-public actions are bound to one node or link. Public actions get no node or link
            // value.
            if (!rowData.getPubaction()) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", rowData.getObjId() + "");
                // Link triggers resolve objId against the link map, and every other trigger type
                // resolves against the node map.
                if(rowData.getTriggerType() == TriggerTypeEnum.LINK){
                    if(linkMap.get(rowData.getObjId()) == null){
                        // A row whose link is not in the workflow's current link list is skipped
                        // entirely, not shown with a blank name.
                        continue;
                    }
                    map.put("name", linkMap.get(rowData.getObjId()).getLinkName());
                }else{
                    if(nodeMap.get(rowData.getObjId()) == null){
                        continue;
                    }
                    map.put("name", nodeMap.get(rowData.getObjId()).getNodeName());
                    // The node type is sent only for nodes, alongside the id and name.
                    map.put("nodeType", nodeMap.get(rowData.getObjId()).getNodeType().getType());
                }
                // Wrapped in a one-element list as the browser column's value.
                internalActionVO.setNodeOrLinkName(Arrays.asList(map));
            }
            internalActionVO.setAsync(rowData.getAsync());
            internalActionVO.setConditionKey(rowData.getConditionKey());
            // Rows keep the order returned by the DAO, minus any skipped above.
            dataList.add(internalActionVO);
        }
    }

}
