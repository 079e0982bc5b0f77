package com.valdaren.bighiung.app;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts simplified characters to traditional ones with the opencc4j library. Traditional
 * text comes back as it is.
 */
public class AndroidOpenCC {

    private static AndroidOpenCC instance;

    public static AndroidOpenCC getInstance() {
        if (instance == null) {
            instance = new AndroidOpenCC();
        }
        return instance;
    }

    public String ConverSimpleToTraditionaltMultiCharacters(String simpleChars) {
        return ZhConverterUtil.toTraditional(simpleChars);
    }
}
