/*
 * Bundles what a query for raw request-list rows needs: a page of map rows, a MyBatis-Plus
 * QueryWrapper typed on entity T, the related form type, list parameters, workflow and form ids,
 * the list dimension, ordering, a portal configuration, and two flags for participants and agents.
 * It has no behaviour besides getters and setters, which store and return references as they are.
 * The type parameter only fixes the entity type of queryWrapper.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WflOriginDataParamsDto<T> implements Serializable {
    //分页
    private Page<Map<String, Object>> page;
    /**
     * Conditions added to this wrapper are shared with whoever passed it in, because the setter
     * keeps the same instance.
     */
    private QueryWrapper<T> queryWrapper;
    private WfpRelateFormType formType;
    private RequestListParamVoEntity  paramVo;
    /**
     * workflowId and formId are primitive long, so an unset id reads as 0 rather than null.
     */
    private long workflowId;
    private long formId;
    private RequestListDimensionEnum dimension;
    private List<RequestListOrderEntity> orderEntityList;
    /**
     * 是否查询相关接收人
     */
    private boolean needParticipant;

    public PortalConfigEntity getPortalConfigEntity() {
        return portalConfigEntity;
    }

    public void setPortalConfigEntity(PortalConfigEntity portalConfigEntity) {
        this.portalConfigEntity = portalConfigEntity;
    }

    private PortalConfigEntity portalConfigEntity;

    /**
     * agentInTodo mirrors the flag of the same name on RequestListDataQueryDto; it starts false
     * and changes only through the setter.
     */
    public boolean isAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    // 节点在当前流程是否存在代理
    private boolean agentInTodo;

    /**
     * The page's row type is Map<String, Object>, fixed regardless of T.
     */
    public Page<Map<String, Object>> getPage() {
        return page;
    }

    public void setPage(Page<Map<String, Object>> page) {
        this.page = page;
    }

    public QueryWrapper<T> getQueryWrapper() {
        return queryWrapper;
    }

    public void setQueryWrapper(QueryWrapper<T> queryWrapper) {
        this.queryWrapper = queryWrapper;
    }

    public WfpRelateFormType getFormType() {
        return formType;
    }

    public void setFormType(WfpRelateFormType formType) {
        this.formType = formType;
    }

    public RequestListParamVoEntity getParamVo() {
        return paramVo;
    }

    public void setParamVo(RequestListParamVoEntity paramVo) {
        this.paramVo = paramVo;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public List<RequestListOrderEntity> getOrderEntityList() {
        return orderEntityList;
    }

    public void setOrderEntityList(List<RequestListOrderEntity> orderEntityList) {
        this.orderEntityList = orderEntityList;
    }

    public boolean isNeedParticipant() {
        return needParticipant;
    }

    public void setNeedParticipant(boolean needParticipant) {
        this.needParticipant = needParticipant;
    }
}
