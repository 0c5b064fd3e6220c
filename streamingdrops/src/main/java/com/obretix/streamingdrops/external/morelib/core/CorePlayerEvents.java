/*
 * Single-method callback mapping a placeholder string to a replacement string.
 */
package com.obretix.streamingdrops.external.morelib.core;

public interface CorePlayerEvents {
    String onPlaceholder(String placeholder);
}
