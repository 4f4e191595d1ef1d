/*
 * Declares the query contract for workflow application settings, scoped per user (WeaUser), per
 * application id or per tenant id. Several getters return the same WfpApplyBaseSetEntity type,
 * each for a different slice of the settings: base, simple, chart prediction, exception handling,
 * automatic approval and sharing. Besides these entity getters it offers boolean permission
 * checks, batch title-template lookups and the system field format settings. Two overload pairs
 * differ only in an extra flag or in how the scope is passed.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @ClassName WfpApplySetRest
 * @Description 获取流程应用设置信息接口
 **/
@Api(value = "获取流程应用设置信息接口")
public interface WfpApplySetRest {

    /**
     * Marked deprecated together with its two-argument overload, and both declare a checked
     * Exception; getBaseSetSimpleConfig below returns the same entity type without one.
     */
    @ApiOperation(value = "获取流程应用设置-基础设置信息")
    @Deprecated
    public WfpApplyBaseSetEntity getBaseSetConfig(WeaUser weaUser) throws Exception;


    /**
     * The boolean flag is the only difference from the one-argument form.
     */
    @ApiOperation(value = "获取流程应用设置-基础设置信息")
    @Deprecated
    public WfpApplyBaseSetEntity getBaseSetConfig(WeaUser weaUser, boolean isModifyData) throws Exception;

    @ApiOperation(value = "获取流程应用设置简单设置数据")
    public WfpApplyBaseSetEntity getBaseSetSimpleConfig(WeaUser weaUser);

    /**
     * Keyed by application id, as are the three getters that follow, so no user context reaches
     * them.
     */
    @ApiOperation(value = "获取流程图智能预测功能设置")
    public WfpApplyBaseSetEntity getChartAIConfig(long applyId);

    @ApiOperation(value = "获取流程异常处理处理设置")
    public WfpApplyBaseSetEntity getExceptionHandleConfig(long applyId);

    @ApiOperation(value = "获取流程后续节点自动处理规则设置")
    public WfpApplyBaseSetEntity getAutoApprovalConfig(long applyId);

    @ApiOperation(value = "获取共享设置")
    public WfpApplyBaseSetEntity getShareConfig(long applyId);

    /**是否开启个人审批权限设置权限*/
    public boolean personalApprove(WeaUser weaUser);
    /**是否开设发起流程共享权限*/
    public boolean createFlowShare(WeaUser weaUser);
    /**获取系统默认标题模板设置*/
    public String getApplySetDefCusTitletemplate(WeaUser weaUser);

    /**
     * Batch form that returns one list for many ids at once; the overload below takes the user in
     * place of the tenant id.
     */
    public List<WfpTitleConfigEntity> getApplySetDefCusTitletemplateByBatch(List<Long> pids , Long  tenantId);

    public List<WfpTitleConfigEntity> getApplySetDefCusTitletemplateByBatch(List<Long> pids , WeaUser  weaUser);


    /**获取流程异常处理自动审批异步设置*/
    public WfpApplyBaseSetApprovalAsynEntity getApprovalAsynConfig(WeaUser user);

    /**获取最小定时扫描频率*/
    public int getMinPlanScanFrequency();

    /**检查是否拥有作为任意代理人的权限*/
    public boolean hasAllowAllPersonRight(long tenantId);

    /**获取是否开启了流程图表汇总于单个流程中*/
    public boolean hasChartAllIsOpenPersonRight(long tenantId);

    /**是否启用显示系统字段*/
    public boolean isEnableShowSysField(int fieldId , long subCompanyId , long tenantId);

    /**获取全局列表设置中的流程ID*/
    public List<Long> getGlobalListConfigWfIds(String fieldNameWfIds);

    /**获取系统字段设置(时间格式、部门/分部层级与分隔符)*/
    public WfpApplyFieldSetRpcDTO getSysFieldSet(WeaUser weaUser);
}
