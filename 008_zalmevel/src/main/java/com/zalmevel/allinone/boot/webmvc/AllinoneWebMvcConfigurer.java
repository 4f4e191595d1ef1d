/*
 * Configures Spring MVC content negotiation, CORS and two static file folders for the web layer.
 * Path extensions from the configured list all resolve to JSON. The built-in Accept-header
 * strategy is switched off and replaced by a fallback strategy that turns wildcard or absent
 * Accept headers into a JSON-first list. CORS mappings are built from the injected CorsProperties,
 * and the resource handlers point at folders under the configured local root path.
 */
package com.zalmevel.allinone.boot.webmvc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.accept.HeaderContentNegotiationStrategy;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class AllinoneWebMvcConfigurer implements WebMvcConfigurer {

    private final static Logger log = LoggerFactory.getLogger(AllinoneWebMvcConfigurer.class);


    /**
     * Order sets preference: a client that accepts anything gets JSON first, then plain text, then
     * any type.
     */
    private static List<MediaType> REWRITE_MEDIA_TYPE_ALL_LIST = Arrays.asList(//
            MediaType.APPLICATION_JSON_UTF8, MediaType.TEXT_PLAIN, MediaType.ALL);

    private static final String[] I18N_PATH_PATTERN = new String[]{"/static/public/resource/i18n/**"};

    private static final String[] ECODE_PATH_PATTERN = new String[]{"/ecodestatic/test/**"};

    @Resource
    private CorsProperties corsProperties;

    @Value("${local.rootPath}")
    private String localRootPath;

    @Value("${weaver.env}")
    private String env;

    @Value("${weaver.framework.patterns.file.extension.list:common}")
    private List<String> fileExtensionList;


    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        if (!CollectionUtils.isEmpty(fileExtensionList)) {
            Map<String,MediaType> mediaTypeMap = new HashMap<>();
            // Every listed extension maps to application/json; a duplicate entry just overwrites
            // the same key.
            fileExtensionList.forEach(v->{
                MediaType type = mediaTypeMap.put(v,MediaType.valueOf("application/json"));
            });
            configurer.mediaTypes(mediaTypeMap);
        }
        // Turns off the standard header strategy so the custom fallback below is the only place
        // Accept is read.
        configurer.ignoreAcceptHeader(true);
        configurer.defaultContentTypeStrategy(new HeaderContentNegotiationStrategy() {
            @Override
            public List<MediaType> resolveMediaTypes(NativeWebRequest request) throws HttpMediaTypeNotAcceptableException {
                // 判断是否指定了Accept
                String accept = request.getHeader(HttpHeaders.ACCEPT);
                if ("*/*".equals(accept)) {
                    return REWRITE_MEDIA_TYPE_ALL_LIST;
                } else {
                    List<MediaType> superMediaTypes = super.resolveMediaTypes(request);
                    // The parent returns its shared MEDIA_TYPE_ALL_LIST constant when no Accept
                    // header is sent, so a reference check is enough to catch that case and also
                    // answer JSON first.
                    if (superMediaTypes == MEDIA_TYPE_ALL_LIST) {
                        return REWRITE_MEDIA_TYPE_ALL_LIST;
                    }
                    return superMediaTypes;
                }
            }
        });
    }

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // When disabled, no CORS mapping is registered at all.
        if (!corsProperties.isEnable()) {
            return;
        }
        // Only path pattern, methods, max age and headers are applied from the properties here.
        registry.addMapping(corsProperties.getPathPattern())
                .allowedMethods(corsProperties.getAllowedMethods())
                .maxAge(corsProperties.getMaxAge())
                .allowedHeaders(corsProperties.getAllowedHeaders());
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // With localRootPath /opt/app and env dev this gives
        // file:/opt/app/static/public/resource/i18n/dev/; the trailing slash makes the location a
        // directory, so a request for /static/public/resource/i18n/zh.json is served from that
        // folder as zh.json.
        String i18nResourceLocations = "file:" + localRootPath + "/static/public/resource/i18n/" + env + "/";
        String ecodeResourceLocations = "file:" + localRootPath + "/ecodestatic/test/";
        registry.addResourceHandler(I18N_PATH_PATTERN).addResourceLocations(i18nResourceLocations);
        registry.addResourceHandler(ECODE_PATH_PATTERN).addResourceLocations(ecodeResourceLocations);
    }
}
