/*
 * Holds the state shared across a copy of table rows: the acting user, a per-table map from each
 * old primary key to its new one, the old rows of each table, and any extra parameters. Each map
 * starts as an empty HashMap, so callers can add entries without null checks unless a setter
 * replaces it with null. The getters return the live maps, so writes through them change this
 * context.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCopyContext implements Serializable {
    //当前用户
    private WeaUser user;
    //保存旧表/新表主键id信息,
    //其中Key为表名,value为mapping
    //mapping的key存旧的主键ID,value存新的id
    public Map<String, Map<Long, Long>> primaryKeys = new HashMap<>();
    //表所有数据(旧)，方便后续寻找新数据
    private Map<String,List<Map<String,Object>>> tableDatas= new HashMap<>();

    //其它需要参数
    private Map<String,Object> otherParams = new HashMap<>();
    public DataCopyContext() {
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Map<String, Map<Long, Long>> getPrimaryKeys() {
        return primaryKeys;
    }

    public void setPrimaryKeys(Map<String, Map<Long, Long>> primaryKeys) {
        this.primaryKeys = primaryKeys;
    }
    public Map<String, List<Map<String, Object>>> getTableDatas() {
        return tableDatas;
    }

    public void setTableDatas(Map<String, List<Map<String, Object>>> tableDatas) {
        this.tableDatas = tableDatas;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public String toString() {
        return "DataCopyContext{" +
                "user=" + user +
                ", primaryKeys=" + primaryKeys +
                ", tableDatas=" + tableDatas +
                ", otherParams=" + otherParams +
                '}';
    }
}
