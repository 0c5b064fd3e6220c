package com.obretix.morelib.core;

import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;

import java.util.UUID;

/**
 * A message receiver as the morelib senders see it. Nothing in the plug-in creates one.
 */
public abstract class CorePlayer {

    public abstract ServerSoftware getSoftware();

    public abstract String getName();

    /**
     * Null for the console.
     */
    public abstract UUID getUuid();

    public abstract void sendMessage(String message);
}
