/*
 * Holds integer event ids for Action annotations and EventBus posts.
 */
package com.obveren.core.eventbus;

public class EventCodes {

    public static final int EVENT_ID = 2005;
}
