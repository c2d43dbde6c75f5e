/*
 * Callback that receives the id of an event whose joining is agreed.
 */
package net.nornenex.app.newevent.view.api;

public interface EventConfirmJk {
    void agreeJoinEvent(String eventId);
}
