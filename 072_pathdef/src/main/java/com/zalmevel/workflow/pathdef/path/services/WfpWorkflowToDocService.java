/*
 * Declares the workflow-to-document settings contract. It covers a per-workflow read that also
 * takes a node id, a batch read keyed by workflow id, form building and saving, and a global
 * switch read by isOpenTodoc and set by setTodocCache. It also covers folder lookup and save per
 * form field, and listing the workflow ids that have sync enabled for a given switch type. Every
 * method except getAllOpenWfToDocWfIds takes a WeaUser.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;

import java.util.List;
import java.util.Map;

/***
 * 流程文档设置
 */
public interface WfpWorkflowToDocService {
    /***
     * 流程id查询数据
     */
    WfpWorkflowToDocEntity queryByWorkflowId(Long id, long nodeId, WeaUser user);

    /**
     * Resolves many workflows in one call, returning a map from workflow id to its entity. Map.get
     * returns null for an absent id, so callers must handle a null value.
     */
    Map<Long, WfpWorkflowToDocEntity> getWfpWorkflowToDocEntityByWfIds(List<Long> wfIds, WeaUser user);

    /***
     * 获取流程文档设置内的表单,并且转化
     */
    WeaForm getForm(Long id, WeaUser weaUser);


    /***
     * 根据实体中是否存在的wf_id判断更新还是插入
     */
    int insertOrUpdate(WfpWorkflowToDocDto wfpWorkflowToDocEntity, WeaUser weaUser);

    /**
     * 流程文档设置 全局设置中 回显表单
     *
     * @param weaUser user信息
     * @return WeaForm
     */
    WeaForm getOuterForm(Long workflow, WeaUser weaUser);

    /**
     * 判断流程文档设置的全局总入口开关是否打开
     *
     * @param weaUser user信息
     * @return boolean
     */
    boolean isOpenTodoc(WeaUser weaUser);

    /***
     * 设置流程文档设置总开关
     */
    boolean setTodocCache(String operate, WeaUser weaUser);

    /**
     * 根据流程ID和字段ID 获取文档目录设置中对应的文档目录
     * @param wfId
     * @param fieldId
     * @return List<FieldOptionDto>
     */
     List<FieldOptionDto> getFormFieldFolder(Long wfId, Long fieldId, WeaUser weaUser);

    /***
     * 直接保存根据form表单的字段
     */
    int saveFormFieldFolder(WfpTodocDocPropEntity wfpTodocDocPropEntity, WeaUser user);
    
    /**
     * 获取所有开启文档同步的流程ID
     * @param type 开关类型
     * @return
     */
    public List<Long> getAllOpenWfToDocWfIds(String type);
}
