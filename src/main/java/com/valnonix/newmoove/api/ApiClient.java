/*
 * Wraps a Volley request queue for the API. makeRequest wraps a BaseRequest in a JSONRequest,
 * sends it with a 30-second timeout and no retries, and routes either the parsed BaseResponse or a
 * RequestError to a RequestListener. Each RequestError carries the HTTP status or
 * CODE_NO_INTERNET_CONNECTION, plus a message pulled from the error body when it can be read. The
 * static cookie helpers keep the session: JSONRequest calls checkSessionCookie on every response
 * to store the session id through DataManager, and addSessionCookie on every request to send it
 * back.
 */
package com.valnonix.newmoove.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.RequestError;
import com.newmoove.R;

import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    public static final String TAG = ApiClient.class.getSimpleName();
    /**
     * An app-defined code, not an HTTP status, put into RequestError for NoConnectionError.
     */
    public static final int CODE_NO_INTERNET_CONNECTION = 100;
    public static final int INTERNAL_ERROR = 400;
    static final String  COOKIE_KEY = "Cookie";
    static final String PROTOCOL_CHARSET = "UTF-8";
    /**
     * The form-encoded body content type that JSONRequest reports and sends as a header.
     */
    static final String PROTOCOL_CONTENT_TYPE_X = String.format("application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);
    public static final String SESSION_COOKIE = "JSESSIONID";
    static final String SET_COOKIE_KEY = "Set-Cookie";
    private RequestQueue requestQueue;

    public ApiClient(Context context) {
        requestQueue = getRequestQueue(context);
    }

    /**
     * Creates the queue once; after that the context argument is ignored and the existing queue is
     * returned.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    /**
     * JSONRequest tags each request with its BaseRequest's simple class name, so passing that name
     * cancels all pending requests of that type.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void makeRequest(final BaseRequest request, final RequestListener listener) {
        JSONRequest jsonObjReq = new JSONRequest(request, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (listener != null)
                    listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());

                // Stays 0 when there is no network response and no connection error.
                int errorCode = 0;
                if(error.networkResponse != null)
                    errorCode = error.networkResponse.statusCode;

                // A missing connection replaces any status with 100 and shows a toast in addition
                // to the onFailure callback.
                if (error instanceof NoConnectionError) {
                    errorCode = CODE_NO_INTERNET_CONNECTION;
                    Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }

                RequestError requestError = new RequestError();
                requestError.code = errorCode;

                // Any failure while reading the body ends in the catch, which still reports the
                // error carrying only its code. Such failures include a null networkResponse, a
                // non-JSON body and a missing errors object.
                try {
                    JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                    // Registration replies put their errors in an "errors" object, and the value
                    // under the first key returned by keys() becomes the message.
                    if (request.getUrl().contains(Constants.RequestPath.REGISTRATION)) {
                        JSONObject objErr = jsonObject.optJSONObject("errors");
                        requestError.message = objErr.optString(objErr.keys().next());
                        // This one server message is replaced with German user-facing text.
                        if(requestError.message.equals("nickName is already in use")) {
                            requestError.message =  "Dein Nickname ist bereits in Verwendung. Bitte wähle einen anderen.";
                        }
                    } else {
                        // Other endpoints put the text under error_message; optString yields an
                        // empty string when that key is absent.
                        requestError.message = jsonObject.optString("error_message");
                    }
                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailure(requestError);
                    return;
                }

                if (listener != null)
                    listener.onFailure(requestError);
            }
        });

        // Sets a 30000 ms timeout, 0 retries and a backoff multiplier of 1.0, so every request is
        // attempted exactly once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(jsonObjReq);
    }

    /**
     * Keeps the session id from a Set-Cookie header starting with JSESSIONID: "JSESSIONID=abc;
     * Path=/" stores "abc", and an emptied "JSESSIONID=; Path=/" stores "" (no session).
     */
    public static void checkSessionCookie(Map<String, String> headers) {
        if (headers.containsKey(SET_COOKIE_KEY) && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                // The limit of 2 keeps any '=' inside the id, so "JSESSIONID=a=b" stores "a=b".
                String[] splitSessionId = splitCookie[0].split("=", 2);
                cookie = splitSessionId[1];
                DataManager.setSharedString(SESSION_COOKIE, cookie);
            }
        }
    }

    /**
     * Builds the Cookie header as "JSESSIONID=<id>", then any Cookie value already in the map
     * after "; ", then domain and path attributes. If no session id is stored, the map is left
     * unchanged.
     */
    public static void addSessionCookie(Map<String, String> headers) {
        String sessionId = DataManager.getSharedString(SESSION_COOKIE, "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }

            builder.append("; Domain=www.fitapp.example; ");
            builder.append("Path=/;");
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    /**
     * Callback interface for delivering parsed response objects.
     */
    public interface RequestListener<T extends BaseResponse> {
        /**
         * Called when a response is received.
         */
        void onSuccess(T response);

        /**
         * Callback method that an error has been occurred with the
         * provided error code and optional user-readable message.
         */
        void onFailure(RequestError error);
    }
}
