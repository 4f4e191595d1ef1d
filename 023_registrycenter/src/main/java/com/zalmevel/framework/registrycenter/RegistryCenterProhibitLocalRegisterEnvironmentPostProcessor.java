/*
 * Decides once per JVM, while the Spring environment is being prepared, whether this instance
 * should register with the registry center, and stores the answer in a system property. It skips
 * all work when that property is already set; otherwise envPrepare reads an enable flag and a
 * comma-separated whitelist from the config center into static fields, and isRegister reads them
 * back. isRegister finds a local IPv4 address and checks it against the whitelist as Ant-style
 * patterns. Registration stays on when no address is found, the limit is off, or the whitelist is
 * empty.
 */
package com.zalmevel.framework.registrycenter;

import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

@Order(2995)
public class RegistryCenterProhibitLocalRegisterEnvironmentPostProcessor implements EnvironmentPostProcessor {

    private static final Logger log = LoggerFactory.getLogger(RegistryCenterProhibitLocalRegisterEnvironmentPostProcessor.class);

    /**
     * Config-center data id that envPrepare loads the enable flag and whitelist from.
     */
    private static final String data_id = "weaver-framework-registercenter.properties";

    /**
     * Static state shared by envPrepare (writer) and isRegister (reader); it starts false, so a
     * failed config fetch leaves registration unrestricted.
     */
    private static boolean isLimitEnable = false;

    public static boolean isIsLimitEnable() {
        return isLimitEnable;
    }

    public static void setIsLimitEnable(boolean isLimitEnable) {
        RegistryCenterProhibitLocalRegisterEnvironmentPostProcessor.isLimitEnable = isLimitEnable;
    }

    public static String getMatchIp() {
        return matchIp;
    }

    public static void setMatchIp(String matchIp) {
        RegistryCenterProhibitLocalRegisterEnvironmentPostProcessor.matchIp = matchIp;
    }

    /**
     * Stays null until envPrepare succeeds; isRegister's isNotEmpty check treats null and ""
     * alike, meaning no whitelist.
     */
    private static String matchIp = null;

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        try{
            // A value already given, for example with -D on the command line, wins and the config
            // center is never queried.
            if(System.getProperties().containsKey("weaver.framework.registrycenter.register")){
                return;
            }
            // 配置中心配置获取
            envPrepare();

            // Written as the string "true" or "false".
            System.setProperty("weaver.framework.registrycenter.register", isRegister() + "");
            return;
        }finally {

        }

    }

    /**
     * 配置中心相关配置处理
     */
    private void envPrepare() {
        try {
            Map<String, String> env = ConfigCenterClient.getConfig(data_id);
            String enable = env.get("weaver.framework.registercenter.ip.enable");
            String matchIp = env.get("weaver.framework.registercenter.ip.whiteList");
            // A missing or empty flag counts as false, and parseBoolean gives false for anything
            // other than "true" in any case.
            setIsLimitEnable(!StringUtils.isEmpty(enable) ? Boolean.parseBoolean(enable) : false);
            setMatchIp(StringUtils.isEmpty(matchIp) ? "" : matchIp);
        } catch (Throwable ex) {
            log.error("Center config get fail", ex);
        }
    }

    private boolean whiteList(List<String> list, String local) {
        PathMatcher matcher = new AntPathMatcher();
        for (String item : list) {
            if (matcher.match(item, local)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRegister() {

        // No usable local address means the whitelist cannot be applied, so the instance
        // registers.
        InetAddress inetAddress = findFirstNonLoopbackAddress();
        if (null == inetAddress) {
            return true;
        }
        
        // 配置是否开启限制
        if(!isIsLimitEnable()){
            return true;
        }

        // 白名单配置
        if(StringUtils.isNotEmpty(getMatchIp())){
            // "10.0.*,192.168.1.?" gives two patterns; entries are used exactly as split, with no
            // trimming.
            List<String> matchIps = Arrays.asList(getMatchIp().split(","));
            return  whiteList(matchIps, inetAddress.getHostAddress());
        } else {
            return true;
        }
    }

    /**
     * Scans interfaces that are up, and any IPv4 non-loopback address on a scanned interface
     * overwrites result, so the last such address wins. If nothing is found it falls back to
     * InetAddress.getLocalHost(), which may be a loopback address; it returns null only if that
     * also fails.
     */
    private static InetAddress findFirstNonLoopbackAddress() {
        InetAddress result = null;

        try {
            int lowest = Integer.MAX_VALUE;

            Enumeration nics = NetworkInterface.getNetworkInterfaces();
            while (nics.hasMoreElements()) {
                NetworkInterface ifc = (NetworkInterface) nics.nextElement();
                if (!ifc.isUp()) {
                    continue;
                }

                log.trace("Testing interface: " + ifc.getDisplayName());
                // Once an address is found, interfaces whose index is not below the lowest seen so
                // far are skipped. Until then lowest moves to each interface's index, even a
                // higher one.
                if (ifc.getIndex() >= lowest && result != null) {
                    if (result != null)
                        continue;
                } else {
                    lowest = ifc.getIndex();
                }

                Enumeration addrs = ifc.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress address = (InetAddress) addrs.nextElement();
                    if ((address instanceof Inet4Address) && !address.isLoopbackAddress()) {
                        log.trace("Found non-loopback interface: " + ifc.getDisplayName());
                        result = address;
                    }
                }
            }
        } catch (IOException ex) {
            // Addresses found before the failure are kept.
            log.error("Cannot get first non-loopback address", ex);
        }

        if (result != null) {
            return result;
        }

        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            log.warn("Unable to retrieve localhost");
        }

        return null;
    }
}
