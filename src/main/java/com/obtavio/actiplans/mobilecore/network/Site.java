/*
 * Posts error reports as plain text to a support page on the site given by Core.getSiteAddress().
 * Requests carry the shared User-Agent header and use the app's HTTP client. A custom converter
 * writes the request body as a raw string while still reading responses with Gson.
 */
package com.obtavio.actiplans.mobilecore.network;

import com.obtavio.actiplans.mobilecore.Core;

import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

public class Site
  {
    private interface SiteRemoteProcedures
      {
        String PATH_SEND_ERROR_REPORT = "/support/MobileAppErrorReport.php";

        @POST(PATH_SEND_ERROR_REPORT)
        Void sendErrorReport(@Query("osName") String osName, @Body String text);
      }

    private SiteRemoteProcedures remoteProcedures;

    public Site()
      {
        RequestInterceptor requestInterceptor = new RequestInterceptor()
          {
            @Override
            public void intercept(RequestFacade request)
              {
                request.addHeader("User-Agent", Core.getUserAgentString());
              }
          };

        remoteProcedures = new RestAdapter.Builder()
          .setRequestInterceptor(requestInterceptor)
          .setEndpoint(Core.getSiteAddress())
          .setLog(Core.getLogger())
          .setLogLevel(Core.isDebugBuild()
            ? RestAdapter.LogLevel.FULL
            : RestAdapter.LogLevel.NONE)
          .setConverter(new SiteObjectConverter())
          .setClient(Core.getInternetUtil().getHttpClient())
          .build()
          .create(SiteRemoteProcedures.class);
      }

    // GSON converter doesn't work without json
    private class SiteObjectConverter implements Converter
      {
        /**
         * Handles response parsing only; request bodies bypass it.
         */
        private Converter gsonConverter;

        SiteObjectConverter()
          {
            gsonConverter = new GsonConverter(Core.getGson());
          }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException
          {
            return gsonConverter.fromBody(body, type);
          }

        @Override
        public TypedOutput toBody(Object object)
          {
            // String.valueOf sends the report verbatim, not as a JSON-quoted string, and a null
            // body becomes the text "null".
            return new TypedString(String.valueOf(object));
          }
      }

    public void sendErrorReport(String errorReport)
      {
        // The OS name is sent as the osName query parameter. The interface method returns a value
        // rather than taking a callback, so Retrofit 1 runs it synchronously on the calling
        // thread.
        remoteProcedures.sendErrorReport(Core.getOsName(), errorReport);
      }
  }
