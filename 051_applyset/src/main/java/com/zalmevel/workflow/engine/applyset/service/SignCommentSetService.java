/*
 * Configures signature comments at three levels. The first is the sign and comment settings, with
 * their combined compose settings. The second is style template configurations keyed by workflow
 * id, style id and style type. The third is the scope a style applies to. Form methods return maps
 * of WeaForm, save and delete methods return result maps, and reads return entities or DTO lists.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpApplySignCommentSetDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleApplyScopeDTO;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleTConfigDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * @description: 签字意见设置
 */
public interface SignCommentSetService {

    /**
     * 获取签字意见表单
     * @return
     */
    Map<String, WeaForm> getSignCommentSetForm();

    /**
     * 保存签字意见配置信息
     * @param signCommentSet entity 的签字意见配置dto
     * @return
     */
    WfpApplySignCommentSetEntity SaveSignCommentSet(WfpApplySignCommentSetDTO signCommentSet);

    /**
     * 获取签字意见的配置信息
     * @param currentUser
     * @return
     */
    WfpSignCommentSetSignEntity getSignSetInfo(WeaUser currentUser);

    /**
     * 获取余经意见的配置信息
     * @param currentUser
     * @return
     */
    WfpSignCommentSetCommentEntity getCommentSetInfo(WeaUser currentUser);

    /**
     * Returns the edit forms for the combined sign-and-comment settings for the given user.
     */
    Map<String, WeaForm> getSignCommentComposeSetForm(WeaUser currentUser);

    WfpSignCommentComposeSetEntity getSignCommentComposeSetInfo(WeaUser currentUser);


    /**
     * 保存签字意见组合配置信息
     * @param wfpSignCommentComposeSetEntity
     * @return
     */
    Map<String, Object> saveSignCommentComposeSet(WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity);

    /**
     * Lists the style template configurations that match the workflow id, style id and style type.
     */
    List<WfpSignStyleTConfigEntity> getSignStyleTConfigInfo(long workflowId, int styleId, int styleType, WeaUser currentUser);

    /**
     * Takes the same three keys as getSignStyleTConfigInfo but returns edit forms instead of
     * entities.
     */
    Map<String, WeaForm> getSignStyleTConfigForm(long workflowId, int styleId, int styleType, WeaUser currentUser);

    Map<String, Object> saveSignStyleTConfig(WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO, WeaUser currentUser);

    Map<String,Object> getSignStyleScopeList(int styleType,WeaUser currentUser);

    /**
     * Takes the style id as a long, while the template methods above take it as an int.
     */
    List<BrowserEntity> GetApplyScopeBrowser(long  styleId, WeaUser weaUser);

    /**
     * Takes two separate lists of style ids, an int isSign flag and a boolean check switch, and
     * answers with a result map.
     */
    Map<String,Object> checkHasSignStyleTconfig(List<String> styleId, List<String> styleIds,int isSign,boolean check,WeaUser weaUser);

    Map<String,Object> saveApplyScope(WfpSignStyleApplyScopeDTO dto, WeaUser weaUser);

    /**
     * styleConfigIds is one string that holds the ids to delete, not a list.
     */
    Map<String,Object> deleteSignStyleTConfig(String styleConfigIds,int styleType,WeaUser weaUser);

    /**
     * includeAll is passed as an int, not a boolean.
     */
    List<WfpSignStyleTemplateDTO> getSignStyleTemplateList(int includeAll, WeaUser weaUser);

    /**
     * Works like getSignStyleTConfigForm but is keyed only by workflow id and style type, with no
     * style id.
     */
    Map<String, WeaForm> getSignStyleTConfigFormByWfId(long workflowId, int styleType, WeaUser currentUser);

    /**
     * Returns comment-template DTOs for a workflow and style id. Unlike the sign-style reads, it
     * takes no style type.
     */
    List<WfpSignCommentTConfigDTO> getSignCommentTConfigInfo(long workflowId, int styleId, WeaUser currentUser);

}
