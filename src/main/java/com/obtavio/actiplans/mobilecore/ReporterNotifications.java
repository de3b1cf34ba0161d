/*
 * Callback that takes a list of built notification view models.
 */
package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.mobilecore.uimodel.NotificationUI;

import java.util.List;

public interface ReporterNotifications {

	void reportNotifications(List<NotificationUI> notifications);

}
