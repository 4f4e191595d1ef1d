/*
 * Extends the draft-opinion menu style entity with a multilingual menu name and a custom name, and
 * provides init, which fills the base audit fields for a new record.
 */
package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 便捷意见自定义实体类
 */
public class DraftOpinionMenuStyleEntity extends WfpDraftOpinionMenuStyleEntity implements Serializable {

    // 菜单名称多语
    WfpMultilangSetDto menuNameMultilang;

    // 自定义名称
    @ElogTransform(name = "自定义名称", labelId = 64929)
    String inputValue;

    public WfpMultilangSetDto getMenuNameMultilang() {
        return menuNameMultilang;
    }

    public void setMenuNameMultilang(WfpMultilangSetDto menuNameMultilang) {
        this.menuNameMultilang = menuNameMultilang;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    /*
   * 基础属性
   * */
    public static DraftOpinionMenuStyleEntity init(WeaUser user) {
        // Fields other than the base ones set below, including menuNameMultilang and inputValue,
        // stay null for the caller to fill.
        DraftOpinionMenuStyleEntity entity = new DraftOpinionMenuStyleEntity();
        // The current time is read once and used for both createTime and updateTime, so a new
        // record shows the two as equal.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        entity.setId(IdGenerator.generate());
        entity.setCreateTime(currentDate);
        entity.setUpdateTime(currentDate);
        // user must not be null; calling getUserId on a null user throws NullPointerException
        // before the entity is returned.
        entity.setCreator(user.getUserId());
        entity.setTenantKey(user.getTenantKey());
        entity.setSdkModule(ModuleUtil.getModule());
        return entity;
    }

}
