package com.zalmevel.workflow.list.services.impl.nodisturb;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbUserRRequestService;

/**
 * @program: workflow
 * @description: 免打扰请求用户中间表
 **/
public class WflNoDisturbUserRRequestServiceImpl extends WeaService implements WflNoDisturbUserRRequestService {

}
