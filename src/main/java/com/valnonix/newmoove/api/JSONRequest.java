/*
 * Volley request that carries a BaseRequest. It builds the form-encoded body from the request's
 * params, and it adds headers asking for gzip and carrying the session cookie. On a reply it
 * stores any session cookie, gunzips the body when Content-Encoding says gzip, then parses it as
 * JSON or XML by the request's type through that request's own parse method. Parse failures become
 * ParseError responses, which Volley passes to the error listener that ApiClient supplies.
 */
package com.valnonix.newmoove.api;

import android.util.Log;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.valnonix.newmoove.api.request.PerformanceOverviewGraphRequest;
import com.valnonix.newmoove.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JSONRequest extends JsonRequest<BaseResponse> {

    private static final String HEADER_ENCODING = "Content-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    private BaseRequest request;

    public JSONRequest(BaseRequest request, Response.Listener<BaseResponse> listener,
                       Response.ErrorListener errorListener) {
        // The body string is null because getBody is overridden; the method and URL are fixed at
        // construction.
        super(request.getRequestMethod(), request.getUrl(), null, listener, errorListener);
        this.request = request;
        Log.v("requestTag", request.getClass().getSimpleName());
        // This simple class name is the tag that ApiClient.cancelPendingRequests matches.
        setTag(request.getClass().getSimpleName());
    }

    @Override
    public byte[] getBody() {
        try {
            // compose runs again on every getBody call to fill params. A JSONException is only
            // printed, and the body is built from whatever params exist at that point.
            request.compose();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = request.getParams();
        if (params != null && params.size() > 0) {
            // Encoded with Volley's params encoding, which is UTF-8 unless overridden. With no
            // params the body is null.
            return Utils.encodeParameters(params, getParamsEncoding());
        }

        return null;
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // Runs before parsing, so the session id is stored even when parsing later fails.
        ApiClient.checkSessionCookie(response.headers);
        if (request.getType() == BaseRequest.JSON) {
            // If decompression throws, the code falls back to parsing the raw bytes below.
            if (isGzipped(response)) {
                try {
                    return parseNetworkResponseJSON(new NetworkResponse(decompressResponse(response.data), response.headers));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return parseNetworkResponseJSON(response);
        } else {
            if (isGzipped(response)) {
                Log.v("isGzipped", "isGzipped: ");
                try {
                    return parseNetworkResponseXML(new NetworkResponse(decompressResponse(response.data), response.headers));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return parseNetworkResponseXML(response);
        }
    }

    protected byte[] decompressResponse(byte[] originalResponse) throws IOException {
        ByteArrayOutputStream baos = null;
        GZIPInputStream gzip = null;
        try {
            ByteArrayInputStream memstream = new ByteArrayInputStream(originalResponse);
            gzip = new GZIPInputStream(memstream);
            byte[] tempBuffer = new byte[8192];
            int size;
            baos = new ByteArrayOutputStream();

            // Copies in 8 KB chunks until read returns -1 at the end of the gzip stream.
            while ((size = gzip.read(tempBuffer, 0, tempBuffer.length)) != -1) {
                baos.write(tempBuffer, 0, size);
            }
            return baos.toByteArray();
        } finally {
            if (null != baos) {
                baos.close();
            }
            if (null != gzip) {
                gzip.close();
            }
        }
    }

    private boolean isGzipped(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        // True only when the headers are non-empty, contain the exact key Content-Encoding, and
        // its value equals gzip ignoring case.
        return !(null == headers || headers.isEmpty() || !headers
                .containsKey(HEADER_ENCODING))
                && headers.get(HEADER_ENCODING).equalsIgnoreCase(
                ENCODING_GZIP);
    }

    protected Response<BaseResponse> parseNetworkResponseXML(NetworkResponse response) {
        Response<BaseResponse> result = null;
        // A canceled request yields a null result.
        if (!isCanceled()) {
            try {
                XmlPullParser parse = Xml.newPullParser();
                // turn off support namespace
                parse.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                InputStream is = new ByteArrayInputStream(response.data);
                // This decoded string is used only for the log; the parser reads the raw bytes.
                String jsonString = new String(response.data, ApiClient.PROTOCOL_CHARSET);
                Log.v("jsonString", "jsonString: " + jsonString);
                parse.setInput(is, ApiClient.PROTOCOL_CHARSET);
                // Moves to the first start tag, so request.parse begins at the root element.
                parse.nextTag();
                result = Response.success(request.parse(parse), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                result = Response.error(new ParseError(e));
            } catch (XmlPullParserException e) {
                // XML and read errors are parse errors, as in the JSON path.
                e.printStackTrace();
                result = Response.error(new ParseError(e));
            } catch (IOException e) {
                e.printStackTrace();
                result = Response.error(new ParseError(e));
            }
        }
        return result;
    }

    protected Response<BaseResponse> parseNetworkResponseJSON(NetworkResponse response) {
        Response<BaseResponse> result = null;
        if (isCanceled()) return null;

        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.v("jsonString", "jsonString: " + jsonString);
            // nextValue accepts any top-level JSON value. An array is wrapped under "result",
            // while a bare string or number leaves an empty object for parse.
            Object json = new JSONTokener(jsonString).nextValue();
            JSONObject object = new JSONObject();
            if (json instanceof JSONObject) {
                object = (JSONObject) json;
            } else if (json instanceof JSONArray) {
                object.put("result", json);
            }

            result = Response.success(request.parse(object),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }


    @Override
    public String getBodyContentType() {
        // The body is always reported as form-urlencoded UTF-8.
        return ApiClient.PROTOCOL_CONTENT_TYPE_X;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Only the performance overview graph request gets a text/xml Content-Type header; every
        // other request sends the form type.
        if (request instanceof PerformanceOverviewGraphRequest)
            headers.put("Content-Type", "text/xml; charset=" + ApiClient.PROTOCOL_CHARSET);
        else
            headers.put("Content-Type", ApiClient.PROTOCOL_CONTENT_TYPE_X);
        headers.put("Accept-Encoding", "gzip, deflate");
        // Adds the stored session id, if any, on every request.
        ApiClient.addSessionCookie(headers);
        return headers;
    }
}
