/*
 * Declares the sharing configuration of a workflow: delete, insert and lookup of the record by
 * workflow id plus selective update by primary key, a form and save call for editing, append,
 * cover and delete of history sharing, creator-share field permission lookups and updates, and
 * lists of workflow ids.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * 新建-共享-配置-服务接口
 */
public interface AuthSetConfigService {
    /**
     *根据流程id删除记录
     */
    Boolean deleteByWorkflowid(Long workflowId);

    /**
     *新增一条记录
     */
    Boolean insert(WfpShareConfigEntity record);
    /**
     *根据流程id查找某个数据
     */
    WfpShareConfigEntity selectByWorkflowId(long workflow);

    /**
     *更新
     */
    Boolean updateByPrimaryKeySelective(WfpShareConfigEntity record);

    public Map<String, Object> appendHistroyShare(Map<String, Object> params);

    public Map<String, Object> coverHistroyShare(Map<String, Object> params);

    /**
     * Unlike the append and cover calls, this one reports only success as a Boolean.
     */
    public Boolean delHistroyShare(Map<String, Object> params);

    /**
     * isMobile is an int flag, not a boolean.
     */
    public WeaForm selectFormByWorkflowId(long workflow, int isMobile);

    public Map<String, Object> saveConfig(Map<String, Object> params);

    long getFieldPermission(long workflowId);

    /**
     * 表单编辑-启用流程创建人共享，更新字段权限id
     */
    boolean updateFieldPermission(long workflowId, long fieldId);

    /**
     * 流程创建人共享，获取字段权限id和关联的单据写权限，用于创建人共享权限控制
     * <pre>
     *     {
     *         fieldPermissionId:字段权限id,
     *         formPermissionId:单据关联的单据写权限id
     *     }
     * </pre>
     */
    Map<String, Object> getFieldPermissionInfo(long workflowId);
    /**
     * 获取所有不允许被打开流程
     * @param weaUser weaUser
     */
    List<Long> getAllOpenNotAllowWfIds(WeaUser weaUser);

    /**
     * Returns shared workflow ids; unlike getAllOpenNotAllowWfIds, it takes no user.
     */
    List<Long> getAllSharedWfIds();
}
