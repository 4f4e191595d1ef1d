/*
 * Builds the trigger-type menu for a workflow node's add-action list, together with per-trigger
 * action counts. For a LINK trigger request it returns only the menu value, with no options and no
 * counts. Otherwise it loads the node's actions, removes some public actions and all internal
 * ones, and tallies the rest by trigger type. It then assembles an option list whose entries
 * depend on the node type and the form designer. The selected menu value defaults to the pre
 * trigger, switches to create for eligible start nodes, and is overridden by "all" when that was
 * requested.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMenusCmd extends AbstractCommand<Map<String, Object>> {

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    AddActionDao addActionDao;
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * params and user go on inherited fields; execute reads triggerType, nodeId and workflowId
     * from params and the tenant key and language from user.
     */
    public GetMenusCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        String triggerType = DataTransUtil.null2String(params.get("triggerType"));
        // Kept unchanged because triggerType is reassigned below, while the final "all" check
        // needs the caller's original value.
        String finalTriggerType= DataTransUtil.null2String(params.get("triggerType"));
        // Stays false on the LINK path, since only the else branch looks at the node.
        Boolean startOrEndNode = false;
        Long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        Long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));

        List<WeaFormOption> options = new ArrayList<>();
        Map<String,String> countMap = new HashMap<>();
        // For LINK the response carries an empty option list and an empty count map.
        if(TriggerTypeEnum.getTriggerTypeEnum(triggerType) == TriggerTypeEnum.LINK){
            triggerType =TriggerTypeEnum.LINK.getType();
        }else {
            int sum =0;
            int createCount = 0;
            int saveCount = 0;
            int approveCount = 0;
            int preCount = 0;
            int afterCount = 0;
            int deleteCount = 0;
            int revertCount = 0;
            List<AddActionEntity> addActionEntityList = new ArrayList<>();
            addActionEntityList = addActionDao.listTotalAddActionEntity(workflowId,nodeId,user.getTenantKey());

            // Public actions with a negative object ID are kept only on the matching side: LINK
            // ones are removed unless the raw request is "link", and non-LINK ones are removed
            // when it is.
            if(!"link".equals(triggerType)) {
                addActionEntityList.removeIf(item -> item.getPubaction() && item.getObjId() < 0
                        && item.getTriggerType() == TriggerTypeEnum.LINK);
            }else{
                addActionEntityList.removeIf(item -> item.getPubaction() && item.getObjId() < 0
                        && item.getTriggerType() != TriggerTypeEnum.LINK);
            }

            // Internal actions are excluded from the total and from every per-trigger count.
            addActionEntityList = addActionEntityList.stream().filter(item -> item.getActionType()
                    != AddActionTypeEnum.INTERNAL_ACTION).collect(Collectors.toList());
            if(addActionEntityList.size()>0){
                sum = addActionEntityList.size();
                // Each action raises at most one counter; trigger types outside these seven raise
                // only sum, so the counters can add up to less than sum.
                for (AddActionEntity addActionEntity : addActionEntityList) {
                    if(addActionEntity.getTriggerType()== TriggerTypeEnum.CREATE){
                        createCount++;
                    }
                    if(addActionEntity.getTriggerType()== TriggerTypeEnum.SAVE){
                        saveCount++;
                    }
                    if(addActionEntity.getTriggerType()== TriggerTypeEnum.APPROVE){
                        approveCount++;
                    }
                    if(addActionEntity.getTriggerType()== TriggerTypeEnum.PRE){
                        preCount++;
                    }
                    if( addActionEntity.getTriggerType()== TriggerTypeEnum.AFTER){
                        afterCount++;
                    }
                    if( addActionEntity.getTriggerType()== TriggerTypeEnum.DELETE){
                        deleteCount++;
                    }
                    if( addActionEntity.getTriggerType()== TriggerTypeEnum.REVERT){
                        revertCount++;
                    }
                }
            }
            // "all" is always the first option.
            options.add(new WeaFormOption("all",SystemEnv.getHtmlLabelName(213L,"全部")));

            // Default selection; it is replaced by create only when the create option is added
            // below.
            triggerType = TriggerTypeEnum.PRE.getType();
            WfpNodeBaseEntity nodeBaseInfoEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
            // Start and end nodes lose both the approve option and its count.
            startOrEndNode = nodeBaseInfoEntity.getNodeType() == WfpNodeType.START||
                    nodeBaseInfoEntity.getNodeType() == WfpNodeType.END;
            boolean isWeaForm= fieldMappingUtil.isWeaFormProcess(wfpRelateFormUtil.getFirstRelateForm(workflowId.longValue(),user));

            // weaForm 流程的开始节点，且使用新表单设计器时，显示“流程创建时”
            if(isWeaForm
                    &&nodeBaseInfoEntity.getNodeType()==WfpNodeType.START){
                boolean newFormDesigner = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId,user);
                if(newFormDesigner){
                    options.add(new WeaFormOption("create",SystemEnv.getHtmlLabelName(158712L,"流程创建时")));
                    triggerType = TriggerTypeEnum.CREATE.getType();
                }
            }
            options.add(new WeaFormOption("save",SystemEnv.getHtmlLabelName(161008L,"流程保存时")));
            if(!startOrEndNode){
                options.add(new WeaFormOption("approve",SystemEnv.getHtmlLabelName(243641L,"流程批准/确认时")));
            }

            options.add(new WeaFormOption("pre",SystemEnv.getHtmlLabelName(102086L,"到达节点时")));
            options.add(new WeaFormOption("after",SystemEnv.getHtmlLabelName(102087L,"离开节点后")));
            options.add(new WeaFormOption("delete",SystemEnv.getHtmlLabelName(117724L,"流程删除时")));
            options.add(new WeaFormOption("revert",SystemEnv.getHtmlLabelName(161009L,"流程还原时")));
            countMap.put("all",sum+"");
            countMap.put("save",saveCount+"");
            if(!startOrEndNode){
                countMap.put("approve", approveCount+"");
            }
            // The create count is reported for every node, even when the create option is hidden.
            countMap.put("create",createCount+"");
            countMap.put("pre",preCount+"");
            countMap.put("after",afterCount+"");
            countMap.put("delete",deleteCount+"");
            countMap.put("revert",revertCount+"");
            // -1 remains when the workflow has no END node; otherwise the first END node in list
            // order supplies the ID.
            String endNodeId = "-1";
            List<WfpNodeBaseEntity> allNodeBaseInfoList = nodeBaseDao.getAllNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
            if(allNodeBaseInfoList.size()>0) {
                Optional<WfpNodeBaseEntity> first = allNodeBaseInfoList.stream().filter(item -> item.getNodeType() == WfpNodeType.END).findFirst();
                if (first.isPresent()) {
                    endNodeId =first.get().getId() + "";
                }
            }
            countMap.put("endNodeId",endNodeId);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("menuValue", triggerType);
        // A request for "all" keeps the menu on all; any other request, e.g. "save", still gets
        // the pre or create default chosen above.
        if("all".equals(finalTriggerType)){
            map.put("menuValue", finalTriggerType);
        }
        // Options hold value/label pairs, and nodeCountMap holds counts as strings keyed by the
        // same values, plus endNodeId.
        map.put("menus", options);
        map.put("startOrEndNode", startOrEndNode);
        map.put("nodeCountMap",countMap);
        return map;
    }

}
