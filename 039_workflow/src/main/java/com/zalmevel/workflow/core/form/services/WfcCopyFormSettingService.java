package com.zalmevel.workflow.core.form.services;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 表单设置 复制
 */
public interface WfcCopyFormSettingService {

    /**
     * 复制 流程配置
     *
     * @param dto
     */
    Boolean copyFormSetting(WfCnvCopyFormSettingDto dto, WeaUser weaUser);

    /**
     * 数据联动
     *
     * @param param
     * @return
     */
    List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee user);

    /**
     * 视图 联动
     *
     * @param param
     * @param user
     * @return
     */
    List<FormViewLinkage> copyFormViewLinkageByFormId(FdViewLinkageCopyParam param, SimpleEmployee user);

    /**
     * 浏览框 配置
     *
     * @param mainFormId
     * @param targetFormId
     * @param fdShowPoolIds
     * @param user
     * @param formSetting
     * @return
     */
    Map<String, Map<String, Boolean>> copyBrowserConfig(String mainFormId, String targetFormId, Map<String, String> fdShowPoolIds, SimpleEmployee user, Map<String, Object> formSetting);

    /**
     * 复制 流程配置 附件配置
     *
     * @param param
     * @param user
     * @return
     */
    FormAttachmentConfig copyFormAttachmentConfig(FormAttachmentParam param, SimpleEmployee user);

}
