package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.pathdef.path.dto.WfpTodocDocPropDto;

import java.util.List;

/**
 * 文档属性
 */
public interface WfpTodocDocPropService {

    /**
     * 获取文档属性的form字段内容
     *
     * @return List<WfpTodocDocPropEntity>
     */
    public List<WfpTodocDocPropEntity> queryByAllDataByCondition(WfpTodocDocPropEntity wfpTodocDocPropEntity, WeaUser weaUser);


    /***
     * 根据实体中是否存在的wf_id判断更新还是插入
     */
    public int insertOrUpdate(WfpTodocDocPropDto wfpTodocDocPropDto, WeaUser weaUser);

}
