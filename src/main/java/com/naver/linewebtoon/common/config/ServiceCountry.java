package com.naver.linewebtoon.common.config;

/**
 * The country services; each has its content language and the way its users log in (e-mail with
 * social buttons, or the social login screen).
 */
public enum ServiceCountry {
    INDONESIA(ContentLanguage.ID, LoginType.SNS),
    THAILAND(ContentLanguage.TH, LoginType.SNS),
    TAIWAN(ContentLanguage.ZH_HANT, LoginType.EMAIL),
    USA(ContentLanguage.EN, LoginType.EMAIL),
    UNKNOWN(ContentLanguage.EN, LoginType.EMAIL);

    public enum LoginType {
        EMAIL,
        SNS
    }

    private final ContentLanguage contentLanguage;
    private final LoginType loginType;

    ServiceCountry(ContentLanguage contentLanguage, LoginType loginType) {
        this.contentLanguage = contentLanguage;
        this.loginType = loginType;
    }

    /**
     * The country serving the given content language; UNKNOWN for languages without their own.
     */
    public static ServiceCountry findByContentLanguage(ContentLanguage contentLanguage) {
        for (ServiceCountry country : values()) {
            if (country != UNKNOWN && country.contentLanguage == contentLanguage) {
                return country;
            }
        }
        return UNKNOWN;
    }

    public ContentLanguage getContentLanguage() {
        return contentLanguage;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
