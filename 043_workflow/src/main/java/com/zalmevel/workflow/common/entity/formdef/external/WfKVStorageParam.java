/*
 * Request object for key-value storage: a string-to-string map, the id of the related target, a
 * scene selector, and extra free-form parameters.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

@ApiModel("通用存储对象前端参数")
public class WfKVStorageParam implements Serializable {

    @ApiModelProperty("接受前端的keyvalue")
    private Map<String, String> keyValue;

    /**
     * Primitive long, so a request that omits it yields 0, which cannot be told apart from an
     * explicit 0.
     */
    @ApiModelProperty("关联id")
    private long targetId;

    /**
     * The scene is held here as the enum, while WfNodeLayoutCustomEntity holds it as the int
     * kvStorageScene.
     */
    @ApiModelProperty("场景")
    private WfKVStorageSceneEnum sceneEnum;

    @ApiModelProperty("其他自定义参数")
    private Map<String, Object> customParam;

    /**
     * Returns the stored map directly, not a copy.
     */
    public Map<String, String> getKeyValue() { return keyValue; }
    public void setKeyValue(Map<String, String> keyValue) { this.keyValue = keyValue; }

    public long getTargetId() { return targetId; }
    public void setTargetId(long targetId) { this.targetId = targetId; }

    public WfKVStorageSceneEnum getSceneEnum() { return sceneEnum; }
    public void setSceneEnum(WfKVStorageSceneEnum sceneEnum) { this.sceneEnum = sceneEnum; }

    public Map<String, Object> getCustomParam() { return customParam; }
    public void setCustomParam(Map<String, Object> customParam) { this.customParam = customParam; }

}
