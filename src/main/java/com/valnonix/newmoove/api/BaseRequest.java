/*
 * Base for API calls. A subclass gives its path, fills params through addParameter in compose, and
 * parses the reply either from a JSONObject or, when type is set to XML, from an XmlPullParser.
 * JSONRequest reads the method, URL, params and type from here to build and decode the Volley
 * request.
 */
package com.valnonix.newmoove.api;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseRequest {
    public static final int XML = 1;
    /**
     * JSON is the default type; any other value sends replies down JSONRequest's XML path.
     */
    public static final int JSON = 0;
    /**
     * These values are passed to Volley unchanged as the method, and they equal its GET (0) and
     * POST (1) constants.
     */
    public static final int REQUEST_TYPE_GET = 0;
    public static final int REQUEST_TYPE_POST = 1;
    protected Map<String, String> params;
    private int requestMethod;
    protected String tag;
    private int type = JSON;

    public BaseRequest(int requestMethod) {
        this.requestMethod = requestMethod;
        this.params = new HashMap<>();
    }

    public abstract String getRequestPath();

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null unless a subclass overrides it, so any request set to XML type needs its own
     * override.
     */
    public BaseResponse parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        return null;
    }

    public abstract BaseResponse parse(JSONObject jsonObject);

    public abstract void compose() throws JSONException;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        // A path that contains "http" is used as the full URL. Any other path is appended to the
        // base taken from the newmoove.api system property, or to the built-in default when that
        // property is unset.
        return getRequestPath().contains("http") ? getRequestPath() : System.getProperty("newmoove.api", "https://www.fitapp.example") + getRequestPath();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    protected void addParameter(String key, String value) {
        // A null or empty key or value is skipped silently, and putting an existing key replaces
        // its earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        params.put(key, value);
    }
}
