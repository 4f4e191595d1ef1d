/*
 * Spring component that groups copy entry points for four kinds of form settings: data linkage,
 * view linkage, browser config and attachment config. None of them reads its arguments or calls
 * any service.
 */
package com.zalmevel.workflow.pathdef.formdef.util;

import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 表单设置复制工具类（暂不支持，各方法均返回 null）
 **/
@Component
public class WfpFormSettingCopyUtil {

    /**
     * Callers get null rather than an empty list, so iterating the result without a check throws.
     */
    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee employee) {
        return null;
    }

    /**
     * No view linkage is copied to the target form.
     */
    public List<FormViewLinkage> copyFormViewLinkageByFormId(FdViewLinkageCopyParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * The field id map and custom params are ignored, and no per-target result map is built.
     */
    public Map<String, Map<String, Boolean>> copyBrowserConfig(String oldTargetId, String newTargetId, Map<String, String> fieldIdMap, SimpleEmployee employee, Map<String, Object> customParams) {
        return null;
    }

    /**
     * No attachment settings are copied; callers must handle the null result.
     */
    public FormAttachmentConfig copyFormAttachmentConfig(FormAttachmentParam param, SimpleEmployee employee) {
        return null;
    }
}
