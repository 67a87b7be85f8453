/*
 * Drives the mod's settings screen the way a player would: it is opened through the config screen
 * factory the loaded mod registers, and the tests check both the static ModConfig fields and the
 * lines written to the config file. Every test starts from TestGame.reset, so defaults and an
 * absent file hold at the start. Clicks and wheel events are given in the screen's virtual layout
 * and scaled to GUI units by SCALE. render draws a frame and records every string drawn, and tests
 * render after each view change before clicking again. The last two tests connect to a dedicated
 * server and tick it so the server's permission answer reaches the client.
 */
package in2bubble.allinone.veinminer.treefelle.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.allinone.veinminer.treefelle.TestGame;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigMessage;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The settings screen as a player uses it: opened from the mods list, clicked and typed into at
 * the 854x480 window (GUI scale 2), with positions taken from the screen's virtual layout.
 */
class ClientTest {
    /**
     * Fits the 456x486 virtual layout into the 427x240 GUI area (854x480 at GUI scale 2), clamped
     * to 0.25..1. Width allows 427/456 ≈ 0.936 and height 240/486 ≈ 0.494, so height wins and
     * SCALE ≈ 0.494.
     */
    private static final float SCALE = (float) Math.max(0.25D, Math.min(1.0D, Math.min(427 / 456.0D, 240 / 486.0D)));
    /**
     * Virtual width is the larger of 456 and the window width in virtual units: ceil(427 / 0.494)
     * = 865, so PX = 865 / 2 - 220 = 212, the left edge of a 440-wide area centred across it.
     */
    private static final int PX = Math.max(456, (int) Math.ceil(427 / SCALE)) / 2 - 220;
    /**
     * 240 / SCALE comes out at about 486, and whether rounding gives 486 or 487 the integer half
     * is 243, so PY = 243 - 235 = 8.
     */
    private static final int PY = Math.max(486, (int) Math.ceil(240 / SCALE)) / 2 - 235;
    /** Left edge of the content column and the top card slot of the rule list (DYNAMIC mode). */
    private static final int CX = PX + 16;
    /**
     * Collapsed cards below the top slot follow 34 apart and an expanded card takes 81, as the
     * scroll tests add up.
     */
    private static final int LIST_Y = PY + 192;

    /**
     * Stands in for the mods list; Done and the link prompt are checked to return to this exact
     * instance.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };
    /**
     * Set by open; every helper sends input to this instance rather than to whatever Minecraft
     * shows, so open must run first.
     */
    private Screen screen;

    @BeforeEach
    void setUp() {
        // Leaves any world, deletes the config file and reloads defaults, so no test inherits
        // settings through ModConfig's static fields.
        TestGame.reset();
    }

    private void open() {
        // Goes through the IConfigScreenFactory extension on the mod's container, as the mods list
        // does, with parent as the screen to return to.
        screen = TestGame.MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(TestGame.MOD, parent);
        Minecraft.getInstance().setScreen(screen);
    }

