package com.naver.gfpsdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What an adapter needs to request one ad of the waterfall: the provider's request keys
 * (sdkRequestInfo, such as AD_UNIT_ID or PLACEMENT_ID), sizes, bid price, timeout and, for NDA,
 * the markup and its template.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdInfoModel implements Serializable {

    private long timeout;
    private Map<String, String> sdkRequestInfo;
    private List<SizeModel> requestSizes;
    private SizeModel responseSize;
    private String bidPrice;
    private String adm;
    private String template;

    /**
     * Load timeout in milliseconds; 0 or less means none.
     */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Map<String, String> getSdkRequestInfo() {
        return sdkRequestInfo;
    }

    public void setSdkRequestInfo(Map<String, String> sdkRequestInfo) {
        this.sdkRequestInfo = sdkRequestInfo;
    }

    public List<SizeModel> getRequestSizes() {
        return requestSizes;
    }

    public void setRequestSizes(List<SizeModel> requestSizes) {
        this.requestSizes = requestSizes;
    }

    public SizeModel getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(SizeModel responseSize) {
        this.responseSize = responseSize;
    }

    public String getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
