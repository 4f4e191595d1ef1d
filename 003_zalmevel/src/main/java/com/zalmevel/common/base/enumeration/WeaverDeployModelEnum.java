/*
 * Defines the three deployment modes (all-in-one, grouped services and microservices), each
 * carrying a lowercase string name. Static helpers test a given value against one constant, and a
 * null argument makes each of them return false.
 */
package com.zalmevel.common.base.enumeration;

public enum WeaverDeployModelEnum {
    //all in one部署模式
    ALLINONE("allinone"),
    //服务聚合部署模式
    GROUP("group"),
    //微服务部署模式
    MICROSERVICE("microservice");

    /**
     * An identity comparison is enough here because each enum constant exists only once.
     */
    public static boolean isAllinone(WeaverDeployModelEnum weaverDeployModelEnum){
        return ALLINONE == weaverDeployModelEnum;
    }

    public static boolean isGroup(WeaverDeployModelEnum weaverDeployModelEnum){
        return GROUP == weaverDeployModelEnum;
    }

    public static boolean isMicroservice(WeaverDeployModelEnum weaverDeployModelEnum){
        return MICROSERVICE == weaverDeployModelEnum;
    }

    private String name;

    WeaverDeployModelEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
