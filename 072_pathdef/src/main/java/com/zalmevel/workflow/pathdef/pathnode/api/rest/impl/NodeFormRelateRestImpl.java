/*
 * Exposes node-to-form relation operations as a Spring REST bean, mostly forwarding each call to a
 * per-user service instance from ServiceUtil after turning the caller's user id into a WeaUser
 * with OrgUtil. A few methods add logic of their own: getAllowModify decides whether a node may
 * modify its form, getStartNodeLayoutIdByWorkflowId finds the layout bound to a workflow's
 * creation node, updateQuoteNode builds a layout DTO from string node ids, and
 * isSingleRelateWorkflowWithLayout checks whether a layout is shared with other workflows.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.service.impl.WfFormLayoutServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SysName: 流程设计器-节点基础-节点表单关联Rest实现类
 *
 */
@Service("workflowPath_NodeFormRelateRest")
public class NodeFormRelateRestImpl implements NodeFormRelateRest {
    /**
     * Records parameters and lookup results, serialized to JSON with fastjson, in getAllowModify
     * and getStartNodeLayoutIdByWorkflowId.
     */
    private static final Logger log = LoggerFactory.getLogger(NodeFormRelateRestImpl.class);

    /**
     * Supplies a workflow's first related form, which getAllowModify inspects before consulting
     * the stored relation flag.
     */
    @Autowired
    private WfpRelateFormUtil relateFormUtil;

    /**
     * The service is looked up again on every call with the given user instead of being held in a
     * field.
     */
    private NodeFormRelateService getService(WeaUser user){
        return ServiceUtil.getService(NodeFormRelateServiceImpl.class, user);
    }
    private NodeBaseService getNodeBaseService(WeaUser user){
        return ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }

    @Override
    public WfpNodeFormRelateEntity addAndUpdateNodeFormRelate(WfpNodeFormRelateEntity wfpNodeFormRelateEntity,long userId){
       // The user id is resolved twice, once to select the service and once as the call's
       // argument; most delegating methods below follow this pattern.
       return getService(OrgUtil.getUser(userId)).addAndUpdateNodeFormRelate4Rpc(wfpNodeFormRelateEntity, OrgUtil.getUser(userId));
    }


    @Override
    public Long getNodeFormRelate(long nodeId, long workflowId, long relateFormId, long userId){
        return getService(OrgUtil.getUser(userId)).getNodeFormRelate(nodeId, workflowId, relateFormId, OrgUtil.getUser(userId));
    }


    @Override
    public Boolean getAllowModify(long nodeId, long userId) {
        // Passes -1 as currentNodeId, the value the fallback branch leaves untouched.
        return getAllowModify(nodeId, -1, userId);
    }


    /**
     * Rules in order: node not found gives false; a start node gives true; a first related form
     * that does not use the bridge form gives true; otherwise the stored relation's allowModify
     * flag decides, and no relation gives false. Example: a non-start node whose workflow's first
     * form uses the bridge form and whose relation has allowModify true returns true.
     */
    public Boolean getAllowModify(long nodeId, long currentNodeId, long userId) {
        WfpNodeBaseEntity nodeBaseEntity = getNodeBaseService(OrgUtil.getUser(userId)).getNodeInfoById(nodeId);
        WeaUser user = OrgUtil.getUser(userId);
        log.info("wfp-getAllowModify params:nodeId:"+nodeId+",currentNodeId:"+currentNodeId+",user:"+JSON.toJSONString(user));
        boolean res = false;
        log.info("wfp-getAllowModify params:nodeBaseEntity:"+JSON.toJSONString(nodeBaseEntity));
        if(nodeBaseEntity != null){
            //开始节点直接返回true
            if(WfpNodeType.START.equals(nodeBaseEntity.getNodeType())){
                return true;
            }
            // The workflow id comes from the loaded node, not from any caller argument.
            WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(nodeBaseEntity.getWorkflowId(), user);
            if(relateForm != null && !WfpRelateFormType.useWfBridgeForm(relateForm.getRelateType())){
                return true;
            }
            // Argument order is workflowId then nodeId; this goes through the userId overload,
            // which passes a null condition.
            WfpNodeFormRelateEntity nodeFormRelateEntity = this.getNodeFormRelateByNodeIdAndWfId(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId(), userId);
            log.info("wfp-getAllowModify params:nodeFormRelateEntity:"+JSON.toJSONString(nodeFormRelateEntity));
            if(nodeFormRelateEntity!=null) {
                res = BoolTransUtil.toBool(nodeFormRelateEntity.isAllowModify());
            }
        }else {
            // When the node is missing, currentNodeId is only logged and made positive unless it
            // is -1 (e.g. -8 becomes 8); the method still returns false on this path.
            log.info("wfp-getAllowModify 兼容老et固定节点被删除的情况:"+currentNodeId);
            if(currentNodeId != -1){
                currentNodeId = currentNodeId > 0 ? currentNodeId : -currentNodeId;
            }
        }
        return res;
    }

