// Stand-in for the platform's translation service (translations kept in memory); not this product's code.
package com.zalmevel.teams.i18n.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Translations registered in this process; a text without one stays as it is. */
@Service
public class I18nServiceStandIn implements I18nService {

    private final Map<String, String> translations = new ConcurrentHashMap<>();

    public void putTranslation(String text, String translation) {
        translations.put(text, translation);
    }

    @Override
    public String getLan(String text) {
        return text == null ? null : translations.getOrDefault(text, text);
    }
}
