/*
 * Decides whether a Dubbo reference is served inside the same JVM, and resolves the local RPC host
 * and port from system properties. The scope checks build a service key and read a per-service
 * system property. The host and port getters fall back through properties to a detected address or
 * to port 20880.
 */
package com.zalmevel.framework.client;

import com.zalmevel.framework.common.util.InetAddressUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.Invoker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcUtils {
    private static final Logger log = LoggerFactory.getLogger(RpcUtils.class);

    /**
     * refer是否为jvm协议
     *
     * @param invoker
     * @return true: 本地jvm rpc不经过网络，false：网络rpc
     */
    public static boolean isInJvmRefer(Invoker<?> invoker) {
        // Only the exact protocol string injvm counts, and any other protocol is treated as a
        // network call.
        String protocol = invoker.getUrl().getProtocol();
        if ("injvm".equals(protocol)) {
            return true;
        }
        return false;
    }

    /**
     * 判定consumer端是否为jvm调用rpc协议(如果RPC的jvm配置打开，则调用同一个jvm里的实现服务)
     * 1: remote 远程方式
     * 2:local 维持兼容
     * 3:jvm 本地jvm
     */
    public static boolean isInJvmExporter(String serviceName, String group, String version) {

        //默认是remote
        boolean isJvmRefer = false;
        // For service com.a.Foo, group g and version 1.0, the property read is
        // rpcservice.g/com.a.Foo/1.0.scope.
        String rpcScope = "rpcservice." + buildServiceKey(serviceName, group, version) + ".scope";
        String scope = System.getProperty(rpcScope);
        // An unset or empty scope keeps the remote default. Any other non-empty value besides
        // remote, such as local or jvm, selects the in-JVM call.
        if (StringUtils.isNotEmpty(scope)) {
            if ("remote".equals(scope)) {
                isJvmRefer = false;
            } else {
                isJvmRefer = true;
            }
        }
        return isJvmRefer;

    }

    /**
     * 已废弃，请使用isInJvmExporter方法。
     */
    @Deprecated
    public static boolean isJvmRefer(String serviceName, String group, String version) {

        //默认是remote
        boolean isJvmRefer = false;
        // Same lookup and decision as isInJvmExporter.
        String rpcScope = "rpcservice." + buildServiceKey(serviceName, group, version) + ".scope";
        String scope = System.getProperty(rpcScope);
        if (StringUtils.isNotEmpty(scope)) {
            if ("remote".equals(scope)) {
                isJvmRefer = false;
            } else {
                isJvmRefer = true;
            }
        }
        return isJvmRefer;

    }

    //格式：group/path/version，group和version为空时省略
    private static String buildServiceKey(String path, String group, String version) {
        StringBuilder buf = new StringBuilder();
        if (StringUtils.isNotEmpty(group)) {
            buf.append(group).append("/");
        }

        buf.append(path);
        // A version of 0.0.0 is treated like no version, so only path or group/path is produced.
        if (StringUtils.isNotEmpty(version) && !"0.0.0".equals(version)) {
            buf.append("/").append(version);
        }

        return buf.toString();
    }

    /**
     * 优先取weaver配置的rpc端口，其次dubbo端口，默认20880
     */
    public static String getRpcPort() {
        // The weaver property wins over dubbo.protocol.port, and 20880 is used only when both are
        // absent.
        return System.getProperty("weaver.framework.registrycenter.rpcport",
                System.getProperty("dubbo.protocol.port", "20880"));
    }

    public static Integer getIntRpcPort() {
        // Throws NumberFormatException when the resolved property is not a decimal integer.
        return Integer.valueOf(getRpcPort());
    }

    public static String getHost() {
        String host = System.getProperty("weaver.local.ip");
        // A blank weaver.local.ip falls back to the address returned by InetAddressUtils.
        if (StringUtils.isBlank(host)) {
            host = InetAddressUtils.findFirstNonLoopbackAddress().getHostAddress();
        }
        return host;
    }


}
