package me.torsatec.AppleMegaPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the stand-in server with the plug-in from the test class path, as its console does. */
class AppleMegaPlusTest {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		delete(new File("plugins"));
		startServer();
	}

	private void startServer() throws Exception {
		output.reset();
		server = new Server(new PrintStream(output, true, "UTF-8"));
		server.load(getClass().getClassLoader());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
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
		assertEquals(type + ":" + data + " x" + amount, item.getTypeId() + ":" + item.getData().getData() + " x" + item.getAmount());
		assertEquals(name, item.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList(lore), item.getItemMeta().getLore());
	}

	@Test
	void enableWritesConfigAndRegistersRecipesAndDisableLogsShutdown() {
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
		run("join Steve op", "join Ann AppleMegaPlus.admin", "join Bob");
		assertTrue(run("as Steve applemegaplus").contains("[Steve] [AppleMega+] Admin Commands:"));
		assertTrue(run("as Ann amp").contains("[Ann] /amp topeaters"));
		assertEquals("", run("as Bob amp", "as Bob amp give Mega_Apple", "as Bob amp give Steve Mega_Apple 2"));
		assertTrue(inventory("Bob").isEmpty() && inventory("Steve").isEmpty());
	}

	@Test
	void giveToOneselfMakesTheConfiguredApple() {
		run("join Steve op", "as Steve amp give Mega_Apple", "as Steve amp give Super_Mega_Apple 3");
		assertApple(inventory("Steve").get(0), 322, 0, 1, "\u00a76Mega Apple",
				main.convertToInvisibleString("Mega_Apple"), "\u00a77A golden apple, only more so.");
		assertApple(inventory("Steve").get(1), 322, 1, 3, "\u00a7dSuper Mega Apple",
				main.convertToInvisibleString("Super_Mega_Apple"), "\u00a77Emeralds all around.", "\u00a77Handle with care.");
		String unknown = run("as Steve amp give Nope", "as Steve amp give Nope 2");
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
		assertApple(inventory("Alex").get(1), 322, 1, 2, "\u00a7dSuper Mega Apple",
				main.convertToInvisibleString("Super_Mega_Apple"), "\u00a77Emeralds all around.", "\u00a77Handle with care.");
		run("quit Alex");
		assertTrue(run("amp give Ghost Mega_Apple").contains("[Server] [AppleMega+] That player is not online"));
		assertTrue(run("as Steve amp give Alex Mega_Apple 5").contains("[Steve] [AppleMega+] That player is not online"));
		assertTrue(inventory("Steve").isEmpty());
	}
}
