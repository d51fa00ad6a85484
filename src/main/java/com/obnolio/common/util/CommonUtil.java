package com.obnolio.common.util;

import org.jsoup.Jsoup;

public class CommonUtil {
    /**
     * The text a reader of the HTML sees: tags, style and script contents dropped, entities decoded.
     */
    public static String extractText(String html) {
        return Jsoup.parse(html).body().text();
    }
}
