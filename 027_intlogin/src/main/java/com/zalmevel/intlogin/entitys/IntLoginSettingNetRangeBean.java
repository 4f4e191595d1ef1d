/*
 * Maps rows of the il_setting_net_range table, each row linking one setting ID to one net range
 * strategy ID, with common fields inherited from IntLoginBaseBean.
 */
package com.zalmevel.intlogin.entitys;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 集成登录网段关系表
 */
@TableName("il_setting_net_range")
@ApiModel("集成登录网段策略表")
public class IntLoginSettingNetRangeBean extends IntLoginBaseBean {
    /**配置ID*/
    @TableField("settting_id")
    @ApiModelProperty("配置ID")
    private int settting_id;

    /**网段策略ID*/
    @TableField("net_range_id")
    @ApiModelProperty("网段策略ID")
    private int net_range_id;

    /**
     * Accessor names repeat the field names exactly, underscores included; both IDs are primitive
     * ints, so an unset link reads as 0.
     */
    public int getSettting_id() {
        return settting_id;
    }

    public void setSettting_id(int settting_id) {
        this.settting_id = settting_id;
    }

    public int getNet_range_id() {
        return net_range_id;
    }

    public void setNet_range_id(int net_range_id) {
        this.net_range_id = net_range_id;
    }
}
