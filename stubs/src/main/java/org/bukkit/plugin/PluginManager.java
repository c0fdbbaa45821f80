// Stand-in for the Paper API: enables plugins and passes events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }

    public List<JavaPlugin> getPlugins() {
        return List.copyOf(plugins);
    }

    public void enablePlugin(JavaPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
        plugin.setEnabled(true);
    }

    /**
     * The plugin's listeners are dropped with it, so enabling it again does not double them.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /**
     * PlaceholderAPI is part of this stand-in, so it always counts as enabled.
     */
    public boolean isPluginEnabled(String name) {
        return name.equals("PlaceholderAPI")
                || plugins.stream().anyMatch(plugin -> plugin.isEnabled() && plugin.getName().equals(name));
    }

    /**
     * Registers listeners of a disabled plugin too, unlike Paper, which throws.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        // The sort is stable, so handlers of one priority keep the order they were registered in.
        handlers.sort(Comparator.comparing((Handler handler) -> handler.annotation().priority()));
    }

    /**
     * Runs each handler that takes the event, by priority; an ignoreCancelled handler is skipped
     * once the event is cancelled.
     */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                // A handler's exception ends callEvent here, unlike Paper, which logs it and goes
                // on to the next handler.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getName(), exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
