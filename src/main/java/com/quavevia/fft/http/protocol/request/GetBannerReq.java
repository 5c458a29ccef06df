/*
 * Describes one banner request. The constructor stores five strings, getRequestXML joins them into
 * a single empty req element, and getSubUrl names the ad_banner_get action with a nocache value
 * taken from Config.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

import org.cj.http.protocol.XmlRequest;

public class GetBannerReq extends XmlRequest {

    private String sid;
    private String c_s;
    private String r_key;
    private String checksum;
    private String version;

    /**
     * Values are kept exactly as given; version has no getter or setter, so it cannot change after
     * construction.
     */
    public GetBannerReq(String sid, String c_s, String r_key, String checksum,String version) {
        this.sid = sid;
        this.c_s = c_s;
        this.r_key = r_key;
        this.checksum = checksum;
        this.version = version;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getC_s() {
        return c_s;
    }

    public void setC_s(String c_s) {
        this.c_s = c_s;
    }

    public String getR_key() {
        return r_key;
    }

    public void setR_key(String r_key) {
        this.r_key = r_key;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Built by plain string concatenation each time it is called, so setter calls made earlier
     * change the output. Values go between double quotes as they stand, in the order c_s, sid,
     * r_key, checksum, version.
     */
    @Override
    public String getRequestXML() {
        return "<req c_s=\"" + c_s + "\" sid=\"" + sid + "\" r_key=\"" + r_key + "\" checksum=\"" + checksum + "\" version=\""+version+"\"></req>";
    }

    @Override
    protected String getSubUrl() {
        return "?a=ad_banner_get&nocache=" + Config.get().getRandom();
    }
}
