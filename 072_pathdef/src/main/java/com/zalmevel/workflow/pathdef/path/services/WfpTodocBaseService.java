package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 获取文档目录和 用户的 form表单字段
 */
public interface WfpTodocBaseService {

    /**
     * 获取文档目录
     *
     * @return Map<String, List < BrowserEntity>>
     */
    public Map<String, List<BrowserEntity>> getDirectoryById(Long wf_id);

    /**
     * 获取字段
     *
     * @param flowId
     * @param user
     * @return WfFormFieldEntity
     */
    public WfFormFieldEntity getCNNameById(long flowId, WeaUser user);


}
