/*
 * Spring component that offers a form data linkage copy entry point without doing any copying.
 */
package com.zalmevel.workflow.pathdef.formdef.util;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 表单联动设置工具类
 **/
@Component
public class WfpFormDataLinkageUtil {

    /**
     * 复制表单联动（暂不支持，始终返回 null）
     * @param param 表单联动传参
     * @param employee 用户
     * @return null
     */
    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee employee) {
        // Neither argument is read, so callers must check the result for null before using it as a
        // list.
        return null;
    }

}
