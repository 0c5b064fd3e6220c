// Stand-in for Cumulus's org.geysermc.cumulus.response.CustomFormResponse; not the real library.
package org.geysermc.cumulus.response;

public interface CustomFormResponse {
	/** The answer of the toggle at this component index. */
	boolean asToggle(int index);
}
