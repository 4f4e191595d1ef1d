/*
 * Manages a user's request-list settings, held in RequestUserCustomSettingEntity. getAllSettings
 * reads them from a user-info map and can be limited to the listed UserSettingTypeEnum kinds.
 * editAllSettings saves them and reports back in a map. recoverDefaultSetting returns the
 * defaults, and makeDefaultSetting stores an administrator's submission as the default.
 * getTabsForMobile returns, for each requested RequestListDimensionEnum, the list of
 * RequestListDimensionEntity tabs under that key.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UserSettingTypeEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestUserCustomSettingEntity;

import java.util.List;
import java.util.Map;

public interface RequestDimensionSettingService {

    /**
     * 获取流程所有设置
     * @param userinfo
     * @return
     */
    RequestUserCustomSettingEntity getAllSettings(Map<String,Object> userinfo);

    /**
     * 获取流程所有设置
     * @param userinfo
     * @param finalTypes 需要查询的设置配置。（为空查询所有）
     *                   因为主页有模块匹配的，则这里直接不直接查询无用的内容
     * @return
     */
    RequestUserCustomSettingEntity getAllSettings(Map<String,Object> userinfo, List<UserSettingTypeEnum> finalTypes);

    /**
     * 保存流程所有配置
     * 仅在流程开启配置的前端管理界面进行保存时，才可传入此参数。
     * 因为管理界面有界面变更等操作，必须走这个的保存，就不单独给出接口了
     * @param requestListSetting
     * @return
     */
    Map<String,Object> editAllSettings(RequestUserCustomSettingEntity requestListSetting);

    /**
     * 恢复默认设置
     * @return
     */
    RequestUserCustomSettingEntity recoverDefaultSetting(RequestUserCustomSettingEntity params);

    /**
     * 管理员-默认设置提交的处理
     * @param requestListSetting
     * @return
     */
    boolean makeDefaultSetting(RequestUserCustomSettingEntity requestListSetting);

    /**
     * 获取移动端的个人中心tabs
     * @return
     */
    Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> getTabsForMobile(List<RequestListDimensionEnum> types);


}
