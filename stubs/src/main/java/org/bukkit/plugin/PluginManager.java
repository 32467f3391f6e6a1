// Stand-in for the Bukkit API: hands each fired event to the listeners' @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler settings) {}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler settings = method.getAnnotation(EventHandler.class);
			if (settings != null && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, settings));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
	}

	/** Calls each enabled plug-in's handlers that take this event, lowest priority first. */
	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			boolean skipped = handler.settings().ignoreCancelled() && event instanceof Cancellable cancellable
					&& cancellable.isCancelled();
			// Handlers of disabled plug-ins stay registered and are only skipped here; Bukkit
			// unregisters them.
			if (handler.method().getParameterTypes()[0].isInstance(event) && !skipped && handler.plugin().isEnabled()) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (ReflectiveOperationException e) {
					// A handler's exception escapes here, whereas Bukkit logs it and calls the
					// next handler.
					throw new IllegalStateException(e instanceof InvocationTargetException ? e.getCause() : e);
				}
			}
		}
	}
}
