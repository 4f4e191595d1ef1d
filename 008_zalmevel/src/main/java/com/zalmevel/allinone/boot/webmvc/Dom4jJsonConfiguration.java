package com.zalmevel.allinone.boot.webmvc;

import com.fasterxml.jackson.annotation.JsonIgnoreType;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.dom4j.Node;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The web layer's JSON writer leaves read dom4j nodes out of an answer (e.g. the root element of 072_pathdef's
 * BPM import, which answers with its parameters): their getters lead from a QName to its DocumentFactory and back
 * without end. Spring Boot adds this module to the ObjectMapper of the controllers' answers.
 */
@Configuration
public class Dom4jJsonConfiguration {

    /** Mix-in of org.dom4j.Node: a property of a node type is not written. */
    @JsonIgnoreType
    interface IgnoredNode {
    }

    @Bean
    public Module dom4jNodeIgnoringModule() {
        SimpleModule module = new SimpleModule("dom4jNodeIgnoring");
        module.setMixInAnnotation(Node.class, IgnoredNode.class);
        return module;
    }
}