    /** A left click on the virtual point (x, y). */
    private void click(int x, int y) {
        // Adds 0.5 to hit the middle of the virtual pixel, then scales to GUI units: click(PX +
        // 361, PY + 24) sends (573.5, 32.5) × 0.494 ≈ (283.2, 16.1). Button 0 is the left button.
        screen.mouseClicked((x + 0.5D) * SCALE, (y + 0.5D) * SCALE, 0);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            // One charTyped per character, so a field filters and clamps after every character;
            // "25" is first stored as 2, then as 25 clamped.
            screen.charTyped(c, 0);
        }
    }

    private void backspace(int times) {
        for (int i = 0; i < times; i++) {
            // Each press deletes one character in the focused field, so a field must first be
            // focused by a click.
            screen.keyPressed(EditBox.KEY_BACKSPACE, 0, 0);
        }
    }

    /** Draws a frame and returns its texts in drawing order. */
    private List<String> render() {
        List<String> texts = new ArrayList<>();
        // Draws into an 854x480 image at scale 2.0, the window the click coordinates assume; only
        // this drawString overload is overridden, so only text drawn through it is recorded.
        screen.render(new GuiGraphics(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2.0D) {
            @Override
            public int drawString(Font font, Component text, int x, int y, int color) {
                texts.add(text.getString());
                return super.drawString(font, text, x, y, color);
            }
        }, 0, 0, 0);
        return texts;
    }

    private static void assertSaved(String... lines) {
        // Reads the file fresh on each call, so a check passes only if the screen has already
        // written the line, whatever ModConfig's fields hold.
        List<String> saved = TestGame.configText().lines().toList();
        for (String line : lines) {
            assertTrue(saved.contains(line), () -> line + " not in " + saved);
        }
    }

    private void openAdvanced() {
        open();
        // Button near the top right of the panel that switches to the advanced view; the frame
        // after it brings the widgets in line with the new view before the next click.
        click(PX + 361, PY + 24);
        render();
    }

    private static int settingsCardY(int card) {
        // Cards sit two per row, 44 apart; cards 0-3 start at PY + 100 and cards 4 and up at PY +
        // 204. Card 3 is row 1 → PY + 144; card 9 is row (9 - 4) / 2 = 2 → PY + 292.
        return card < 4 ? PY + 100 + card / 2 * 44 : PY + 204 + (card - 4) / 2 * 44;
    }

    /** Opens a settings card's drawer and returns the y of the middle of its controls. */
    private int openDrawer(int card) {
        // Clicks the card 20 below its top in column card % 2, each column 206 wide; card 9 is hit
        // at CX + 307.
        click(CX + card % 2 * 206 + 101, settingsCardY(card) + 20);
        render();
        // Skips the 44 of the card, 16 into the drawer and 9 more to the middle of its controls:
        // card 9 gives PY + 292 + 69 = PY + 361.
        return settingsCardY(card) + 44 + 16 + 9;
    }

    private void openCustom() {
        open();
        // The Custom Chain Breaker card on the main view, the same click
        // customBlockManagerOpensWithItsRules uses.
        click(CX + 204, PY + 273);
        render();
    }

    private static void addRules(String... paths) {
        for (String path : paths) {
            // Each rule has count 5, tool PICKAXE and is enabled; the save puts them in the file
            // before any screen opens.
            ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:" + path, 5, "PICKAXE", true));
        }
        ModConfig.save();
    }

    @Test
    void mainViewTogglesSwitchFeatures() {
        open();
        // The three feature toggles sit 50 apart at CX + 204 = 432, the middle of the 865-wide
        // layout; each click saves at once, so the file is checked without pressing Done.
        click(CX + 204, PY + 97);
        assertFalse(ModConfig.isTreeEnabled);
        assertSaved("treeEnabled=false");
        click(CX + 204, PY + 147);
        assertFalse(ModConfig.isOreEnabled);
        assertSaved("oreEnabled=false");
        click(CX + 204, PY + 197);
        assertFalse(ModConfig.isShovelEnabled);
        assertSaved("shovelEnabled=false");
        // Turning tree back on must leave the earlier oreEnabled=false line in the file.
        click(CX + 204, PY + 97);
        assertTrue(ModConfig.isTreeEnabled);
        assertSaved("treeEnabled=true", "oreEnabled=false");
    }

    @Test
    void shovelTurnedOnFromZeroRadiusDigsThreeByThree() throws Exception {
        // Written before load so the screen starts from shovel on with radius 0, which the
        // defaults never produce.
        Files.writeString(TestGame.CONFIG_FILE, "shovelEnabled=true\nshovelRadius=0\n");
        ModConfig.load();
        open();
        // Radius 0 counts as off, so the click turns digging on with the smallest area.
        assertTrue(render().contains("Shovel Dig 3x3"));
        click(CX + 204, PY + 197);
        assertTrue(ModConfig.isShovelEnabled);
        // Radius 1 is the 3x3 area the label already showed.
        assertEquals(1, ModConfig.shovelRadius);
        assertSaved("shovelEnabled=true", "shovelRadius=1");
    }

    @Test
    void customBlockManagerOpensWithItsRules() {
        addRules("stone", "dirt");
        open();
        // The main-view card shows the rule count before the manager is opened.
        assertTrue(render().contains("2 rules"));
        click(CX + 204, PY + 273);
        List<String> texts = render();
        assertTrue(texts.containsAll(List.of("Custom Chain Breaker", "Saved Blocks", "stone", "dirt")), texts::toString);
    }

    @Test
    void commentsAsksBeforeOpeningTheFeedbackPage() {
        open();
        // The Comments link opens a ConfirmLinkScreen instead of the page; its lastScreen must be
        // this settings screen so the prompt can return here.
        click(CX + 134, PY + 445);
        ConfirmLinkScreen confirm = assertInstanceOf(ConfirmLinkScreen.class, Minecraft.getInstance().screen);
        assertEquals("https://www.curseforge.com/minecraft/mc-mods/all-in-one-veinminer/comments", confirm.url);
        assertSame(screen, confirm.lastScreen);
    }

    @Test
    void doneSavesAndReturnsToTheModList() throws Exception {
        open();
        click(CX + 204, PY + 147);
        // Deleting the file after the toggle's own save means the line can only be back if Done
        // writes the config again.
        Files.delete(TestGame.CONFIG_FILE);
        click(PX + 366, PY + 445);
        assertSame(parent, Minecraft.getInstance().screen);
        assertSaved("oreEnabled=false");
    }

    static List<Arguments> drawerCards() {
        // One row per advanced card: its index, the line one click must save, a getter for the
        // field and the value after that click. From the defaults, cards 0, 2, 3 and 7 go from on
        // to off, cards 1, 6 and 8 from off to on, card 4 steps shovelRadius from 1 to 2 and card
        // 5 moves the trigger from SNEAK_KEY to ALWAYS_ACTIVE.
        return List.of(
                Arguments.of(0, "toolProtectionEnabled=false", (Supplier<Object>) () -> ModConfig.toolProtectionEnabled, false),
                Arguments.of(1, "focusedDropsEnabled=true", (Supplier<Object>) () -> ModConfig.focusedDropsEnabled, true),
                Arguments.of(2, "modBreakSoundsEnabled=false", (Supplier<Object>) () -> ModConfig.modBreakSoundsEnabled, false),
                Arguments.of(3, "sakuraFallAnimationEnabled=false", (Supplier<Object>) () -> ModConfig.sakuraFallAnimationEnabled, false),
                Arguments.of(4, "shovelRadius=2", (Supplier<Object>) () -> ModConfig.shovelRadius, 2),
                Arguments.of(5, "activationTriggerMode=ALWAYS_ACTIVE", (Supplier<Object>) () -> ModConfig.activationTriggerMode,
                        ModConfig.ActivationMode.ALWAYS_ACTIVE),
                Arguments.of(6, "mixedOreMiningEnabled=true", (Supplier<Object>) () -> ModConfig.mixedOreMiningEnabled, true),
                Arguments.of(7, "breakLeavesWithTrees=false", (Supplier<Object>) () -> ModConfig.breakLeavesWithTrees, false),
                Arguments.of(8, "lowDurabilityWarningSound=true", (Supplier<Object>) () -> ModConfig.lowDurabilityWarningSound, true));
    }

    @ParameterizedTest
    @MethodSource("drawerCards")
    void drawerControlChangesItsSetting(int card, String savedLine, Supplier<Object> setting, Object expected) {
        openAdvanced();
        // Drawer controls can only be hit after openDrawer has rendered the open drawer.
        int controlY = openDrawer(card);
        // Value pills (cards 4 and 5) sit left of the plain toggles; both cover x + 364.
        click(CX + 364, controlY);
        // The getter reads the static field, so the click must change ModConfig itself, not only
        // the widget.
        assertEquals(expected, setting.get());
        assertSaved(savedLine);
    }

    @Test
    void toolReserveStepsAndTypedValuesStayWithinZeroToTwenty() {
        openAdvanced();
        int controlY = openDrawer(9);
        // Minus at CX + 323 on the default 0 leaves 0, the lower bound; then +, +, − at CX + 383
        // and CX + 323 give 1, 2, 1.
        click(CX + 323, controlY);
        assertEquals(0, ModConfig.toolDurabilityReserve);
        click(CX + 383, controlY);
        click(CX + 383, controlY);
        click(CX + 323, controlY);
        assertEquals(1, ModConfig.toolDurabilityReserve);
        assertSaved("toolDurabilityReserve=1");

        // The field spans x + 334..372; no drawer button may cover its middle.
        click(CX + 353, controlY);
        // The click must focus the EditBox so the following keys reach it through the screen.
        EditBox field = assertInstanceOf(EditBox.class, screen.getFocused());
        // Removes the "1"; "x" is rejected, so only "7" is left and stored at once.
        backspace(1);
        type("x7");
        assertEquals("7", field.getValue());
        assertEquals(7, ModConfig.toolDurabilityReserve);
        // Removes "7"; "9" stores 9, then "99" exceeds the maximum 20, so both the setting and the
        // field text become 20.
        backspace(1);
        type("99");
        assertEquals(20, ModConfig.toolDurabilityReserve);
        assertEquals("20", field.getValue());
        assertSaved("toolDurabilityReserve=20");
        // Plus at the maximum changes nothing.
        click(CX + 383, controlY);
        assertEquals(20, ModConfig.toolDurabilityReserve);
    }

    @Test
    void resetRestoresOnlyAdvancedSettingsAndBackReturnsToMainView() {
        addRules("stone");
        // Set directly without saving, so only the reset's own save can put treeEnabled=false and
        // the CUSTOM values into the file.
        ModConfig.isTreeEnabled = false;
        ModConfig.difficultyControlMode = ModConfig.DifficultyControlMode.CUSTOM;
        ModConfig.customDurabilityMultiplier = 7;
        ModConfig.focusedDropsEnabled = true;
        ModConfig.shovelRadius = 2;
        ModConfig.toolDurabilityReserve = 9;
        ModConfig.activationTriggerMode = ModConfig.ActivationMode.ALWAYS_ACTIVE;
        openAdvanced();
        // Reset button at the top right of the advanced view: focused drops, shovel radius, tool
        // reserve and trigger go back to false, 1, 0 and SNEAK_KEY, while the tree toggle,
        // difficulty mode, multiplier and rule list keep their values.
        click(PX + 398, PY + 66);
        assertFalse(ModConfig.focusedDropsEnabled);
        assertEquals(1, ModConfig.shovelRadius);
        assertEquals(0, ModConfig.toolDurabilityReserve);
        assertEquals(ModConfig.ActivationMode.SNEAK_KEY, ModConfig.activationTriggerMode);
        assertFalse(ModConfig.isTreeEnabled);
        assertEquals(ModConfig.DifficultyControlMode.CUSTOM, ModConfig.difficultyControlMode);
        assertEquals(7, ModConfig.customDurabilityMultiplier);
        assertEquals(1, ModConfig.customEntries.size());
        assertSaved("focusedDropsEnabled=false", "toolDurabilityReserve=0", "treeEnabled=false",
                "customDifficultyMode=CUSTOM", "customDurabilityMultiplier=7", "custom.count=1");

        render();
        // Back button at the top left; the frames around it refresh the widgets so the main-view
        // toggle at PY + 97 answers and turns tree on again.
        click(CX + 37, PY + 66);
        render();
        click(CX + 204, PY + 97);
        assertTrue(ModConfig.isTreeEnabled);
    }

    @Test
    void difficultyModeAndCustomDurabilityCost() {
        openCustom();
        // Mode switch at the top of the custom manager, DYNAMIC to CUSTOM; the frame after it
        // shows the durability-cost row at PY + 147.
        click(CX + 204, PY + 105);
        assertEquals(ModConfig.DifficultyControlMode.CUSTOM, ModConfig.difficultyControlMode);
        assertSaved("customDifficultyMode=CUSTOM");
        render();
        // Plus at CX + 385 twice and minus at CX + 309 once from the default: 1 → 2 → 3 → 2.
        click(CX + 385, PY + 147);
        click(CX + 385, PY + 147);
        click(CX + 309, PY + 147);
        assertEquals(2, ModConfig.customDurabilityMultiplier);
        assertSaved("customDurabilityMultiplier=2");

        // Focuses the field between the buttons; after removing "2", typing "25" stores 2 and then
        // 25, clamped to the maximum 10.
        click(CX + 347, PY + 147);
        backspace(1);
        type("25");
        assertEquals(10, ModConfig.customDurabilityMultiplier);
        assertSaved("customDurabilityMultiplier=10");
        // Clearing two characters and typing "0" stores the minimum 1; minus at 1 then stays at 1.
        backspace(2);
        type("0");
        assertEquals(1, ModConfig.customDurabilityMultiplier);
        click(CX + 309, PY + 147);
        assertEquals(1, ModConfig.customDurabilityMultiplier);

        // Back to DYNAMIC keeps the saved multiplier in the file but drops its row from the
        // screen.
        click(CX + 204, PY + 105);
        assertEquals(ModConfig.DifficultyControlMode.DYNAMIC, ModConfig.difficultyControlMode);
        assertSaved("customDifficultyMode=DYNAMIC", "customDurabilityMultiplier=1");
        assertFalse(render().contains("Durability Cost"));
    }

    @Test
    void blockSearchListsSupportedBlocksFirstAndWheelScrollsThem() {
        addRules("stone");
        openCustom();
        // Focuses the search box at PY + 149; suggestions follow as rows 19 high from PY + 161.
        click(CX + 204, PY + 149);
        type("re");
        List<String> texts = render();
        // The texts between the echoed query and "+2 more" are the visible suggestions: five of
        // the seven names containing "re", supported blocks first and each group in name order.
        assertEquals(List.of("campfire", "coal_ore", "diamond_ore", "iron_ore", "soul_campfire"),
                texts.subList(texts.indexOf("re") + 1, texts.indexOf("+2 more")));
        // Two wheel steps down move the list two rows; an unsupported block is followed by an
        // "Unsupported" label, and the overflow line still counts two hidden rows.
        screen.mouseScrolled((CX + 204) * SCALE, (PY + 170) * SCALE, 0, -1);
        screen.mouseScrolled((CX + 204) * SCALE, (PY + 170) * SCALE, 0, -1);
        texts = render();
        assertEquals(List.of("diamond_ore", "iron_ore", "soul_campfire", "fire", "Unsupported", "soul_fire", "Unsupported"),
                texts.subList(texts.indexOf("re") + 1, texts.indexOf("+2 more")));
        // Row 3 after scrolling (middle at PY + 161 + 57 + 9) is fire, an unsupported block, so
        // picking it adds no rule.
        click(CX + 204, PY + 161 + 3 * 19 + 9);
        assertEquals(1, ModConfig.customEntries.size());
        // The soul_campfire row lies over the stone card, which must not open instead.
        click(CX + 204, PY + 161 + 2 * 19 + 9);
        // The new rule's tool is AXE, and the file stores the colon escaped, as
        // java.util.Properties writes it.
        assertEquals("minecraft:soul_campfire", ModConfig.customEntries.get(1).blockId);
        assertSaved("custom.count=2", "custom.1.blockId=minecraft\\:soul_campfire", "custom.1.toolType=AXE");
        // No "Count" label means no rule card was expanded, so the stone card under the picked row
        // stayed closed.
        assertFalse(render().contains("Count"));
    }

    @Test
    void pickedSuggestionBecomesARuleForItsPreferredTool() {
        openCustom();
        click(CX + 204, PY + 149);
        type("dirt");
        // First suggestion row, middle at PY + 161 + 9; the pick gives count 5, enabled, and the
        // block's preferred tool, SHOVEL for dirt.
        click(CX + 204, PY + 170);
        ModConfig.CustomEntry dirt = ModConfig.customEntries.get(0);
        assertEquals("minecraft:dirt", dirt.blockId);
        assertEquals("SHOVEL", dirt.toolType);
        assertEquals(5, dirt.count);
        assertTrue(dirt.enabled);
        assertSaved("custom.0.blockId=minecraft\\:dirt", "custom.0.toolType=SHOVEL", "custom.0.count=5");

        render();
        click(CX + 204, PY + 149);
        type("stone");
        click(CX + 204, PY + 170);
        assertEquals("PICKAXE", ModConfig.customEntries.get(1).toolType);
        // The new card's controls work without reopening the screen.
        render();
        // Switch of the second card: the first collapsed card is 31 high plus a 3 gap, so 34 below
        // the top slot, plus 16 to its middle.
        click(CX + 334, LIST_Y + 31 + 3 + 16);
        assertFalse(ModConfig.customEntries.get(1).enabled);
        assertSaved("custom.1.enabled=false");
        // Picking a block that already has a rule adds nothing.
        render();
        click(CX + 204, PY + 149);
        type("dirt");
        click(CX + 204, PY + 170);
        assertEquals(2, ModConfig.customEntries.size());
        assertSaved("custom.count=2");
    }

    @Test
    void ruleCardSwitchesExpandsCountsAndDeletes() {
        addRules("stone");
        openCustom();
        // The switch on the right of the card toggles enabled without expanding it.
        click(CX + 334, LIST_Y + 16);
        assertFalse(ModConfig.customEntries.get(0).enabled);
        assertSaved("custom.0.enabled=false");

        // Clicking the card's left part expands it; its count controls sit at LIST_Y + 53 once the
        // frame has drawn them.
        click(CX + 100, LIST_Y + 15);
        render();
        int controlY = LIST_Y + 53;
        // Plus at CX + 113 and minus at CX + 63 step by one: 5 → 6 → 5 → 4.
        click(CX + 113, controlY);
        assertEquals(6, ModConfig.customEntries.get(0).count);
        click(CX + 63, controlY);
        click(CX + 63, controlY);
        assertEquals(4, ModConfig.customEntries.get(0).count);
        assertSaved("custom.0.count=4");

        // After the "4" is removed, typing "1" stores the minimum 2 but leaves the text "1", so
        // the next "5" makes 15; later "99" is stored as the maximum 64.
        click(CX + 87, controlY);
        backspace(1);
        type("1");
        assertEquals(2, ModConfig.customEntries.get(0).count);
        type("5");
        assertEquals(15, ModConfig.customEntries.get(0).count);
        backspace(2);
        type("99");
        assertEquals(64, ModConfig.customEntries.get(0).count);
        assertSaved("custom.0.count=64");
        click(CX + 113, controlY);
        assertEquals(64, ModConfig.customEntries.get(0).count);

        // Delete button at CX + 364 removes the only rule and saves custom.count=0; the empty list
        // then shows a placeholder message.
        click(CX + 364, controlY);
        assertTrue(ModConfig.customEntries.isEmpty());
        assertSaved("custom.count=0");
        assertTrue(render().contains("No custom blocks added yet"));
    }

    @Test
    void ruleListScrollsByWheelAndScrollbar() {
        addRules("stone", "dirt", "grass_block", "sand", "gravel", "oak_log", "oak_leaves", "coal_ore");
        openCustom();
        // One wheel step over the list scrolls one card, so the top slot now holds entry 1.
        screen.mouseScrolled((CX + 100) * SCALE, (LIST_Y + 40) * SCALE, 0, -1);
        click(CX + 334, LIST_Y + 16);
        assertFalse(ModConfig.customEntries.get(1).enabled);
        assertSaved("custom.1.enabled=false");

        // Six of the eight cards fit; the thumb centre follows the mouse over its travel.
        click(CX + 403, LIST_Y + 86);
        // Dragging the thumb from LIST_Y + 86 to LIST_Y + 200 runs past the end of its travel, so
        // the list stops at its last offset, two cards, with entry 2 on top.
        screen.mouseDragged((CX + 403) * SCALE, (LIST_Y + 200) * SCALE, 0, 0, 0);
        screen.mouseReleased((CX + 403) * SCALE, (LIST_Y + 200) * SCALE, 0);
        List<String> texts = render();
        // The top card's name is the second text after the heading.
        assertEquals("grass_block", texts.get(texts.indexOf("Saved Blocks") + 2));
        click(CX + 334, LIST_Y + 16);
        assertFalse(ModConfig.customEntries.get(2).enabled);
        assertSaved("custom.2.enabled=false");

        // Scrolling an expanded card away moves the cards below it up, controls and all.
        click(CX + 100, LIST_Y + 15);
        render();
        // With entry 2 expanded the list can scroll one card further, putting entry 3 on top and
        // entry 4 in the second slot at LIST_Y + 34.
        screen.mouseScrolled((CX + 100) * SCALE, (LIST_Y + 40) * SCALE, 0, -1);
        render();
        click(CX + 334, LIST_Y + 34 + 16);
        assertFalse(ModConfig.customEntries.get(4).enabled);
        // Pressing the track at its top and releasing puts the scroll back to zero, with entry 2
        // expanded again in place.
        click(CX + 403, LIST_Y);
        screen.mouseReleased((CX + 403) * SCALE, LIST_Y * SCALE, 0);
        render();
        // Entry 3 sits below two collapsed cards (2 × 34) and the expanded entry 2, 81 high.
        click(CX + 334, LIST_Y + 2 * 34 + 81 + 16);
        assertFalse(ModConfig.customEntries.get(3).enabled);
    }

    @Test
    void playerWithoutPermissionCannotEditAndScreenAsksAgain() {
        // A dedicated server, so this client is not the host, and Steve is never made an operator.
        ServerLevel level = TestGame.newWorld(true);
        MinecraftServer server = level.getServer();
        ServerPlayer player = TestGame.join(level, "Steve");
        TestGame.connect(player, false);
        open();
        // One server and client tick delivers the server's config message, which sets both client
        // flags.
        TestGame.tick(server, 1);
        assertTrue(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertFalse(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        String saved = TestGame.configText();

        // The answer came after the last frame, so the toggle is still live: the edit is refused
        // and the server is asked again.
        click(CX + 204, PY + 97);
        assertTrue(ModConfig.isTreeEnabled);
        assertEquals(saved, TestGame.configText());
        // Ticking the server once lets it handle the new request and put its reply in Steve's
        // pending messages.
        server.tickServer(() -> true);
        assertInstanceOf(ServerConfigMessage.class, player.connection.pending.poll());

        // After a frame the screen knows the answer; further edits in the main view and the custom
        // manager leave ModConfig and the file as they were.
        assertTrue(render().contains("OP REQUIRED"));
        click(CX + 204, PY + 147);
        assertTrue(ModConfig.isOreEnabled);
        click(CX + 204, PY + 273);
        List<String> texts = render();
        assertTrue(texts.contains("Server controlled; only OP can change this."), texts::toString);
        click(CX + 204, PY + 105);
        assertEquals(ModConfig.DifficultyControlMode.DYNAMIC, ModConfig.difficultyControlMode);
        assertEquals(saved, TestGame.configText());
    }

    @Test
    void operatorEditsReachTheServerAndEveryPlayer() {
        ServerLevel level = TestGame.newWorld(true);
        MinecraftServer server = level.getServer();
        ServerPlayer admin = TestGame.join(level, "Alex");
        ServerPlayer other = TestGame.join(level, "Steve");
        // Alex is made an operator before connecting, so the first message grants editing; Steve
        // stays a plain player to receive the broadcast.
        server.getPlayerList().op(admin.getGameProfile());
        TestGame.connect(admin, false);
        open();
        TestGame.tick(server, 1);
        assertTrue(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertTrue(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        // The title switches to admin mode once the flags arrive.
        assertTrue(render().contains("All-in-One Options - Admin Mode"));

        // An operator's edit is applied and saved locally as well as sent to the server.
        click(CX + 204, PY + 97);
        assertFalse(ModConfig.isTreeEnabled);
        assertSaved("treeEnabled=false");
        TestGame.tick(server, 1);
        // The next tick relays it: Steve gets a ServerConfigMessage whose data now begins
        // false|true|true| and whose canConfigure is false for a non-operator.
        ServerConfigMessage broadcast = assertInstanceOf(ServerConfigMessage.class, other.connection.pending.poll());
        assertTrue(broadcast.data().startsWith("false|true|true|"), broadcast.data());
        assertFalse(broadcast.canConfigure());
        assertSaved("treeEnabled=false");
    }
}
