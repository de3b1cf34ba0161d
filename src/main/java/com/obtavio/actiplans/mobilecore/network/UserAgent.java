/*
 * Formats a User-Agent string from parts supplied by a subclass plus Core's OS name, e.g. "Name
 * 1.0 for OS (info)". The method is final, so subclasses cannot change the layout.
 */
package com.obtavio.actiplans.mobilecore.network;

import com.obtavio.actiplans.mobilecore.Core;

public abstract class UserAgent
  {
    protected abstract String appName();

    protected abstract String version();

    protected abstract String systemInfo();

    @Override
    public final String toString()
      {
        return String.format("%s %s for %s (%s)", appName(), version(), Core.getOsName(), systemInfo());
      }
  }
