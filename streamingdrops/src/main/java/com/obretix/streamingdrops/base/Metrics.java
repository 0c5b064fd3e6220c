package com.obretix.streamingdrops.base;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the analytics client: the analytics service is not part of this build, so this class
 * takes the charts and sends nothing anywhere.
 */
public class Metrics {

    public Metrics(JavaPlugin plugin, int pluginId) {
    }

    public void addCustomChart(CustomChart chart) {
    }

    public static abstract class CustomChart {
    }

    public static class SingleLineChart extends CustomChart {
        public SingleLineChart(String chartId, Callable<Integer> callable) {
        }
    }

    public static class SimplePie extends CustomChart {
        public SimplePie(String chartId, Callable<String> callable) {
        }
    }
}
