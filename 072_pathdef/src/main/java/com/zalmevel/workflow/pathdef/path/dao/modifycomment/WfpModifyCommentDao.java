package com.zalmevel.workflow.pathdef.path.dao.modifycomment;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * @description: 流程修改意见配置表接口
 */
@Mapper
public interface WfpModifyCommentDao extends BaseMapper<WfpModifyCommentSetEntity> {

}
