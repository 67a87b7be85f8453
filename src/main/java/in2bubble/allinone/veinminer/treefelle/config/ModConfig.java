/*
 * Keeps the mod's settings as public mutable static fields, stores them in a properties file in
 * the loader's config directory, and exchanges them as a two-line text string. `load` resets every
 * field to its default, then reads each key with range clamping, falling back to older key names
 * when the new ones are absent; `save` writes every field back. `serializeAllSettings` and
 * `deserializeAllSettings` build and parse a string whose first line holds pipe-separated settings
 * in fixed positions and whose second line holds custom entries. `load` and `save` synchronize on
 * the class, while the other methods read and write the same fields without locking.
 */
package in2bubble.allinone.veinminer.treefelle.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfig {

 private static final Logger LOGGER = LoggerFactory.getLogger("veinminer/config");
 /**
  * Resolved once, when the class initializes, from the loader's config directory.
  */
 private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("veinminer.properties");

 private static final String TREE_KEY = "treeEnabled";
 private static final String ORE_KEY = "oreEnabled";
 private static final String SHOVEL_KEY = "shovelEnabled";
 private static final String TOOL_PROTECTION_KEY = "toolProtectionEnabled";
 private static final String FOCUSED_DROPS_KEY = "focusedDropsEnabled";
 private static final String MOD_SOUNDS_KEY = "modBreakSoundsEnabled";
 private static final String SAKURA_ANIMATION_KEY = "sakuraFallAnimationEnabled";
 private static final String DIFFICULTY_MODE_KEY = "customDifficultyMode";
 private static final String CUSTOM_DURABILITY_KEY = "customDurabilityMultiplier";
 private static final String ACTIVATION_MODE_KEY = "activationTriggerMode";
 private static final String MIXED_ORES_KEY = "mixedOreMiningEnabled";
 private static final String BREAK_LEAVES_KEY = "breakLeavesWithTrees";
 private static final String LOW_DURABILITY_SOUND_KEY = "lowDurabilityWarningSound";
 private static final String TOOL_RESERVE_KEY = "toolDurabilityReserve";
 private static final String SHOVEL_RADIUS_KEY = "shovelRadius";

 /**
  * `DYNAMIC` makes `getCustomBlockDurabilityMultiplier` follow the world difficulty, while
  * `CUSTOM` uses `customDurabilityMultiplier`; `next` flips between the two.
  */
 public enum DifficultyControlMode {
 DYNAMIC,
 CUSTOM;

 public DifficultyControlMode next() {
 return this == DYNAMIC ? CUSTOM : DYNAMIC;
 }
 }

 /**
  * `next` flips between the two modes; `readActivationMode` turns any unknown text into
  * `SNEAK_KEY`.
  */
 public enum ActivationMode {
 SNEAK_KEY,
 ALWAYS_ACTIVE;

 public ActivationMode next() {
 return this == SNEAK_KEY ? ALWAYS_ACTIVE : SNEAK_KEY;
 }
 }

 /**
  * These initial values match `resetToDefaults` and `resetAdvancedSettings` and the default
  * arguments passed in `load`, so a changed default has to be changed in all of those places.
  */
 public static boolean isTreeEnabled = true;
 public static boolean isOreEnabled = true;
 public static boolean isShovelEnabled = true;
 public static boolean toolProtectionEnabled = true;
 public static boolean focusedDropsEnabled = false;
 public static boolean modBreakSoundsEnabled = true;
 public static boolean sakuraFallAnimationEnabled = true;
 public static DifficultyControlMode difficultyControlMode = DifficultyControlMode.DYNAMIC;
 public static int customDurabilityMultiplier = 1;
 public static ActivationMode activationTriggerMode = ActivationMode.SNEAK_KEY;
 public static boolean mixedOreMiningEnabled = false;
 public static boolean breakLeavesWithTrees = true;
 public static boolean lowDurabilityWarningSound = false;
 public static int toolDurabilityReserve = 0;
 public static int shovelRadius = 1;

 /**
  * Upper bound for every custom entry count, and also written at position 5 of the serialized
  * settings line, which deserialization skips.
  */
 public static final int MAX_BLOCKS = 64;
 public static final int MIN_CUSTOM_DURABILITY = 1;
 public static final int MAX_CUSTOM_DURABILITY = 10;
 public static final int MIN_CUSTOM_BLOCK_LIMIT = 2;
 public static final int MIN_TOOL_DURABILITY_RESERVE = 0;
 public static final int MAX_TOOL_DURABILITY_RESERVE = 20;
 public static final int MIN_SHOVEL_RADIUS = 0;
 public static final int MAX_SHOVEL_RADIUS = 2;

 /**
  * The no-argument constructor sets defaults without clamping, while the four-argument one clamps
  * `count` into [2, 64], so 100 becomes 64 and 0 becomes 2. The fields stay public, so later
  * writes bypass the clamp until `clampCustomEntryCounts` runs.
  */
 public static class CustomEntry {
 public String blockId;
 public int count;
 public String toolType;
 public boolean enabled;

 public CustomEntry() {
 blockId = "";
 count = 5;
 toolType = "PICKAXE";
 enabled = true;
 }

 public CustomEntry(String blockId, int count, String toolType, boolean enabled) {
 this.blockId = blockId;
 this.count = Math.max(MIN_CUSTOM_BLOCK_LIMIT, Math.min(MAX_BLOCKS, count));
 this.toolType = toolType;
 this.enabled = enabled;
 }
 }

 /**
  * Shared list that `load`, `resetToDefaults` and `deserializeAllSettings` clear and refill; its
  * order decides the `custom.N` numbering in the file.
  */
 public static final List<CustomEntry> customEntries = new ArrayList<>();

 private ModConfig() {
 }

 /**
  * Resets only the secondary options; the tree, ore and shovel toggles, the difficulty fields and
  * the custom entries are left untouched.
  */
 public static void resetAdvancedSettings() {
 toolProtectionEnabled = true;
 focusedDropsEnabled = false;
 modBreakSoundsEnabled = true;
 sakuraFallAnimationEnabled = true;
 activationTriggerMode = ActivationMode.SNEAK_KEY;
 mixedOreMiningEnabled = false;
 breakLeavesWithTrees = true;
 lowDurabilityWarningSound = false;
 toolDurabilityReserve = 0;
 shovelRadius = 1;
 }

 public static synchronized void load() {
 // Resetting first means keys missing from the file keep their defaults, and if reading the file
 // throws before any key is applied, every field stays at its default.
 resetToDefaults();

 if (!Files.exists(CONFIG_PATH)) {
 // A missing file is created at once from the defaults.
 save();
 return;
 }

 Properties p = new Properties();
 try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
 p.load(reader);

 isTreeEnabled = readBoolean(p, TREE_KEY, true);
 isOreEnabled = readBoolean(p, ORE_KEY, true);
 isShovelEnabled = readBoolean(p, SHOVEL_KEY, true);
 toolProtectionEnabled = readBoolean(p, TOOL_PROTECTION_KEY, true);
 focusedDropsEnabled = readBoolean(p, FOCUSED_DROPS_KEY, false);
 modBreakSoundsEnabled = readBoolean(p, MOD_SOUNDS_KEY, true);
 sakuraFallAnimationEnabled = readBoolean(p, SAKURA_ANIMATION_KEY, true);
 difficultyControlMode = readDifficultyControlMode(p.getProperty(DIFFICULTY_MODE_KEY));
 customDurabilityMultiplier = readInt(p, CUSTOM_DURABILITY_KEY, 1, MIN_CUSTOM_DURABILITY, MAX_CUSTOM_DURABILITY);
 activationTriggerMode = readActivationMode(p.getProperty(ACTIVATION_MODE_KEY));
 mixedOreMiningEnabled = readBoolean(p, MIXED_ORES_KEY, false);
 // When `breakLeavesWithTrees` is absent, the older `fastLeafDecay` key supplies the value, with
 // true as the final fallback.
 breakLeavesWithTrees = readBoolean(p, BREAK_LEAVES_KEY, readBoolean(p, "fastLeafDecay", true));
 lowDurabilityWarningSound = readBoolean(p, LOW_DURABILITY_SOUND_KEY, false);
 toolDurabilityReserve = readInt(p, TOOL_RESERVE_KEY, 0, MIN_TOOL_DURABILITY_RESERVE, MAX_TOOL_DURABILITY_RESERVE);
 shovelRadius = readInt(p, SHOVEL_RADIUS_KEY, 1, MIN_SHOVEL_RADIUS, MAX_SHOVEL_RADIUS);
 // Runs after the difficulty fields were read, and only overwrites them when the file has no
 // `customDifficultyMode` key.
 migrateLegacyDifficultyIfNeeded(p);

 // The count is clamped to 0..200. Indices with an empty `blockId` are skipped, so the list can
 // come out shorter than the count, and `save` renumbers the entries from 0.
 int count = readInt(p, "custom.count", 0, 0, 200);
 customEntries.clear();
 for (int i = 0; i < count; i++) {
 String id = p.getProperty("custom." + i + ".blockId", "");
 if (!id.isEmpty()) {
 CustomEntry e = new CustomEntry();
 e.blockId = id;
 e.count = readInt(p, "custom." + i + ".count", 5, MIN_CUSTOM_BLOCK_LIMIT, MAX_BLOCKS);
 e.toolType = p.getProperty("custom." + i + ".toolType", "PICKAXE");
 e.enabled = readBoolean(p, "custom." + i + ".enabled", true);
 customEntries.add(e);
 }
 }

 // The older single-entry keys are used only when the indexed entries produced nothing; there the
 // enabled flag defaults to false instead of true.
 if (customEntries.isEmpty()) {
 String oldId = p.getProperty("customBlockId", "");
 if (!oldId.isEmpty()) {
 CustomEntry e = new CustomEntry();
 e.blockId = oldId;
 e.count = readInt(p, "customBlockCount", 5, MIN_CUSTOM_BLOCK_LIMIT, MAX_BLOCKS);
 e.toolType = p.getProperty("customToolType", "PICKAXE");
 e.enabled = readBoolean(p, "customBlockEnabled", false);
 customEntries.add(e);
 }
 }
 } catch (IOException ex) {
 // The error is logged and not rethrown, so keys read before the failure stay applied.
 LOGGER.error("Failed to load VeinMiner config from {}", CONFIG_PATH, ex);
 }
 }

 /**
  * Builds a fresh `Properties` from every field, so keys not listed here, including the older keys
  * `load` still reads, are dropped from the file.
  */
 public static synchronized void save() {
 Properties p = new Properties();
 p.setProperty(TREE_KEY, Boolean.toString(isTreeEnabled));
 p.setProperty(ORE_KEY, Boolean.toString(isOreEnabled));
 p.setProperty(SHOVEL_KEY, Boolean.toString(isShovelEnabled));
 p.setProperty(TOOL_PROTECTION_KEY, Boolean.toString(toolProtectionEnabled));
 p.setProperty(FOCUSED_DROPS_KEY, Boolean.toString(focusedDropsEnabled));
 p.setProperty(MOD_SOUNDS_KEY, Boolean.toString(modBreakSoundsEnabled));
 p.setProperty(SAKURA_ANIMATION_KEY, Boolean.toString(sakuraFallAnimationEnabled));
 p.setProperty(DIFFICULTY_MODE_KEY, difficultyControlMode.name());
 p.setProperty(CUSTOM_DURABILITY_KEY, Integer.toString(customDurabilityMultiplier));
 p.setProperty(ACTIVATION_MODE_KEY, activationTriggerMode.name());
 p.setProperty(MIXED_ORES_KEY, Boolean.toString(mixedOreMiningEnabled));
 p.setProperty(BREAK_LEAVES_KEY, Boolean.toString(breakLeavesWithTrees));
 p.setProperty(LOW_DURABILITY_SOUND_KEY, Boolean.toString(lowDurabilityWarningSound));
 p.setProperty(TOOL_RESERVE_KEY, Integer.toString(toolDurabilityReserve));
 p.setProperty(SHOVEL_RADIUS_KEY, Integer.toString(shovelRadius));

 p.setProperty("custom.count", Integer.toString(customEntries.size()));
 for (int i = 0; i < customEntries.size(); i++) {
 CustomEntry e = customEntries.get(i);
 // A null `blockId` is written as empty, which `load` then skips; a null `toolType` is written as
 // `PICKAXE`.
 p.setProperty("custom." + i + ".blockId", e.blockId != null ? e.blockId : "");
 p.setProperty("custom." + i + ".count", Integer.toString(e.count));
 p.setProperty("custom." + i + ".toolType", e.toolType != null ? e.toolType : "PICKAXE");
 p.setProperty("custom." + i + ".enabled", Boolean.toString(e.enabled));
 }

 try {
 // Creates the config directory if needed; `TRUNCATE_EXISTING` replaces the whole previous file.
 Files.createDirectories(CONFIG_PATH.getParent());
 try (Writer writer = Files.newBufferedWriter(
 CONFIG_PATH,
 StandardCharsets.UTF_8,
 StandardOpenOption.CREATE,
 StandardOpenOption.TRUNCATE_EXISTING,
 StandardOpenOption.WRITE
 )) {
 p.store(writer, "VeinMiner settings");
 }
 } catch (IOException ex) {
 LOGGER.error("Failed to save VeinMiner config to {}", CONFIG_PATH, ex);
 }
 }

 /**
  * The first line has 16 fields: 0 to 2 are the tree, ore and shovel toggles, 3 the mode name, 4
  * the multiplier, 5 `MAX_BLOCKS`, then 6 focused drops, 7 sounds, 8 sakura, 9 tool protection, 10
  * activation, 11 mixed ores, 12 leaves, 13 the warning sound, 14 the reserve and 15 the radius.
  * With defaults it reads
  * `true|true|true|DYNAMIC|1|64|false|true|true|true|SNEAK_KEY|false|true|false|0|1`.
  */
 public static String serializeAllSettings() {
 StringBuilder sb = new StringBuilder();
 sb.append(isTreeEnabled).append("|")
 .append(isOreEnabled).append("|")
 .append(isShovelEnabled).append("|")
 .append(difficultyControlMode.name()).append("|")
 .append(customDurabilityMultiplier).append("|")
 .append(MAX_BLOCKS).append("|")
 .append(focusedDropsEnabled).append("|")
 .append(modBreakSoundsEnabled).append("|")
 .append(sakuraFallAnimationEnabled).append("|")
 .append(toolProtectionEnabled).append("|")
 .append(activationTriggerMode.name()).append("|")
 .append(mixedOreMiningEnabled).append("|")
 .append(breakLeavesWithTrees).append("|")
 .append(lowDurabilityWarningSound).append("|")
 .append(toolDurabilityReserve).append("|")
 .append(shovelRadius)
 .append("\n");

 // Each entry becomes `id,count,tool,enabled;` with no escaping, so an id or tool type must not
 // contain `,` or `;` for the parser to recover it; entries with a null or empty id are left out.
 for (CustomEntry e : customEntries) {
 if (e.blockId != null && !e.blockId.isEmpty()) {
 sb.append(e.blockId).append(",")
 .append(e.count).append(",")
 .append(e.toolType).append(",")
 .append(e.enabled).append(";");
 }
 }

 return sb.toString();
 }

 public static void deserializeAllSettings(String data) {
 deserializeAllSettings(data, true);
 }

 /**
  * Picks the layout from the field count and field 3. If there are at least 9 fields and field 3
  * is a mode name, the current layout is read. If there are at least 5 fields, field 3 is an older
  * world-sync boolean and field 4 a difficulty name. With exactly 4 fields, field 3 is a
  * difficulty name and the mode becomes `CUSTOM`. Fields past the end of a shorter string keep
  * their current values.
  */
 public static void deserializeAllSettings(String data, boolean allowDifficultySettings) {
 if (data == null || data.isEmpty()) {
 return;
 }

 // Kept so the difficulty fields can be restored when `allowDifficultySettings` is false.
 DifficultyControlMode previousMode = difficultyControlMode;
 int previousDurability = customDurabilityMultiplier;
 // A limit of 2 keeps everything after the first newline as one entries string.
 String[] lines = data.split("\n", 2);
 String[] toggles = lines[0].split("\\|");
 if (toggles.length >= 3) {
 isTreeEnabled = Boolean.parseBoolean(toggles[0]);
 isOreEnabled = Boolean.parseBoolean(toggles[1]);
 isShovelEnabled = Boolean.parseBoolean(toggles[2]);

 // Field 5 (`MAX_BLOCKS`) is not read, because the limit is a constant.
 if (toggles.length >= 9 && isDifficultyControlMode(toggles[3])) {
 difficultyControlMode = readDifficultyControlMode(toggles[3]);
 customDurabilityMultiplier = clampInt(toggles[4], 1, MIN_CUSTOM_DURABILITY, MAX_CUSTOM_DURABILITY);
 focusedDropsEnabled = Boolean.parseBoolean(toggles[6]);
 modBreakSoundsEnabled = Boolean.parseBoolean(toggles[7]);
 sakuraFallAnimationEnabled = Boolean.parseBoolean(toggles[8]);
 if (toggles.length >= 10) {
 toolProtectionEnabled = Boolean.parseBoolean(toggles[9]);
 }
 if (toggles.length >= 11) {
 activationTriggerMode = readActivationMode(toggles[10]);
 }
 if (toggles.length >= 12) {
 mixedOreMiningEnabled = Boolean.parseBoolean(toggles[11]);
 }
 if (toggles.length >= 13) {
 breakLeavesWithTrees = Boolean.parseBoolean(toggles[12]);
 }
 if (toggles.length >= 14) {
 lowDurabilityWarningSound = Boolean.parseBoolean(toggles[13]);
 }
 if (toggles.length >= 15) {
 toolDurabilityReserve = clampInt(toggles[14], 0, MIN_TOOL_DURABILITY_RESERVE, MAX_TOOL_DURABILITY_RESERVE);
 }
 if (toggles.length >= 16) {
 shovelRadius = clampInt(toggles[15], 1, MIN_SHOVEL_RADIUS, MAX_SHOVEL_RADIUS);
 }
 } else if (toggles.length >= 5) {
 // For example, `true|true|true|false|HARD` yields `CUSTOM` with multiplier 6.
 boolean oldWorldSync = Boolean.parseBoolean(toggles[3]);
 String oldDifficulty = toggles[4];
 difficultyControlMode = oldWorldSync ? DifficultyControlMode.DYNAMIC : DifficultyControlMode.CUSTOM;
 customDurabilityMultiplier = legacyDurability(oldDifficulty);
 if (toggles.length >= 6) {
 focusedDropsEnabled = Boolean.parseBoolean(toggles[5]);
 }
 if (toggles.length >= 7) {
 modBreakSoundsEnabled = Boolean.parseBoolean(toggles[6]);
 }
 if (toggles.length >= 8) {
 sakuraFallAnimationEnabled = Boolean.parseBoolean(toggles[7]);
 }
 } else if (toggles.length >= 4) {
 difficultyControlMode = DifficultyControlMode.CUSTOM;
 customDurabilityMultiplier = legacyDurability(toggles[3]);
 }
 }

 if (!allowDifficultySettings) {
 difficultyControlMode = previousMode;
 customDurabilityMultiplier = previousDurability;
 }

 // The list is cleared even when there is no second line, so a toggles-only string leaves no
 // custom entries.
 customEntries.clear();
 if (lines.length > 1 && !lines[1].isEmpty()) {
 String[] parts = lines[1].split(";");
 for (String part : parts) {
 if (!part.isEmpty()) {
 String[] f = part.split(",");
 if (f.length >= 4) {
 try {
 // A non-numeric count throws, and only that entry is dropped; counts are clamped by the
 // constructor, and fields beyond the fourth are ignored.
 customEntries.add(new CustomEntry(f[0], Integer.parseInt(f[1]), f[2], Boolean.parseBoolean(f[3])));
 } catch (Exception ignored) {
 }
 }
 }
 }
 }
 }

 /**
  * Only a missing key gives `def`; any text other than a case-insensitive `true` gives false.
  */
 private static boolean readBoolean(Properties p, String key, boolean def) {
 String v = p.getProperty(key);
 return v == null ? def : Boolean.parseBoolean(v);
 }

 /**
  * Trims and clamps parsed values, so for the reserve `"35"` becomes 20; unparseable text returns
  * `def` unclamped, and every caller passes a `def` inside its range.
  */
 private static int readInt(Properties p, String key, int def, int min, int max) {
 String v = p.getProperty(key);
 if (v == null) {
 return def;
 }
 try {
 return Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
 } catch (NumberFormatException ignored) {
 return def;
 }
 }

 /**
  * Restores every field, including the custom list, by delegating the advanced subset to
  * `resetAdvancedSettings`.
  */
 private static void resetToDefaults() {
 isTreeEnabled = true;
 isOreEnabled = true;
 isShovelEnabled = true;
 toolProtectionEnabled = true;
 focusedDropsEnabled = false;
 modBreakSoundsEnabled = true;
 sakuraFallAnimationEnabled = true;
 difficultyControlMode = DifficultyControlMode.DYNAMIC;
 customDurabilityMultiplier = 1;
 resetAdvancedSettings();
 customEntries.clear();
 }

 /**
  * Only `ALWAYS_ACTIVE`, in any case and with surrounding spaces, selects that mode; blank or
  * other text gives `SNEAK_KEY`.
  */
 private static ActivationMode readActivationMode(String value) {
 if (value == null || value.isBlank()) {
 return ActivationMode.SNEAK_KEY;
 }

 String normalized = value.trim().toUpperCase(Locale.ROOT);
 return switch (normalized) {
 case "ALWAYS_ACTIVE" -> ActivationMode.ALWAYS_ACTIVE;
 default -> ActivationMode.SNEAK_KEY;
 };
 }

 /**
  * Null, blank or unrecognised names fall back to `DYNAMIC`.
  */
 private static DifficultyControlMode readDifficultyControlMode(String value) {
 if (value == null || value.isBlank()) {
 return DifficultyControlMode.DYNAMIC;
 }
 try {
 return DifficultyControlMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
 } catch (IllegalArgumentException ex) {
 return DifficultyControlMode.DYNAMIC;
 }
 }

 /**
  * Unlike `readDifficultyControlMode`, this reports unknown text as false instead of defaulting,
  * which lets deserialization tell the current layout from older ones; an empty string also fails
  * `valueOf`.
  */
 private static boolean isDifficultyControlMode(String value) {
 if (value == null) {
 return false;
 }
 try {
 DifficultyControlMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
 return true;
 } catch (IllegalArgumentException ex) {
 return false;
 }
 }

 /**
  * In `CUSTOM` mode the value is clamped again, because the public field may hold anything.
  * Otherwise a null world gives 4, `PEACEFUL` and `EASY` give 2, `NORMAL` gives 4 and `HARD` gives
  * 6.
  */
 public static int getCustomBlockDurabilityMultiplier(Level world) {
 if (difficultyControlMode == DifficultyControlMode.CUSTOM) {
 return Math.max(MIN_CUSTOM_DURABILITY, Math.min(MAX_CUSTOM_DURABILITY, customDurabilityMultiplier));
 }
 if (world == null) {
 return 4;
 }
 return switch (world.getDifficulty()) {
 case PEACEFUL, EASY -> 2;
 case NORMAL -> 4;
 case HARD -> 6;
 };
 }

 /**
  * When the mode key is absent, the older keys decide; with those also absent, the defaults true
  * and `NORMAL` yield `DYNAMIC` and multiplier 4, replacing the reset default of 1.
  */
 private static void migrateLegacyDifficultyIfNeeded(Properties p) {
 if (p.containsKey(DIFFICULTY_MODE_KEY)) {
 return;
 }

 boolean oldWorldSync = readBoolean(p, "allowWorldDifficultySync", true);
 String oldDifficulty = p.getProperty("mod_difficulty", "NORMAL");
 difficultyControlMode = oldWorldSync ? DifficultyControlMode.DYNAMIC : DifficultyControlMode.CUSTOM;
 customDurabilityMultiplier = legacyDurability(oldDifficulty);
 }

 /**
  * Null or unrecognised names give 4, the same value as `NORMAL`.
  */
 private static int legacyDurability(String difficulty) {
 return switch (difficulty == null ? "" : difficulty.trim().toUpperCase(Locale.ROOT)) {
 case "EASY", "PEACEFUL" -> 2;
 case "HARD" -> 6;
 default -> 4;
 };
 }

 /**
  * Catching `RuntimeException` covers both a null value, through the `trim` call, and non-numeric
  * text; both return `def`.
  */
 private static int clampInt(String value, int def, int min, int max) {
 try {
 return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
 } catch (RuntimeException ex) {
 return def;
 }
 }

 /**
  * Re-clamps every count into [2, 64], for example 70 becomes 64, and reports whether any entry
  * changed so the caller can decide to save.
  */
 public static boolean clampCustomEntryCounts() {
 boolean changed = false;
 for (CustomEntry entry : customEntries) {
 int clamped = Math.max(MIN_CUSTOM_BLOCK_LIMIT, Math.min(MAX_BLOCKS, entry.count));
 if (entry.count != clamped) {
 entry.count = clamped;
 changed = true;
 }
 }
 return changed;
 }
}
