/*
 * Scans classpath resources named like applicationContext-*-dubbo.xml and treats each child of the
 * root element as a published service, giving it a scope attribute whose placeholder defaults to
 * local. handle gathers one key-to-ref line and one scope line per service into two ordered sets,
 * then writes both as a single properties file at the classes root. Secondev files found on disk
 * are also rewritten with the added attributes.
 */
package com.zalmevel.allinone.boot.listener.dubboxml.handler;

import com.zalmevel.allinone.boot.utils.MatcherUtils;
import com.zalmevel.common.security.util.SecurityXmlReader;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 扫描dubbo 配置文件并将该dubbo 服务的key 和 ref 导成一行配置文件
 *
 */
public class DubboXmlMergeRpcServicePropertiesHandler {

    /**
     * Every name matching this also matches DUBBO_PATTERNS, because the * there can span
     * "xxx-secondev", so the single scan in handle finds secondev files too.
     */
    private static final String SECOND_DEV_DUBBO_XML_PATTERNS = "applicationContext-*-secondev-dubbo.xml";
    private static final String DUBBO_PATTERNS = "applicationContext-*-dubbo.xml";

    private static final String RPC_SERVICE_CONFIG_NAME = "allinone-merge-rpcservice-realtime.properties";


    @SneakyThrows
    public static void handle() {
        Resource[] resources = new PathMatchingResourcePatternResolver()
            .getResources("classpath*:" + DUBBO_PATTERNS);
        if (resources.length == 0) {
            return;
        }

        // Linked sets keep the header comment first and file order after it, and drop repeated
        // lines, so the shared secondev scope key is written only once.
        Set<String> serviceRefLines = new LinkedHashSet<>();
        Set<String> serviceScopeLines = new LinkedHashSet<>();
        SecurityXmlReader reader = new SecurityXmlReader();
        serviceRefLines.add("#Mapping between dubbo server service key and spring bean");
        serviceScopeLines.add("#The scope configuration of dubbo server service");
        for (Resource resource : resources) {
            try {
                // 解析dubbo xml 文件
                Document document = reader.read(resource.getInputStream());
                // For interface com.a.Foo, group g and version 1.0 the key becomes
                // rpcservice.g/com.a.Foo/1.0 and the recorded line
                // rpcservice.g/com.a.Foo/1.0.ref=<ref value>.
                for (Element element : document.getRootElement().elements()) {
                    // 发布的rpc 服务的key
                    String serviceKey = "rpcservice." + buildServiceKey(
                        attribute(element, "interface"), attribute(element, "group"),
                        attribute(element, "version"));

                    // 获取scope 的key
                    String serviceScope = buildServiceScope(resource.getFilename(), serviceKey, !resource.isFile());
                    // The placeholder resolves to the scope property when it is set and to local
                    // otherwise; the change only reaches disk for secondev files written back
                    // below.
                    element.addAttribute("scope", "${" + serviceScope + ":local}");

                    // 记录rpc scope
                    serviceScopeLines.add(serviceScope + "=local");
                    // 记录rpc key 与 ref 的关系
                    String serviceRefLine = serviceKey + ".ref="
                        + attribute(element, "ref");

                    serviceRefLines.add(serviceRefLine);
                }

                // 将加了scope 属性的secondev dubbo xml 写回文件
                if(resource.isFile() && MatcherUtils.match(resource.getFilename(), SECOND_DEV_DUBBO_XML_PATTERNS)){
                    FileUtils.write(resource.getFile(), document.asXML(), "UTF-8");
                }
            } catch (Exception e) {
                // The wrapping exception carries the file name and, for file resources only, the
                // whole file text, to locate the xml that failed.
                throw new RuntimeException(
                    "dubbo xml fileName:" + resource.getFilename() + " \nfile content:"
                        + (resource.isFile() ? FileUtils.readFileToString(resource.getFile(), "UTF-8") : ""), e);
            }
        }
        String classesPath = DubboXmlMergeRpcServicePropertiesHandler.class.getResource("/")
            .toURI().getSchemeSpecificPart();

        String rpcServiceConfigPath = classesPath + File.separator + RPC_SERVICE_CONFIG_NAME;

        writeLinesToFile(rpcServiceConfigPath, serviceRefLines, serviceScopeLines);
    }

    /**
     * 生成scope key，如果是jar 包中的secondev配置则用secondev的scope key
     *
     * @param fileName rpc xml 文件名
     * @param serviceKey rpc 服务的key
     * @param isFormJar jar 包配置
     */
    private static String buildServiceScope(String fileName, String serviceKey, boolean isFormJar) {
        String scopeKey = "";
        // isFormJar is passed as !resource.isFile(), so every service in a non-file secondev
        // resource maps to the one key rpcservice.secondev.scope and a single property switches
        // them together; any other service gets its own key, e.g.
        // rpcservice.g/com.a.Foo/1.0.scope.
        if (isFormJar && MatcherUtils.match(fileName, SECOND_DEV_DUBBO_XML_PATTERNS)) {
            scopeKey = "rpcservice.secondev.scope";
        } else {
            scopeKey = serviceKey + ".scope";
        }
        return scopeKey;
    }

    /**
     * 记录rpc 配置
     *
     * @param rpcServiceConfigPath
     * @param serviceRefLines 记录serviceKey ref bean id 的关系
     * @param serviceScopeLines 记录scope 范围
     */
    @SneakyThrows
    private static void writeLinesToFile(String rpcServiceConfigPath, Set<String> serviceRefLines,
        Set<String> serviceScopeLines) {

        // The first write replaces the file and the second appends, so ref lines come before scope
        // lines and nothing from a previous run remains.
        FileUtils.writeLines(new File(rpcServiceConfigPath), "UTF-8", serviceRefLines);
        FileUtils.writeLines(new File(rpcServiceConfigPath), "UTF-8", serviceScopeLines, true);
    }

    /**
     * 格式: group/interface/version
     */
    private static String buildServiceKey(String path, String group, String version) {
        StringBuilder buf = new StringBuilder();
        if (StringUtils.isNotEmpty(group)) {
            buf.append(group).append("/");
        }
        buf.append(path);
        if (StringUtils.isNotEmpty(version)) {
            buf.append("/").append(version);
        }
        return buf.toString();
    }

    private static String attribute(Element element, String key) {
        Attribute attribute = element.attribute(key);
        // A missing attribute reads as an empty string, which buildServiceKey treats as absent; a
        // missing ref yields a line ending in .ref= with no value.
        if (attribute == null) {
            return "";
        }
        return attribute.getValue();
    }
}
