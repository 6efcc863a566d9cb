// Stand-in for the app's API server: a MockWebServer dispatcher that answers
// Api's calls under /api/v1/ from the config and addons it is given.
package com.belvarel.maps;

import com.belvarel.maps.Models.Config;
import com.belvarel.maps.Models.InitialRequest;
import com.belvarel.maps.Models.ListItem.Addon;
import com.belvarel.maps.Models.PaginatedResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiServer extends Dispatcher
{
    private final Gson gson = new Gson();
    private final Config config;
    private final Addon[] addons;

    public ApiServer(String config, String addons)
    {
        this.config = gson.fromJson(config, Config.class);
        this.addons = gson.fromJson(addons, Addon[].class);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request)
    {
        HttpUrl url = request.getRequestUrl();
        String page = url.queryParameter("page");
        switch (request.getMethod() + url.encodedPath()) {
            case "GET/api/v1/config":
                return json(config);
            case "GET/api/v1/addons":
                return json(page(page == null ? 1 : Integer.parseInt(page), url.queryParameter("query")));
            case "GET/api/v1/initial-request":
                InitialRequest<Addon> initial = new InitialRequest<Addon>();
                initial.config = config;
                initial.items = page(1, null);
                return json(initial);
            case "POST/api/v1/inform":
            case "POST/api/v1/build-prop":
                return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }

    private PaginatedResponse<Addon> page(int page, String query)
    {
        PaginatedResponse<Addon> response = new PaginatedResponse<Addon>();
        response.current_page = page;
        response.data = new ArrayList<Addon>();
        int found = 0;
        for (Addon addon : addons) {
            if ((query == null || addon.title.toLowerCase().contains(query.toLowerCase())) && found++ / 2 == page - 1) {
                response.data.add(addon);
            }
        }
        response.last_page = Math.max(1, (found + 1) / 2);
        return response;
    }

    private MockResponse json(Object body)
    {
        return new MockResponse().setBody(gson.toJson(body));
    }
}
