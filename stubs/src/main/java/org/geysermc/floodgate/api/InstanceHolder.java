// Stand-in for Floodgate's org.geysermc.floodgate.api.InstanceHolder (holds the running API); not the real plug-in.
package org.geysermc.floodgate.api;

public final class InstanceHolder {
	private static FloodgateApi api;

	private InstanceHolder() {
	}

	public static FloodgateApi getApi() {
		return api;
	}

	public static void setApi(FloodgateApi value) {
		api = value;
	}
}
