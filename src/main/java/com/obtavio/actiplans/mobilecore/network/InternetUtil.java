/*
 * Abstracts the network availability check and the HTTP client used for server requests.
 */
package com.obtavio.actiplans.mobilecore.network;

import retrofit.client.Client;

public interface InternetUtil
  {
    enum ConnectionType
      {
        NONE,
        MOBILE,
        OTHER
      }

    ConnectionType checkNetworkAccess();

    Client getHttpClient();
  }
