// Stand-in for the Bukkit API: settings read by dotted paths, with defaults, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class FileConfiguration {
	/** The values as nested maps: "a.b" is key b of the map under key a. */
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	public static class Options {
		private boolean copyDefaults;
		private boolean copyHeader;
		private String header;

		public Options copyDefaults(boolean copyDefaults) { this.copyDefaults = copyDefaults; return this; }

		public Options copyHeader(boolean copyHeader) { this.copyHeader = copyHeader; return this; }

		public Options header(String header) { this.header = header; return this; }
	}

	public Options options() { return options; }

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	private Object find(String path) {
		Object node = values;
		for (String key : path.split("\\.")) {
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return node;
	}

	public Object get(String path) {
		Object value = find(path);
		return value != null ? value : defaults.get(path);
	}

	public String getString(String path) { return Objects.toString(get(path), null); }

	/**
	 * A set value that is not a boolean gives false here, whereas Bukkit falls back to the boolean
	 * default for the path. getInt behaves likewise.
	 */
	public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

	public int getInt(String path) { return get(path) instanceof Number value ? value.intValue() : 0; }

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = values;
		for (int i = 0; i < keys.length - 1; i++) {
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		node.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			defaults.forEach((path, value) -> {
				if (find(path) == null) {
					set(path, value);
				}
			});
		}
		String header = options.copyHeader && options.header != null ? "# " + options.header.replace("\n", "\n# ") + "\n" : "";
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + saveToString());
	}

	protected abstract String saveToString();
}
