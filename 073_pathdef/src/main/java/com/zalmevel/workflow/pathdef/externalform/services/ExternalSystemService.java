package com.zalmevel.workflow.pathdef.externalform.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalSystemRpcDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalSystemDTO;

import java.util.Map;

/**
 * Maintains external systems: add and edit return a result map, while getEditForm and deleteById
 * take the system's long id.
 */
public interface ExternalSystemService {
    /**
     * 获取左树
     * @return
     */
    WeaTree getLeftTree();

    /**
     * 获取新增表单
     * @return
     */
    WeaForm getAddForm();

    /**
     * 新增表单
     * @param dto
     * @return
     */
    Map<String, Object> addForm(WfpExternalSystemDTO dto);

    /**
     * 获取编辑表单
     * @param id
     * @return
     */
    WeaForm getEditForm(long id);

    /**
     * 编辑表单
     * @param dto
     * @return
     */
    Map<String, Object> editForm(WfpExternalSystemDTO dto);

    /**
     * 删除
     * @param id
     * @return
     */
    Map<String, Object> deleteById(long id);

    /**
     * Returns the system's details as a transfer object for RPC callers.
     */
    ExternalSystemRpcDTO getExternalSystemInfoRpc(long id);
}
