package com.obretix.morelib.core;

import com.obretix.morelib.bungee.SendBungeeMessage;
import com.obretix.morelib.spigot.SendSpigotMessage;
import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;

public class MessageSender {

    /**
     * Sends a @message to the @corePlayer
     *
     * @param corePlayer Receiver
     * @param message    Message
     */
    public static void send(CorePlayer corePlayer, String message) {

        // Software values other than SPIGOT and BUNGEECORD drop the message without any output.
        switch (corePlayer.getSoftware()) {

            case SPIGOT:
                //send the Spigot Message
                SendSpigotMessage.send(corePlayer, message);
                break;

            case BUNGEECORD:
                //Send the Bungee Message
                SendBungeeMessage.send(corePlayer, message);
                break;

            default:
                break;
        }
    }
}
