/*
 * Command that builds one form option for each node tied to a given layout in a workflow, with
 * that node's permission settings attached as extra data. First it finds the layout-related nodes
 * through CalculateLayoutRelateNodeCmd, limited to this workflow. Then it loads the workflow's
 * non-deleted node-form relations, indexes them by node id and loads node base info for those ids.
 * Each layout node is merged with its relation, or given defaults when it has none, into a
 * permission DTO. Each DTO is then turned into a WeaFormOption. Any exception is logged and the
 * options built so far are returned instead of being thrown.
 */
package com.zalmevel.workflow.pathdef.formdesigner.cmd;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.form.FormServiceUtil;
import com.zalmevel.workflow.pathdef.form.cmd.formlayout.CalculateLayoutRelateNodeCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetNodeFormRelateByCondition;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;
import com.zalmevel.workflow.pathdef.form.entity.WfpNodeLayoutParamDto;
import com.zalmevel.workflow.pathdef.form.entity.WfpNodeLayoutPermissionDto;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeFieldPermissionInfoOptionCmd extends AbstractCommonCommand<List<WeaFormOption>> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeFieldPermissionInfoOptionCmd.class);

    private WfpNodeLayoutParamDto wfpNodeLayoutParamDto;

    /**
     * Must be set before execute runs, since step 2 calls it without a null check.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    public GetNodeFieldPermissionInfoOptionCmd(WfpNodeLayoutParamDto wfpNodeLayoutParamDto,WeaUser user){
        this.wfpNodeLayoutParamDto = wfpNodeLayoutParamDto;
        this.user = user;
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WeaFormOption> execute(CommandContext commandContext) {
        List<WeaFormOption> result = new ArrayList<>();
        List<WfpNodeLayoutPermissionDto> nodeLayoutPermissionList = new ArrayList<>();

        long workflowId = this.wfpNodeLayoutParamDto.getWorkflowId();
        long layoutId = this.wfpNodeLayoutParamDto.getLayoutId();

        try {
            WfpLayoutRelationSearchDto searchDto = new WfpLayoutRelationSearchDto();
            searchDto.setLayoutId(layoutId);
            searchDto.setCurrentWorkflowId(workflowId);
            // Only the current workflow is searched, so nodes from other workflows sharing the
            // layout are not returned.
            searchDto.setWorkflowIds(Arrays.asList(workflowId));

            //1. 获取布局关联的节点信息列表
            List<NodeLayoutEntity> nodeRelationList = CommandExecutorUtil.execute(new CalculateLayoutRelateNodeCmd(searchDto,this.user));

            //2. 获取表单主字段权限配置
            NodeFormRelateCondition condition = new NodeFormRelateCondition();
            condition.setWorkflowId(workflowId);
            // Only relations with delete type 0 are read.
            condition.setDeleteType(0);
            List<WfpNodeFormRelateEntity> nodePermissionList = CommandExecutorUtil.execute(new GetNodeFormRelateByCondition(condition,this.user));

            // toMap throws IllegalStateException if two relations share a node id. The outer catch
            // takes it and the method returns an empty list.
            Map<Long, WfpNodeFormRelateEntity> nodePermissionMap = nodePermissionList.stream().collect(Collectors.toMap(WfpNodeFormRelateEntity::getNodeId, nodePermission -> nodePermission));
            List<Long> nodeIds = nodePermissionList.stream().map(WfpNodeFormRelateEntity::getNodeId).collect(Collectors.toList());
            // A node missing from this lookup gives a null nodeBase below, and that null is passed
            // on to transNodeIsAllowModify.
            Map<Long, WfpNodeBaseEntity> nodeEntityMap = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(nodeIds), this.user).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));

            //3. 合并节点是否启用表单权限设计节点权限配置
            for (NodeLayoutEntity nodeLayoutEntity : nodeRelationList) {
                WfpNodeLayoutPermissionDto permissionDto = new WfpNodeLayoutPermissionDto();
                permissionDto.setNodeId(nodeLayoutEntity.getNodeId());
                permissionDto.setNodeName(nodeLayoutEntity.getNodeName());

                //获取转码节点信息
                WfpNodeBaseEntity nodeBase = nodeEntityMap.get(nodeLayoutEntity.getNodeId());
                if (nodePermissionMap.get(nodeLayoutEntity.getNodeId()) != null) {
                    WfpNodeFormRelateEntity permissionInfo = nodePermissionMap.get(nodeLayoutEntity.getNodeId());
                    // Only the value 1 enables node permission; 0, 2 or any other value leaves it
                    // disabled.
                    boolean enableNodePermission = permissionInfo.getEnableNodePermission() == 1 ? true : false;
                    permissionDto.setEnableNodePermission(enableNodePermission);
                    // Non-positive ids become -1, so 0 gives -1 and 57 stays 57.
                    long permissionId = permissionInfo.getPermissionId() <= 0 ? -1L : permissionInfo.getPermissionId();
                    permissionDto.setPermissionId(permissionId);
                    permissionDto.setAllowModify(FormServiceUtil.transNodeIsAllowModify(permissionInfo.isAllowModify(), nodeBase));
                }else{
                    // Nodes with no relation row end with node permission enabled, modifying
                    // allowed and permission id -1.
                    permissionDto.setAllowModify(FormServiceUtil.transNodeIsAllowModify(0, nodeBase));
                    permissionDto.setEnableNodePermission(true);
                    permissionDto.setAllowModify(true);
                    permissionDto.setPermissionId(-1L);
                }
                nodeLayoutPermissionList.add(permissionDto);
            }


            // Options keep the layout node order. The id and permissionId are turned into strings
            // through null2String before they go into the option.
            for (WfpNodeLayoutPermissionDto permissionDto : nodeLayoutPermissionList) {
                WeaFormOption option = new WeaFormOption();
                option.setId(DataTransUtil.null2String(permissionDto.getNodeId()));
                option.setContent(permissionDto.getNodeName());
                Map<String,Object> addData = new HashMap<>();
                addData.put("enableNodePermission",permissionDto.isEnableNodePermission());
                addData.put("allowModify",permissionDto.isAllowModify());
                addData.put("permissionId",DataTransUtil.null2String(permissionDto.getPermissionId()));
                option.setAddData(addData);
                result.add(option);
            }
        }catch(Exception e){
            // Both ids are logged with the exception. The list returned holds only options added
            // before the failure, which is empty if it failed before the second loop.
            logger.error("getNodePermissionInfo error,workflowId:{},layoutId:{}",workflowId,layoutId,e);
        }

        return result;
    }

}
