package com.mivira.brunogblid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivira.brunogblid.network.Headers;
import com.mivira.brunogblid.network.HttpRequest;
import com.mivira.brunogblid.network.UrlResponse;

import org.json.JSONObject;
import org.junit.Test;

/** The rules of network.HttpRequest, and of Headers and ConvertUtil as UrlResponse reads the cookie. */
public class NetworkTest extends AppTest {

    private static int records(UrlResponse response) throws Exception {
        return new JSONObject(response.getBody()).getJSONArray("record").length();
    }

    @Test
    public void backendUrlReplacesOnlySchemeHostAndPort() throws Exception {
        signedInUser();
        // Path and query are kept, and the stored cookie goes with a Context: the user has sent
        // no location, so no centre is closest.
        String url = "https://api.backend.example:8443/user/suncenters";
        assertEquals(4, records(HttpRequest.doGet(app(), url, null, null, null)));
        assertEquals(0, records(HttpRequest.doGet(app(), url + "?getClosest=true", null, null, null)));

        // Without a Context no cookie is sent; a non-2xx answer keeps its body.
        UrlResponse anonymous = HttpRequest.doGet(null, url, null, null, null);
        assertEquals(401, anonymous.getStatusCode());
        assertEquals("401", new JSONObject(anonymous.getBody()).getString("code"));

        // Without the setting the URL is used as given.
        System.clearProperty("backend.url");
        try {
            assertEquals(200, HttpRequest.doGet(null, backend.url() + "/user/cities", null, null, null).getStatusCode());
        } finally {
            System.setProperty("backend.url", backend.url());
        }
    }

    @Test
    public void cookieIsTheFirstSetCookiesNameAndValue() {
        // Names match without case, values are trimmed, the status line's null name is dropped.
        Headers headers = new Headers();
        headers.add(null, "HTTP/1.1 200 OK");
        headers.add("set-cookie", " authenticationToken=abc; Path=/; HttpOnly ");
        headers.add("Set-Cookie", "other=1");
        assertEquals("authenticationToken=abc", new UrlResponse(200, "", headers).getHeaderCookie());

        // Values are converted to text, a null one to "".
        assertEquals("42", new UrlResponse(200, "", new Headers("Set-Cookie", 42)).getHeaderCookie());
        assertEquals("", new UrlResponse(200, "", new Headers("Set-Cookie", null)).getHeaderCookie());
        assertNull(new UrlResponse(200, "", new Headers("Content-Type", "text/plain")).getHeaderCookie());
    }
}
