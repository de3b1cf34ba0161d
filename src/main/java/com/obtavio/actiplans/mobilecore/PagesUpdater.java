package com.obtavio.actiplans.mobilecore;

import org.joda.time.Instant;

public class PagesUpdater {

	public interface PagesControlDelegate {
		void loadDayDataFromServer();
		void enableRefreshableView(boolean enable);
		void setVisibilitySmallProgress(boolean show);
	}

	private PagesControlDelegate delegate;

	public PagesUpdater(PagesControlDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * A reload happens when mustUpdate is set, or when the last sync is at least UPDATE_INTERVAL
	 * (15 minutes) old, and never without a valid license.
	 */
	public synchronized void silentUpdateIfNecessary() {
		long lastSync = Core.getStorage().getLastSync();

		boolean outdated = (Instant.now().getMillis() - lastSync) >= Constants.UPDATE_INTERVAL;

		boolean mustUpdate = Core.getStorage().getSyncStatusStorage().isMustUpdate();

		boolean noValidLicense = Core.getStorage().getLicensesManagementStorage().getObject().noValidLicense;

		if ((mustUpdate || outdated) && !noValidLicense) {
			// lastSync 0 means no sync yet, so the refreshable view is disabled instead of showing
			// the small progress.
			if (lastSync != 0) {
				delegate.setVisibilitySmallProgress(true);
			} else {
				delegate.enableRefreshableView(false);
			}
			delegate.loadDayDataFromServer();
		}
	}
}
