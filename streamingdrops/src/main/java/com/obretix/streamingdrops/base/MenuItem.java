package com.obretix.streamingdrops.base;

/**
 * A clickable entry of a chat menu line.
 */
public class MenuItem {

    private String label;
    private String executeCommand;
    private String hoverText;

    public MenuItem(String label, String executeCommand, String hoverText) {
        this.label = label;
        this.executeCommand = executeCommand;
        this.hoverText = hoverText;
    }

    public String getLabel() {
        return label;
    }

    public String getExecuteCommand() {
        return executeCommand;
    }

    public String getHoverText() {
        return hoverText;
    }
}
