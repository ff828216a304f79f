/*
 * Runnable that refreshes the shared AdManager status from its status URL and enables the manager
 * only on an "ON" reply. It may then request the given URL and send tracking parameters. Any
 * exception is printed and swallowed.
 */
package unnamed;

import java.util.Hashtable;

final class ActiveSuvTask implements Runnable {
	private final AdManager handler;
	private final String url;

	ActiveSuvTask(AdManager handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	public final void run() {
		try {
			// status is cleared first so a failed request counts as a disabled status.
			this.handler.status = null;
			byte[] response = AdManager.request(this.handler, AdManager.statusUrl(this.handler), null);
			if (response != null)
				this.handler.status = new String(response);

			// A null reply or any text other than ON, ignoring case, disables the manager.
			if ((this.handler.status != null) && (this.handler.status.equalsIgnoreCase("ON")))
				AdManager.setEnabled(this.handler, true);
			else
				AdManager.setEnabled(this.handler, false);

			// This runs only when a url was given, the manager is enabled and randomPercent() is a
			// multiple of 12, e.g. 0, 12 or 24.
			if ((this.url != null) && (AdManager.isEnabled(this.handler)) && (AdManager.randomPercent() % 12 == 0)) {
				AdManager.request(this.handler, this.url, null);
				Hashtable params = new Hashtable();
				params.put("SMAppID", "" + AdManager.getAppId(this.handler));
				params.put("PlatformID", "3");
				params.put("AdsNetworkID", this.handler.adsNetworkId);
				AdManager.request(this.handler, AdManager.trackingUrl(this.handler), params);
			}
		} catch (Exception e) {
			System.out.println(" Exception  in handleInnerActiveSuv = " + e);
		}
	}
}
