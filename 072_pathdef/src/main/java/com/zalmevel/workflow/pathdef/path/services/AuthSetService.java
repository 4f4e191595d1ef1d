package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpAuthSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpMobileAuthSetFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程权限服务接口
 */
public interface AuthSetService {
    /**
     * 获取流程权限
     * @param id 流程权限id
     */
    WfpAuthEntity getAuthInfo(long id);

    /**
     * 删除流程权限
     * @param id 流程权限id
     */
    boolean deleteAuthInfo(long id);

    /**
     * 流程权限列表
     */
    WeaTable getAuthInfoList(Map<String, Object> params);

    /**
     * 新增流程权限表单
     */
    WeaForm getAddForm(long typeId, String authTypes);

    /**
     * 编辑流程权限表单
     */
    WeaForm getEditForm(long authId, String language);

    /**
     * 获取列表搜索数据
     */
    WeaSearchCondition getSearchCondition();

    /**
     * 新增流程权限
     * @param dto WfpAuthSetFormDTO
     */
    Boolean addForm(WfpAuthSetFormDTO dto);

    /**
     * 编辑流程权限
     * @param dto WfpAuthSetFormDTO
     */
    Boolean editForm(WfpAuthSetFormDTO dto);

    /**
     * 去掉权限
     * @param params Map<String, Object>
     */
    Boolean batchDelete(Map<String, Object> params);

    /**
     * 获取权限中是否存在流程权限
     */
    List<Map<String, String>> judgeExistAuth(Map<String, Object> params);

    /**
     * 工作交接
     *
     * @param fromUserId 交出人id
     * @param toUserId  接收人id
     * @param authTypes {@link WfpAuthTypeEnum}
     */
    boolean workHandover(long fromUserId, long toUserId, WfpAuthTypeEnum authTypes);

    /**
     * 获取移动端卡片流程权限编辑表单
     */
    WeaForm getEditMobileForm(long authId);

    /**
     * 编辑移动端卡片流程权限
     * @param dto WfpMobileAuthSetFormDTO
     */
    boolean editMobileForm(WfpMobileAuthSetFormDTO dto);
}
