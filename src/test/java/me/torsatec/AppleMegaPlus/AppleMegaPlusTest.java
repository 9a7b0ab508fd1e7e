/*
 * Checks the AppleMegaPlus plug-in end to end by typing console lines into the org.bukkit Server
 * and asserting on what it prints, on inventories and potion effects, and on the saved data.yml.
 * Each test starts from an empty plugins folder and a freshly loaded plug-in, and run clears the
 * shared output buffer so it returns only its own lines.
 */
package me.torsatec.AppleMegaPlus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the stand-in server with the plug-in from the test class path, as its console does. */
class AppleMegaPlusTest {
	/**
	 * Three space-separated rows of three comma-separated item ids, "*" for an empty slot, as
	 * Server.craft parses them: 264 around a 322 centre, with empty corners.
	 */
	private static final String MEGA_GRID = "*,264,* 264,322,264 *,264,*";
	/**
	 * Inside the plugins folder that start deletes, so counts never carry over between tests.
	 */
	private static final Path DATA = Paths.get("plugins/AppleMegaPlus/data.yml");
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		delete(new File("plugins"));
		startServer();
	}

	private void startServer() throws Exception {
		output.reset();
		// The constructor also points the static Bukkit calls at this server, so after a restart
		// the helpers here reach the new one.
		server = new Server(new PrintStream(output, true, "UTF-8"));
		// Reads plugin.yml from the test class path, maps its commands and aliases, and enables
		// the main class, printing its start-up lines.
		server.load(getClass().getClassLoader());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which is read as having no
		// children.
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}

	/** Runs console lines and returns what they printed. */
	private String run(String... lines) {
		output.reset();
		for (String line : lines) {
			server.console(line);
		}
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	private static List<ItemStack> inventory(String player) {
		return Bukkit.getPlayer(player).getInventory().getContents();
	}

	private static void assertApple(ItemStack item, int type, int data, int amount, String name, String... lore) {
		// Type, data and amount are joined into one string, such as "322:1 x3", so a mismatch
		// shows all three at once.
		assertEquals(type + ":" + data + " x" + amount, item.getTypeId() + ":" + item.getData().getData() + " x" + item.getAmount());
		assertEquals(name, item.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList(lore), item.getItemMeta().getLore());
	}

	private static void assertMega(ItemStack item, int amount) {
		assertApple(item, 322, 0, amount, "\u00a76Mega Apple", main.convertToInvisibleString("Mega_Apple"), "\u00a77A golden apple, only more so.");
	}

	private static void assertSuperMega(ItemStack item, int amount) {
		assertApple(item, 322, 1, amount, "\u00a7dSuper Mega Apple", main.convertToInvisibleString("Super_Mega_Apple"),
				"\u00a77Emeralds all around.", "\u00a77Handle with care.");
	}

	/** The player's count under "crafted" or "eaten" in data.yml, or null. */
	private static Object count(String section, String player) {
		List<Map<?, ?>> maps = YamlConfiguration.loadConfiguration(DATA.toFile()).getMapList(section);
		// Counts sit in the list's first map, keyed by UUID string, and getOfflinePlayer gives the
		// same name-derived UUID whether the player is online or not; a missing section or entry
		// gives null.
		return maps.isEmpty() ? null : maps.get(0).get(Bukkit.getOfflinePlayer(player).getUniqueId().toString());
	}

	private static String effects(String player) {
		// Compared as text, so the order the effects are kept in, first insertion of each type, is
		// part of the expectation.
		return Bukkit.getPlayer(player).getActivePotionEffects().toString();
	}

	@Test
	void enableWritesConfigAndRegistersRecipesAndDisableLogsShutdown() {
		// No run has reset the buffer yet, so it still holds what loading printed.
		String enabled = new String(output.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(enabled.contains("[AppleMegaPlus] AppleMega+ from ExampleDev powered ON!"), enabled);
		assertTrue(new File("plugins/AppleMegaPlus/config.yml").isFile());
		assertTrue(enabled.contains("Recipe added for 1 x 322:0 Mega Apple"), enabled);
		assertTrue(enabled.contains("Recipe added for 1 x 322:1 Super Mega Apple"), enabled);
		assertFalse(enabled.contains("Recipe added for 1 x 260:0"), enabled);
		assertTrue(run("stop").contains("[AppleMegaPlus] AppleMega+ from ExampleDev shutting down. Bshzzzzzz"));
	}

	@Test
	void helpGoesToTheConsoleAndAdminsOnly() {
		assertTrue(run("amp").contains("[Server] [AppleMega+] Admin Commands:"));
		// join turns "op" into the op flag and any other word into a granted permission: Steve is
		// op, Ann holds the admin permission, Bob neither.
		run("join Steve op", "join Ann AppleMegaPlus.admin", "join Bob");
		assertTrue(run("as Steve applemegaplus").contains("[Steve] [AppleMega+] Admin Commands:"));
		assertTrue(run("as Ann amp").contains("[Ann] /amp topeaters"));
		// Bob gets no reply and nothing is given; Player.hasPermission ignores op, so Steve is let
		// in by his op flag alone.
		assertEquals("", run("as Bob amp", "as Bob amp give Mega_Apple", "as Bob amp give Steve Mega_Apple 2"));
		assertTrue(inventory("Bob").isEmpty() && inventory("Steve").isEmpty());
	}

	@Test
	void giveToOneselfMakesTheConfiguredApple() {
		run("join Steve op", "as Steve amp give Mega_Apple", "as Steve amp give Super_Mega_Apple 3");
		assertMega(inventory("Steve").get(0), 1);
		assertSuperMega(inventory("Steve").get(1), 3);
		String unknown = run("as Steve amp give Nope", "as Steve amp give Nope 2");
		// The "/|\" separator is written with an escaped backslash; neither unknown name adds a
		// stack.
		assertTrue(unknown.contains("[Steve] That is not an apple. Current apples are:\n/|\\Basic_Layout_Of_Apple/|\\Mega_Apple/|\\Super_Mega_Apple/|\\"), unknown);
		assertEquals(2, inventory("Steve").size());
	}

	@Test
	void giveToAnotherTellsGiverAndReceiver() {
		run("join Steve op", "join Alex");
		String console = run("amp give Alex Mega_Apple");
		assertTrue(console.contains("[Server] [AppleMega+] Successfully gifted apple."), console);
		assertTrue(console.contains("[Alex] [AppleMega+] CONSOLE has gifted you with a Mega Apple!"), console);
		String player = run("as Steve amp give Alex Super_Mega_Apple 2");
		assertTrue(player.contains("[Steve] [AppleMega+] Successfully gifted apple."), player);
		assertTrue(player.contains("[Alex] [AppleMega+] Steve has gifted you with a Super Mega Apple!"), player);
		assertSuperMega(inventory("Alex").get(1), 2);
		run("quit Alex");
		// A player who quit is handled like a name never seen, for console and player givers
		// alike, and nothing goes to the giver instead.
		assertTrue(run("amp give Ghost Mega_Apple").contains("[Server] [AppleMega+] That player is not online"));
		assertTrue(run("as Steve amp give Alex Mega_Apple 5").contains("[Steve] [AppleMega+] That player is not online"));
		assertTrue(inventory("Steve").isEmpty());
	}

	@Test
	void craftingGivesTheAppleAndCountsItAcrossRestarts() throws Exception {
		run("join Steve");
		run("craft Steve " + MEGA_GRID);
		assertMega(inventory("Steve").get(0), 1);
		// Read from the file, so data.yml must be saved by the time the craft line returns.
		assertEquals(1, count("crafted", "Steve"));
		// A 260 in the centre fits no recipe, so nothing is given or counted.
		assertTrue(run("craft Steve *,264,* 264,260,264 *,264,*").contains("No recipe matches that grid"));
		run("stop");
		// The plugins folder is kept, so the new server reads the saved data.yml; Steve must join
		// again because players live only in the server object.
		startServer();
		// A second, emerald-ringed grid still matches a recipe and adds to Steve's stored 1,
		// giving 2.
		run("join Steve", "craft Steve 388,388,388 388,322,388 388,388,388");
		assertEquals(2, count("crafted", "Steve"));
	}

	@Test
	void eatingReplacesEffectsAnnouncesAndCounts() {
		run("join Steve op", "as Steve amp give Mega_Apple", "as Steve amp give Super_Mega_Apple");
		Bukkit.getPlayer("Steve").addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0));
		// eat consumes one item of the first stack, the lone Mega Apple, so the next eat reaches
		// the Super Mega Apple.
		String eaten = run("eat Steve");
		// Blindness is gone: eating replaces the existing effects.
		assertEquals("[SPEED for 600 ticks at amplifier 1, REGENERATION for 200 ticks at amplifier 1]", effects("Steve"));
		assertTrue(eaten.contains("[Broadcast] [AppleMega+] Steve has eaten a(n) Mega Apple!"), eaten);
		assertTrue(eaten.contains("Lightning strikes at Steve"), eaten);
		assertTrue(eaten.contains("Effect MOBSPAWNER_FLAMES with data 0 plays at Steve\nEffect ENDER_SIGNAL with data 0 plays at Steve"), eaten);
		assertEquals(1, count("eaten", "Steve"));
		run("eat Steve");
		assertEquals("[DAMAGE_RESISTANCE for 1200 ticks at amplifier 2, FIRE_RESISTANCE for 1200 ticks at amplifier 0, "
				+ "NIGHT_VISION for 2400 ticks at amplifier 0]", effects("Steve"));
		assertEquals(2, count("eaten", "Steve"));
	}

	@Test
	void eatingAnItemThatIsNoAppleDoesNothing() {
		run("join Steve op", "as Steve amp give Mega_Apple");
		Player steve = Bukkit.getPlayer("Steve");
		ItemMeta megaMeta = inventory("Steve").get(0).getItemMeta();
		ItemMeta renamed = megaMeta.clone();
		renamed.setDisplayName("\u00a76Mega Apple Fake");
		ItemStack otherType = new ItemStack(260, 1, (short) 0);
		ItemStack otherData = new ItemStack(322, 1, (short) 1);
		ItemStack otherName = new ItemStack(322, 1, (short) 0);
		otherType.setItemMeta(megaMeta);
		otherData.setItemMeta(megaMeta);
		otherName.setItemMeta(renamed);
		steve.getInventory().getContents().clear();
		// Eaten in this order: Mega meta on id 260, Mega meta on data 1, a renamed Mega at 322:0,
		// and a plain apple; none may count as a Mega Apple.
		steve.getInventory().addItem(otherType, otherData, otherName, new ItemStack(260, 1, (short) 0));
		steve.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0));
		String eaten = run("eat Steve", "eat Steve", "eat Steve", "eat Steve");
		assertFalse(eaten.contains("Lightning") || eaten.contains("Broadcast"), eaten);
		assertEquals("[BLINDNESS for 100 ticks at amplifier 0]", effects("Steve"));
		assertEquals(null, count("eaten", "Steve"));
	}

	@Test
	void giveAllGivesEveryOnlinePlayerTheStack() {
		run("join Steve op", "join Alex", "join Gone", "quit Gone");
		run("amp giveall Mega_Apple 2", "as Steve amp giveall Super_Mega_Apple 1");
		for (String name : new String[] { "Steve", "Alex" }) {
			assertMega(inventory(name).get(0), 2);
			assertSuperMega(inventory(name).get(1), 1);
		}
		// The cast holds only because Gone once joined, so getOfflinePlayer returns his stored,
		// offline Player.
		assertTrue(((Player) Bukkit.getOfflinePlayer("Gone")).getInventory().getContents().isEmpty());
		assertTrue(run("amp giveall Mega_Apple x").contains("[Server] [AppleMega+] x is not a number!"));
		assertTrue(run("as Steve amp giveall Mega_Apple x").contains("[Steve] [AppleMega+] x is not a number!"));
		assertTrue(run("amp giveall Nope 1").contains("[Server] That is not an apple. Current apples are:"));
		assertTrue(run("as Steve amp giveall Nope 1").contains("[Steve] That is not an apple. Current apples are:"));
		assertEquals(2, inventory("Alex").size());
	}

	@Test
	void topCraftersListsTheFiveHighestOnceEachAndKeepsTheCounts() throws Exception {
		String[] names = { "Ann", "Bob", "Cat", "Dan", "Eve", "Fay" };
		// Cat's 1 falls outside the top five, and Eve stays listed after quitting.
		int[] crafted = { 2, 6, 1, 4, 5, 3 };
		for (int i = 0; i < names.length; i++) {
			run("join " + names[i]);
			for (int n = 0; n < crafted[i]; n++) {
				run("craft " + names[i] + " " + MEGA_GRID);
			}
		}
		run("quit Eve", "join Steve op", "join Tom AppleMegaPlus.topcrafters");
		byte[] data = Files.readAllBytes(DATA);
		String top = "-=-_-=-=-_-=-=-_-=-=-_-=-\n[AppleMega+] Top Crafters:\n- Bob : 6 Apples\n- Eve : 5 Apples\n- Dan : 4 Apples\n"
				+ "- Fay : 3 Apples\n- Ann : 2 Apples\n";
		// The regex puts the sender prefix before each non-empty line, as every sent line gets
		// one, and leaves the part after the final newline bare.
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Server] "), run("amp topcrafters"));
		// A repeat listing must match, so the first one added no duplicates.
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Server] "), run("amp topcrafters"));
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Steve] "), run("as Steve amp topcrafters"));
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Tom] "), run("as Tom amp topcrafters"));
		// Listing must leave data.yml byte for byte unchanged.
		assertArrayEquals(data, Files.readAllBytes(DATA));
		run("craft Ann " + MEGA_GRID);
		// Bob's 6 survives the listings and another player's craft.
		assertEquals(6, count("crafted", "Bob"));
	}

	@Test
	void topEatersListsByCountForTheConsoleAndPermittedPlayers() {
		run("join Steve op", "join Ann AppleMegaPlus.topeaters", "join Tom AppleMegaPlus.topcrafters");
		run("amp give Ann Mega_Apple 1", "amp give Tom Mega_Apple 2", "eat Ann", "eat Tom", "eat Tom", "quit Tom");
		String top = "-=-_-=-=-_-=-=-_-=-=-_-=-\n[AppleMega+] Top Eaters:\n- Tom : 2 Apples\n- Ann : 1 Apples\n";
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Server] "), run("amp topeaters"));
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Steve] "), run("as Steve amp topeaters"));
		assertEquals(top.replaceAll("(?m)^(?=.)", "[Ann] "), run("as Ann amp topeaters"));
		run("join Tom");
		// Rejoining reuses the stored Player, so Tom keeps topcrafters but lacks topeaters and
		// gets no reply.
		assertEquals("", run("as Tom amp topeaters"));
	}
}
