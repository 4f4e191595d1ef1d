package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;

/**
 * @ClassName WfpBaseAfterSubmitDisplayRest
 * @Description 流程表单各功能模块的前置\后置\后审显隐设置
 **/
public interface WfpBaseAfterSubmitDisplayRest {

    /**获取流程路径配置-各模块前置/后置/后审显隐设置数据*/
   public WfpAfterSubmitDisplayVo getAfterSubmitDisplayData(long id , WeaUser weaUser);
}
