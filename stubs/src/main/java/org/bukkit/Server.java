// Stand-in for a Minecraft server and the Bukkit API's Server: loads plug-ins by their plugin.yml, runs their
// commands, events and delayed tasks, and prints what happens. Its console reads standard input one line at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Logger logger;
	/** Every player who has joined, by lower-case name. */
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	/** By lower-case name or alias: the plug-in and the command's name. */
	private final Map<String, Object[]> commands = new HashMap<String, Object[]>();
	/** Each: the listener and its @EventHandler method. */
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
	/** Each task and the tick it is due at. */
	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long tick;
	private boolean stopped;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}
	};

	public Server(PrintStream out) {
		this.out = out;
		this.logger = logger("Server");
		Bukkit.server = this;
	}

	/** Starts with each jar in ./plugins, then reads console lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			if (jar.getName().endsWith(".jar")) {
				server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !server.stopped; line = in.readLine()) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				e.printStackTrace(server.out);
			}
		}
		server.stop();
	}

	/** Creates the main class that the plugin.yml on this class loader names, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			Object[] target = { plugin, command.getKey() };
			commands.put(command.getKey().toLowerCase(), target);
			for (String alias : (List<String>) command.getValue().get("aliases")) {
				commands.put(alias.toLowerCase(), target);
			}
		}
		plugin.init(this, name, loader);
		plugins.add(plugin);
		logger.info("Enabling " + name);
		plugin.onEnable();
	}

	/** Handles one console line, then ticks once. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+", 3);
		Player player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
		String rest = words.length > 2 ? words[2] : "";
		switch (words[0]) {
		case "join":
			if (player == null) {
				player = new Player(this, words[1]);
				players.put(words[1].toLowerCase(), player);
			}
			player.online = true;
			for (String flag : rest.split("\\s+")) {
				if (flag.equals("op")) {
					player.op = true;
				} else if (!flag.isEmpty()) {
					player.permissions.add(flag);
				}
			}
			print(player.getName() + " joined the game");
			break;
		case "quit":
		case "as":
		case "craft":
		case "eat":
			if (player == null || !player.online) {
				print((words.length > 1 ? words[1] : "Nobody") + " is not online");
			} else if (words[0].equals("quit")) {
				player.online = false;
				print(player.getName() + " left the game");
			} else if (words[0].equals("as")) {
				dispatchCommand(player, rest);
			} else if (words[0].equals("craft")) {
				craft(player, rest.split("\\s+"));
			} else {
				eat(player);
			}
			break;
		case "stop":
			stop();
			break;
		case "":
			break;
		default:
			dispatchCommand(console, line.trim());
		}
		tick++;
		List<Runnable> due = new ArrayList<Runnable>();
		for (Map.Entry<Runnable, Long> task : tasks.entrySet()) {
			if (task.getValue() <= tick) {
				due.add(task.getKey());
			}
		}
		for (Runnable task : due) {
			tasks.remove(task);
			task.run();
		}
	}

	/** Runs a command line, without its slash, through the plug-in that declares its first word. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		Object[] target = commands.get(words[0].toLowerCase());
		if (target == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		Command command = new Command((String) target[1]);
		return ((JavaPlugin) target[0]).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Gives the result of the recipe that the grid rows, written like config.yml's, fill. */
	private void craft(Player player, String[] rows) {
		int[][] grid = new int[3][3];
		for (int r = 0; r < 3; r++) {
			String[] ids = rows[r].split(",");
			for (int c = 0; c < 3; c++) {
				grid[r][c] = ids[c].equals("*") ? 0 : Integer.parseInt(ids[c]);
			}
		}
		for (ShapedRecipe recipe : recipes) {
			if (recipe.matches(grid)) {
				ItemStack result = recipe.getResult();
				callEvent(new CraftItemEvent(player, result));
				player.getInventory().addItem(result);
				return;
			}
		}
		print("No recipe matches that grid");
	}

	/** The player eats one item of the first stack in the inventory. */
	private void eat(Player player) {
		List<ItemStack> stacks = player.getInventory().getContents();
		if (stacks.isEmpty()) {
			print(player.getName() + " has nothing to eat");
			return;
		}
		ItemStack item = stacks.get(0).clone();
		item.setAmount(1);
		print(player.getName() + " eats " + item);
		callEvent(new PlayerItemConsumeEvent(player, item));
		stacks.get(0).setAmount(stacks.get(0).getAmount() - 1);
		if (stacks.get(0).getAmount() == 0) {
			stacks.remove(0);
		}
	}

	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		logger.info("Server stopped");
	}

	/** Prints a line to the console, without colour codes. */
	public void print(String text) {
		out.println(text.replaceAll(ChatColor.COLOR_CHAR + ".", ""));
	}

	/** A logger that prints to the console behind its name. */
	public Logger logger(final String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + name + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public int broadcastMessage(String message) {
		print("[Broadcast] " + message);
		return getOnlinePlayers().size();
	}

	public boolean addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
		print("Recipe added for " + recipe.getResult());
		return true;
	}

	/** The online player of that name, whatever its case, or null. */
	public Player getPlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.online ? player : null;
	}


	/** A known player, or an unknown one who is not online. */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null ? player : new Player(this, name);
	}

	/** A player who has joined, or, as for a name the server never saw, one without a name. */
	public OfflinePlayer getOfflinePlayer(final UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return new OfflinePlayer() {
			public String getName() {
				return null;
			}

			public UUID getUniqueId() {
				return id;
			}

			public boolean isOnline() {
				return false;
			}
		};
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (player.online) {
				online.add(player);
			}
		}
		return online;
	}

	/** Registers each @EventHandler method of the listener for the event type it takes. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/** Calls each registered handler that takes this event. */
	public void callEvent(Object event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("Error passing event " + event.getClass().getSimpleName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public ItemMeta getItemMeta(Material material) {
		return new ItemMeta();
	}

	/** Runs the task once the server has ticked that many times. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, tick + delay);
		return tasks.size();
	}

	public void strikeLightningEffect(Location location) {
		print("Lightning strikes at " + location);
	}

	public void playEffect(Location location, Effect effect, int data) {
		print("Effect " + effect + " with data " + data + " plays at " + location);
	}
}
