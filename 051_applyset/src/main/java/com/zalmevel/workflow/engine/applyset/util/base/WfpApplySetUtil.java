/*
 * Supplies default values for workflow settings and the option list for version public config.
 * getDefaultValue fills a new base-settings entity with fixed defaults, then turns off system
 * fields for private deployments of the workflow module. It then stamps the id, the times, the
 * creator and the tenant from the user, and copies the PC system-field flag into the print flag.
 * That copy must come after the private-deployment override. getVersionPublicSetOption uses, as
 * strings, the same NewVersionCopyItem ids that BaseSetLogValueUtil matches in
 * versionPublicConfig.
 */
package com.zalmevel.workflow.engine.applyset.util.base;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.NewVersionCopyItem;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.entity.sysfield.WfpApplySysFieldSetEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * @desc 流程设置util类
 */
@Component
public class WfpApplySetUtil {
    /**
     * Supplies the deployment environment string checked in getDefaultValue.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * 获取基础设置数据库默认配置
     * @param user
     * @return
     */
    public WfpApplyBaseSetEntity getDefaultValue(WeaUser user){
        WfpApplyBaseSetEntity wfpApplyBaseSetEntity = new WfpApplyBaseSetEntity();
        wfpApplyBaseSetEntity.setPersonalApprove(0);// 个人同意设置
        wfpApplyBaseSetEntity.setAuthorityTransfer(0);// 转授权限
        wfpApplyBaseSetEntity.setMenuMaxCount(4);// 菜单最大个数
        // 异常处理相关
        wfpApplyBaseSetEntity.setAutoProcIsOpen(1);// 是否开启自动处理
        // Exception handling starts switched on, with no named handler and the applicant as the
        // handling way.
        wfpApplyBaseSetEntity.setExceptionHandleUser(null);//异常处理人
        wfpApplyBaseSetEntity.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);//异常处理节点
        wfpApplyBaseSetEntity.setExceptionHandleIsOpen(1);//是否开启异常处理设置0否 1是
        // 创建是否允许设置分权、异步提交相关
        wfpApplyBaseSetEntity.setCreateAllowAddShare(0);// 允许修改分权
        wfpApplyBaseSetEntity.setEnableSingleSubmitAsyn(0);// 单个提交异步开关
        wfpApplyBaseSetEntity.setEnableBatchSubmitAsyn(0);// 批量提交异步开关
        wfpApplyBaseSetEntity.setRefactorTimeRange(3);// 重构时间段
        wfpApplyBaseSetEntity.setOvertimeMarkViewRule(0);// 超时标记查看规则
        wfpApplyBaseSetEntity.setShareIdentity(0);// 创建分权流程时创建人身份
        // This 0 is overwritten further down by ModuleUtil.getModule(), so that later call decides
        // the stored module.
        wfpApplyBaseSetEntity.setSdkModule(0);
        wfpApplyBaseSetEntity.setChartLengndIsOpen(0); // 默认图例切换为0
        wfpApplyBaseSetEntity.setChartAllIsOpen(1); // 转化率开关，默认1
        wfpApplyBaseSetEntity.setAllowAllPerson(1); // 作为流程类型，“所有人”默认勾选
        wfpApplyBaseSetEntity.setShowSysFieldPc(1);// 在PC端表单中，显示流程标题，流程被查阅等系统字段
        wfpApplyBaseSetEntity.setShowSysFieldMobile(1);// 在移动端表单中，显示流程标题，流程被查阅等系统字段
        wfpApplyBaseSetEntity.setAllowDing(0);
        
        // PC and mobile system fields are both turned off only when the environment is exactly
        // "private" and the current module type is WORKFLOW. Any other combination keeps the 1 set
        // above.
        if("private".equals(modulePurchasedUtil.getDeployEnv()) && ModuleUtil.getModuleType() == ModuleType.WORKFLOW){
            wfpApplyBaseSetEntity.setShowSysFieldPc(0);// 私有化默认PC端页面不显示系统字段
            wfpApplyBaseSetEntity.setShowSysFieldMobile(0);// 私有化默认移动端不显示系统字段
        }
        // A fresh id is generated on every call, so each default entity is a new record. Create
        // time and update time come from two separate getCurrentDate calls.
        wfpApplyBaseSetEntity.setId(IdGenerator.generate());
        wfpApplyBaseSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // user must be non-null here; its id becomes the creator and its tenant key the tenant.
        wfpApplyBaseSetEntity.setCreator(DataTransUtil.getLongValue(user.getUserId()));
        wfpApplyBaseSetEntity.setTenantKey(user.getTenantKey());
        wfpApplyBaseSetEntity.setFlowPageTitle("");
        wfpApplyBaseSetEntity.setSdkModule(ModuleUtil.getModule());
        wfpApplyBaseSetEntity.setViewUnderTodo(1);
        // Has to stay after the private-deployment block: there the print flag becomes 0,
        // elsewhere 1, following the PC flag.
        wfpApplyBaseSetEntity.setShowSysFieldPrint(wfpApplyBaseSetEntity.getShowSysFieldPc());//流程表单新增【打印是否显示流程系统字段】同PC端
        wfpApplyBaseSetEntity.setPcSysFieldOption(0);
        // The three system-field targets (PC, mobile, print) each start with option 0 and workflow
        // id -1L.
        wfpApplyBaseSetEntity.setPcSysFieldWf(-1L);
        wfpApplyBaseSetEntity.setMobileSysFieldOption(0);
        wfpApplyBaseSetEntity.setMobileSysFieldWf(-1L);
        wfpApplyBaseSetEntity.setPrintSysFieldOption(0);
        wfpApplyBaseSetEntity.setPrintSysFieldWf(-1L);
        return wfpApplyBaseSetEntity;
    }

    /**
     * The user parameter is not read. Only the level separator "/" is set; all other fields keep
     * whatever the new entity holds.
     */
    public WfpApplySysFieldSetEntity getSysFieldDefaultValue(WeaUser user){
        WfpApplySysFieldSetEntity entity = new WfpApplySysFieldSetEntity();
        entity.setLevelSeparator("/");
        return entity;
    }

    /**
     * 版本升级配置
     * @return
     */
    public List<WeaFormOption> getVersionPublicSetOption() {
        // Builds one option per NewVersionCopyItem constant, in enum order. Each option's value is
        // the id as a string, and its label comes from SystemEnv with the item's label id and
        // description.
        List<WeaFormOption> options = new ArrayList<>();
        for (NewVersionCopyItem item : NewVersionCopyItem.values()) {
            options.add(new  WeaFormOption(item.getId() + "", SystemEnv.getHtmlLabelName(item.getLabelId(), item.getDesc())));
        }
        return options;
    }
}
