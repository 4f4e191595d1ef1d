/*
 * Saves the abbreviation settings submitted under params["shortNameSettingList"] for the user's
 * tenant. Each entry is matched against stored rows by fieldId, markDefId and fieldValue, passed
 * in that order. Matches are updated immediately. Entries with no match get a fresh id, creator,
 * tenant and timestamps and wait in a list. Changes are logged through
 * writeMarkShortNameSettingLog, and the waiting entries are inserted in one batch once every entry
 * has been handled.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 保存缩写设置
 */
public class DoSaveShortNameSettingCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The constructor replaces this map; the empty map only serves until then.
     */
    private Map<String, Object> params = new HashMap<>();

    @Autowired
    private ShortNameSettingDao shortNameSettingDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    public BizLogContext getLogContext() {
        return null;
    }

    public DoSaveShortNameSettingCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        // Writing the raw parameter to JSON and parsing it as a list turns request maps into
        // ShortNameSetting objects. A missing or empty list skips all work, and the command still
        // returns true.
        String shortNameSettings = JSON.toJSONString(params.get("shortNameSettingList"));
        List<ShortNameSetting> shortNameSettingList = JSONArray.parseArray(shortNameSettings, ShortNameSetting.class);
        if(!CollectionUtils.isEmpty(shortNameSettingList)){
            List<ShortNameSetting> newShortNameSettingList = new ArrayList<>();
            for(ShortNameSetting shortNameSetting : shortNameSettingList){
                // This DAO takes fieldId before markDefId, unlike the lookups in the department
                // and sub-company commands.
                ShortNameSetting existingShortNameSetting = shortNameSettingDao.getAbbrById(shortNameSetting.getFieldId(),shortNameSetting.getMarkDefId(),
                        shortNameSetting.getFieldValue(),user.getTenantKey());
                // Only rows already stored are matched, so repeated keys among new entries in one
                // request each become an insert.
                if(existingShortNameSetting == null){
                    shortNameSetting.setId(IdGenerator.generate());
                    shortNameSetting.setCreator(user.getUserId());;
                    shortNameSetting.setTenantKey(user.getTenantKey());
                    shortNameSetting.setCreateTime(LocalDateTime.now());
                    shortNameSetting.setUpdateTime(LocalDateTime.now());
                    shortNameSetting.setCreator(user.getUserId());
                    newShortNameSettingList.add(shortNameSetting);
                    // New settings with an empty abbreviation are saved but not logged.
                    if(!StringUtils.isEmpty(shortNameSetting.getAbbr())){
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkShortNameSettingLog(null, shortNameSetting);
                    }
                }else {
                    // The abbreviation and update time are written whether or not they changed;
                    // other stored columns stay as they are.
                    shortNameSettingDao.updateShortNameSetting(existingShortNameSetting.getId(),shortNameSetting.getAbbr(),user.getTenantKey(),LocalDateTime.now());
                    if(!Objects.equals(existingShortNameSetting.getAbbr(), shortNameSetting.getAbbr())){
                        ShortNameSetting updatedShortNameSetting = new ShortNameSetting();
                        // The new-state object is a property copy of the stored row with only abbr
                        // replaced, so the log compares two distinct objects whose difference is
                        // the abbreviation.
                        BeanUtils.copyProperties(existingShortNameSetting,updatedShortNameSetting);
                        updatedShortNameSetting.setAbbr(shortNameSetting.getAbbr());
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkShortNameSettingLog(existingShortNameSetting, updatedShortNameSetting);
                    }
                }
            }
            // Batch insert of all unmatched entries, run after the updates and only if at least
            // one exists.
            if(newShortNameSettingList.size() > 0){
                shortNameSettingDao.saveShortNameSettingList(newShortNameSettingList);
            }
        }
        return true;
    }
}
