/*
 * Base addresses for the site and the server, each in a debug and a release form, as
 * package-private constants.
 */
package com.obtavio.actiplans.mobilecore;

class URLs {

    final static String SITE_DEBUG = "https://www.www-stage.planner.example";
    final static String SITE_RELEASE = "https://www.planner.example";
    final static String SERVER_DEBUG = "https://online-stage.planner.example";
    final static String SERVER_RELEASE = "https://online.planner.example";
}
