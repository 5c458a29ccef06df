/*
 * Builds the school search request. It carries no session, only c_s, a name, r_key and checksum.
 * getRequestXML writes these as attributes of one req element, and getSubUrl selects the
 * school_list action with a nocache value from Config. Setters let a caller change values after
 * construction, and the next getRequestXML call picks them up.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetSchoolListReq extends XmlRequest {

    private String c_s;
    private String name;
    private String r_key;
    private String checksum;

    /**
     * name is sent as given; the serializer escapes it, so names with quotes or ampersands stay
     * well-formed.
     */
    public GetSchoolListReq(String c_s, String name, String r_key, String checksum) {
        this.c_s = c_s;
        this.name = name;
        this.r_key = r_key;
        this.checksum = checksum;
    }

    /**
     * These accessors read and replace single fields directly, with no validation.
     */
    public String getC_s() {
        return c_s;
    }

    public void setC_s(String c_s) {
        this.c_s = c_s;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public String getRequestXML() {
        XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
        StringWriter writer = new StringWriter();

        // Only IOException is handled, so IllegalArgumentException or IllegalStateException reach
        // the caller.
        try {
            serializer.setOutput(writer);
            // true adds standalone='yes' to the declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "req");
            serializer.attribute(null, "c_s", c_s);
            serializer.attribute(null, "name", name);
            serializer.attribute(null, "r_key", r_key);
            serializer.attribute(null, "checksum", checksum);
            serializer.endTag(null, "req");
            serializer.endDocument();

        } catch (IOException e) {
            Log.i("", e.getMessage());
        }
        return writer.toString();
    }

    @Override
    protected String getSubUrl() {
        return "?a=school_list&nocache=" + Config.get().getRandom();
    }
}
