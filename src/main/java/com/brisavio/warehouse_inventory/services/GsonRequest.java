/*
 * Sends a Volley request and turns the response body into an object of the given class with Gson.
 * While sending, Volley asks for getHeaders, getBodyContentType and getBody. When the response
 * arrives it calls parseNetworkResponse, then deliverResponse with the parsed object on success.
 * If the body can't be decoded, the error listener gets a ParseError instead.
 */
package com.brisavio.warehouse_inventory.services;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose answer is JSON parsed by Gson into T. The body, when there is one, is
 * any object (a Map or a model) sent as JSON.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * One Gson instance serves both directions: it writes the request body in getBody and reads
     * the response in parseNetworkResponse.
     */
    private final Gson mGson = new Gson();
    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Object mBody;
    private final Response.Listener<T> mListener;

    /**
     * A GET request.
     */
    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A GET sends no body, so getBody returns null for these requests.
        this(Method.GET, url, clazz, headers, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Object body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mHeaders = headers;
        mBody = body;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the map given to the constructor, so every header the caller put in it goes out
        // with this request.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body makes Volley send none. Otherwise the object is serialized to JSON and
        // encoded as UTF-8, which matches the charset named in getBodyContentType.
        return mBody == null ? null : mGson.toJson(mBody).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset from the Content-Type header, or with UTF-8 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Attaches the response's cache headers so Volley's cache can reuse the answer.
            return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unknown charset or malformed JSON ends up in the error listener, and
            // deliverResponse is not called.
            return Response.error(new ParseError(e));
        }
    }
}
