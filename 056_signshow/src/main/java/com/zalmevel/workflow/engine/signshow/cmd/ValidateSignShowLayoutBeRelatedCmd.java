/*
 * Decides whether a layout is still referenced by layout sign-show configurations. The scene
 * chosen at construction controls whether that lookup matters: only IS_EXIST_STRONG_RELATE turns a
 * non-empty result into true.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ValidateSignShowLayoutBeRelatedCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private LayoutSignShowDao  layoutSignShowDao;

    private long               workflowId;
    private long               layoutId;
    /**
     * The only input that changes the returned value besides the query result.
     */
    private ValidateLayoutStrongRelateSceneEnum sceneEnum;

    /**
     * This constructor fixes the scene to IS_SAME_AS_CURRENT_WORKFLOW, under which execute always
     * returns false.
     */
    public ValidateSignShowLayoutBeRelatedCmd(long workflowId, long layoutId, WeaUser user) {
        this.workflowId = workflowId;
        this.layoutId = layoutId;
        this.user = user;
        // 默认设置为当前流程被关联(复数)意见样式设置中
        this.sceneEnum = ValidateLayoutStrongRelateSceneEnum.IS_SAME_AS_CURRENT_WORKFLOW;
    }

    public ValidateSignShowLayoutBeRelatedCmd(long workflowId, long layoutId,
                                                ValidateLayoutStrongRelateSceneEnum sceneEnum, WeaUser user) {
        this.workflowId = workflowId;
        this.layoutId = layoutId;
        this.sceneEnum = sceneEnum;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
    * @Description 判断模板是否被用到;
     *      当前只判断关联的整体模板即可了;
     * @Param [commandContext]
     * @return java.lang.Boolean true 有被关联的配置
     **/
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The lookup is scoped by layout id and tenant and runs whatever the scene.
        List<WfpLayoutSignShowConfigEntity> entityList = layoutSignShowDao.selectByLayoutId(layoutId, user.getTenantKey());

        // Returns true only when the list is non-null and non-empty. Two matching configurations
        // give true, while null or an empty list gives false.
        if(sceneEnum == ValidateLayoutStrongRelateSceneEnum.IS_EXIST_STRONG_RELATE){
            // 还被整体模板引用，不能删除
            return (entityList != null && entityList.size() > 0) ? true : false;
        } else {
            // Any scene other than IS_EXIST_STRONG_RELATE, including null, reaches this branch.
            return false;
        }
    }

}
