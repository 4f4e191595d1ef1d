/*
 * Saves the organisation-browser entries of one authorisation type for a workflow by running
 * command objects through the given CommandExecutor. It first reads the existing authorisation
 * with GetAuthInfoCmd. If there is none, it runs AddAuthInfoCmd. Otherwise it loads the stored
 * entries through MultiOrgUtil by the entity's foreign key and compares them with the new ones. It
 * then returns early when nothing differs, or runs UpdateAuthInfoCmd with the old foreign key.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.auth.AddAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.GetAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.UpdateAuthInfoCmd;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormTypeBrowserUtil {

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * 保存新增或更新表单中类型为浏览按钮的数据组
     * @param commandExecutor：命令执行器
     * @param user：WeaUser
     * @param wfpAuthTypeEnum：新建、编辑、查看、删除、归档、管理
     * @param multiOrgSceneEnum：场景使用
     * @param workflowId：权限对应的流程id
     * @param newDatas：需要保存的数据 Map<String, Object> {“id”:"",“_entityType":"分部"}
     * @param containSubDept：是否添加、更新子节点，1是，0否
     * @return
     */
    public boolean saveAuthTypeBrowserItemHelper(CommandExecutor commandExecutor, WeaUser user, WfpAuthTypeEnum wfpAuthTypeEnum, MultiOrgSceneEnum multiOrgSceneEnum, long workflowId, List<Map<String, Object>> newDatas, int containSubDept) {
        boolean result = false;

        // 1、根据流程id和权限类型查询已有的权限数据
        WfpAuthEntity oldEntity = commandExecutor.execute(new GetAuthInfoCmd(workflowId, wfpAuthTypeEnum, user));

        // 2、如果查询结果为空，新增该权限下对应的数据
        if (oldEntity == null){
            result = commandExecutor.execute(new AddAuthInfoCmd(workflowId, wfpAuthTypeEnum, multiOrgSceneEnum, newDatas, user, containSubDept));
        } else {// 3、如果查询结果不为空，根据multiOrgSceneEnum将权限数据转为BrowserDataDto

            List<BrowserDataDto> oldDatas = multiOrgUtil.getData(oldEntity.getForeignKey(), user);
            // 3.1、遍历新数据，判断数据是否已存在，不存在则加入
            List<Map<String,Object>> finalData=newDatas.stream().filter(x -> {
                return !oldDatas.stream().anyMatch(y -> {
                    return y.get_entityType().equals(x.get("_entityType")) && y.getId().equals(x.get("id"));
                });
            }).collect(Collectors.toList());

            // 原来的数据和新的数据长度相同（都为空也算）、且所有元素完全相同、且部门是否包含子节点
            if (oldDatas.size() == newDatas.size() && finalData.size() == 0 && oldEntity.getContainSubDept()==containSubDept){
                return true;
            }
            WfpAuthEntity wfpAuthEntity = new WfpAuthEntity();
            wfpAuthEntity.setTenantKey(user.getTenantKey());
            wfpAuthEntity.setWorkflowId(workflowId);
            wfpAuthEntity.setAuthType(wfpAuthTypeEnum);
            // The existing foreign key is carried into the update entity, so the update points at
            // the same stored data group that was read above.
            wfpAuthEntity.setForeignKey(oldEntity.getForeignKey());
            wfpAuthEntity.setContainSubDept(containSubDept);

            // The whole newDatas list is passed, not just finalData, along with the new
            // containSubDept value.
            result = commandExecutor.execute(new UpdateAuthInfoCmd(wfpAuthEntity, newDatas, multiOrgSceneEnum, user));
        }
        return result;
    }

}
