// Stand-in for Cumulus's org.geysermc.cumulus.form.Form (a Bedrock form sent through Floodgate); not the real library.
package org.geysermc.cumulus.form;

public interface Form {
	String title();
}
