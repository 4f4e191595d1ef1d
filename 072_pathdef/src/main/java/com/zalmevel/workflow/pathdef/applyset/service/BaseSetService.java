package com.zalmevel.workflow.pathdef.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetExceptionEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;

import java.util.Map;

public interface BaseSetService {

    /**
     * 获取流程基本设置表单
     *
     * @return
     */
    Map<String, WeaForm> getBaseSetForm();

    /**
     * 获取流程基本设置
     *
     * @param weaUser 当前用户
     * @param isAdmin 是否管理后台
     * @return
     */
    WfpApplyBaseSetEntity getBaseSetInfo(WeaUser weaUser, boolean isAdmin);

    /**
     * 获取AI相关配置
     *
     * @param weaUser 当前用户
     * @return
     */
    WfpApplyBaseSetEntity getChartAIConfig(WeaUser weaUser);


    /**
     * 获取异常处理流程配置
     *
     * @param weaUser 当前用户
     * @return
     */
    WfpApplyBaseSetEntity getExceptionHandleConfig(WeaUser weaUser);

    /**
     * 获取自动审批配置
     *
     * @param weaUser 当前用户
     * @return
     */
    WfpApplyBaseSetEntity getAutoApprovalConfig(WeaUser weaUser);

    /**
     * 获取可共享配置
     *
     * @param weaUser 当前用户
     * @return
     */
    WfpApplyBaseSetEntity getShareConfig(WeaUser weaUser);

    /**
     * 获取个人审批意见配置
     *
     * @param weaUser 当前用户
     * @return
     */
    boolean getPersonalApproveInfo(WeaUser weaUser);

    /**
     * 添加基本设置
     *
     * @param wfpApplyBaseSetFormDTO 基础设置表单实体
     * @return
     */
    WfpApplyBaseSetEntity addBaseSetInfo(WfpApplyBaseSetFormDTO wfpApplyBaseSetFormDTO);

    /**
     * 更新基本设置
     *
     * @param baseSetEntity 基础设置表单实体
     * @return
     */
    WfpApplyBaseSetEntity updateBaseSetInfo(WfpApplyBaseSetEntity baseSetEntity);

    /**
     * 获取异常处理流程
     *
     * @return
     */
    WeaForm getExceptionHandleSetForm();

    /**
     * 更新异常处理流程
     *
     * @param applyBaseSetExceptionEntity 异常处理实体
     * @return
     */
    Long updateExceptionHandleSet(WfpApplyBaseSetExceptionEntity applyBaseSetExceptionEntity);

    /**
     * 获取消息发送者方式设置
     *
     * @return
     */
    WeaForm getMessageSenderTypeForm();

    /**
     * 更新消息发送方式设置
     *
     * @param typeEnum 消息发送方式枚举
     * @return
     */
    Long updateMessageSenderType(MessageSenderTypeEnum typeEnum);

    /**
     * 获取催办设置
     *
     * @return
     */
    WeaForm getRemindSetForm();

    /**
     * 更新催办设置
     *
     * @param applyRemindSetEntity 催办设置实体
     * @return
     */
    Long updateRemindSet(WfpApplyRemindSetEntity applyRemindSetEntity);

    /**
     * 获取列表自定义内容配置
     *
     * @param user 当前用户
     * @return
     */
    Map<String, Object> getListCustomContentInfo(WeaUser user);

    /**
     * 更新列表自定义内容配置
     *
     * @param config 列表自定义内容配置
     * @param user   当前用户
     * @return
     */
    Long updateListCustomContentInfo(String config, WeaUser user);


    /**
     * 获取异步审批设置
     *
     * @param weaUser 当前用户
     * @return
     */
    WfpApplyBaseSetApprovalAsynEntity getApprovalAsynConfig(WeaUser weaUser);

    /**
     * 恢复列表自定义内容配置
     *
     * @param user 当前用户
     * @return
     */
    boolean revertListCustomContentInfo(WeaUser user);


    /**
     * 获取流程页面标题配置
     *
     * @return
     */
    Map<String, Object> getFlowPageTitle(long id, WeaUser weaUser);

    /**
     * 获取流程标题配置
     *
     * @return
     */
    Map<String, Object> getApplyTitleTitle(long id, WeaUser weaUser);

    /**
     * 保存流程标题
     * @param titleConfig
     * @param weaUser
     * @return
     */
    Map<String, Object> saveApplyTitleTitle(TitleConfigDTO titleConfig, WeaUser weaUser);

    /**
     * 保存流程页
     * @param titleConfig
     * @param weaUser
     * @return
     */
    Map<String, Object> saveFlowPageTitle(TitleConfigDTO titleConfig, WeaUser weaUser);


    /**
     * 设置默认流程页标题
     * @param titleConfig
     * @param weaUser
     * @return
     */
    Map<String, Object> setDefaultFlowPageTitle(TitleConfigDTO titleConfig, WeaUser weaUser);

    /**
     * 获取是否允许分发权限
     *
     * @param weaUser 当前用户
     * @return
     */
    boolean hasAllowAllPersonRight(WeaUser weaUser);


    /**
     * 获取是否允许图表权限
     *
     * @param weaUser 当前用户
     * @return
     */
    boolean hasChartAllIsOpenPersonRight(WeaUser weaUser);

    /**
     * 获取是否查看待办设置
     * @param weaUser
     * @return
     */
    public Map<String,Object> getViewUnderTodoConfig(WeaUser weaUser);

    /**
     * 是否开启的流程设置
     * @param configId
     * @param userId
     * @return
     */
    boolean isEnableShowSysField(int configId,long userId,long resourceId);
}
