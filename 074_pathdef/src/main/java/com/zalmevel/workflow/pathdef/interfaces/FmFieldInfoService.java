package com.zalmevel.workflow.pathdef.interfaces;

import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;

import java.util.List;
import java.util.Map;

/**
 * Field lookups per form for the given user. Single-line info comes back as a list of DTOs, while
 * double-line info is a single DTO. isWeaForm also needs a ModuleType to decide.
 */
public interface FmFieldInfoService {

    /**
     * 获取单行文本字段信息
     *
     * @param formId     表单
     * @param user       用户
     * @return 单行文本列表
     */
    List<SingleFieldInfoDTO> obtainSingleFieldInfo(long formId, WeaUser user);

    /**
     * 获取双行文本字段信息
     *
     * @param formId     表单
     * @param user       用户
     * @return 双行文本列表
     */
    DoubleFieldInfoDTO obtainDoubleFieldInfo(long formId, WeaUser user);

    /**
     * fo系统字段转换为表单建模常规字段
     *
     * @param data     字段值列表
     * @param user     用户
     * @return 转换后的字段
     */
    List<FormDataOption> replaceEmployeeShareData(List<Map<String, Object>> data, WeaUser user);

    /**
     * 获取职位展示名称
     *
     * @param jobcallId 职位id
     * @param user      用户
     * @return 职位展示名称
     */
    String getHrmJobcall(Long jobcallId, WeaUser user);

    /**
     * 判断是否为微小前表单
     *
     * @param formId 表单id
     * @param user   用户
     * @param module 模块类型
     * @return 是否为微小前表单
     */
    boolean isWeaForm(long formId, WeaUser user, ModuleType module);
}
