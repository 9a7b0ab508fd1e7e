/*
 * Turns config-defined apple entries into custom items with crafting recipes, hands them out by
 * command, and applies potion effects when one is eaten, while counting crafts and eats per
 * player. onEnable reads the main config once, caches the chat format strings and registers one
 * shaped recipe per apple. Each item carries its config key hidden in its first lore line, which
 * onEat and onCraft read back with convertBack to find the apple's section. Craft and eat counts
 * live in a separate data.yml, reached through getCustomConfig and stored as a one-map list under
 * "crafted" and "eaten", keyed by player UUID string. onCommand reloads the main config on every
 * run and serves give, giveall and five-place leaderboards to players and to the console.
 */
package me.torsatec.AppleMegaPlus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class main extends JavaPlugin implements Listener {
	/**
	 * These chat format strings are built once in onEnable from Primary_Format, Secondary_Format
	 * and Prefix. The reloadConfig calls in onCommand do not rebuild them, so edited formats show
	 * only after the plugin is enabled again.
	 */
	String prefix;
	String starter;
	String primary;
	String secondary;
	String help;
	public void onEnable() {
        // Writes the bundled config.yml to the data folder only when no file exists there, so a
        // first start reads the bundled defaults.
        saveDefaultConfig();
        //Checks for the version tag, if none generates one
        if(getConfig().contains("Version")) {
        } else {
        	this.getConfig().set("Version","1.0.0");
        }
        // prefix ends with a RESET followed by the secondary format, so any text appended to it
        // shows in the secondary style; e.g. Primary_Format "&6" and Prefix "[AMP]" give a gold
        // "[AMP] " followed by the secondary color codes.
        prefix = this.makeColors(this.getConfig().getString("Primary_Format"))+this.getConfig().getString("Prefix")+" "+ChatColor.RESET+this.makeColors(this.getConfig().getString("Secondary_Format"));
        primary = this.makeColors(this.getConfig().getString("Primary_Format"));
        // secondary starts with RESET so that bold, italic or color codes from earlier text do not
        // carry over into it.
        secondary = ChatColor.RESET + this.makeColors(this.getConfig().getString("Secondary_Format"));
        // starter is a separator line drawn in the secondary style and sent before each listing or
        // error block.
        starter = secondary+"-=-_-=-=-_-=-=-_-=-=-_-=-";
        // help is the gray style used for the explanation half of each help line and for the "not
        // an apple" messages.
        help = ChatColor.RESET+""+ChatColor.GRAY;
		// Registering this instance routes PlayerItemConsumeEvent to onEat and CraftItemEvent to
		// onCraft.
		Bukkit.getPluginManager().registerEvents(this, this);
		getLogger().info("AppleMega+ from ExampleDev powered ON!");
		// Each name here must be a key under Apples. The loop builds one item and one recipe per
		// name; a name with no matching Apples section makes getString return null and the split
		// below throw, which stops the rest of onEnable.
		List<String> appleNames = this.getConfig().getStringList("List_Of_Apple_Names");
		//Generates apples from config and registers crafting recipies
		for(String s : appleNames) {
			Bukkit.broadcastMessage("test");
			// The template entry Basic_Layout_Of_Apple is skipped, so it never becomes a recipe.
			if(!(s.equals("Basic_Layout_Of_Apple"))) {
				Bukkit.broadcastMessage("yep");
				// ID is "type:data"; e.g. "12:3" splits into item id 12 and damage value 3. Both
				// parts are required, because index 1 is read without a length check and a
				// non-numeric part makes valueOf throw.
				String IDString = this.getConfig().getString("Apples."+s+".ID");
				String[] IDStringArray = IDString.split(":");
				int ID = Integer.valueOf(IDStringArray[0]);
				short Data = Short.valueOf(IDStringArray[1]);
				// The recipe result is a single item, so each craft yields one apple.
				ItemStack apple = new ItemStack(ID,1,Data);
				ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
				String displayName = this.makeColors(this.getConfig().getString("Apples."+s+".displayName"));
				meta.setDisplayName(displayName);
				List<String> lore = new ArrayList<String>();
				// The first lore line holds the config key s, with each character placed behind
				// the color character. onEat and onCraft read lore.get(0) back through
				// convertBack, so the configured lore must always come after this line.
				lore.add(convertToInvisibleString(s));
				List<String> loreFromConfig = this.getConfig().getStringList("Apples."+s+".lore");
				// Configured lore lines follow the hidden key, each with its & codes turned into
				// colors by makeColors.
				if(!(loreFromConfig == null)) {
					for(String sa : loreFromConfig) {
						lore.add(this.makeColors(sa));
					}
				}
				meta.setLore(lore);
				apple.setItemMeta(meta);
				// Each crafting row is three comma-separated entries, read left to right. "*"
				// marks an empty slot, and any other entry must be a numeric item id. A row with
				// fewer than three entries makes the index reads throw.
				String rowOneConfig = this.getConfig().getString("Apples."+s+".crafting.top");
				String[] rowOneIdString = rowOneConfig.split(",");
				int rowOneItemOneId,rowOneItemTwoId,rowOneItemThreeId;
				String rowOne;
	        	if(rowOneIdString[0].equalsIgnoreCase("*")) {
	        		// Empty slots take id 0. Their Material is looked up below but never used,
	        		// since only letters that appear in the row get an ingredient.
	        		rowOneItemOneId = 0;
	        		rowOne = " ";
	        	} else {
	        		rowOneItemOneId = Integer.valueOf(rowOneIdString[0]);
	        		rowOne = "A";
	        	}
	        	if(rowOneIdString[1].equalsIgnoreCase("*")) {
	        		rowOneItemTwoId = 0;
	        		rowOne = rowOne + " ";
	        	} else {
	        		rowOneItemTwoId = Integer.valueOf(rowOneIdString[1]);
	        		rowOne = rowOne + "B";
	        	}
	        	if(rowOneIdString[2].equalsIgnoreCase("*")) {
	        		rowOneItemThreeId = 0;
	        		rowOne = rowOne + " ";
	        	} else {
	        		rowOneItemThreeId = Integer.valueOf(rowOneIdString[2]);
	        		rowOne = rowOne + "C";
	        	}
	        	// getMaterial(int) maps a numeric id to its Material and yields null for an id it
	        	// does not know.
	        	Material oneOne = Material.getMaterial(rowOneItemOneId);
	        	Material oneTwo = Material.getMaterial(rowOneItemTwoId);
	        	Material oneThree = Material.getMaterial(rowOneItemThreeId);
	        	String rowTwoConfig = this.getConfig().getString("Apples."+s+".crafting.middle");
				String[] rowTwoIdString = rowTwoConfig.split(",");
				int rowTwoItemOneId,rowTwoItemTwoId,rowTwoItemThreeId;
				String rowTwo;
	        	if(rowTwoIdString[0].equalsIgnoreCase("*")) {
	        		rowTwoItemOneId = 0;
	        		rowTwo = " ";
	        	} else {
	        		rowTwoItemOneId = Integer.valueOf(rowTwoIdString[0]);
	        		rowTwo = "D";
	        	}
	        	if(rowTwoIdString[1].equalsIgnoreCase("*")) {
	        		rowTwoItemTwoId = 0;
	        		rowTwo = rowTwo + " ";
	        	} else {
	        		rowTwoItemTwoId = Integer.valueOf(rowTwoIdString[1]);
	        		rowTwo = rowTwo + "E";
	        	}
	        	if(rowTwoIdString[2].equalsIgnoreCase("*")) {
	        		rowTwoItemThreeId = 0;
	        		rowTwo = rowTwo + " ";
	        	} else {
	        		rowTwoItemThreeId = Integer.valueOf(rowTwoIdString[2]);
	        		rowTwo = rowTwo + "F";
	        	}
	        	Material twoOne = Material.getMaterial(rowTwoItemOneId);
	        	Material twoTwo = Material.getMaterial(rowTwoItemTwoId);
	        	Material twoThree = Material.getMaterial(rowTwoItemThreeId);
	        	String rowThreeConfig = this.getConfig().getString("Apples."+s+".crafting.bottom");
				String[] rowThreeIdString = rowThreeConfig.split(",");
				int rowThreeItemOneId,rowThreeItemTwoId,rowThreeItemThreeId;
				String rowThree;
	        	if(rowThreeIdString[0].equalsIgnoreCase("*")) {
	        		rowThreeItemOneId = 0;
	        		rowThree = " ";
	        	} else {
	        		rowThreeItemOneId = Integer.valueOf(rowThreeIdString[0]);
	        		rowThree = "G";
	        	}
	        	if(rowThreeIdString[1].equalsIgnoreCase("*")) {
	        		rowThreeItemTwoId = 0;
	        		rowThree = rowThree + " ";
	        	} else {
	        		rowThreeItemTwoId = Integer.valueOf(rowThreeIdString[1]);
	        		rowThree = rowThree + "H";
	        	}
	        	if(rowThreeIdString[2].equalsIgnoreCase("*")) {
	        		rowThreeItemThreeId = 0;
	        		rowThree = rowThree + " ";
	        	} else {
	        		rowThreeItemThreeId = Integer.valueOf(rowThreeIdString[2]);
	        		rowThree = rowThree + "I";
	        	}
	        	Material threeOne = Material.getMaterial(rowThreeItemOneId);
	        	Material threeTwo = Material.getMaterial(rowThreeItemTwoId);
	        	Material threeThree = Material.getMaterial(rowThreeItemThreeId);
	        	// The recipe's result is the apple built above, so crafted items carry the same
	        	// name and hidden lore that onCraft and onEat check.
	        	ShapedRecipe arec = new ShapedRecipe(apple);
        		// Three strings of three characters form the full 3x3 grid. A row of only spaces
        		// stays in the pattern as an empty row.
        		arec.shape(rowOne,rowTwo,rowThree);
        		// Ingredients are set only for letters that occur in the shape, because the
        		// ShapedRecipe API rejects a symbol that is absent from the shape.
        		if(rowOne.contains("A")) {
        			arec.setIngredient('A', oneOne);
        		}
        		if(rowOne.contains("B")) {
        			arec.setIngredient('B', oneTwo);
        		}
        		if(rowOne.contains("C")) {
        			arec.setIngredient('C', oneThree);
        		}
        		if(rowTwo.contains("D")) {
        			arec.setIngredient('D', twoOne);
        		}
        		if(rowTwo.contains("E")) {
        			arec.setIngredient('E', twoTwo);
        		}
        		if(rowTwo.contains("F")) {
        			arec.setIngredient('F', twoThree);
        		}
        		if(rowThree.contains("G")) {
        			arec.setIngredient('G', threeOne);
        		}
        		if(rowThree.contains("H")) {
        			arec.setIngredient('H', threeTwo);
        		}
        		if(rowThree.contains("I")) {
        			arec.setIngredient('I', threeThree);
        		}
        		// Once added to the server, the recipe can be used at crafting tables for the rest
        		// of the session; config edits picked up later by reloadConfig do not change it.
        		Bukkit.addRecipe(arec);
			}
		}
	}
	/**
	 * This method only logs. Counts are saved after each craft or eat, so nothing is left to write
	 * at shutdown.
	 */
	public void onDisable() {
		getLogger().info("AppleMega+ from ExampleDev shutting down. Bshzzzzzz");
	}
	/**
	 * Every path returns false; Bukkit treats that as an unhandled command and may print the usage
	 * text from plugin.yml. Players are checked against AppleMegaPlus.admin or op status, while
	 * the console branch runs each action without any check. Dispatch is by argument count: 0
	 * shows help, 1 runs a leaderboard, and 2 to 4 run the give and giveall forms.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Player and console take separate branches that hold copies of the same logic, so a
		// change to a command usually needs the same change in both.
		if(sender instanceof Player) {
			if((label.equalsIgnoreCase("amp") || label.equalsIgnoreCase("applemegaplus")) && this.getConfig().getString("Serial") == null) {
				
			} else if ((label.equalsIgnoreCase("amp") || label.equalsIgnoreCase("applemegaplus")) && this.getConfig().getString("Serial").equalsIgnoreCase("SERIAL_PLACEHOLDER")) {
				
			} else if ((label.equalsIgnoreCase("amp") || label.equalsIgnoreCase("applemegaplus")) && this.getConfig().getString("Serial").equalsIgnoreCase("trial")) {
				System.currentTimeMillis();
			}
			// The cast relies on the instanceof check above.
			Player p = (Player)sender;
			if(label.equalsIgnoreCase("amp") || label.equalsIgnoreCase("applemegaplus")) {
				// Rereads config.yml on every command, so changes to apple sections take effect
				// for the give commands without a restart. Recipes registered in onEnable and the
				// cached format strings stay as they were.
				this.reloadConfig();
				// Any command with more than one argument must start with "give" or "giveall";
				// everything else stops here.
				if(args.length > 1 && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("giveall")) {
					return false;
				}
				// Help is shown only to admins. A non-admin with no arguments passes every later
				// test unmatched, including the final else-if, which also requires admin, so
				// nothing is sent.
				if(args.length == 0 && (p.hasPermission("AppleMegaPlus.admin") || p.isOp())) {
					p.sendMessage(starter);
					p.sendMessage(prefix+"Admin Commands:");
					p.sendMessage(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
					p.sendMessage(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
					p.sendMessage(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
				} else if(args.length == 1) {
					// This branch is entered for the two leaderboard words from anyone, and for
					// any single word from a non-admin. The inner checks then require admin, op or
					// the matching topcrafters or topeaters permission; everyone else falls
					// through to the return below with no message.
					if(args[0].equalsIgnoreCase("topcrafters") || args[0].equalsIgnoreCase("topeaters") || (!p.hasPermission("AppleMegaPlus.admin") && !p.isOp())) {
						if(args[0].equalsIgnoreCase("topcrafters") && (p.hasPermission("AppleMegaPlus.admin") || p.isOp() || p.hasPermission("AppleMegaPlus.topcrafters"))) {
							// getCraftedMap returns a fresh copy, so removing entries while
							// ranking leaves the stored data untouched. Null means no craft has
							// ever been recorded, and the command ends with no output.
							Map<String, Integer> map = getCraftedMap();
							if(map == null) {
								return false;
							}
							p.sendMessage(starter);
							p.sendMessage(prefix+"Top Crafters:");
							// Ranks in up to five rounds of selection. Each scan finds the largest
							// count, prints it, removes that key, and stops when the map runs out.
							// Only a strictly larger value replaces the current max, so ties go to
							// whichever entry the HashMap yields first. E.g. {u1=7, u2=3, u3=7}
							// prints the two 7s in iteration order, then 3, then ends.
							Entry<String, Integer> maxEntry = null;
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    // Keys are the UUID strings written by onCraft, and UUID.fromString
						    // throws on any other key shape. getName returns null for a UUID the
						    // server has never seen, and that null is printed as text.
						    OfflinePlayer pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    	p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    	map.remove(maxEntry.getKey());
					    	maxEntry = null;
						    // With fewer than five players the listing ends here instead of
						    // scanning an empty map, where maxEntry would stay null.
						    if(map.isEmpty()) {
						    	return false;
						    }
							for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    // This is the fifth and last entry; the method returns after it
						    // whether or not more players remain.
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry);
						    return false;
						} else if(args[0].equalsIgnoreCase("topeaters") && (p.hasPermission("AppleMegaPlus.admin") || p.isOp() || p.hasPermission("AppleMegaPlus.topeaters"))) {
							// Same five-round ranking as topcrafters, applied to the eaten counts
							// written by onEat.
							Map<String, Integer> map = getEatenMap();
							if(map == null) {
								return false;
							}
							p.sendMessage(starter);
							p.sendMessage(prefix+"Top Eaters:");
							Entry<String, Integer> maxEntry = null;
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    // The keys are UUID strings written by onEat, parsed the same way as
						    // in the crafters ranking.
						    OfflinePlayer pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    	p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    	map.remove(maxEntry.getKey());
					    	maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
							for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry.getKey());
						    maxEntry = null;
						    if(map.isEmpty()) {
						    	return false;
						    }
						    for (Entry<String, Integer> entry : map.entrySet()) {
						        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
						            maxEntry = entry;
						        }
						    }
						    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
						    p.sendMessage(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
						    map.remove(maxEntry);
						    return false;
						}
						// Reached when the sender lacks the needed permission, or is a non-admin
						// who typed some other word; nothing is sent.
						return false;
					} else {
						// Admins who type a single unknown word get the help listing.
						p.sendMessage(starter);
						p.sendMessage(prefix+"Admin Commands:");
						p.sendMessage(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
						p.sendMessage(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
						p.sendMessage(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
						return false;
					}
				} else if (args.length == 2 && (p.hasPermission("AppleMegaPlus.admin") || p.isOp())) {
					if(args[0].equalsIgnoreCase("give")) {
						String appleName = args[1];
						// contains looks up the Apples section by the exact key typed, so matching
						// is case-sensitive. An unknown key lists every name from
						// List_Of_Apple_Names, separated by a fixed marker.
						if(!this.getConfig().contains("Apples."+appleName)) {
							p.sendMessage(starter);
							String appleList = "/|\\";
							List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
							for(int i = 0; i < apples.size(); i++) {
								appleList = appleList + primary + apples.get(i) + help + "/|\\";
							}
							p.sendMessage(help+"That is not an apple. Current apples are:\n"+appleList);
							return false;
						}
						String IDString = this.getConfig().getString("Apples."+appleName+".ID");
						String[] IDStringArray = IDString.split(":");
						int ID = Integer.valueOf(IDStringArray[0]);
						short Data = Short.valueOf(IDStringArray[1]);
						ItemStack apple = new ItemStack(ID,1,Data);
						ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
						String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
						meta.setDisplayName(displayName);
						List<String> lore = new ArrayList<String>();
						// The hidden key is the typed name, which equals the config key once the
						// contains check has passed.
						lore.add(convertToInvisibleString(args[1]));
						List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
						if(!(loreFromConfig == null)) {
							for(String sa : loreFromConfig) {
								lore.add(this.makeColors(sa));
							}
						}
						meta.setLore(lore);
						apple.setItemMeta(meta);
						// When the inventory is full, whatever addItem cannot place is left out,
						// because its return value is not used.
						p.getInventory().addItem(apple);
					}
				} else if (args.length == 3 && (p.hasPermission("AppleMegaPlus.admin") || p.isOp())) {
					if(args[0].equalsIgnoreCase("giveall")) {
						// [0-9]+ admits only unsigned digit strings, so a negative or signed
						// amount gets the not-a-number message. A digit string beyond int range
						// still makes Integer.valueOf throw.
						if(args[2].matches("[0-9]+")) {
							String appleName = args[1];
							// Reached only after the digit check, so valueOf always sees a digit
							// string here.
							int amount = Integer.valueOf(args[2]);
							if(this.getConfig().contains("Apples."+appleName)) {
								String IDString = this.getConfig().getString("Apples."+appleName+".ID");
								String[] IDStringArray = IDString.split(":");
								int ID = Integer.valueOf(IDStringArray[0]);
								short Data = Short.valueOf(IDStringArray[1]);
								// The amount becomes the stack size directly; e.g. 5 gives a stack
								// of five to each player.
								ItemStack apple = new ItemStack(ID,amount,Data);
								ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
								String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
								meta.setDisplayName(displayName);
								List<String> lore = new ArrayList<String>();
								lore.add(convertToInvisibleString(appleName));
								List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
								if(!(loreFromConfig == null)) {
									for(String sa : loreFromConfig) {
										lore.add(this.makeColors(sa));
									}
								}
								meta.setLore(lore);
								apple.setItemMeta(meta);
								// The same ItemStack object is passed to every online player's
								// inventory, the sender's included.
								for(Player pC : Bukkit.getOnlinePlayers()) {
									pC.getInventory().addItem(apple);
								}
							} else {
								p.sendMessage(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								p.sendMessage(help+"That is not an apple. Current apples are:\n"+appleList);
							}
						} else {
							p.sendMessage(prefix+args[2]+" is not a number!");
						}
					}
					// Handles /amp give <apple> <amount> when the third word is all digits, and
					// /amp give <player> <apple> otherwise.
					if(args[0].equalsIgnoreCase("give")) {
						if(args[2].matches("[0-9]+")) {
							String appleName = args[1];
							int amount = Integer.valueOf(args[2]);
							if(!this.getConfig().contains("Apples."+appleName)) {
								p.sendMessage(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								p.sendMessage(help+"That is not an apple. Current apples are:\n"+appleList);
								return false;
							}
							String IDString = this.getConfig().getString("Apples."+appleName+".ID");
							String[] IDStringArray = IDString.split(":");
							int ID = Integer.valueOf(IDStringArray[0]);
							short Data = Short.valueOf(IDStringArray[1]);
							ItemStack apple = new ItemStack(ID,amount,Data);
							ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
							String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
							meta.setDisplayName(displayName);
							List<String> lore = new ArrayList<String>();
							lore.add(convertToInvisibleString(appleName));
							List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
							if(!(loreFromConfig == null)) {
								for(String sa : loreFromConfig) {
									lore.add(this.makeColors(sa));
								}
							}
							meta.setLore(lore);
							apple.setItemMeta(meta);
							// The sender receives the stack; e.g. /amp give Gold 3 gives three
							// apples of the Gold section.
							p.getInventory().addItem(apple);
						} else {
							// In this form the second word is the player and the third is the
							// apple, so the apple key comes from args[2].
							String appleName = args[2];
							if(!this.getConfig().contains("Apples."+appleName)) {
								p.sendMessage(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								p.sendMessage(help+"That is not an apple. Current apples are:\n"+appleList);
								return false;
							}
							// Looking the name up as an OfflinePlayer first lets an offline or
							// unknown name stop with a message before getPlayer is called.
							OfflinePlayer p2Off = Bukkit.getOfflinePlayer(args[1]);
							if(!p2Off.isOnline()) {
								p.sendMessage(prefix+"That player is not online");
								return false;
							}
							// getPlayer resolves the same name to the online Player who receives
							// the apple.
							Player p2 = Bukkit.getPlayer(args[1]);
							String IDString = this.getConfig().getString("Apples."+appleName+".ID");
							String[] IDStringArray = IDString.split(":");
							int ID = Integer.valueOf(IDStringArray[0]);
							short Data = Short.valueOf(IDStringArray[1]);
							// The two-name form always gives a single apple.
							ItemStack apple = new ItemStack(ID,1,Data);
							ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
							String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
							meta.setDisplayName(displayName);
							List<String> lore = new ArrayList<String>();
							lore.add(convertToInvisibleString(args[2]));
							List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
							if(!(loreFromConfig == null)) {
								for(String sa : loreFromConfig) {
									lore.add(this.makeColors(sa));
								}
							}
							meta.setLore(lore);
							apple.setItemMeta(meta);
							p2.getInventory().addItem(apple);
							p.sendMessage(prefix+"Successfully gifted apple.");
							p2.sendMessage(prefix+p.getName()+secondary+" has gifted you with a "+displayName+secondary+"!");
						}
					}
				} else if(args.length == 4 && (p.hasPermission("AppleMegaPlus.admin") || p.isOp())) { 
					if(args[0].equalsIgnoreCase("give")) {
						if(args[3].matches("[0-9]+")) {
							String appleName = args[2];
							int amount = Integer.valueOf(args[3]);
							if(!this.getConfig().contains("Apples."+appleName)) {
								p.sendMessage(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								p.sendMessage(help+"That is not an apple. Current apples are:\n"+appleList);
								return false;
							}
							OfflinePlayer p2Off = Bukkit.getOfflinePlayer(args[1]);
							if(!p2Off.isOnline()) {
								p.sendMessage(prefix+"That player is not online");
								return false;
							}
							Player p2 = Bukkit.getPlayer(args[1]);
							String IDString = this.getConfig().getString("Apples."+appleName+".ID");
							String[] IDStringArray = IDString.split(":");
							int ID = Integer.valueOf(IDStringArray[0]);
							short Data = Short.valueOf(IDStringArray[1]);
							// The amount sets the stack size given to the named player.
							ItemStack apple = new ItemStack(ID,amount,Data);
							ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
							String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
							meta.setDisplayName(displayName);
							List<String> lore = new ArrayList<String>();
							lore.add(convertToInvisibleString(args[2]));
							List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
							if(!(loreFromConfig == null)) {
								for(String sa : loreFromConfig) {
									lore.add(this.makeColors(sa));
								}
							}
							meta.setLore(lore);
							apple.setItemMeta(meta);
							p2.getInventory().addItem(apple);
							p.sendMessage(prefix+"Successfully gifted apple.");
							p2.sendMessage(prefix+p.getName()+secondary+" has gifted you with a "+displayName+secondary+"!");
						}
					}
				} else if(p.hasPermission("AppleMegaPlus.admin") || p.isOp()) {
					p.sendMessage(starter);
					p.sendMessage(prefix+"Admin Commands:");
					p.sendMessage(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
					p.sendMessage(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
					p.sendMessage(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
				}
			}
		} else {
			// Console commands mirror the player branch but print to the server log and skip every
			// permission check. The gift message to the target names CONSOLE as the giver.
			if(label.equalsIgnoreCase("amp") || label.equalsIgnoreCase("applemegaplus")) {
				//Reloads config
				this.reloadConfig();
				//Stops if incorrect arguments
				if(args.length > 1 && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("giveall")) {
					return false;
				}
				//If arguments are 0, logs list of commands
				if(args.length == 0) {
					getServer().getLogger().info(starter);
					getServer().getLogger().info(prefix + "Admin Commands:");
					getServer().getLogger().info(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
					getServer().getLogger().info(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
					getServer().getLogger().info(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
				} else if(args.length == 1) {
					// Any single word other than the two leaderboard names logs the help listing.
					if(!args[0].equalsIgnoreCase("topcrafters") && !args[0].equalsIgnoreCase("topeaters")) {
						getServer().getLogger().info(starter);
						getServer().getLogger().info(prefix + "Admin Commands:");
						getServer().getLogger().info(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
						getServer().getLogger().info(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
						getServer().getLogger().info(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
						return false;
					} else if(args[0].equalsIgnoreCase("topcrafters")) {
						// Same five-round ranking as the player branch, written to the server log
						// instead of chat.
						Map<String, Integer> map = getCraftedMap();
						if(map == null) {
							return false;
						}
						getServer().getLogger().info(starter);
						getServer().getLogger().info(prefix+"Top Crafters:");
						Entry<String, Integer> maxEntry = null;
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    OfflinePlayer pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
						for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry);
					    return false;
					} else if(args[0].equalsIgnoreCase("topeaters")) {
						Map<String, Integer> map = getEatenMap();
						if(map == null) {
							return false;
						}
						getServer().getLogger().info(starter);
						getServer().getLogger().info(prefix+"Top Eaters:");
						Entry<String, Integer> maxEntry = null;
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    OfflinePlayer pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
						for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry.getKey());
					    maxEntry = null;
					    if(map.isEmpty()) {
					    	return false;
					    }
					    for (Entry<String, Integer> entry : map.entrySet()) {
					        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
					            maxEntry = entry;
					        }
					    }
					    pt = Bukkit.getOfflinePlayer(UUID.fromString(maxEntry.getKey()));
					    getServer().getLogger().info(primary+"- "+pt.getName()+" : "+maxEntry.getValue()+" Apples");
					    map.remove(maxEntry);
					    return false;
					}
				} else if (args.length == 3) {
					if(args[0].equalsIgnoreCase("giveall")) {
						if(args[2].matches("[0-9]+")) {
							String appleName = args[1];
							int amount = Integer.valueOf(args[2]);
							if(this.getConfig().contains("Apples."+appleName)) {
								String IDString = this.getConfig().getString("Apples."+appleName+".ID");
								String[] IDStringArray = IDString.split(":");
								int ID = Integer.valueOf(IDStringArray[0]);
								short Data = Short.valueOf(IDStringArray[1]);
								ItemStack apple = new ItemStack(ID,amount,Data);
								ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
								String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
								meta.setDisplayName(displayName);
								List<String> lore = new ArrayList<String>();
								lore.add(convertToInvisibleString(appleName));
								List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
								if(!(loreFromConfig == null)) {
									for(String sa : loreFromConfig) {
										lore.add(this.makeColors(sa));
									}
								}
								meta.setLore(lore);
								apple.setItemMeta(meta);
								for(Player pC : Bukkit.getOnlinePlayers()) {
									pC.getInventory().addItem(apple);
								}
							} else {
								getServer().getLogger().info(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								getServer().getLogger().info(help+"That is not an apple. Current apples are:\n"+appleList);
							}
						} else {
							getServer().getLogger().info(prefix+args[2]+" is not a number!");
						}
					}
					// Only the player-and-apple form applies here; the target gets one apple and a
					// message naming CONSOLE as the giver.
					if(args[0].equalsIgnoreCase("give") && !args[2].matches("[0-9]+")) {
						String appleName = args[2];
						if(!this.getConfig().contains("Apples."+appleName)) {
							getServer().getLogger().info(starter);
							String appleList = "/|\\";
							List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
							for(int i = 0; i < apples.size(); i++) {
								appleList = appleList + primary + apples.get(i) + help + "/|\\";
							}
							getServer().getLogger().info(help+"That is not an apple. Current apples are:\n"+appleList);
							return false;
						}
						OfflinePlayer p2Off = Bukkit.getOfflinePlayer(args[1]);
						if(!p2Off.isOnline()) {
							getServer().getLogger().info(prefix+"That player is not online");
							return false;
						}
						Player p2 = Bukkit.getPlayer(args[1]);
						String IDString = this.getConfig().getString("Apples."+appleName+".ID");
						String[] IDStringArray = IDString.split(":");
						int ID = Integer.valueOf(IDStringArray[0]);
						short Data = Short.valueOf(IDStringArray[1]);
						ItemStack apple = new ItemStack(ID,1,Data);
						ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
						String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
						meta.setDisplayName(displayName);
						List<String> lore = new ArrayList<String>();
						lore.add(convertToInvisibleString(args[2]));
						List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
						if(!(loreFromConfig == null)) {
							for(String sa : loreFromConfig) {
								lore.add(this.makeColors(sa));
							}
						}
						meta.setLore(lore);
						apple.setItemMeta(meta);
						p2.getInventory().addItem(apple);
						getServer().getLogger().info(prefix+"Successfully gifted apple.");
						p2.sendMessage(prefix+"CONSOLE"+secondary+" has gifted you with a "+displayName+secondary+"!");
					}
				} else if(args.length == 4) {
					if(args[0].equalsIgnoreCase("give")) {
						if(args[3].matches("[0-9]+")) {
							String appleName = args[2];
							int amount = Integer.valueOf(args[3]);
							if(!this.getConfig().contains("Apples."+appleName)) {
								getServer().getLogger().info(starter);
								String appleList = "/|\\";
								List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
								for(int i = 0; i < apples.size(); i++) {
									appleList = appleList + primary + apples.get(i) + help + "/|\\";
								}
								getServer().getLogger().info(help+"That is not an apple. Current apples are:\n"+appleList);
								return false;
							}
							OfflinePlayer p2Off = Bukkit.getOfflinePlayer(args[1]);
							if(!p2Off.isOnline()) {
								getServer().getLogger().info(prefix+"That player is not online");
								return false;
							}
							Player p2 = Bukkit.getPlayer(args[1]);
							String IDString = this.getConfig().getString("Apples."+appleName+".ID");
							String[] IDStringArray = IDString.split(":");
							int ID = Integer.valueOf(IDStringArray[0]);
							short Data = Short.valueOf(IDStringArray[1]);
							ItemStack apple = new ItemStack(ID,amount,Data);
							ItemMeta meta = Bukkit.getItemFactory().getItemMeta(Material.STICK);
							String displayName = this.makeColors(this.getConfig().getString("Apples."+appleName+".displayName"));
							meta.setDisplayName(displayName);
							List<String> lore = new ArrayList<String>();
							lore.add(convertToInvisibleString(args[2]));
							List<String> loreFromConfig = this.getConfig().getStringList("Apples."+appleName+".lore");
							if(!(loreFromConfig == null)) {
								for(String sa : loreFromConfig) {
									lore.add(this.makeColors(sa));
								}
							}
							meta.setLore(lore);
							apple.setItemMeta(meta);
							p2.getInventory().addItem(apple);
							getServer().getLogger().info(prefix+"Successfully gifted apple.");
							p2.sendMessage(prefix+"CONSOLE"+secondary+" has gifted you with a "+displayName+secondary+"!");
						}
					}
				} else {
					// This branch also catches two arguments, so /amp give <apple> from the
					// console logs help instead of giving anything.
					getServer().getLogger().info(starter);
					getServer().getLogger().info(prefix + "Admin Commands:");
					getServer().getLogger().info(secondary+"/amp give [(PlayerName)] (AppleName)"+help+" - Gives the player a mega apple.");
					getServer().getLogger().info(secondary+"/amp topcrafters"+help+" - Lists the 5 players who have crafted the most mega apples.");
					getServer().getLogger().info(secondary+"/amp topeaters"+help+" - Lists the 5 players who have eaten the most mega apples.");
				}
			}
		}
		// Both the player and the console branches end here when no earlier return has fired.
		return false;
	}
	//Event for eating the apple listener
	@EventHandler
	public void onEat(PlayerItemConsumeEvent e) {
		ItemStack apple = e.getItem();
		// The list comes from the current config, which onCommand may have reloaded since
		// onEnable.
		List<String> apples = this.getConfig().getStringList("List_Of_Apple_Names");
		String appleStringO = null;
		if(apple.hasItemMeta()) {
			if(apple.getItemMeta().hasDisplayName()) {
				if(apple.getItemMeta().hasLore()) {
					for(int i = 0; i < apples.size(); i++) {
						// Both sides go through makeColors, so a configured name written with &
						// codes matches the colored name on the item. Setting i to 100 ends the
						// scan after the first match while the list holds no more than 100 names.
						if(this.makeColors(this.getConfig().getString("Apples."+apples.get(i)+".displayName")).equals(this.makeColors(apple.getItemMeta().getDisplayName()))) {
							appleStringO = this.makeColors(apple.getItemMeta().getDisplayName());
							i = 100;
						}
					}
					// No configured name matched, so the item is treated as ordinary food and the
					// event is left alone.
					if(appleStringO == null) {
						return;
					}
					
					final String appleString = appleStringO;
					
					List<String> lore = apple.getItemMeta().getLore();
					// The apple's key comes from the hidden first lore line; e.g. "§G§o§l§d"
					// becomes "Gold". Its ID is then checked against the item's type and data.
					String codeName = convertBack(lore.get(0));
					String idconfig = this.getConfig().getString("Apples."+codeName+".ID");
					String[] idConfigSplit = idconfig.split(":");
					// Rejects an item renamed to an apple's name but of a different type or data
					// value, so only the configured item type triggers effects.
					if(apple.getTypeId() != Integer.valueOf(idConfigSplit[0])) {
						return;
					}
					if(apple.getData().getData() != Integer.valueOf(idConfigSplit[1])) {
						return;
					}
					// Each effect entry is "NAME:seconds:amplifier"; e.g. "SPEED:30:1" becomes 600
					// ticks at amplifier 1, since a second is 20 ticks. A name that
					// PotionEffectType does not know gives null there.
					final List<String> effectConfig = this.getConfig().getStringList("Apples."+codeName+".effect");
					final Player player = e.getPlayer();
					// The task runs one tick later, after the server has finished handling the
					// consumption, so the potion changes below come after whatever the eaten item
					// itself applies.
					Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
						public void run() {
							// Every active effect is cleared first, so an apple replaces the
							// player's effects instead of stacking with them.
							for(PotionEffect pe : player.getActivePotionEffects()) {
								player.removePotionEffect(pe.getType());
							}
							for(int i = 0; i < effectConfig.size(); i++) {
								String effectS[] = effectConfig.get(i).split(":");
								player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(effectS[0]),Integer.valueOf(effectS[1])*20,Integer.valueOf(effectS[2])));
							}
							// getConfig here reads whichever config is loaded when the task runs,
							// not when the apple was eaten.
							if(getConfig().getBoolean("Announce_On_Eat")) {
								Bukkit.broadcastMessage(prefix+e.getPlayer().getName() +" has eaten a(n) "+ appleString+secondary+"!");
							}
						}
					}, 1L);
					// The count is raised right away rather than in the delayed task, and a
					// missing eaten entry starts a new map. E.g. a stored count of 4 becomes 5 and
					// is saved at once.
					Map<String, Integer> eatenMap = getEatenMap();
					if(eatenMap == null) {
						eatenMap = new HashMap<String,Integer>();
					}
					int currentValue = 0;
					if(eatenMap.containsKey(player.getUniqueId().toString())) {
						currentValue = eatenMap.get(player.getUniqueId().toString());
						eatenMap.remove(player.getUniqueId().toString());
					}
					currentValue++;
					eatenMap.put(player.getUniqueId().toString(), currentValue);
					// Each eat rewrites and reloads data.yml, so the stored count is on disk
					// before the next event.
					setEatenMap(eatenMap);
					// strikeLightningEffect only shows the bolt, without the damage or fire of a
					// real strike.
					if(getConfig().getBoolean("Lightning_On_Eat")) {
						player.getWorld().strikeLightningEffect(player.getLocation());
					}
					List<String> particles = this.getConfig().getStringList("Particles_On_Eat");
					if(!(particles == null)) {
						for(String particleString : particles) {
							// Each name is passed to Effect.getByName, and the effect plays once
							// at the player's location using that effect's own data value.
							Effect eff = Effect.getByName(particleString);
							player.getWorld().playEffect(player.getLocation(), eff, eff.getData());
						}
					}
				}
			}
		}
	}
	//Craft event listener
	@EventHandler
	public void onCraft(CraftItemEvent e) {
		// getCurrentItem is the item in the result slot, which for apple recipes is the item built
		// in onEnable.
		ItemStack apple = e.getCurrentItem();
		if(apple.hasItemMeta()) {
			if(apple.getItemMeta().hasDisplayName()) {
				if(apple.getItemMeta().hasLore()) {
					List<String> lore = apple.getItemMeta().getLore();
					String codeName = convertBack(lore.get(0));
					String idconfig = this.getConfig().getString("Apples."+codeName+".ID");
					// Any other named item with lore names no apple section, so it is no apple.
					if(idconfig == null) {
						return;
					}
					String[] idConfigSplit = idconfig.split(":");
					// The type, data and name checks together keep other named items with lore
					// from being counted.
					if(apple.getTypeId() != Integer.valueOf(idConfigSplit[0])) {
						return;
					}
					if(apple.getData().getData() != Integer.valueOf(idConfigSplit[1])) {
						return;
					}
					// The name must match the current config's displayName. If that value changed
					// after the recipe was registered, results of the older recipe are no longer
					// counted.
					if(!this.makeColors(apple.getItemMeta().getDisplayName()).equals(this.makeColors(this.getConfig().getString("Apples."+codeName+".displayName")))) {
						return;
					}
					// The cast assumes the clicker is a player.
					Player player = (Player)e.getWhoClicked();
					// Same update as in onEat: copy the map, raise this player's count and write
					// it back. E.g. a player with no entry yet goes from 0 to 1.
					Map<String, Integer> craftedMap = getCraftedMap();
					if(craftedMap == null) {
						craftedMap = new HashMap<String,Integer>();
					}
					int currentValue = 0;
					if(craftedMap.containsKey(player.getUniqueId().toString())) {
						currentValue = craftedMap.get(player.getUniqueId().toString());
						craftedMap.remove(player.getUniqueId().toString());
					}
					currentValue++;
					craftedMap.put(player.getUniqueId().toString(), currentValue);
					setCraftedMap(craftedMap);
				}
			}
		}
	}
	//Returns map of uuids that have eaten apples and how many
	public Map<String, Integer> getEatenMap() {
		// The data is stored as a list holding one map under "eaten", and only the first map is
		// read. An empty or missing list returns null, which callers treat as no data.
		List<Map<?, ?>> listMap = getCustomConfig().getMapList("eaten");
		if(listMap.isEmpty()) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Map<String,Integer> map = new HashMap<String,Integer>((Map<String, Integer>) listMap.get(0));
		return map;
	}
	//Sets map of uuids that have eaten apples
	public void setEatenMap(Map<String, Integer> map) {
		// Wraps the map in a one-element list, the shape that getEatenMap reads back.
		List<Map<?, ?>> listMap = new ArrayList<Map<?,?>>();
		listMap.add(map);
		this.getCustomConfig().set("eaten", listMap);
		// Saving and then reloading keeps dataConfig in step with the file, with the jar defaults
		// applied again.
		saveCustomConfig();
		reloadCustomConfig();
	}
	//Returns map of uuids that have crafted apples and how many
	public Map<String, Integer> getCraftedMap() {
		// Same shape and null rule as getEatenMap, read from the "crafted" key.
		List<Map<?, ?>> listMap = getCustomConfig().getMapList("crafted");
		if(listMap.isEmpty()) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Map<String,Integer> map = new HashMap<String,Integer>((Map<String, Integer>) listMap.get(0));
		return map;
	}
	//Sets map of uuids that have crafted apples
	public void setCraftedMap(Map<String, Integer> map) {
		// Mirrors setEatenMap for the crafted counts, writing under "crafted".
		List<Map<?, ?>> listMap = new ArrayList<Map<?,?>>();
		listMap.add(map);
		this.getCustomConfig().set("crafted", listMap);
		saveCustomConfig();
		reloadCustomConfig();
	}
	//Codifies apple into text using format codes
	public static String convertToInvisibleString(String s) {
		// Example: "Gold" becomes "§G§o§l§d", each character placed behind ChatColor.COLOR_CHAR;
		// convertBack strips those marks again. An empty input gives an empty string.
		String hidden = "";
		for (char c : s.toCharArray())hidden += "" + ChatColor.COLOR_CHAR + c;
		return hidden;
	}
	//Converts codified text back into normal text
	public static String convertBack(String s) {
		// replaceAll takes a regex, but § has no special meaning in one, so every section sign is
		// removed. Any § that was part of the original key is removed as well.
		return s.replaceAll("§", "");
	}
	//Converts color codes into ChatColors
	public String makeColors(String s) {
		// Replacements run one after another, each on the result of the last. Only lowercase
		// letters after & are handled, so "&A" stays as typed, and a null input throws at the
		// first call. Example: "&6Gold &lApple" becomes GOLD + "Gold " + BOLD + "Apple".
		return s.replaceAll("&0", ""+ChatColor.BLACK).replaceAll("&1", ""+ChatColor.DARK_BLUE).replaceAll("&2", ""+ChatColor.DARK_GREEN).replaceAll("&3", ""+ChatColor.DARK_AQUA).replaceAll("&4", ""+ChatColor.DARK_RED).replaceAll("&5", ""+ChatColor.DARK_PURPLE).replaceAll("&6", ""+ChatColor.GOLD).replaceAll("&7", ""+ChatColor.GRAY).replaceAll("&8", ""+ChatColor.DARK_GRAY).replaceAll("&9", ""+ChatColor.BLUE).replaceAll("&a", ""+ChatColor.GREEN).replaceAll("&b", ""+ChatColor.AQUA).replaceAll("&c", ""+ChatColor.RED).replaceAll("&d", ""+ChatColor.LIGHT_PURPLE).replaceAll("&e", ""+ChatColor.YELLOW).replaceAll("&f", ""+ChatColor.WHITE).replaceAll("&r", ""+ChatColor.RESET).replaceAll("&l", ""+ChatColor.BOLD).replaceAll("&o", ""+ChatColor.ITALIC).replaceAll("&k", ""+ChatColor.MAGIC).replaceAll("&m", ""+ChatColor.STRIKETHROUGH).replaceAll("&n", ""+ChatColor.UNDERLINE);
	}
	/**
	 * Holds the data.yml state, created on first use by getCustomConfig. The File object is kept
	 * so that later saves write to the same path.
	 */
	private FileConfiguration dataConfig = null;
	private File dataConfigFile = null;
	//Loads data.yml file and its defaults
	public void reloadCustomConfig() {
		if (dataConfigFile == null) {
			// The path is relative to the server's working directory rather than taken from
			// getDataFolder.
			dataConfigFile = new File("plugins/AppleMegaPlus/data.yml");
	    }
	    dataConfig = YamlConfiguration.loadConfiguration(dataConfigFile);
	    // A data.yml bundled in the plugin jar, when present, supplies default values for keys
	    // missing from the file.
	    InputStream defConfigStream = this.getResource("data.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        dataConfig.setDefaults(defConfig);
	    }
	}
	//Gets data.yml file
	public FileConfiguration getCustomConfig() {
    // Lazy load: the first call reads data.yml, and later calls return the cached object until
    // reloadCustomConfig runs again.
    if (dataConfig == null) {
        this.reloadCustomConfig();
    }
    return dataConfig;
	}
	//Saves data.yml file
	public void saveCustomConfig() {
    // Nothing has been loaded yet, so there is nothing to save.
    if (dataConfig == null || dataConfigFile == null) {
    	return;
    }
    try {
        getCustomConfig().save(dataConfigFile);
    } catch (IOException ex) {
        // A failed save is logged and not rethrown, so the event or command that triggered it
        // still completes.
        getLogger().severe("Could not save " + dataConfigFile + ": " + ex.getMessage());
    }
}
}
