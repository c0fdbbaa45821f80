// Stand-in for the Paper API: a portal about to be created, by an entity or by nothing.
package org.bukkit.event.world;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PortalCreateEvent extends Event implements Cancellable {

    public enum CreateReason {
        FIRE
    }

    private final Entity entity;
    private final CreateReason reason;
    private boolean cancelled;

    public PortalCreateEvent(Entity entity, CreateReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public Entity getEntity() {
        return entity;
    }

    public CreateReason getReason() {
        return reason;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
