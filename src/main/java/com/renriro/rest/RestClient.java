/*
 * Builds a Retrofit proxy for the printer host's HTTP API and declares the endpoints it can call.
 * getClient creates a fresh OkHttp client and Retrofit instance on each call. The base URL comes
 * from a string resource formatted with the IP address, and JSON goes through the AppMethods Gson
 * that skips RealmObject's own fields. Every endpoint sends the API key as the X-Api-Key header,
 * and callers execute or enqueue the returned Call themselves.
 */
package com.renriro.rest;

import android.content.Context;

import com.renriro.R;
import com.renriro.model.DetailedSlicingProfileHolder;
import com.renriro.model.ResponseFiles;
import com.renriro.model.command.Arbitrary;
import com.renriro.model.command.Bed;
import com.renriro.model.command.FeedRate;
import com.renriro.model.command.FlowRate;
import com.renriro.model.command.Job;
import com.renriro.model.command.PrintCommand;
import com.renriro.model.command.PrintHead;
import com.renriro.model.command.SliceCommand;
import com.renriro.model.command.Tool;
import com.renriro.model.http.JobResponse;
import com.renriro.model.http.TemperatureAndState;
import com.renriro.model.printer.ConnectionSettings;
import com.renriro.model.printer.Current;
import com.renriro.model.printer.PrinterProfile;
import com.renriro.util.AppMethods;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public class RestClient {

    public ApiInterface getClient(Context context, String IPAddress) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // With level NONE the interceptor sits in the chain but logs nothing; raise the level to
        // see requests and bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(interceptor)
                .build();


        // Retrofit's builder throws IllegalArgumentException unless the base URL ends in a slash,
        // so the formatted resource must end with one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url, IPAddress))
                .addConverterFactory(GsonConverterFactory.create(AppMethods.getRealmGson()))
                .client(okHttpClient)
                .build();

        // The proxy only builds Call objects; nothing goes over the network until a Call is
        // executed or enqueued.
        return retrofit.create(ApiInterface.class);
    }

    public interface ApiInterface {
        /**
         * ResponseBody returns the raw payload unparsed, so the caller must read and close it.
         */
        @GET("plugin/RoboLCD/usb_status")
        Call<ResponseBody> getUSBStatus(@Header("X-Api-Key") String apiKey);

        @GET("api/connection")
        Call<ConnectionSettings> getConnection(@Header("X-Api-Key") String apiKey);

        /**
         * The exclude query is fixed in the path, so every request sends it.
         */
        @GET("api/printer?exclude=sd")
        Call<TemperatureAndState> retrieveTemperatureAndState(@Header("X-Api-Key") String apiKey);

        @GET("api/files?recursive=true")
        Call<ResponseFiles> retrieveFiles(@Header("X-Api-Key") String apiKey);

        /**
         * Shares this route with the SliceCommand overload below; the body type picked at compile
         * time decides which JSON is posted.
         */
        @POST("api/files/{location}/{path}")
        Call<Void> issuePrintCommand(@Header("X-Api-Key") String apiKey,
                                     @Path("location") String location,
                                     @Path("path") String path,
                                     @Body PrintCommand printCommand);

        /**
         * The leading slash makes Retrofit resolve this path from the host root and drop any path
         * in the base URL, unlike the relative endpoints.
         */
        @POST("/api/connection")
        Call<Void> connectToPrinter(@Header("X-Api-Key") String apiKey,
                                    @Body Current current);

        @GET("api/job")
        Call<JobResponse> retrieveCurrentJob(@Header("X-Api-Key") String apiKey);

        /**
         * Call<Void> discards any response body; success is read only from the status code.
         */
        @POST("api/job")
        Call<Void> issueJobCommand(@Header("X-Api-Key") String apiKey,
                                   @Body Job job);

        @GET("api/slicing/cura/profiles")
        Call<ResponseBody> retrieveSlicingProfiles(@Header("X-Api-Key") String apiKey);

        @GET("api/slicing/cura/profiles/{profileKey}")
        Call<DetailedSlicingProfileHolder> retrieveSlicingProfile(@Header("X-Api-Key") String apiKey,
                                                       @Path("profileKey") String profileKey);

        /**
         * Both path values are URL-encoded by Retrofit, so a slash inside path is sent encoded
         * rather than as a separator.
         */
        @DELETE("api/files/{location}/{path}")
        Call<ResponseBody> deleteFile(@Header("X-Api-Key") String apiKey,
                                      @Path("location") String location,
                                      @Path("path") String path);

        @Multipart
        @POST("api/files/{location}")
        Call<ResponseBody> uploadFile(@Header("X-Api-Key") String apiKey,
                                      @Part MultipartBody.Part file, @Path("location") String location);

        @POST("api/printer/printhead")
        Call<Void> issuePrintHeadCommand(@Header("X-Api-Key") String apiKey,
                                         @Body PrintHead printHead);

        @POST("api/printer/bed")
        Call<Void> issueBedCommand(@Header("X-Api-Key") String apiKey,
                                   @Body Bed bed);

        @POST("api/printer/tool")
        Call<Void> issueToolCommand(@Header("X-Api-Key") String apiKey,
                                    @Body Tool tool);

        /**
         * Posts to the same printhead route as issuePrintHeadCommand; only the serialized body
         * differs.
         */
        @POST("api/printer/printhead")
        Call<Void> issueFeedRateCommand(@Header("X-Api-Key") String apiKey,
                                    @Body FeedRate feedRate);

        /**
         * Posts to the same tool route as issueToolCommand with a different body type.
         */
        @POST("api/printer/tool")
        Call<Void> issueFlowRateCommand(@Header("X-Api-Key") String apiKey,
                                 @Body FlowRate flowRate);

        @POST("api/printer/command")
        Call<Void> issueArbitraryCommand(@Header("X-Api-Key") String apiKey,
                                         @Body Arbitrary arbitrary);

        @POST("api/files/{location}/{path}")
        Call<Void> issuePrintCommand(@Header("X-Api-Key") String apiKey,
                                     @Path("location") String location,
                                     @Path("path") String path,
                                     @Body SliceCommand slicingCommand);

        @GET("api/printerprofiles/{profileId}")
        Call<PrinterProfile> getPrinterProfileInfo(@Header("X-Api-Key") String apiKey,
                                                   @Path("profileId") String profileId);

        /**
         * The path value names the custom command to run; sendVideoCommand below hits the same
         * route but discards the body.
         */
        @POST("api/system/commands/custom/{stream}")
        Call<ResponseBody> toggleCameraStream(@Header("X-Api-Key") String apiKey,
                                         @Path("stream") String stream);

        @POST("api/system/commands/custom/{location}")
        Call<Void> sendVideoCommand(@Header("X-Api-Key") String apiKey, @Path("location") String location);
    }
}
