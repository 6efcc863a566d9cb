/*
 * Declares the Retrofit endpoints of the backend and builds one shared client for them. Callers
 * first obtain the client through Service.instance, passing a Context or a header map. Every call
 * stores a fresh header map in Service.headers, but only the first call builds the client. Its
 * interceptor reads Service.headers on each request, so later calls change the headers sent by the
 * existing client.
 */
package com.belvarel.maps;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.belvarel.maps.Models.Config;
import com.belvarel.maps.Models.InitialRequest;
import com.belvarel.maps.Models.ListItem;
import com.belvarel.maps.Models.PaginatedResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api
{
    @GET("config")
    @Headers({"Accept: application/json"})
    Call<Config> getAdConfig();

    @GET("initial-request")
    @Headers({"Accept: application/json"})
    Call<InitialRequest<ListItem.Addon>> getInitialRequest();

    /**
     * Retrofit leaves out a query parameter whose argument is null, so a null page or query is not
     * sent at all.
     */
    @GET("addons")
    @Headers({"Accept: application/json"})
    Call<PaginatedResponse<ListItem.Addon>> getAddons(@Query("page") Integer page, @Query("query") String query);

    /**
     * Each element of params is sent as its own "params[]" form field, in list order.
     */
    @FormUrlEncoded
    @POST("inform")
    @Headers({"Accept: application/json"})
    Call<Void> postInform(@Field("message") String message, @Field("params[]") ArrayList<String> params);

    @Multipart
    @POST("build-prop")
    Call<ResponseBody> postBuildProp(@Part MultipartBody.Part file);

    class Service
    {
        /**
         * Created lazily by the first call to instance(HashMap) and reused afterwards; nothing
         * resets it.
         */
        public static Api instance = null;
        /**
         * Shared with the interceptor and replaced on every instance call, so the most recent call
         * decides the headers of all later requests.
         */
        static HashMap<String, String> headers;

        public static Api instance(Context context)
        {
            // Without a Context the X-UUID header is simply omitted.
            if (context == null) {
                return instance(new HashMap<String, String>());
            }

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("X-UUID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            return instance(headers);
        }

        /**
         * The given map is modified in place, so the caller's map also gains the X-* entries.
         */
        public static Api instance(HashMap<String, String> headers)
        {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            headers.put("X-BUNDLE", BuildConfig.APPLICATION_ID);
            headers.put("X-VERSION", String.valueOf(BuildConfig.VERSION_CODE));
            headers.put("X-LOCALE", Locale.getDefault().getLanguage());
            headers.put("X-DEVICE", Build.DEVICE);
            headers.put("X-MODEL", Build.MODEL);
            headers.put("X-PRODUCT", Build.PRODUCT);

            Service.headers = headers;
            // The check and the assignment are not synchronized, so concurrent first calls may
            // each build a client.
            if (instance == null) {
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

                httpClient.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        Request.Builder builder = original.newBuilder();
                        // addHeader appends, so a request that already carries one of these names
                        // sends both values.
                        for (Map.Entry<String, String> pair : Service.headers.entrySet()) {
                            builder.addHeader(pair.getKey(), pair.getValue());
                        }

                        // Reuses the original method and body, so only the headers differ from the
                        // outgoing request.
                        Request request = builder.method(original.method(), original.body()).build();
                        return chain.proceed(request);
                    }
                });

                OkHttpClient client = httpClient.build();
                Retrofit retrofit =  new Retrofit.Builder()
                        .baseUrl(API_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                instance = retrofit.create(Api.class);
            }

            return instance;
        }

        /**
         * The base URL is read only when the client is first built; changing it later has no
         * effect on the existing instance.
         */
        static String API_BASE_URL = BuildConfig.API_URL;
    }
}
