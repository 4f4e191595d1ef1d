package com.zalmevel.workflow.pathdef.externalform.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormConfigDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDisplayDTO;

import java.util.List;
import java.util.Map;

/**
 * Operations on external forms; single-form calls take the form's long id.
 */
public interface ExternalFormService {
    /**
     * 获取外部表单列表
     * @param param
     * @return
     */
    WeaTable getFormList(Map<String, Object> param);

    /**
     * 获取新增表单
     * @param extsysid
     * @return
     */
    WeaForm getAddForm(long extsysid);

    /**
     * 新增表单
     * @param dto
     * @return
     */
    Map<String, Object> addForm(WfpExternalFormDTO dto);

    /**
     * 获取编辑表单
     * @param id
     * @return
     */
    WeaForm getEditForm(long id);

    /**
     * 编辑
     * @param dto
     * @return
     */
    Boolean editForm(WfpExternalFormDTO dto);

    /**
     * 启用禁用
     * @param id
     * @param status
     * @return
     */
    Map<String, Object> enable(long id, boolean status);

    /**
     * 删除
     * @param id
     * @return
     */
    Map<String, Object> deleteForm(long id);

    /**
     * 获取批量删除列表
     * @param param
     * @return
     */
    WeaTable<Map<String, Object>> getBatchDeleteList(Map<String, Object> param);

    /**
     * 获取批量删除高级查询
     * @return
     */
    WeaSearchCondition getBatchDeleteSearch();

    /**
     * 批量删除
     * @param ids
     * @return
     */
    Map<String, Object> batchDeleteForm(String ids);

    /**
     * 获取引用
     * @param param
     * @return
     */
    WeaTable<Map<String, Object>> getReferences(Map<String, Object> param);

    /**
     * 获取表单相关展示配置详情
     * @param externalFormId
     * @param nodeid
     * @return
     */
    Map<String, Object> getDisplayList(long externalFormId, long nodeid);

    /**
     * 新增展示配置(源)
     * @param dto
     * @return
     */
    Map<String, Object> addDisplay(WfpExternalFormDisplayDTO dto);

    /**
     * 新增展示配置(节点)
     * @param dto
     * @return
     */
    Map<String, Object> addNodeDisplay(WfpExternalFormDisplayDTO dto);

    /**
     * 编辑展示配置
     * @param dto
     * @return
     */
    Map<String, Object> editDisplay(WfpExternalFormDisplayDTO dto);

    /**
     * 删除展示配置
     * @param externalFormId
     * @param id
     * @return
     */
    Boolean deleteDisplay(long externalFormId, long id);

    /**
     * Removes several display configurations of one external form; the ids arrive as one string,
     * while deleteDisplay takes a single id.
     */
    Boolean batchDeleteDisplay(long externalFormId, String ids);

    /**
     * Looks up a form's configuration by the form id.
     */
    WfpExternalFormEntity getConfigByIdRpc(long id);

    /**
     * Looks up the configuration by workflow id.
     */
    WfpExternalFormEntity getConfigByWfIdRpc(long wfId);

    /**
     * Looks up the configuration for one node of a workflow.
     */
    WfpExternalFormEntity getConfigByNodeIdRpc(long wfId, long nodeId);

    Boolean hasRef(long id);

    Map<String, Object> getToken(Map<String, Object> param);

    List<Map<String, Object>> getFormFields(Map<String, Object> param);

    List<Map<String, Object>> getFormFieldValue(Map<String, Object> param);

    Boolean saveConfig(WfpExternalFormConfigDTO dto);

    /**
     * Turns the custom URL of the form with this id on or off, depending on status.
     */
    Boolean enableCustomUrl(long id, boolean status);

    /**
     * The display is identified by the external form id together with a remote id; type and status
     * are passed through unchanged.
     */
    Map<String, Object> syncDisplay(long externalFormId, long remoteId, String type, int status);

    Map<String, Object> initConnector(long id);

    WeaSearchCondition getSearchCondition();

    Boolean hasData(long id);

    /**
     * 判断是否外部表单
     * @param id
     * @return
     */
    boolean isExternalForm(long id);
}
