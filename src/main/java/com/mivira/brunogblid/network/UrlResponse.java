package com.mivira.brunogblid.network;

/**
 * One answer of the backend: the HTTP status, body and headers as HttpRequest received them, and
 * the code, message, description and record that BaseAsyncTask copies from a 200 body.
 */
public class UrlResponse {

    private int statusCode;
    private String body;
    private Headers headers;

    private String customCode;
    private String customMessage;
    /**
     * Starts empty rather than null, because BaseAsyncTask logs it for non-200 answers before any
     * description was set.
     */
    private String customDescription = "";
    private String record;

    public UrlResponse(int statusCode, String body, Headers headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * The name=value part of the Set-Cookie header, which HttpRequest later sends back as Cookie;
     * null when the answer set no cookie.
     */
    public String getHeaderCookie() {
        String setCookie = headers.get("Set-Cookie");
        if (setCookie == null) {
            return null;
        }

        int ndx = setCookie.indexOf(";");
        return (ndx > -1 ? setCookie.substring(0, ndx) : setCookie).trim();
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
