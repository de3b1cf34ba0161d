/*
 * Service prefixes that requests join with a method name, as in "LoginService_v3.login".
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public interface Services {
    String LOGIN = "LoginService_v3";
    String AP_MOBILE_V1 = "APMobileService_v1";
    String AP_MOBILE_V2 = "APMobileService_v2";
    String AP_MOBILE_V3 = "APMobileService_v3";
}
