package com.naver.gfpsdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.Joiner;
import com.naver.gfpsdk.util.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 광고 요청에 필요한 파라미터를 구성하는 {@link AdParam} 개체를 생성하는 클래스입니다.
 * AdParam은 모든 항목은 optional 하므로 필요한 항목만 {@link Builder}를 통해 설정해 주면 됩니다.
 * 단, 광고단위 ID({@link AdParam#getAdUnitId})는 필수로 입력해야 합니다.
 * <p>
 * 각 항목별 데이터 타입은 아래 표에서 확인할 수 있습니다.
 *
 * <table>
 * <tr><th>Param</th><th>데이터 타입</th><th>Description</th><th>Required</th></tr>
 * <tr><td>adUnitId</td><td>{@code String}</td><td> 광고단위 ID </td>   <td> Y </td></tr>
 * <tr><td>adId</td>    <td>{@code String}</td><td> 광고ID,AAID값 </td>            <td> Y </td></tr>
 * <tr><td>appName</td> <td>{@code String}</td><td> 요청 앱 이름 </td>       <td> N </td></tr>
 * <tr><td>appVersion</td>    <td>{@code String}</td><td> 요청 앱의 버전 </td>  <td> N </td></tr>
 * <tr><td>country</td> <td>{@code String}</td><td> 2자리 국가 코드(e.g. kr ) </td>         <td> N </td></tr>
 * <tr><td>currentPageUrl</td> <td>{@code String}</td><td> 현재 페이지 url ( 웹뷰 광고일 경우 필수 값 ) </td> <td> N </td></tr>
 * <tr><td>dct</td> <td>{@code String}</td><td> 디바이스 연결타입(WIFI, LTE ...) </td>     <td> N </td></tr>
 * <tr><td>dip</td> <td>{@code String}</td><td> 디바이스 IP 주소 </td>     <td> N </td></tr>
 * <tr><td>dl</td> <td>{@code String}</td><td> 디바이스 설정 언어(e.g. ko) </td>     <td> N </td></tr>
 * <tr><td>dln</td> <td>{@code Double}</td><td> 디바이스 경도 </td>     <td> N </td></tr>
 * <tr><td>dlt</td> <td>{@code Double}</td><td> 디바이스 위도 </td>     <td> N </td></tr>
 * <tr><td>gender</td> <td>{@code Gender}</td><td> 사용자 성별 </td>     <td> N </td></tr>
 * <tr><td>keywords</td> <td>{@code Set<String>}</td><td> 타게팅 키워드 리스트 </td> <td> N </td></tr>
 * <tr><td>optOut</td> <td>{@code int}</td><td> OptOut 값 (LimitAdTrackingEnabled 의 값이 true일 경우는 1, false일 경우 0 </td> <td> Y </td></tr>
 * <tr><td>refererPageUrl</td> <td>{@code String}</td><td> 참조 페이지 URL ( 웹뷰 광고일 경우 필수 값 ) </td> <td> N </td></tr>
 * <tr><td>uid</td> <td>{@code String}</td><td> ${사용자 ID}  사용자 ID 세팅 </td> <td> N </td></tr>
 * <tr><td>uln</td> <td>{@code Double}</td><td> ${사용자 경도}  사용자 위치 경도 세팅 </td> <td> N </td></tr>
 * <tr><td>ult</td> <td>{@code Double}</td><td> ${사용자 위도}  사용자 위치 위도 세팅 </td> <td> N </td></tr>
 * <tr><td>userParam</td> <td>{@code Map<String,String>}</td><td> 사용자 속성 값 매핑 </td> <td> N </td></tr>
 * <tr><td>vcl</td> <td>{@code Long}</td><td> 비디오 컨텐츠의 전체 재생 시간 (단위는 미리초) </td> <td> N </td></tr>
 * <tr><td>vri</td> <td>{@code String}</td><td> 해당 비디오 스케줄광고의 identifier </td> <td> N </td></tr>
 * <tr><td>vrr</td> <td>{@code Integer}</td><td> 해당 비디오 스케줄광고의 반복 횟수 </td> <td> N </td></tr>
 * <tr><td>vsd</td> <td>{@code Long}</td><td> 해당 비디오 스케줄광고의 노출시작 시간 </td> <td> N </td></tr>
 * <tr><td>vsi</td> <td>{@code String}</td><td> 해당 비디오 스케줄광고의 instance id </td> <td> N </td></tr>
 * <tr><td>yob</td> <td>{@code Integer}</td><td> year of birth 형식의 연령 (e.g. 2000) </td>     <td> N </td></tr>
 * </table>
 *
 * @see Builder
 */
public class AdParam implements Serializable {

    private static final String SDK_NAME = "Android";

    /**
     * Shared with the Builder that created this instance; see build.
     */
    Param param;

    /**
     * 사용자 성별
     */
    public enum Gender {
        MALE("M"), FEMALE("F"), UNKNOWN("O");

        String code;

        Gender(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        @NonNull
        @Override
        public String toString() {
            return code;
        }
    }

    /**
     * 모든 파라미터 항목들은 AdManager.{@link AdManager}또는 Builder{@link AdParam.Builder}로부터 주입됩니다.
     */
    private static final class Param implements Serializable {
        /**
         * Targeting and video fields come from the Builder. sdkVersion, sdkName, appVersion,
         * appName, dl, dlt, dln, adId and optOut are filled from AdManager in the AdParam
         * constructor. Nothing in this class sets dct or dip, so they stay null.
         */
        private String adUnitId;
        private String uid; // 사용자 모바일 앱 내부의 아이디 값
        private Integer yob; // 사용자 생년 ex) 2006
        private Gender gender; // 사용자 성별
        private String adId; // 디바이스의 광고 아이디 값 ex) AAID,RIDA
        private int optOut; // 디바이스의 LimitAdTrackingEnabled 값 (Y:1,N:0)
        private Set<String> keywords; // 광고 타게팅을 위한 키워드
        private Double ult; // 사용자 위치의 위도
        private Double uln; // 사용자 위치의 경도
        private Map<String, String> userParam; // 사용자의 별도의 파라미터
        /**
         * prebidParam and apsParam are filled only through the live maps returned by
         * getPrebidParam and getApsParam.
         */
        private Map<String, String> prebidParam = new HashMap<>(); // prebid 광고 요청일때 사용되는 파라미터
        private Map<String, List<String>> apsParam = new HashMap<>(); // APS 광고 요청일때 사용되는 파라미터
        private String currentPageUrl; // 현재 페이지 url
        private String country; // 디바이스의 country 값 ex) kr(한국 디바이스)
        private Double dlt; // 디바이스의 위치의 위도
        private Double dln; // 디바이스의 위치의 경도
        private String dct; // 디바이스의 네트워크 연결 타입 ex) wifi,lte
        private String dl; // 디바이스의 언어 값 ex) ko(한국어)
        private String dip; // 디바이스 ip 주소
        private String sdkVersion; // sdk 버전
        private String sdkName; // "Android"
        private String appVersion; // 매체 앱 버전
        private String appName; // 매체 앱 이름
        private String refererPageUrl; // referer url
        private Long vcl; // 비디오 컨텐츠의 전체 재생 시간 (단위는 미리초)
        private String vri; // 비디오 리스폰스 아이디, ScheduleAd 로 등록 요청된 ScheduleAd 객체의 id 값
        private Integer vrr; // 비디오 리스폰스 반복 횟수
        private Long vsd; // vsd Schedule 의 시작 시간을 의미 한다
        private String vsi; // 비디오 쉐도 아이디, ScheduleAd 로 등록 요청된 ScheduleAd 객체의 id 값
    }

    /**
     * AdParam을 생성하는 클래스.
     * <pre>
     * <code>
     *     AdParam.Builder builder = new AdParam.Builder();
     *     AdParam adParam = builder.setAdUnitId(${광고단위ID})
     *      .setAge(${사용자 나이})
     *      .setGender(${사용자 성별})
     *      .setKeywords(${타겟팅 키워드})
     *      .setUid(${사용자 ID})
     *      .setUserLocation(${사용자 위치})
     *      .setUserParam(${사용자별 파라미터})
     *      .setCountry(${디바이스 국가})
     *      .setYob(${사용자 태어난 해})
     *      .setCurrentPageUrl( ${웹뷰에서 사용하는 페이지 url})
     *      .setRefererPageUrl( ${웹뷰에서 사용하는 참조 페이지 url})
     *      .setVsi(${비디오 광고 쉐도 아이디})
     *      .setVri( ${비디오 광고 리스폰스 아이디})
     *      .setVsd(${비디오 광고 재생 시작 딜레이 시간(미리초)})
     *      .setVrr(${비디오 광고 리스폰스 반복 횟수})
     *      .setVcl(${비디오 컨텐트 길이(미리초)})
     *      .build();
     * </code>
     * </pre>
     */

    public static final class Builder {

        Param param;

        public Builder() {
            // Collections start empty and non-null, so getters and deepCopy never see null
            // keywords or userParam from a fresh builder.
            param = new Param();
            param.userParam = new HashMap<>();
            param.keywords = new HashSet<>();
            param.prebidParam = new HashMap<>();
        }

        public Builder addKeyword(@NonNull String keyword) {
            if (param.keywords == null) {
                param.keywords = new HashSet<>();
            }
            // Blank keywords are dropped. Duplicates collapse because keywords is a set.
            if (StringUtils.isNotBlank(keyword)) {
                param.keywords.add(keyword);
            }
            return this;
        }

        public Builder addUserParam(@NonNull String key, @NonNull String value) {
            if (param.userParam == null) {
                param.userParam = new HashMap<>();
            }
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                // Key and value are URI-encoded on insert, so getUserParameter joins them without
                // encoding them again. Blank keys or values are dropped, and a repeated key keeps
                // the last value.
                param.userParam.put(Uri.encode(key), Uri.encode(value));
            }
            return this;
        }

        public AdParam build() {
            // The builder's Param is handed over without copying. Calling setters on the same
            // builder after build therefore changes the AdParam already built.
            return new AdParam(param);
        }

        /**
         * 광고단위 ID를 설정합니다.
         *
         * @param adUnitId 광고단위 ID
         */
        public Builder setAdUnitId(@NonNull String adUnitId) {
            param.adUnitId = adUnitId;
            return this;
        }

        /**
         * 사용자의 나이로 생년(yob)을 설정한다.
         */
        public Builder setAge(@NonNull Integer age) {
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            // With calendar year Y and age 30, yob becomes Y - 30. Whichever of setAge and setYob
            // is called last wins.
            param.yob = curYear - age;
            return this;
        }

        /**
         * 디바이스의 country 값 ex) kr(한국 디바이스)
         */
        public Builder setCountry(@NonNull String country) {
            param.country = country;
            return this;
        }

        /**
         * 현재 페이지 url.
         * 배너 광고 웹뷰일 경우 필수 값
         */
        public Builder setCurrentPageUrl(@NonNull String currentPageUrl) {
            param.currentPageUrl = currentPageUrl;
            return this;
        }

        /**
         * 사용자의 성별
         */
        public Builder setGender(@NonNull Gender gender) {
            param.gender = gender;
            return this;
        }

        /**
         * 광고 타게팅을 위한 키워드 리스트
         */
        public Builder setKeywords(@NonNull Set<String> keywords) {
            // Keywords are added to the existing set rather than replacing it. Each one still goes
            // through the blank filter in addKeyword.
            if (CollectionUtils.isEmpty(keywords)) {
                keywords = new HashSet<>();
            }
            for (String keyword : keywords) {
                addKeyword(keyword);
            }
            return this;
        }

        /**
         * 참조 페이지 url
         * 배너 광고 웹뷰 광고일 경우 필수 값
         */
        public Builder setRefererPageUrl(@NonNull String refererPageUrl) {
            param.refererPageUrl = refererPageUrl;
            return this;
        }

        /**
         * uid (사용자 ID)
         * (CASE) uid를 가지고 있을 경우에 set 해준다.
         */
        public Builder setUid(@NonNull String uid) {
            param.uid = uid;
            return this;
        }

        /**
         * 사용자의 위치의 정보 (위도, 경도)
         */
        public Builder setUserLocation(@NonNull Double ult, @NonNull Double uln) {
            param.ult = ult;
            param.uln = uln;
            return this;
        }

        /**
         * 사용자별 파라미터
         */
        public Builder setUserParam(@NonNull Map<String, String> userParam) {
            // Entries are merged into the existing map through addUserParam, so they are encoded
            // and filtered the same way.
            if (CollectionUtils.isEmpty(userParam)) {
                userParam = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : userParam.entrySet()) {
                addUserParam(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * 비디오 컨텐트의 전체 재생 시간 (단위는 미리초)
         * ((예) 10분 동영상이라면 10 * 60 * 1000 = 600000)
         */
        public Builder setVcl(@NonNull Long vcl) {
            param.vcl = vcl;
            return this;
        }

        /**
         * 해당 비디오 스케줄광고의 identifier
         * (CASE) ADSCHEDULE.id = "ad nid #1"
         */
        public Builder setVri(@NonNull String vri) {
            param.vri = vri;
            return this;
        }

        /**
         * 해당 비디오 스케줄광고의 반복 횟수
         */
        public Builder setVrr(@NonNull Integer vrr) {
            this.param.vrr = vrr;
            return this;
        }

        /**
         * 해당 비디오 스케줄광고의 노출시작 시간 (단위는 미리초)
         * (CASE) ADSCHEDULE.vsd = 1000 -> 1초 후 플레이 됩니다.
         */
        public Builder setVsd(@NonNull Long vsd) {
            param.vsd = vsd;
            return this;
        }

        /**
         * AD SCHEDULE 이라 불리는 각각의 비디오 광고의 instance id
         * (CASE) ADSCHEDULE #2.id = adreqid0002
         */
        public Builder setVsi(@NonNull String vsi) {
            param.vsi = vsi;
            return this;
        }

        /**
         * 사용자 생년 (year of birth)
         */
        public Builder setYob(@NonNull Integer yob) {
            param.yob = yob;
            return this;
        }
    }

    private AdParam(Param param) {
        // Requires AdManager.init. Device and app fields are read from AdManager at build time. If
        // the ad id lookup has not finished or has failed, adId is null and optOut is 0.
        this.param = param;
        AdManager adManager = AdManager.getInstance();
        this.param.sdkVersion = adManager.getSdkVersion();
        this.param.sdkName = SDK_NAME;
        this.param.appVersion = adManager.getAppVersion();
        this.param.appName = adManager.getAppName();
        this.param.dl = adManager.getLanguage();
        if (adManager.getLocation() != null) {
            this.param.dlt = adManager.getLocation().getLatitude();
            this.param.dln = adManager.getLocation().getLongitude();
        }
        this.param.adId = adManager.getAdId();
        // 1 when limit ad tracking is enabled, otherwise 0, including when ad id info is
        // unavailable.
        this.param.optOut = adManager.isLimitAdTrackingEnabled() ? 1 : 0;
    }

    AdParam deepCopy() {
        // The copy is built through the Builder again, so AdManager values are read again at copy
        // time. prebidParam and apsParam start empty instead of being carried over. userParam and
        // keywords are placed in new collections, so the copy does not share them with this
        // instance.
        AdParam.Builder builder = new AdParam.Builder();
        builder.param.userParam = new HashMap<>(param.userParam);
        return builder
                .setAdUnitId(param.adUnitId)
                .setYob(param.yob)
                .setGender(param.gender)
                .setCountry(param.country)
                .setUid(param.uid)
                .setCurrentPageUrl(param.currentPageUrl)
                .setRefererPageUrl(param.refererPageUrl)
                .setUserLocation(param.ult, param.uln)
                .setKeywords(new HashSet<>(param.keywords))
                .setVsi(param.vsi)
                .setVri(param.vri)
                .setVcl(param.vcl)
                .setVsd(param.vsd)
                .setVrr(param.vrr)
                .build();
    }

    AdParam deepCopyForVideoScheduleAd(@NonNull String adUnitId, String vsi, String vri, Long vcl, Long vsd, Integer vrr) {
        // This instance is changed too: both it and the returned copy end up with the given ad
        // unit and schedule values.
        this.param.adUnitId = adUnitId;
        this.param.vsi = vsi;
        this.param.vri = vri;
        this.param.vcl = vcl;
        this.param.vsd = vsd;
        this.param.vrr = vrr;
        return this.deepCopy();
    }

    public String getAdId() {
        return param.adId;
    }

    public String getAdUnitId() {
        return param.adUnitId;
    }

    public String getAppName() {
        return param.appName;
    }

    public String getAppVersion() {
        return param.appVersion;
    }

    public Map<String, List<String>> getApsParam() {
        return this.param.apsParam;
    }

    /**
     * APS 광고 요청에 사용될 apsParams 리턴
     * (CASE) "app_type:video,is_banner:true,is_native:false"
     */
    public String getApsParameter() {
        // Entries with a blank key or an empty value list are skipped, and commas go only between
        // emitted entries. Values are joined with '|' before encoding, so key "k" with values
        // ["a","b"] becomes "k:a%7Cb". Entry order follows HashMap iteration and is unspecified.
        if (param.apsParam != null) {
            boolean first = true;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> e : param.apsParam.entrySet()) {
                if (StringUtils.isNotBlank(e.getKey()) && !CollectionUtils.isEmpty(e.getValue())) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append(Uri.encode(e.getKey())).append(":").append(Uri.encode(Joiner.on('|').join(e.getValue())));
                }
            }
            return sb.toString();
        }
        return "";
    }

    public String getCountry() {
        return param.country;
    }

    public String getCurrentPageUrl() {
        if (param.currentPageUrl != null) {
            // Encoded on every read while the stored value stays raw. A null value becomes an
            // empty string.
            return Uri.encode(param.currentPageUrl);
        } else {
            return "";
        }
    }

    public String getDct() {
        return param.dct;
    }

    public String getDip() {
        return param.dip;
    }

    public String getDl() {
        return param.dl;
    }

    public Double getDln() {
        return param.dln;
    }

    public Double getDlt() {
        return param.dlt;
    }

    public String getGender() {
        // Returns an empty string when no gender was set, otherwise the one-letter code such as
        // "M".
        if (param.gender != null) {
            return param.gender.getCode();
        } else {
            return "";
        }
    }

    /**
     * 광고 타게팅을 위한 키워드를 리턴
     * (CASE) {"testKeyword1","testKeyword2"}
     */
    public Set<String> getKeywords() {
        return param.keywords;
    }

    public int getOptOut() {
        return param.optOut;
    }

    public Map<String, String> getPrebidParam() {
        return this.param.prebidParam;
    }

    /**
     * prebid 광고 요청에 사용될 prebidparams 리턴
     * (CASE) "type:video,width:320,height:320"
     */
    public String getPrebidParameter() {
        if (param.prebidParam != null) {
            Map<String, String> encodePrebidParam = new HashMap<>();

            for (Map.Entry<String, String> e : param.prebidParam.entrySet()) {
                // Blank keys or values are left out, and the rest are URI-encoded. Pair order
                // follows HashMap iteration and is unspecified.
                if (StringUtils.isNotBlank(e.getKey()) && StringUtils.isNotBlank(e.getValue())) {
                    encodePrebidParam.put(Uri.encode(e.getKey()), Uri.encode(e.getValue()));
                }
            }
            return Joiner.on(',').withKeyValueSeparator(":").join(encodePrebidParam);
        } else {
            return "";
        }
    }

    public String getRefererPageUrl() {
        if (param.refererPageUrl != null) {
            return Uri.encode(param.refererPageUrl);
        } else {
            return "";
        }
    }

    public String getSdkName() {
        return param.sdkName;
    }

    public String getSdkVersion() {
        return param.sdkVersion;
    }

    public String getUid() {
        return param.uid;
    }

    /**
     * 사용자의 위치의 경도
     */
    public Double getUln() {
        return param.uln;
    }

    /**
     * 사용자의 위치의 위도
     */
    public Double getUlt() {
        return param.ult;
    }

    public Map<String, String> getUserParam() {
        return param.userParam;
    }

    /**
     * 사용자별 파라미터 리턴
     * (CASE) "a:b,c:d,e:ab"
     */
    public String getUserParameter() {
        if (param.userParam != null) {
            // Keys and values were already encoded by addUserParam, so they are joined as stored.
            return Joiner.on(',').withKeyValueSeparator(":").join(param.userParam);
        }
        return "";
    }


    public Long getVcl() {
        return param.vcl;
    }

    public String getVri() {
        return param.vri;
    }

    public Integer getVrr() {
        return param.vrr;
    }

    public Long getVsd() {
        return param.vsd;
    }

    public String getVsi() {
        return param.vsi;
    }

    public Integer getYob() {
        return param.yob;
    }

}
