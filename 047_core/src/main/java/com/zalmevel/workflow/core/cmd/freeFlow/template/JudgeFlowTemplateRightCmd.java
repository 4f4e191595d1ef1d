/*
 * Decides whether a user may access a free-flow template. The template is either passed in or
 * loaded by id and tenant inside execute. A missing template yields false, and a public template
 * defers to the workflow_allFreeFlowTemplateList permission set. Any other template is allowed
 * only for its creator, or for anyone when its creator is 0.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.constant.core.freeFlow.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JudgeFlowTemplateRightCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(JudgeFlowTemplateRightCmd.class);
    @Autowired
    private FreeFlowTemplateDao freeFlowTemplateDao;
    @Autowired
    private AuthorityService authorityService;
    long templateId;
    FreeFlowTemplateEntity freeFlowTemplateEntity;



    public JudgeFlowTemplateRightCmd(long templateId, WeaUser user) {
        this.templateId = templateId;
        this.user = user;
    }


    /**
     * Supplying the entity skips the DAO lookup in execute, so templateId stays 0 and is never
     * read.
     */
    public JudgeFlowTemplateRightCmd(FreeFlowTemplateEntity freeFlowTemplateEntity, WeaUser user) {
        this.freeFlowTemplateEntity = freeFlowTemplateEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Only the id constructor leaves the entity null, so the lookup runs only on that path.
        if(this.freeFlowTemplateEntity == null){
            this.freeFlowTemplateEntity = this.freeFlowTemplateDao.getTemplateById(this.templateId,user.getTenantKey());
        }

        if(this.freeFlowTemplateEntity == null){
            return false;
        }else{
            //公共，需要查看是否有allFreeFlowTemplateList 系统权限集
            if(this.freeFlowTemplateEntity.getTpType() == TemplateTypeEnum.PUBLIC.getType()){
                return this.authorityService.checkPermissionSet("workflow_FreeFlowTemp", "workflow_allFreeFlowTemplateList", user.getUserId());
            }
            // A non-public template is open to its creator; a creator value of 0 opens it to every
            // user.
            return user.getUserId().equals(this.freeFlowTemplateEntity.getCreator())|| this.freeFlowTemplateEntity.getCreator() == 0;
        }
    }
}
