/*
 * Runs the Api client under Robolectric against a MockWebServer whose ApiServer dispatcher answers
 * from fixed JSON. setUp gives each test a fresh server, base URL and device id before it obtains
 * the Api. Each test then calls one endpoint synchronously with execute() and checks either the
 * parsed body or the request the server recorded.
 */
package com.belvarel.maps;

import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApiTest
{
    @Rule
    public final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp()
    {
        // Only Castle and Sky castle contain "castle", and only the first addon has a file.
        server.setDispatcher(new ApiServer("{banner:'ad-1'}",
                "[{id:1,title:'Castle',file:'1.zip'},{id:2,title:'Farm'},{id:3,title:'Sky castle'}]"));
        // The rule makes a new server on its own port for every test, so the base URL is reset and
        // the stored instance cleared before instance() is called.
        Api.Service.API_BASE_URL = server.url("/api/v1/").toString();
        Api.Service.instance = null;
        // This is the value getAdConfig expects back in the X-UUID header.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        api = Api.Service.instance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAdConfig() throws Exception
    {
        assertEquals("ad-1", api.getAdConfig().execute().body().banner);
        assertEquals("device-1", server.takeRequest().getHeader("X-UUID"));
        assertTrue(BuildConfig.API_URL.startsWith("https://"));
    }

    @Test
    public void getInitialRequest() throws Exception
    {
        assertEquals("1.zip", api.getInitialRequest().execute().body().items.data.get(0).file);
    }

    @Test
    public void getAddons() throws Exception
    {
        // ApiServer puts two matches on each page, so page 1 holds ids 1 and 3 and index 1 is id
        // 3. Page 2 is empty.
        assertEquals(3, api.getAddons(1, "CASTLE").execute().body().data.get(1).id);
        assertTrue(api.getAddons(2, "CASTLE").execute().body().data.isEmpty());
    }

    @Test
    public void postInform() throws Exception
    {
        api.postInform("crash", new ArrayList<String>(Arrays.asList("a", "b"))).execute();
        // The list becomes repeated params[] form fields, with the brackets percent-encoded.
        assertEquals("message=crash&params%5B%5D=a&params%5B%5D=b", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void postBuildProp() throws Exception
    {
        // The part has no media type, so the test checks only the filename and the raw content in
        // the multipart body.
        RequestBody prop = RequestBody.create(null, "ro.product.model=X1");
        api.postBuildProp(MultipartBody.Part.createFormData("file", "build.prop", prop)).execute();
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("filename=\"build.prop\"") && body.contains("ro.product.model=X1"));
    }
}
