/*
 * Carries the inputs handed to data-extension handlers: the module type, the acting user, one
 * typed object payload and one string-keyed map payload. Callers fill it through the setters and
 * pass it to the extension utilities, which give the same instance to every matching handler, so a
 * handler that mutates a payload changes what later handlers see.
 */
package com.zalmevel.workflow.common.hook.entity;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Map;

public class WfDataExtendParamEntity<T> implements Serializable {

    /**
     * 入参模块类型，请使用对应的ModuleType.CODE或者ModuleType对象
     */
    private ModuleType moduleType;
    /**
     * 操作人
     */
    private WeaUser user;
    /**
     * 需要额外扩展的对象类型的数据,
     * 比如流程的PathDefEntity对象
     * 比如流程流转的WfForwardEntity对象
     */
    private T objDatas;
    /**
     * 需要额外扩展的Map类型的数据
     * 比如流程的参数mapParams
     * 比如创建流程的拼装的体系结构datas
     */
    private Map<String,Object> mapDatas;

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public T getObjDatas() {
        return objDatas;
    }

    public void setObjDatas(T objDatas) {
        this.objDatas = objDatas;
    }

    public Map<String, Object> getMapDatas() {
        return mapDatas;
    }

    public void setMapDatas(Map<String, Object> mapDatas) {
        this.mapDatas = mapDatas;
    }

    @Override
    public String toString() {
        // Prints all four fields, so logging the entity also logs the user and both payloads.
        return "WfDataExtendParamsEntity{" +
                "moduleType=" + moduleType +
                ", user=" + user +
                ", objDatas=" + objDatas +
                ", mapDatas=" + mapDatas +
                '}';
    }
}