    @Deprecated
    @Override
    public Boolean updateAllowModify(long permissionId, boolean allowModify, long userId){
        return getService(OrgUtil.getUser(userId)).updateAllowModify(permissionId, allowModify, OrgUtil.getUser(userId));
    }

    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateById(long id, long userId){
        return getService(OrgUtil.getUser(userId)).getNodeFormRelateById(id, OrgUtil.getUser(userId));
    }


    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId, long workflowId, long relateFormId, long userId){
        // The user-id form resolves the user and passes a null FieldPermissionRestCondition.
        return getNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId, relateFormId, OrgUtil.getUser(userId), null);
    }

    public WfpNodeFormRelateEntity getNodeFormRelateEntityByNodeIdWfIdRelId(long nodeId, long workflowId, long relateFormId, WeaUser user, FieldPermissionRestCondition condition){
        // The user only selects the service instance; the service call itself receives the
        // condition but not the user.
        return getService(user).getNodeFormRelateEntityByNodeIdWfIdRelId(nodeId, workflowId, relateFormId, condition);
    }

    @Override
    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, long userId){
        return getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, OrgUtil.getUser(userId), null);
    }

    public WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(long workflowId, long nodeId, WeaUser user, FieldPermissionRestCondition condition){
        return getService(user).getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, condition);
    }

    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(long layoutId, long userId){
        return getService(OrgUtil.getUser(userId)).getNodeFormRelateByLayoutId(layoutId, OrgUtil.getUser(userId));
    }

    /**
     * Looks up the workflow's creation node, then its node-form relation, and returns that
     * relation's layout id; null when either lookup finds nothing.
     */
    public Long getStartNodeLayoutIdByWorkflowId(long workflowId, long userId){
        Long res = null;
        //获取开始节点
        NodeBaseService nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getUser(userId));
        WfpNodeBaseEntity nodeBaseInfo = nodeBaseService.getWfpCreateNodeBaseByWorkflowId(workflowId);
        if(nodeBaseInfo != null){
            long nodeId = nodeBaseInfo.getId();
            //获取布局id
            WfpNodeFormRelateEntity nodeFormRelate = this.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, userId);
            log.info("wfp==getStartNodeLayoutIdByWorkflowId："+JSON.toJSONString(nodeFormRelate));
            res = nodeFormRelate != null ? nodeFormRelate.getLayoutId() : null;
        }
        return res;
    }

    public Boolean updateQuoteNode(long workflowId, List<String> nodeIds, long layoutId, String terminal, long userId){
        WfNodeLayoutDto wfNodeLayoutDto = new WfNodeLayoutDto();
        wfNodeLayoutDto.setWorkflowId(workflowId);
        // Each id string is trimmed before parsing, so [" 12", "15 "] becomes [12, 15]; a
        // non-numeric entry makes Long.parseLong throw before the service is called.
        List<Long> tempNodeIds = nodeIds.stream().map(item-> Long.parseLong(item.trim())).collect(Collectors.toList());
        wfNodeLayoutDto.setNodeIds(tempNodeIds);
        wfNodeLayoutDto.setLayoutId(layoutId);
        wfNodeLayoutDto.setTerminal(terminal);

        // This service is fetched without a user; the user is passed to updateQuoteNode instead.
        return ServiceUtil.getService(WfFormLayoutServiceImpl.class).updateQuoteNode(wfNodeLayoutDto, OrgUtil.getUser(userId));
    }

    @Override
    public Boolean updateQuoteNode(WfNodeLayoutDto wfNodeLayoutDto, long userId){
        return ServiceUtil.getService(WfFormLayoutServiceImpl.class)
                .updateQuoteNode(wfNodeLayoutDto, OrgUtil.getUser(userId));
    }

    public Boolean updateStrongRelated(long workflowId, int flag, long userId){
        return getService(OrgUtil.getUser(userId)).updateStrongRelated(workflowId, flag, OrgUtil.getUser(userId));
    }


    @Override
    public Boolean isSingleRelateWorkflowWithLayout(long workflowId, long layoutId, long userId){
        // Starts as true, so a layout with no workflow mapping counts as single-related.
        boolean res = true;
        List<Long> layoutIds = new ArrayList<>();
        layoutIds.add(layoutId);
        // The one-element list yields a map from layout id to the set of workflow ids that use
        // that layout.
        Map<Long, Set<Long>> mapping = ServiceUtil.getService(WfFormLayoutServiceImpl.class).getLayoutWorkflowMapping(layoutIds, OrgUtil.getUser(userId));
        if(mapping!=null && mapping.size()>0){
            Set<Long> workflowIds = mapping.get(layoutId);
            // Keeps only workflows other than the given one: layout 7 mapped to {3, 5} with
            // workflowId 3 leaves {5} and returns false, while {3} alone returns true.
            Set<Long> workflowIdSet = workflowIds.stream().filter(i -> i != workflowId).collect(Collectors.toSet());
            if(workflowIdSet.size()>0){
                res = false;
            }
        }
        return res;
    }

    @Override
    public Boolean updateLayoutRelate(Long newLayoutId, Long oldLayoutId, Long workflowId, String layoutType, long userid) {
        return getService(OrgUtil.getUser(userid)).updateLayoutRelate(newLayoutId, oldLayoutId, workflowId, layoutType, OrgUtil.getUser(userid));
    }

    @Override
    public Boolean updateDefaultLayoutRelate(Long newLayoutId, Long defaultLayoutId, Long workflowId, String layoutType, WeaUser user) {
        // The service is selected by re-resolving the user from user.getUserId(), while the given
        // user object itself is passed through.
        return getService(OrgUtil.getUser(user.getUserId())).updateDefaultLayoutRelate(newLayoutId, defaultLayoutId, workflowId, layoutType, user);
    }

    @Override
    public List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(List<Long> layoutIds, long userId) {
        return getService(OrgUtil.getUser(userId)).getNodeFormRelateByLayoutIds(layoutIds, OrgUtil.getUser(userId));
    }

    @Override
    public List<Long> getLayoutIdsByWfId(long workflowId, WeaUser user){
        return getService(user).getLayoutIdsByWfId(workflowId, user);
    }

}
