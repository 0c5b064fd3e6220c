/*
 * Declares a public class with no fields or methods.
 */
package com.obretix.morelib.core.discord;

public class WebhookMessage {
}
