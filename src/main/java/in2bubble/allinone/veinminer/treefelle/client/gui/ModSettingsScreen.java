/*
 * Draws a settings screen with three views that edit the static fields of ModConfig: main feature
 * toggles, an advanced page of expandable setting cards, and a custom block list with a search
 * dropdown. Every change is saved locally and pushed to the server. Layout is worked out in a
 * virtual space around a 440x470 panel and scaled by uiScale(). Clicks land on vanilla Buttons
 * drawn fully transparent, and text goes into EditBoxes that the screen paints itself. When
 * positions shift, rebuildLayout() marks the layout dirty, and the next render() clears every
 * widget and reruns init(). After any state change, syncButtonStates() decides which of those
 * widgets stay visible and clickable.
 */
package in2bubble.allinone.veinminer.treefelle.client.gui;

import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fields such as the open panel, the expanded card and the scroll offsets survive a rebuild.
 * Widgets do not: each init() recreates them at positions computed from that state.
 */
public class ModSettingsScreen extends Screen {

    /**
     * Virtual panel size. uiScale() fits this size plus 16 units of margin (456x486) onto the
     * screen, and every other coordinate is derived from panelX()/panelY().
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 470;
    /**
     * desired = REFERENCE_GUI_SCALE / guiScale. At guiScale 2 one virtual unit is one GUI unit,
     * and at guiScale 4 it is half of one, so the panel keeps roughly the same pixel size until
     * maxFit shrinks it.
     */
    private static final double REFERENCE_GUI_SCALE = 2.0D;
    private static final int PAD = 16;
    /**
     * Width kept free to the right of the entry cards for the scrollbar. entryListW() is
     * contentW() minus this, 408 - 18 = 390.
     */
    private static final int SCROLLBAR_GUTTER = 18;

    private static final int FEATURE_H = 42;
    private static final int FEATURE_GAP = 8;
    /**
     * Number of dropdown rows drawn at once. suggScroll moves through the rest one row per wheel
     * notch.
     */
    private static final int MAX_SUGG = 5;
    private static final int SUGG_H = 19;
    private static final int CARD_H = 31;
    /**
     * Extra height below an expanded card's header, so cardHeight() gives 31 + 3 + 44 = 78 for an
     * expanded card and 31 otherwise.
     */
    private static final int CARD_DETAILS_H = 44;
    private static final int CARD_GAP = 3;
    private static final int SETTINGS_CARD_H = 40;
    private static final int SETTINGS_CARD_GAP = 4;
    /**
     * An open drawer pushes every settings row below it down by this height plus
     * SETTINGS_CARD_GAP, 54 units in all.
     */
    private static final int SETTINGS_DRAWER_H = 50;
    /**
     * openComments() opens this through the game's link confirmation screen, never directly.
     */
    private static final String COMMENTS_URL = "https://www.curseforge.com/minecraft/mc-mods/all-in-one-veinminer/comments";

    /**
     * ARGB colours passed to GuiGraphics fills and text calls. Hover variants are swapped in per
     * frame from the virtual mouse position.
     */
    private static final int OVERLAY = 0x9906090F;
    private static final int PANEL = 0xF0181B27;
    private static final int PANEL_DARK = 0xFF11141D;
    private static final int HEADER = 0xFF202437;
    private static final int SURFACE = 0xFF1B1F2D;
    private static final int SURFACE_2 = 0xFF222739;
    private static final int SURFACE_HOVER = 0xFF2A3045;
    private static final int BORDER = 0xFF343A52;
    private static final int BORDER_SOFT = 0xFF282E40;
    private static final int ACCENT = 0xFF8B7CF6;
    private static final int ACCENT_HOVER = 0xFFA394FF;
    private static final int ACCENT_DARK = 0xFF3D3866;
    private static final int TEXT = 0xFFE8EBF7;
    private static final int TEXT_MUTED = 0xFF9299AE;
    private static final int TEXT_DIM = 0xFF646C83;
    private static final int DANGER = 0xFFC95F70;

    /**
     * The screen restored by onClose().
     */
    private final Screen parent;
    /**
     * Block ids that match the search text, supported ids first. While this list is non-empty, the
     * dropdown replaces the saved-block list and syncButtonStates() hides the card controls.
     */
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Maps every registered block id to its item icon, or to EMPTY when the block has no item or
     * no level is loaded. Its keys are the whole search space for updateSuggestions().
     */
    private final Map<String, ItemStack> iconCache = new HashMap<>();
    /**
     * Holds only blocks that can become custom entries, each mapped to a tool name from
     * preferredToolFor(). Being a key here is what marks a suggestion as supported and addable.
     */
    private final Map<String, String> toolCache = new HashMap<>();

    private EditBox searchField, durabilityField, reserveField;
    /**
     * One count field per visible card slot, parallel to the card button arrays. Field i always
     * edits entry cardScroll + i.
     */
    private EditBox[] cardCountFields;
    /**
     * True only while setFieldValueSilently() is writing a field. The text responders check it and
     * return, so writing a value back into a field does not save a second time.
     */
    private boolean updatingNumericFields = false;
    private boolean customPanelOpen = false;
    private boolean settingsPanelOpen = false;
    /**
     * -1 when no drawer is open, otherwise the settings card 0..9 whose drawer is drawn under that
     * card's row.
     */
    private int expandedSettingsCard = -1;
    /**
     * Index of the first suggestion shown. It is reset to 0 whenever the suggestion list is
     * rebuilt.
     */
    private int suggScroll = 0;
    /**
     * Index in ModConfig.customEntries of the entry drawn in slot 0. clampCardScroll() keeps it
     * between 0 and size minus visible slots.
     */
    private int cardScroll = 0;
    private boolean draggingCardScrollbar = false;
    /**
     * Permission values recorded at the last syncButtonStates(). render() compares them every
     * frame so that a permission change from the server re-syncs the widgets without any click.
     */
    private boolean lastCanEditSettings = true;
    private boolean lastServerControlled = false;

    private Button treeToggleBtn, oreToggleBtn, shovelToggleBtn, toolProtectionToggleBtn, focusedDropsToggleBtn, modSoundsToggleBtn, sakuraAnimationToggleBtn, settingsOpenBtn, customOpenBtn, supportFeedbackBtn, resetAdvancedBtn, shovelSizeBtn, activationModeBtn, mixedOresToggleBtn, breakLeavesToggleBtn, warningSoundToggleBtn, reserveCardBtn, reserveDownBtn, reserveUpBtn, backBtn, doneBtn, difficultyModeBtn, durabilityDownBtn, durabilityUpBtn;
    private Button[] settingsDrawerBtns, suggSlotBtns, cardCountDownBtns, cardCountUpBtns, cardToggleBtns, cardExpandBtns, cardDeleteBtns;

    /**
     * An entry index, not a slot index, so the expansion stays with its entry while the list
     * scrolls. -1 means no card is expanded.
     */
    private int expandedCardIndex = -1;
    /**
     * Set by rebuildLayout() and consumed at the top of the next render().
     */
    private boolean layoutDirty;
    /**
     * Tooltip text and position queued during drawing and painted last in render(), so the tooltip
     * is drawn over the panel. Both lines are reset at the start of every frame.
     */
    private String pendingTooltipLine1;
    private String pendingTooltipLine2;
    private int pendingTooltipMouseX;
    private int pendingTooltipMouseY;

    public ModSettingsScreen(Screen parent) { super(Component.literal("All-in-One Options")); this.parent = parent; }

    @Override
    protected void init() {
        // init() runs when the screen opens, on resize and after every rebuildLayout(). So each
        // rebuild also asks the server for its config and rescans the block registry.
        AllInOneVeinMinerTreeFelleClient.requestServerConfig();
        // Order matters. The caches must exist before suggestions are checked against toolCache,
        // counts are clamped before the fields read them, and cardScroll is clamped before
        // visibleCardSlots() sizes the card arrays.
        buildCaches(); refreshCustomEntryCounts(); clampCardScroll();
        // The dropdown does not survive a rebuild. The search box created below also starts empty,
        // so a rebuild drops any search in progress.
        suggestions.clear(); suggScroll = 0;

        // Each button covers a whole settings card. A click only opens or closes that card's
        // drawer, and the setting itself changes through the drawer button.
        toolProtectionToggleBtn = settingsCardButton(0, () -> toggleSettingsDrawer(0));
        focusedDropsToggleBtn = settingsCardButton(1, () -> toggleSettingsDrawer(1));
        modSoundsToggleBtn = settingsCardButton(2, () -> toggleSettingsDrawer(2));
        sakuraAnimationToggleBtn = settingsCardButton(3, () -> toggleSettingsDrawer(3));
        shovelSizeBtn = settingsCardButton(4, () -> toggleSettingsDrawer(4));
        activationModeBtn = settingsCardButton(5, () -> toggleSettingsDrawer(5));
        mixedOresToggleBtn = settingsCardButton(6, () -> toggleSettingsDrawer(6));
        breakLeavesToggleBtn = settingsCardButton(7, () -> toggleSettingsDrawer(7));
        warningSoundToggleBtn = settingsCardButton(8, () -> toggleSettingsDrawer(8));
        reserveCardBtn = settingsCardButton(9, () -> toggleSettingsDrawer(9));
        // Placed from card 9's drawer position. The position depends on which rows above are
        // expanded, and that is correct because opening the drawer triggers a rebuild;
        // syncButtonStates() shows these only while card 9 is open.
        reserveDownBtn = invisibleButton(settingsReserveDownX(), settingsDrawerControlY(9), 18, 18, () -> adjustReserve(-1));
        reserveUpBtn = invisibleButton(settingsReserveUpX(), settingsDrawerControlY(9), 18, 18, () -> adjustReserve(1));
        createSettingsDrawerButtons();
        // Each feature row is one full-width button. beginEditSettings() returns false without a
        // change when the client may not edit, and it requests fresh config instead.
        treeToggleBtn = invisibleButton(contentX(), featureY(0), contentW(), featureH(), () -> { if(!beginEditSettings()) return; ModConfig.isTreeEnabled = !ModConfig.isTreeEnabled; saveAndSyncSettings(); });
        oreToggleBtn = invisibleButton(contentX(), featureY(1), contentW(), featureH(), () -> { if(!beginEditSettings()) return; ModConfig.isOreEnabled = !ModConfig.isOreEnabled; saveAndSyncSettings(); });
        // The row counts as on only if the flag is set and the radius is positive. Example: flag
        // true with radius 0 shows OFF; a click sets the flag to true and raises the radius to 1,
        // so the row really turns on.
        shovelToggleBtn = invisibleButton(contentX(), featureY(2), contentW(), featureH(), () -> { if(!beginEditSettings()) return; boolean enabled = ModConfig.isShovelEnabled && ModConfig.shovelRadius > 0; ModConfig.isShovelEnabled = !enabled; if(!enabled && ModConfig.shovelRadius == 0) ModConfig.shovelRadius = 1; saveAndSyncSettings(); });
        // Opening the advanced view closes the custom view and any drawer, and empties the search
        // so no dropdown state is carried over.
        settingsOpenBtn = invisibleButton(settingsButtonX(), settingsButtonY(), settingsButtonW(), settingsButtonH(), () -> { settingsPanelOpen = true; customPanelOpen = false; expandedSettingsCard = -1; clearSearch(); syncButtonStates(); });
        // Entering the block manager requests the server config again, so the list reflects the
        // server's current entries.
        customOpenBtn = invisibleButton(contentX(), customOpenY(), contentW(), customOpenH(), () -> { AllInOneVeinMinerTreeFelleClient.requestServerConfig(); customPanelOpen = true; settingsPanelOpen = false; clearSearch(); syncButtonStates(); });
        supportFeedbackBtn = invisibleButton(supportButtonX(), supportButtonY(), supportButtonW(), 16, this::openComments);
        // Back returns to the main view. It also unfocuses the search box, which
        // syncButtonStates() then hides.
        backBtn = invisibleButton(panelX() + PAD, panelY() + 56, 74, 20, () -> { customPanelOpen = false; settingsPanelOpen = false; clearSearch(); if(searchField != null) searchField.setFocused(false); syncButtonStates(); });
        resetAdvancedBtn = invisibleButton(settingsResetX(), settingsResetY(), settingsResetW(), 20, this::resetAdvancedSettings);
        // Ignored while the server locks difficulty. A mode change collapses the expanded card,
        // re-clamps counts and rebuilds, because the durability row appearing or vanishing moves
        // the search label between panelY+136 and panelY+180.
        difficultyModeBtn = invisibleButton(contentX(), customWorldY(), contentW(), 38, () -> { if(beginEditSettings() && !isServerDifficultyLocked()) { ModConfig.difficultyControlMode = ModConfig.difficultyControlMode.next(); expandedCardIndex = -1; refreshCustomEntryCounts(); saveAndSyncSettings(); rebuildLayout(); } });
        // These offsets match drawCustomDifficultyValueRow(): minus at w-110, field at w-84, plus
        // at w-34, all at the row's y+8.
        durabilityDownBtn = invisibleButton(contentX() + contentW() - 110, customDifficultyY() + 8, 22, 18, () -> adjustDurability(-1));
        durabilityUpBtn = invisibleButton(contentX() + contentW() - 34, customDifficultyY() + 8, 22, 18, () -> adjustDurability(1));
        // The card buttons and count fields are both sized by visibleCardSlots(), which depends on
        // the cardScroll clamped above.
        createSuggestionButtons(); createCardButtons(); createNumericFields();

        // Created in screen coordinates from virtual ones. Its y comes from searchY(), which moves
        // with the difficulty mode.
        searchField = new EditBox(font, toScreenX(searchX()), toScreenY(searchY()), toScreenSize(searchW()), toScreenSize(18), Component.empty());
        // addWidget rather than addRenderableWidget: the box receives keys and clicks, while
        // drawSearchBox() paints its text and cursor. Each keystroke calls updateSuggestions().
        searchField.setMaxLength(64); searchField.setTextColor(TEXT); searchField.setTextColorUneditable(TEXT_MUTED); searchField.setResponder(this::updateSuggestions); addWidget(searchField);

        // The Done button is created last and is active in every view. It closes through
        // onClose(), which saves and syncs.
        doneBtn = invisibleButton(doneX(), doneY(), 116, 22, this::onClose);
        // Runs after every widget exists, so visibility is set once for the view that is currently
        // open.
        syncButtonStates();
    }

    /**
     * Uses the card's full rectangle, so every card position must match drawSettingsCard().
     */
    private Button settingsCardButton(int card, Runnable action) {
        return invisibleButton(settingsCardX(card), settingsCardY(card), settingsCardW(), SETTINGS_CARD_H, action);
    }
    /**
     * Cards 4 and 5 cycle a value and use a 60-wide pill; the others use a 46-wide toggle. Card 9
     * gets no button, since it would cover the reserve field; its drawer is edited through that
     * field and the -/+ buttons instead.
     */
    private void createSettingsDrawerButtons() {
        // The array has ten entries but only 0..8 are filled. Index 9 stays null, and setActive()
        // skips nulls.
        settingsDrawerBtns = new Button[10];
        // One drawer button per settings card but the reserve card, with indices matching the card numbers.
        for(int card = 0; card < 9; card++) {
            int target = card;
            int controlWidth = card == 4 || card == 5 ? 60 : 46;
            int controlX = card == 4 || card == 5 ? settingsDrawerValueX() : settingsDrawerToggleX();
            // target is copied per iteration so each lambda applies its own card's action.
            settingsDrawerBtns[card] = invisibleButton(controlX, settingsDrawerControlY(card), controlWidth, 18, () -> applySettingsDrawerAction(target));
        }
    }
    private void createSuggestionButtons() {
        // One button per visible dropdown row. The row resolves its id as suggScroll + slot at
        // click time, so scrolling the dropdown needs no rebuild.
        suggSlotBtns = new Button[MAX_SUGG];
        for (int i = 0; i < MAX_SUGG; i++) {
            int slot = i;
            suggSlotBtns[i] = invisibleButton(searchX(), suggestionY() + slot * SUGG_H, searchW(), SUGG_H, () -> {
                if(!beginEditSettings()) return;
                int idx = suggScroll + slot;
                if (idx < suggestions.size()) {
                    String id = suggestions.get(idx);
                    // Unsupported ids can appear in the list but are never added. Their row
                    // buttons are already inactive through syncButtonStates().
                    if (toolCache.containsKey(id)) addEntry(id);
                }
            });
        }
    }
    /**
     * One set of buttons per visible slot, not per entry. A slot's actions resolve the entry as
     * cardScroll + slot when clicked, so scrolling needs no rebuild unless a card is expanded.
     */
    private void createCardButtons() {
        int visibleSlots = visibleCardSlots();
        cardCountDownBtns = new Button[visibleSlots]; cardCountUpBtns = new Button[visibleSlots]; cardToggleBtns = new Button[visibleSlots]; cardExpandBtns = new Button[visibleSlots]; cardDeleteBtns = new Button[visibleSlots];
        for (int i = 0; i < visibleSlots; i++) {
            int slot = i, y = cardY(slot), btnY = y + 8, x = entryListX(), w = entryListW();
            // The expand button stops 78 units short of the right edge, where the ON/OFF toggle
            // begins. Clicks on the card body are usually caught earlier by mouseClicked().
            cardExpandBtns[i] = invisibleButton(x, y, Math.max(1, w - 78), CARD_H, () -> toggleCardDetails(slot));
            // Flips the entry's enabled flag only when the slot holds an entry, then saves and
            // resyncs so the pill and the buttons match.
            cardToggleBtns[i] = invisibleButton(mainToggleX(x, w), btnY, 44, 16, () -> { if(!beginEditSettings()) return; int idx = cardScroll + slot; if (idx < ModConfig.customEntries.size()) { ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx); entry.enabled = !entry.enabled; saveAndSyncSettings(); syncButtonStates(); } });
            cardCountDownBtns[i] = invisibleButton(detailsCountDownX(x), detailsControlY(y), 14, 16, () -> adjustCardCount(slot, -1));
            cardCountUpBtns[i] = invisibleButton(detailsCountUpX(x), detailsControlY(y), 14, 16, () -> adjustCardCount(slot, 1));
            // Removing an entry collapses any expanded card and clamps cardScroll, so deleting
            // near the end does not leave the scroll past the last entry. It rebuilds because the
            // slot count can change.
            cardDeleteBtns[i] = invisibleButton(detailsDeleteX(x, w), detailsControlY(y), 28, 16, () -> { if(!beginEditSettings()) return; int idx = cardScroll + slot; if (idx < ModConfig.customEntries.size()) { ModConfig.customEntries.remove(idx); expandedCardIndex = -1; clampCardScroll(); saveAndSyncSettings(); rebuildLayout(); } });
        }
    }
    private void createNumericFields() {
        // Initial values come straight from ModConfig. syncNumericFieldValues() keeps them current
        // on later frames.
        durabilityField = numericField(contentX() + contentW() - 84, customDifficultyY() + 8, 46, 18, String.valueOf(ModConfig.customDurabilityMultiplier), this::updateDurabilityFromText);
        reserveField = numericField(settingsReserveFieldX(), settingsDrawerControlY(9), 38, 18, String.valueOf(ModConfig.toolDurabilityReserve), this::updateReserveFromText);
        cardCountFields = new EditBox[visibleCardSlots()];
        for (int slot = 0; slot < cardCountFields.length; slot++) {
            int fieldSlot = slot;
            int initialIndex = cardScroll + slot;
            // A slot with no entry gets empty text. Its field stays hidden because
            // syncButtonStates() marks it invisible.
            String initialValue = initialIndex < ModConfig.customEntries.size() ? String.valueOf(ModConfig.customEntries.get(initialIndex).count) : "";
            int detailsY = detailsY(cardY(slot));
            // detailsY + 11 is the same y as detailsControlY(), where drawEntryCard() draws the
            // count input, so the field lines up with its drawn box.
            cardCountFields[slot] = numericField(detailsCountInputX(entryListX()), detailsY + 11, detailsCountInputW(), 16, initialValue, value -> updateCardCountFromText(fieldSlot, value));
        }
    }
    private EditBox numericField(int x, int y, int w, int h, String initialValue, Consumer<String> responder) {
        // Max length 3 caps typed numbers at 999 before any clamping. The field is added with
        // addWidget, so drawNumberInput() paints it.
        EditBox field = new EditBox(font, toScreenX(x), toScreenY(y), toScreenSize(w), toScreenSize(h), Component.empty());
        field.setMaxLength(3); field.setTextColor(TEXT); field.setTextColorUneditable(TEXT_DIM); field.setValue(initialValue); field.setResponder(responder); addWidget(field); return field;
    }
    private Button invisibleButton(int x, int y, int w, int h, Runnable action) {
        // The label is empty and alpha is set to 0 below, so only the hit box counts. The custom
        // drawing at the same virtual rectangle gives the control its look.
        Button button = Button.builder(Component.empty(), b -> action.run())
                .bounds(toScreenX(x), toScreenY(y), toScreenSize(w), toScreenSize(h)).build();
        button.setAlpha(0.0F);
        addRenderableWidget(button);
        return button;
    }

    private void buildCaches() {
        // Both maps are rebuilt from scratch, so blocks registered later, and icons that become
        // available once a level loads, are picked up on the next init().
        iconCache.clear(); toolCache.clear();
        for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
            String id = rl.toString();
            Block block = BuiltInRegistries.BLOCK.getOptional(rl).orElse(null);
            if (block == null) continue;
            BlockState state = block.defaultBlockState();
            Item item = block.asItem();
            // Blocks without an item still get a key with an EMPTY icon, so they remain searchable
            // and show as unsupported.
            iconCache.put(id, item == Items.AIR ? ItemStack.EMPTY : iconStack(item));
            // A block is supported only if it has an item and ChainBreakerLogic does not reject
            // its default state.
            if (item != Items.AIR && !ChainBreakerLogic.isCustomBlockUnsupported(state)) toolCache.put(id, preferredToolFor(state));
        }
    }

    private void updateSuggestions(String raw) {
        suggestions.clear(); suggScroll = 0;
        // A blank or whitespace-only query leaves the dropdown empty, and the saved-block list
        // shows again.
        String q = raw == null ? "" : raw.trim().toLowerCase(); if (q.isEmpty()) { syncButtonStates(); return; }
        List<String> supported = new ArrayList<>(), unsupported = new ArrayList<>();
        for (String id : iconCache.keySet()) {
            // Matches on the part after the namespace. Prefix matches always count, and substring
            // matches count from two characters. Example: "o" matches oak_log but not stone, while
            // "on" matches stone.
            String path = shortBlockName(id).toLowerCase(); if (!path.startsWith(q) && !(q.length() >= 2 && path.contains(q))) continue;
            if (toolCache.containsKey(id)) supported.add(id); else unsupported.add(id);
        }
        // Supported ids are sorted prefix matches first, then alphabetically. Unsupported ids are
        // plain alphabetical and always come after all supported ones.
        supported.sort((a, b) -> compareSuggestionNames(a, b, q)); unsupported.sort((a, b) -> shortBlockName(a).compareTo(shortBlockName(b)));
        suggestions.addAll(supported); suggestions.addAll(unsupported); syncButtonStates();
    }

    private int compareSuggestionNames(String a, String b, String q) {
        String ap = shortBlockName(a).toLowerCase(), bp = shortBlockName(b).toLowerCase();
        // A name that starts with the query sorts before one that only contains it. Within each
        // group, names sort by plain string order.
        boolean ar = ap.startsWith(q), br = bp.startsWith(q); if (ar && !br) return -1; if (!ar && br) return 1; return ap.compareTo(bp);
    }

    private void addEntry(String id) {
        if (!beginEditSettings()) return;
        if (!toolCache.containsKey(id)) return;
        // Adding an id that is already saved changes nothing except closing the dropdown.
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) if (entry.blockId.equals(id)) { clearSearch(); return; }
        // New entries start enabled, with the cached tool and a count of 5, lowered to the block
        // limit if that is smaller.
        ModConfig.customEntries.add(new ModConfig.CustomEntry(id, Math.min(5, currentCustomBlockLimit()), toolCache.get(id), true));
        saveAndSyncSettings();
        // Moves the scroll toward the end of the list, where the new entry was appended, before
        // the rebuild lays the cards out again.
        cardScroll = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots()); clearSearch();
        rebuildLayout();
    }

    private void updateDurabilityFromText(String value) {
        // Called on every edit of the field. Writes made by setFieldValueSilently() are ignored
        // here.
        if (updatingNumericFields || value == null) return;
        // Non-digits are stripped first. An empty field stores nothing, so the player can clear it
        // and type a new value.
        value = sanitizeNumericText(durabilityField, value); if (value.isEmpty()) return;
        Integer parsed = parsePositiveInt(value); if (parsed == null) return;
        int clamped = Math.max(ModConfig.MIN_CUSTOM_DURABILITY, Math.min(ModConfig.MAX_CUSTOM_DURABILITY, parsed));
        ModConfig.customDurabilityMultiplier = clamped;
        // Any out-of-range value, above the maximum or below the minimum, is written back as the
        // clamped number. The card count field only rewrites values above its limit.
        if (clamped != parsed) setFieldValueSilently(durabilityField, String.valueOf(clamped));
        saveAndSyncSettings();
    }

    private void adjustDurability(int amount) {
        // Also refuses outside CUSTOM mode or while the server locks difficulty, matching the
        // inactive -/+ buttons.
        if(!beginEditSettings() || !isCustomDifficultyEditable()) return;
        ModConfig.customDurabilityMultiplier = Math.max(ModConfig.MIN_CUSTOM_DURABILITY, Math.min(ModConfig.MAX_CUSTOM_DURABILITY, ModConfig.customDurabilityMultiplier + amount));
        // Written silently so the field's responder does not clamp and save the same value a
        // second time.
        setFieldValueSilently(durabilityField, String.valueOf(ModConfig.customDurabilityMultiplier));
        // Resyncs so the minus or plus button hides once the value reaches its limit.
        saveAndSyncSettings(); syncButtonStates();
    }

    private void updateReserveFromText(String value) {
        if (updatingNumericFields || value == null) return;
        // Same flow as the durability field: strip non-digits, skip empty text, clamp to the
        // reserve range and rewrite the field only when the value changed.
        value = sanitizeNumericText(reserveField, value); if (value.isEmpty()) return;
        Integer parsed = parsePositiveInt(value); if (parsed == null) return;
        int clamped = Math.max(ModConfig.MIN_TOOL_DURABILITY_RESERVE, Math.min(ModConfig.MAX_TOOL_DURABILITY_RESERVE, parsed));
        ModConfig.toolDurabilityReserve = clamped;
        if (clamped != parsed) setFieldValueSilently(reserveField, String.valueOf(clamped));
        saveAndSyncSettings();
    }

    private void adjustReserve(int amount) {
        if(!beginEditSettings()) return;
        // Each press moves the reserve by one and clamps it to the reserve range.
        ModConfig.toolDurabilityReserve = Math.max(ModConfig.MIN_TOOL_DURABILITY_RESERVE, Math.min(ModConfig.MAX_TOOL_DURABILITY_RESERVE, ModConfig.toolDurabilityReserve + amount));
        setFieldValueSilently(reserveField, String.valueOf(ModConfig.toolDurabilityReserve));
        saveAndSyncSettings(); syncButtonStates();
    }

    private void cycleShovelSize() {
        if(!beginEditSettings()) return;
        ModConfig.shovelRadius = ModConfig.shovelRadius == 1 ? 2 : 1;
        saveAndSyncSettings();
    }

    private void toggleSettingsDrawer(int card) {
        // Clicking the open card closes its drawer, and clicking another card moves the drawer
        // there. The rebuild moves every row below.
        expandedSettingsCard = expandedSettingsCard == card ? -1 : card;
        rebuildLayout();
    }

    private void resetAdvancedSettings() {
        if(!beginEditSettings()) return;
        // Restores ModConfig's advanced defaults and closes the drawer, then rebuilds so all
        // fields and buttons show the reset values.
        ModConfig.resetAdvancedSettings();
        expandedSettingsCard = -1;
        saveAndSyncSettings();
        rebuildLayout();
        syncButtonStates();
    }

    private void applySettingsDrawerAction(int card) {
        if(!beginEditSettings()) return;
        // Cards 0..3 and 6..8 flip a boolean, card 4 switches the shovel radius, and card 5 steps
        // the activation mode.
        switch(card) {
            case 0 -> ModConfig.toolProtectionEnabled = !ModConfig.toolProtectionEnabled;
            case 1 -> ModConfig.focusedDropsEnabled = !ModConfig.focusedDropsEnabled;
            case 2 -> ModConfig.modBreakSoundsEnabled = !ModConfig.modBreakSoundsEnabled;
            case 3 -> ModConfig.sakuraFallAnimationEnabled = !ModConfig.sakuraFallAnimationEnabled;
            // Radius 1 becomes 2 and every other value becomes 1, so a radius of 0 is brought back
            // into use.
            case 4 -> ModConfig.shovelRadius = ModConfig.shovelRadius == 1 ? 2 : 1;
            case 5 -> ModConfig.activationTriggerMode = ModConfig.activationTriggerMode.next();
            case 6 -> ModConfig.mixedOreMiningEnabled = !ModConfig.mixedOreMiningEnabled;
            case 7 -> ModConfig.breakLeavesWithTrees = !ModConfig.breakLeavesWithTrees;
            case 8 -> ModConfig.lowDurabilityWarningSound = !ModConfig.lowDurabilityWarningSound;
            default -> {
                // Card 9 and any unknown card return here without saving, since the reserve is
                // edited through its own field and buttons.
                return;
            }
        }
        saveAndSyncSettings();
        syncButtonStates();
    }

    /**
     * Count is clamped to 2..currentCustomBlockLimit(), which is 64, so typing 1 stores 2. Only a
     * value above the limit is rewritten, so a typed 1 can still become 10..19. The slot maps to
     * entry cardScroll + slot; a slot with no entry is ignored.
     */
    private void updateCardCountFromText(int slot, String value) {
        if (updatingNumericFields || value == null) return;
        // Looks up the field for sanitizing. A null field is passed through, and
        // setFieldValueSilently() ignores it.
        EditBox field = cardCountFields != null && slot < cardCountFields.length ? cardCountFields[slot] : null;
        value = sanitizeNumericText(field, value); if (value.isEmpty()) return;
        // The entry range is checked before parsing, so text in a field whose slot has no entry is
        // ignored.
        int index = cardScroll + slot; if (index < 0 || index >= ModConfig.customEntries.size()) return;
        Integer parsed = parsePositiveInt(value); if (parsed == null) return;
        int clamped = Math.max(ModConfig.MIN_CUSTOM_BLOCK_LIMIT, Math.min(currentCustomBlockLimit(), parsed));
        ModConfig.customEntries.get(index).count = clamped;
        // Only a value above the limit is written back. A low value stays as typed, so more digits
        // can still follow.
        if (parsed > clamped && cardCountFields != null && slot < cardCountFields.length) setFieldValueSilently(cardCountFields[slot], String.valueOf(clamped));
        saveAndSyncSettings();
    }

    private void adjustCardCount(int slot, int amount) {
        if(!beginEditSettings()) return;
        int index = cardScroll + slot;
        if (index < 0 || index >= ModConfig.customEntries.size()) return;
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(index);
        // Example: count 64 at a limit of 64 stays 64 on "+". A press at the minimum leaves the
        // count unchanged.
        entry.count = Math.max(ModConfig.MIN_CUSTOM_BLOCK_LIMIT, Math.min(currentCustomBlockLimit(), entry.count + amount));
        // Keeps the visible field in step with the clamped count without firing its responder.
        if (cardCountFields != null && slot < cardCountFields.length) setFieldValueSilently(cardCountFields[slot], String.valueOf(entry.count));
        saveAndSyncSettings(); syncButtonStates();
    }

    /**
     * Returns null instead of throwing when the text is not a valid int, and callers then skip the
     * update.
     */
    private Integer parsePositiveInt(String value) { try { return Integer.parseInt(value); } catch (NumberFormatException ignored) { return null; } }
    /**
     * Keeps only digit characters. Example: "1a2" becomes "12", and the field is rewritten
     * silently when anything was removed.
     */
    private String sanitizeNumericText(EditBox field, String value) { String digits = value.chars().filter(Character::isDigit).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString(); if (!digits.equals(value)) setFieldValueSilently(field, digits); return digits; }
    /**
     * The flag is cleared in finally, so an exception from setValue cannot leave the responders
     * disabled. Writing equal text is skipped entirely.
     */
    private void setFieldValueSilently(EditBox field, String value) { if(field == null || value.equals(field.getValue())) return; updatingNumericFields = true; try { field.setValue(value); } finally { updatingNumericFields = false; } }

    private void syncNumericFieldValues() {
        // Runs every frame from render(). A focused field is left alone so the player's typing is
        // not overwritten by the stored value.
        if(durabilityField != null && !durabilityField.isFocused()) setFieldValueSilently(durabilityField, String.valueOf(ModConfig.customDurabilityMultiplier));
        if(reserveField != null && !reserveField.isFocused()) setFieldValueSilently(reserveField, String.valueOf(ModConfig.toolDurabilityReserve));
        if(cardCountFields == null) return;
        for (int slot = 0; slot < cardCountFields.length; slot++) {
            EditBox field = cardCountFields[slot]; if (field.isFocused()) continue;
            int index = cardScroll + slot;
            // Scrolling without a rebuild changes which entry a slot shows. This read refreshes
            // each slot's text to its current entry, or to empty past the end.
            String value = index < ModConfig.customEntries.size() ? String.valueOf(ModConfig.customEntries.get(index).count) : "";
            setFieldValueSilently(field, value);
        }
    }

    /**
     * setValue("") fires updateSuggestions(), which also clears the list. The explicit clear still
     * covers a missing search box.
     */
    private void clearSearch() { suggestions.clear(); suggScroll = 0; if (searchField != null) searchField.setValue(""); syncButtonStates(); }

    private void syncButtonStates() {
        // dropOpen is true while the custom view shows suggestions. The card controls and
        // durability row are hidden then, so clicks reach the dropdown.
        boolean custom = customPanelOpen, settings = settingsPanelOpen, main = !custom && !settings, dropOpen = custom && !suggestions.isEmpty(), canEdit = canEditSettings();
        // Card buttons stay active in the advanced view even without edit rights, so drawers can
        // still be opened to read them. Only their inner controls need canEdit.
        setActive(toolProtectionToggleBtn, settings); setActive(focusedDropsToggleBtn, settings); setActive(modSoundsToggleBtn, settings); setActive(sakuraAnimationToggleBtn, settings); setActive(shovelSizeBtn, settings); setActive(activationModeBtn, settings); setActive(mixedOresToggleBtn, settings); setActive(breakLeavesToggleBtn, settings); setActive(warningSoundToggleBtn, settings); setActive(reserveCardBtn, settings);
        // Only the drawer button of the open card is active, and only when editing is allowed.
        if(settingsDrawerBtns != null) for(int i = 0; i < settingsDrawerBtns.length; i++) setActive(settingsDrawerBtns[i], settings && canEdit && expandedSettingsCard == i);
        setActive(treeToggleBtn, main && canEdit); setActive(oreToggleBtn, main && canEdit); setActive(shovelToggleBtn, main && canEdit); setActive(settingsOpenBtn, main); setActive(customOpenBtn, main); setActive(supportFeedbackBtn, main); setActive(backBtn, custom || settings); setActive(resetAdvancedBtn, settings && canEdit); setActive(doneBtn, true);
        // The difficulty row needs the custom view, edit rights, no open dropdown and no server
        // lock.
        boolean customDifficulty = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM, difficultyEditable = custom && canEdit && !dropOpen && !isServerDifficultyLocked();
        setActive(difficultyModeBtn, difficultyEditable);
        // The reserve field is shown whenever card 9's drawer is open, but accepts input only with
        // edit rights.
        setNumericFieldState(durabilityField, custom && !dropOpen && customDifficulty, difficultyEditable && customDifficulty); setNumericFieldState(reserveField, settings && expandedSettingsCard == 9, settings && expandedSettingsCard == 9 && canEdit);
        setActive(durabilityDownBtn, difficultyEditable && customDifficulty && ModConfig.customDurabilityMultiplier > ModConfig.MIN_CUSTOM_DURABILITY); setActive(durabilityUpBtn, difficultyEditable && customDifficulty && ModConfig.customDurabilityMultiplier < ModConfig.MAX_CUSTOM_DURABILITY);
        setActive(reserveDownBtn, settings && expandedSettingsCard == 9 && canEdit && ModConfig.toolDurabilityReserve > ModConfig.MIN_TOOL_DURABILITY_RESERVE); setActive(reserveUpBtn, settings && expandedSettingsCard == 9 && canEdit && ModConfig.toolDurabilityReserve < ModConfig.MAX_TOOL_DURABILITY_RESERVE);
        if (searchField != null) { searchField.visible = custom; searchField.active = custom && canEdit; if(!custom) searchField.setFocused(false); }
        // A dropdown row is clickable only when it holds a supported id at suggScroll + i.
        if(suggSlotBtns != null) for (int i = 0; i < suggSlotBtns.length; i++) { int idx = suggScroll + i; boolean active = custom && canEdit && idx < suggestions.size() && toolCache.containsKey(suggestions.get(idx)); setActive(suggSlotBtns[i], active); }
        int count = ModConfig.customEntries.size();
        // Slots past the last entry are hidden. Delete, count buttons and the count field appear
        // only on the expanded card, and -/+ hide at their bounds.
        if(cardToggleBtns != null) for (int i = 0; i < cardToggleBtns.length; i++) { int idx = cardScroll + i; boolean visible = custom && !dropOpen && idx < count, expanded = idx == expandedCardIndex; setActive(cardToggleBtns[i], visible && canEdit); setActive(cardExpandBtns[i], visible && canEdit); setActive(cardDeleteBtns[i], visible && expanded && canEdit); setActive(cardCountDownBtns[i], visible && expanded && canEdit && ModConfig.customEntries.get(idx).count > ModConfig.MIN_CUSTOM_BLOCK_LIMIT); setActive(cardCountUpBtns[i], visible && expanded && canEdit && ModConfig.customEntries.get(idx).count < currentCustomBlockLimit()); if(cardCountFields != null && i < cardCountFields.length) setNumericFieldState(cardCountFields[i], visible && expanded, visible && expanded && canEdit); }
        // Records the values that render() compares against to detect a later permission change.
        lastCanEditSettings = canEdit; lastServerControlled = isServerControlled();
    }
    /**
     * Sets both flags, so a hidden button is neither drawn nor hit by clicks.
     */
    private void setActive(Button button, boolean active) { if(button != null) { button.active = active; button.visible = active; } }
    /**
     * Hiding or locking a field also removes its focus, so typed keys do not go to a field the
     * player cannot see.
     */
    private void setNumericFieldState(EditBox field, boolean visible, boolean active) { if(field != null) { field.visible = visible; field.active = active; if(!visible || !active) field.setFocused(false); } }
    /**
     * Deferred: the widgets are rebuilt at the start of the next render(), not inside the callback
     * that asked for the rebuild.
     */
    private void rebuildLayout() { layoutDirty = true; }
    /**
     * Toggles by entry index: expanding another card collapses the previous one. It rebuilds
     * because every card below the expanded one moves.
     */
    private void toggleCardDetails(int slot) { if(!beginEditSettings()) return; int index = cardScroll + slot; if (index < 0 || index >= ModConfig.customEntries.size()) return; expandedCardIndex = expandedCardIndex == index ? -1 : index; rebuildLayout(); }

    // -- Rendering --------------------------------------------------------------
    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        // The dirty flag is cleared before init(), so a rebuild requested during init() would run
        // on the next frame rather than loop.
        if (layoutDirty) {
            layoutDirty = false;
            clearWidgets();
            init();
        }
        // Picks up permission changes that arrive from the server between clicks.
        if(canEditSettings() != lastCanEditSettings || isServerControlled() != lastServerControlled) syncButtonStates();
        // Counts are re-clamped and the numeric fields are refreshed before anything is drawn.
        refreshCustomEntryCounts(); syncNumericFieldValues();
        // Draws the transparent buttons first, so the custom drawing below paints over them.
        super.render(ctx, mx, my, delta);
        pendingTooltipLine1 = null; pendingTooltipLine2 = null;
        // Mouse coordinates are converted once into virtual units, the same space used by every
        // layout helper.
        int vmx = toVirtualX(mx), vmy = toVirtualY(my);
        pushGuiPose(ctx);
        float scale = uiScale();
        // Everything drawn between push and pop uses virtual coordinates and is scaled to screen
        // units by this transform.
        scaleGuiPose(ctx, scale);
        drawShell(ctx);
        // Only one view is drawn per frame, matching the panel flags that syncButtonStates() used.
        if (customPanelOpen) drawCustomView(ctx, vmx, vmy);
        else if (settingsPanelOpen) drawSettingsView(ctx, vmx, vmy);
        else drawMainView(ctx, vmx, vmy);
        // The tooltip is queued here and painted only after the Done button, so it appears on top
        // of everything.
        drawServerDifficultyTooltip(ctx, vmx, vmy);
        drawDoneButton(ctx, vmx, vmy);
        drawPendingTooltip(ctx);
        popGuiPose(ctx);
    }

    private void pushGuiPose(GuiGraphics ctx) {
        // Delegates to GuiPoseCompat. push and pop must stay paired around the scaled drawing in
        // render().
        GuiPoseCompat.push(ctx);
    }

    private void popGuiPose(GuiGraphics ctx) {
        GuiPoseCompat.pop(ctx);
    }

    private void scaleGuiPose(GuiGraphics ctx, float scale) {
        GuiPoseCompat.scale(ctx, scale);
    }

    private void drawShell(GuiGraphics ctx) {
        int px = panelX(), py = panelY(), pw = panelW(), ph = panelH();
        // The overlay covers the whole virtual layout, which is at least as large as the scaled
        // screen.
        ctx.fill(0, 0, layoutW(), layoutH(), OVERLAY);
        // A dark copy offset by 5 and 6 units acts as a drop shadow, and the border and panel fill
        // are drawn over it.
        ctx.fill(px + 5, py + 6, px + pw + 5, py + ph + 6, 0x66000000);
        ctx.fill(px, py, px + pw, py + ph, BORDER);
        ctx.fill(px + 1, py + 1, px + pw - 1, py + ph - 1, PANEL);
        // The header strip is 48 units tall, followed by a one-unit divider line at y+48.
        ctx.fill(px + 1, py + 1, px + pw - 1, py + 48, HEADER);
        ctx.fill(px + 1, py + 48, px + pw - 1, py + 49, BORDER_SOFT);
        String title = "All-in-One Options";
        // The title gains the admin suffix only when the server controls the settings and the
        // client is an operator.
        if(AllInOneVeinMinerTreeFelleClient.serverControlled && AllInOneVeinMinerTreeFelleClient.clientIsServerOperator) title += " - Admin Mode";
        ctx.drawString(font, Component.literal(title), px + PAD, py + 13, TEXT);
        ctx.drawString(font, Component.literal("v1.1.8"), px + PAD, py + 27, TEXT_MUTED);
        boolean mainView = !customPanelOpen && !settingsPanelOpen;
        // In the main view the badge ends 8 units left of the Advanced Settings button, and in
        // other views at the panel's right padding.
        int badgeRight = mainView ? settingsButtonX() - 8 : px + pw - PAD;
        if (AllInOneVeinMinerTreeFelleClient.serverControlled) {
            String mode = AllInOneVeinMinerTreeFelleClient.clientIsServerOperator ? "OP ACCESS" : "OP REQUIRED";
            // The longer label gets a wider pill: 74 units for the requirement text and 64 for the
            // access text.
            int modeWidth = "OP REQUIRED".equals(mode) ? 74 : 64;
            drawPill(ctx, badgeRight - modeWidth, py + 15, modeWidth, 16, mode, AllInOneVeinMinerTreeFelleClient.clientIsServerOperator ? ACCENT_DARK : PANEL_DARK, TEXT_MUTED);
        }
    }

    private void drawMainView(GuiGraphics ctx, int mx, int my) {
        drawHeaderSettingsButton(ctx, mx, my);
        drawSectionLabel(ctx, "Core Features", contentX(), panelY() + 60);
        drawFeatureRow(ctx, iconStack(Items.IRON_AXE), "Tree Feller", "Break an entire tree while crouching.", featureY(0), ModConfig.isTreeEnabled, canEditSettings(), mx, my);
        drawFeatureRow(ctx, iconStack(Items.IRON_PICKAXE), "Vein Miner", "Mine a connected ore vein in one action.", featureY(1), ModConfig.isOreEnabled, canEditSettings(), mx, my);
        // The radius is shown as side length 2r + 1, with r at least 1. Radius 1 shows 3x3 and
        // radius 2 shows 5x5.
        int shovelSize = Math.max(1, ModConfig.shovelRadius) * 2 + 1; boolean shovelEnabled = ModConfig.isShovelEnabled && ModConfig.shovelRadius > 0;
        drawFeatureRow(ctx, iconStack(Items.IRON_SHOVEL), "Shovel Dig " + shovelSize + "x" + shovelSize, "Dig a flat area; size is in Advanced Settings.", featureY(2), shovelEnabled, canEditSettings(), mx, my);
        drawSectionLabel(ctx, "Advanced", contentX(), customOpenY() - 16);
        drawCustomLauncher(ctx, mx, my);
        drawSupportBar(ctx, mx, my);
    }

    private void drawSettingsView(GuiGraphics ctx, int mx, int my) {
        drawBackButton(ctx, mx, my); drawResetButton(ctx, mx, my); ctx.drawCenteredString(font, Component.literal("Advanced Settings"), panelX() + panelW() / 2, panelY() + 62, TEXT);
        drawSectionLabel(ctx, "Behavior", contentX(), settingsGeneralLabelY());
        drawSettingsCard(ctx, 0, iconStack(Items.DIAMOND_PICKAXE), "Tool Protection", mx, my);
        drawSettingsCard(ctx, 1, iconStack(Items.HOPPER), "Focused Drops", mx, my);
        drawSettingsCard(ctx, 2, iconStack(Items.NOTE_BLOCK), "Mod Break Sounds", mx, my);
        drawSettingsCard(ctx, 3, iconStack(Items.CHERRY_LEAVES), "Sakura Fall Animation", mx, my);
        drawSectionLabel(ctx, "Mining & Tools", contentX(), advancedSettingsLabelY());
        drawSettingsCard(ctx, 4, iconStack(Items.IRON_SHOVEL), "Shovel Area", mx, my);
        drawSettingsCard(ctx, 5, iconStack(Items.LEVER), "Start Mode", mx, my);
        drawSettingsCard(ctx, 6, iconStack(Items.DIAMOND_ORE), "Mixed Ores", mx, my);
        drawSettingsCard(ctx, 7, iconStack(Items.OAK_LEAVES), "Break Tree Leaves", mx, my);
        drawSettingsCard(ctx, 8, iconStack(Items.BELL), "Low Durability Warning", mx, my);
        drawSettingsCard(ctx, 9, iconStack(Items.DIAMOND_PICKAXE), "Tool Reserve", mx, my);
        // The drawer is drawn after all cards, and the layout has already left a gap for it below
        // its row.
        if(expandedSettingsCard >= 0) drawSettingsDrawer(ctx, expandedSettingsCard, mx, my);
    }

    private void drawSettingsCard(GuiGraphics ctx, int card, ItemStack icon, String title, int mx, int my) {
        int x = settingsCardX(card), y = settingsCardY(card), w = settingsCardW(), h = SETTINGS_CARD_H;
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        ctx.renderFakeItem(icon, x + 8, y + 12);
        // The title is cut with fit() to the card width minus 64, leaving room for the icon and
        // the arrow box.
        ctx.drawString(font, Component.literal(fit(title, w - 64)), x + 32, y + 16, canEditSettings() ? TEXT : TEXT_MUTED);
        int arrowX = x + w - 28, arrowY = y + 11;
        drawBox(ctx, arrowX, arrowY, 20, 18, hover ? SURFACE_HOVER : SURFACE_2, expandedSettingsCard == card ? ACCENT_DARK : BORDER_SOFT);
        // The arrow shows "v" on the card whose drawer is open and ">" on the others.
        ctx.drawCenteredString(font, Component.literal(expandedSettingsCard == card ? "v" : ">"), arrowX + 10, arrowY + 5, hover ? TEXT : TEXT_MUTED);
    }
    private void drawSettingsDrawer(GuiGraphics ctx, int card, int mx, int my) {
        int x = contentX(), y = settingsDrawerY(card), w = contentW(); boolean editable = canEditSettings();
        drawBox(ctx, x, y, w, SETTINGS_DRAWER_H, SURFACE_2, ACCENT_DARK); ctx.fill(x + 1, y + 1, x + 3, y + SETTINGS_DRAWER_H - 1, ACCENT);
        ctx.drawString(font, Component.literal(settingsDrawerTitle(card)), x + 12, y + 7, TEXT);
        // Card 9 leaves a wider right margin so the description does not run under the reserve's
        // -, field and + controls.
        int descriptionWidth = card == 9 ? w - 150 : w - 112;
        ctx.drawString(font, Component.literal(fit(settingsDrawerDescription(card), descriptionWidth)), x + 12, y + 23, TEXT_MUTED);
        int controlY = settingsDrawerControlY(card);
        if(card == 4 || card == 5) {
            // Card 4 shows the shovel side length, for example "3 x 3". Card 5 shows SNEAK for the
            // sneak key mode and ALWAYS otherwise.
            String value = card == 4 ? Math.max(1, ModConfig.shovelRadius) * 2 + 1 + " x " + (Math.max(1, ModConfig.shovelRadius) * 2 + 1)
                    : ModConfig.activationTriggerMode == ModConfig.ActivationMode.SNEAK_KEY ? "SNEAK" : "ALWAYS";
            boolean hover = contains(mx, my, settingsDrawerValueX(), controlY, 60, 18);
            drawPill(ctx, settingsDrawerValueX(), controlY, 60, 18, value, hover ? ACCENT_HOVER : SURFACE_2, editable && hover ? 0xFFFFFFFF : TEXT_MUTED);
            return;
        }
        if(card == 9) {
            drawMiniButton(ctx, settingsReserveDownX(), controlY, 18, 18, "\u2212", editable && ModConfig.toolDurabilityReserve > ModConfig.MIN_TOOL_DURABILITY_RESERVE, mx, my);
            drawNumberInput(ctx, reserveField, settingsReserveFieldX(), controlY, 38, 18, String.valueOf(ModConfig.toolDurabilityReserve), editable, "", mx, my);
            drawMiniButton(ctx, settingsReserveUpX(), controlY, 18, 18, "+", editable && ModConfig.toolDurabilityReserve < ModConfig.MAX_TOOL_DURABILITY_RESERVE, mx, my);
            return;
        }
        // Card 4, 5 and 9 returned above, so default -> false is not used by the cards handled
        // there.
        boolean enabled = switch(card) { case 0 -> ModConfig.toolProtectionEnabled; case 1 -> ModConfig.focusedDropsEnabled; case 2 -> ModConfig.modBreakSoundsEnabled; case 3 -> ModConfig.sakuraFallAnimationEnabled; case 6 -> ModConfig.mixedOreMiningEnabled; case 7 -> ModConfig.breakLeavesWithTrees; case 8 -> ModConfig.lowDurabilityWarningSound; default -> false; };
        drawToggle(ctx, settingsDrawerToggleX(), controlY, 46, 18, enabled, contains(mx, my, settingsDrawerToggleX(), controlY, 46, 18), editable);
    }
    private void drawCustomView(GuiGraphics ctx, int mx, int my) {
        int x = contentX(), w = contentW(); drawBackButton(ctx, mx, my); ctx.drawCenteredString(font, Component.literal("Custom Chain Breaker"), panelX() + panelW() / 2, panelY() + 62, TEXT);
        drawDifficultyModeRow(ctx, x, customWorldY(), w, mx, my);
        // The durability row exists only in CUSTOM mode, matching usesCustomDurability(), which
        // moves the search box down.
        if(ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM)
            drawCustomDifficultyValueRow(ctx, x, customDifficultyY(), w, mx, my, "Durability Cost", String.valueOf(ModConfig.customDurabilityMultiplier), "Uses " + ModConfig.customDurabilityMultiplier + "x tool durability per broken block.", durabilityField);
        // A non-empty suggestion list replaces the saved-block list in the same space.
        drawSearchBox(ctx, mx, my); if(!suggestions.isEmpty()) drawSuggestions(ctx, mx, my);
        else drawEntryList(ctx, mx, my);
    }

    // Panel sections
    private void drawSectionLabel(GuiGraphics ctx, String label, int x, int y) {
        ctx.drawString(font, Component.literal(label.toUpperCase()), x, y, TEXT_DIM);
    }

    private void drawFeatureRow(GuiGraphics ctx, ItemStack icon, String title, String desc, int y, boolean enabled, boolean editable, int mx, int my) {
        int x = contentX(), w = contentW(), h = featureH();
        // Rows shorter than 42 units drop the description and move the icon and title up.
        boolean compact = h < 42;
        boolean hover = editable && contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, SURFACE, BORDER_SOFT);
        ctx.renderFakeItem(icon, x + 12, y + (compact ? 8 : 13));
        ctx.drawString(font, Component.literal(title), x + 36, y + (compact ? 6 : 8), editable ? TEXT : TEXT_MUTED);
        if (!compact) ctx.drawString(font, Component.literal(desc), x + 36, y + 22, editable ? TEXT_MUTED : TEXT_DIM);
        // The toggle is vertically centered: for h = 42 it sits at y + 12.
        drawToggle(ctx, x + w - 58, y + (h - 18) / 2, 46, 18, enabled, hover, editable);
    }

    private void drawCustomLauncher(GuiGraphics ctx, int mx, int my) {
        int x = contentX(), y = customOpenY(), w = contentW(), h = customOpenH();
        // Below 54 units the description line is dropped.
        boolean compact = h < 54;
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        drawSettingsGlyph(ctx, x + 10, y + (compact ? 13 : 17), hover);
        ctx.drawString(font, Component.literal("Custom Block Manager"), x + 36, y + (compact ? 8 : 10), TEXT);
        if (!compact) ctx.drawString(font, Component.literal("Focused rules that override built-in modes."), x + 36, y + 25, TEXT_MUTED);
        String count = ModConfig.customEntries.size() + " rules";
        // Both pills are vertically centered. The rule count sits left of the Open pill with a
        // 6-unit gap.
        drawPill(ctx, x + w - 116, y + (h - 18) / 2, 54, 18, count, SURFACE_2, TEXT_MUTED);
        drawPill(ctx, x + w - 56, y + (h - 18) / 2, 44, 18, "Open", hover ? ACCENT_HOVER : ACCENT, 0xFFFFFFFF);
    }

    private void drawSupportBar(GuiGraphics ctx, int mx, int my) {
        int x = contentX(), y = supportBarY(), h = 22;
        boolean hover = contains(mx, my, supportButtonX(), supportButtonY(), supportButtonW(), 16);
        drawBox(ctx, x, y, supportGroupW(), h, SURFACE, BORDER_SOFT);
        ctx.drawString(font, Component.literal("Feedback"), x + 8, y + 7, TEXT_DIM);
        drawBox(ctx, supportButtonX(), supportButtonY(), supportButtonW(), 16, hover ? SURFACE_HOVER : SURFACE_2, hover ? BORDER : BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal("Comments"), supportButtonX() + supportButtonW() / 2, supportButtonY() + 4, hover ? TEXT : TEXT_MUTED);
    }
    private void openComments() {
        // Without a client instance no screen can be opened, so the click is ignored.
        if(minecraft == null) return;
        ConfirmLinkScreen.confirmLinkNow(this, COMMENTS_URL, false);
    }

    private void drawHeaderSettingsButton(GuiGraphics ctx, int mx, int my) {
        int x = settingsButtonX(), y = settingsButtonY(), w = settingsButtonW(), h = settingsButtonH();
        boolean hover = contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, hover ? SURFACE_HOVER : SURFACE_2, hover ? ACCENT : ACCENT_DARK);
        // A two-unit accent stripe along the left edge brightens on hover.
        ctx.fill(x + 1, y + 1, x + 3, y + h - 1, hover ? ACCENT_HOVER : ACCENT);
        drawSlidersGlyph(ctx, x + 9, y + 4, hover);
        ctx.drawString(font, Component.literal("Advanced Settings"), x + 29, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    private void drawSlidersGlyph(GuiGraphics ctx, int x, int y, boolean hover) {
        int line = hover ? ACCENT_HOVER : ACCENT;
        int knob = hover ? 0xFFFFFFFF : TEXT_MUTED;
        // Three horizontal lines, each with a 3x3 knob at a different x.
        ctx.fill(x, y + 1, x + 14, y + 2, line); ctx.fill(x + 3, y, x + 6, y + 3, knob);
        ctx.fill(x, y + 5, x + 14, y + 6, line); ctx.fill(x + 9, y + 4, x + 12, y + 7, knob);
        ctx.fill(x, y + 9, x + 14, y + 10, line); ctx.fill(x + 5, y + 8, x + 8, y + 11, knob);
    }

    private void drawBackButton(GuiGraphics ctx, int mx, int my) {
        int x = panelX() + PAD, y = panelY() + 56;
        boolean hover = contains(mx, my, x, y, 74, 20);
        drawBox(ctx, x, y, 74, 20, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal("Back"), x + 37, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    private void drawResetButton(GuiGraphics ctx, int mx, int my) {
        int x = settingsResetX(), y = settingsResetY();
        boolean hover = canEditSettings() && contains(mx, my, x, y, settingsResetW(), 20);
        drawBox(ctx, x, y, settingsResetW(), 20, hover ? SURFACE_HOVER : PANEL_DARK, hover ? BORDER : BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal("Reset"), x + settingsResetW() / 2, y + 6, hover ? TEXT_MUTED : TEXT_DIM);
    }

    private void drawDifficultyModeRow(GuiGraphics ctx, int x, int y, int w, int mx, int my) {
        boolean locked = isServerDifficultyLocked(), editable = canEditSettings() && !locked;
        // Hover highlight and pill colour appear only when the mode can actually be changed.
        boolean hover = editable && contains(mx, my, x, y, w, 38);
        drawBox(ctx, x, y, w, 38, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawString(font, Component.literal("Difficulty Mode"), x + 12, y + 7, editable ? TEXT : TEXT_MUTED);
        // The server-control message takes priority over the lock message, and the lock message
        // over the mode description.
        ctx.drawString(font, !canEditSettings() ? Component.literal("Server controlled; only OP can change this.") : (locked ? Component.literal("Controlled by the server.") : Component.literal(ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.DYNAMIC ? "Tool wear follows world difficulty." : "Sets tool wear per broken block.")), x + 12, y + 21, TEXT_MUTED);
        String label = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.DYNAMIC ? "DYNAMIC" : "CUSTOM";
        drawPill(ctx, x + w - 90, y + 10, 78, 18, label, editable ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK, editable ? 0xFFFFFFFF : TEXT_DIM);
    }

    private void drawCustomDifficultyValueRow(GuiGraphics ctx, int x, int y, int w, int mx, int my, String title, String value, String description, EditBox field) {
        boolean customMode = ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM, editable = canEditSettings() && !isServerDifficultyLocked() && customMode;
        boolean hover = editable && contains(mx, my, x, y, w, 34);
        drawBox(ctx, x, y, w, 34, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawString(font, Component.literal(title), x + 12, y + 6, editable ? TEXT : TEXT_MUTED);
        // Outside CUSTOM mode the row explains how to enable editing instead of describing the
        // value.
        ctx.drawString(font, Component.literal(customMode ? description : "Set mode to CUSTOM to edit this value."), x + 12, y + 19, editable ? TEXT_MUTED : TEXT_DIM);
        drawMiniButton(ctx, x + w - 110, y + 8, 22, 18, "-", editable && ModConfig.customDurabilityMultiplier > ModConfig.MIN_CUSTOM_DURABILITY, mx, my);
        // Draws the durability field with an "x" suffix after the number.
        drawNumberInput(ctx, field, x + w - 84, y + 8, 46, 18, value, editable, "x", mx, my);
        drawMiniButton(ctx, x + w - 34, y + 8, 22, 18, "+", editable && ModConfig.customDurabilityMultiplier < ModConfig.MAX_CUSTOM_DURABILITY, mx, my);
    }

    private void drawSearchBox(GuiGraphics ctx, int mx, int my) {
        int sx = searchX(), sy = searchY();
        boolean focused = searchField != null && searchField.isFocused();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, sx, sy, searchW(), 18);
        drawBox(ctx, sx, sy, searchW(), 18, PANEL_DARK, focused ? ACCENT : (hover ? BORDER : BORDER_SOFT));
        String value = searchField != null ? searchField.getValue() : "";
        if (value.isEmpty()) ctx.drawString(font, Component.literal(editable ? "Search for a block..." : "Server controlled"), sx + 6, sy + 5, TEXT_DIM);
        else ctx.drawString(font, Component.literal(value), sx + 6, sy + 5, editable ? TEXT : TEXT_DIM);
        // The cursor is drawn for 500 ms and hidden for the next 500 ms, based on the system
        // clock.
        if (editable && focused && System.currentTimeMillis() / 500L % 2 == 0) {
            int cursorX = sx + 6 + font.width(value);
            ctx.fill(cursorX, sy + 4, cursorX + 1, sy + 14, TEXT);
        }
    }

    private void drawSuggestions(GuiGraphics ctx, int mx, int my) {
        int x = searchX(), y = suggestionY(), w = searchW();
        // Draws at most five rows, fewer when the scroll is near the end of the list.
        int visible = Math.min(MAX_SUGG, suggestions.size() - suggScroll);
        int h = visible * SUGG_H;
        drawBox(ctx, x, y, w, h, PANEL_DARK, ACCENT_DARK);
        for (int i = 0; i < visible; i++) {
            String id = suggestions.get(suggScroll + i); boolean supported = toolCache.containsKey(id);
            int rowY = y + i * SUGG_H;
            boolean hover = canEditSettings() && supported && contains(mx, my, x, rowY, w, SUGG_H);
            if (hover) ctx.fill(x + 1, rowY + 1, x + w - 1, rowY + SUGG_H - 1, SURFACE_HOVER);
            ItemStack blockIcon = iconCache.getOrDefault(id, ItemStack.EMPTY);
            if (!blockIcon.isEmpty()) ctx.renderFakeItem(blockIcon, x + 4, rowY + 2);
            String name = trim(shortBlockName(id), 30);
            ctx.drawString(font, Component.literal(name), x + 25, rowY + 6, supported ? TEXT : DANGER);
            if (supported) {
                ItemStack toolIcon = toolIconFor(toolCache.get(id));
                if(!toolIcon.isEmpty()) ctx.renderFakeItem(toolIcon, x + w - 24, rowY + 2);
            } else ctx.drawString(font, Component.literal("Unsupported"), x + w - 78, rowY + 6, DANGER);
        }
        // The "+N more" count is the total minus five and does not change as the dropdown scrolls.
        if (suggestions.size() > MAX_SUGG) { String more = "+" + (suggestions.size() - MAX_SUGG) + " more"; ctx.drawCenteredString(font, Component.literal(more), x + w / 2, y + h + 4, TEXT_DIM); }
    }

    private void drawEntryList(GuiGraphics ctx, int mx, int my) {
        int x = entryListX(), w = entryListW(), titleY = listTitleY();
        int count = ModConfig.customEntries.size();
        ctx.drawString(font, Component.literal("Saved Blocks"), x, titleY, TEXT_DIM);
        // The hint appears only when there are more entries than slots, the same condition as the
        // scrollbar.
        if(count > visibleCardSlots()) { String hint = "Scroll"; ctx.drawString(font, Component.literal(hint), x + w - font.width(hint) - 16, titleY, TEXT_DIM); }
        if (count == 0) {
            drawBox(ctx, x, entryListY(), w, emptyListH(), PANEL_DARK, BORDER_SOFT);
            // Both lines are centered in the empty box. Their y offsets are at least 18 and 34 so
            // they stay inside a short box.
            ctx.drawCenteredString(font, Component.literal("No custom blocks added yet"), x + w / 2, entryListY() + Math.max(18, emptyListH() / 2 - 8), TEXT_MUTED);
            ctx.drawCenteredString(font, Component.literal("Search above and pick a supported or Silk Touch block."), x + w / 2, entryListY() + Math.max(34, emptyListH() / 2 + 8), TEXT_DIM);
            return;
        }
        // Fewer cards are drawn when the scroll leaves fewer entries than slots.
        int visible = Math.min(visibleCardSlots(), count - cardScroll);
        for (int i = 0; i < visible; i++) drawEntryCard(ctx, ModConfig.customEntries.get(cardScroll + i), i, mx, my);
        drawCardScrollbar(ctx, mx, my);
    }

    private void drawEntryCard(GuiGraphics ctx, ModConfig.CustomEntry entry, int slot, int mx, int my) {
        int x = entryListX(), y = cardY(slot), w = entryListW(); boolean expanded = isExpandedSlot(slot); int cardHeight = cardHeight(slot); boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, x, y, w, cardHeight);
        drawBox(ctx, x, y, w, cardHeight, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ItemStack icon = iconCache.getOrDefault(entry.blockId, ItemStack.EMPTY);
        if (!icon.isEmpty()) ctx.renderFakeItem(icon, x + 9, y + 8);
        // Estimates about 6 units per character. With w = 390 the name gets (390 - 78 - 38) / 6 =
        // 45 characters, and never fewer than 8.
        int maxNameChars = Math.max(8, (mainToggleX(x, w) - (x + 38)) / 6);
        ctx.drawString(font, Component.literal(trim(shortBlockName(entry.blockId), maxNameChars)), x + 32, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.drawString(font, Component.literal(toolLabel(entry.toolType)), x + 32, y + 19, TEXT_DIM);
        // An enabled entry keeps the bright pill only when the player may edit. Otherwise it is
        // dimmed, and OFF always uses the dark pill.
        drawPill(ctx, mainToggleX(x, w), y + 8, 44, 16, entry.enabled ? "ON" : "OFF", entry.enabled ? (editable ? ACCENT : ACCENT_DARK) : PANEL_DARK, entry.enabled && editable ? 0xFFFFFFFF : TEXT_DIM);
        drawMiniButton(ctx, expandX(x, w), y + 8, 22, 16, expanded ? "v" : ">", editable, mx, my);
        if (expanded) {
            int detailY = detailsY(y);
            // The 40-unit details box fits inside the 44 units that cardHeight() reserves for it.
            drawBox(ctx, x + 8, detailY, w - 16, 40, PANEL_DARK, BORDER_SOFT);
            int groupY = detailY + 5;
            ctx.drawString(font, Component.literal("Count"), x + 18, groupY + 10, TEXT_DIM);
            EditBox countField = cardCountFields != null && slot < cardCountFields.length ? cardCountFields[slot] : null;
            drawMiniButton(ctx, detailsCountDownX(x), groupY + 6, 14, 16, "-", editable && entry.count > ModConfig.MIN_CUSTOM_BLOCK_LIMIT, mx, my);
            drawNumberInput(ctx, countField, detailsCountInputX(x), groupY + 6, detailsCountInputW(), 16, String.valueOf(entry.count), editable, "", mx, my);
            drawMiniButton(ctx, detailsCountUpX(x), groupY + 6, 14, 16, "+", editable && entry.count < currentCustomBlockLimit(), mx, my);
            ctx.drawString(font, Component.literal("Tool"), x + 168, groupY + 10, TEXT_DIM);
            ItemStack toolIcon = toolIconFor(entry.toolType);
            if (!toolIcon.isEmpty()) ctx.renderFakeItem(toolIcon, detailsToolX(x, w), groupY + 6);
            else if ("ANY".equals(entry.toolType)) drawPill(ctx, detailsToolX(x, w) - 4, groupY + 6, 24, 16, "N/A", SURFACE_2, TEXT_DIM);
            drawPill(ctx, detailsDeleteX(x, w), groupY + 6, 28, 16, "Del", SURFACE_2, editable ? DANGER : TEXT_DIM);
        }
    }

    private void drawCardScrollbar(GuiGraphics ctx, int mx, int my) {
        int count = ModConfig.customEntries.size(), visible = visibleCardSlots();
        // No scrollbar is drawn when every entry fits.
        if(count <= visible) return;
        int trackX = scrollbarX(), trackY = entryListY(), trackH = Math.max(24, listBottomY() - entryListY());
        // Example: trackH 186, 10 entries, 5 visible gives thumbH 93 and travel 93. At cardScroll
        // 2 the thumb sits 93 * 2 / 5 = 37 units down.
        int thumbH = scrollbarThumbH(trackH, count, visible), thumbY = scrollbarThumbY(trackY, trackH, thumbH, count, visible);
        boolean hover = contains(mx, my, trackX - 3, trackY, 10, trackH), thumbHover = contains(mx, my, trackX - 3, thumbY, 10, thumbH);
        ctx.fill(trackX, trackY, trackX + 4, trackY + trackH, PANEL_DARK); ctx.fill(trackX + 1, trackY + 1, trackX + 3, trackY + trackH - 1, BORDER_SOFT);
        ctx.fill(trackX - 1, thumbY, trackX + 5, thumbY + thumbH, draggingCardScrollbar || thumbHover ? ACCENT_HOVER : (hover ? ACCENT : ACCENT_DARK)); ctx.fill(trackX, thumbY + 1, trackX + 4, thumbY + thumbH - 1, draggingCardScrollbar || thumbHover ? ACCENT_HOVER : ACCENT);
    }

    // -- Interaction ------------------------------------------------------------
    @Override
    public boolean mouseClicked(double rawMouseX, double rawMouseY, int button) {
        // Only left clicks in the custom view with no dropdown are handled here. Everything else
        // goes to the default widget handling.
        if (button == 0 && customPanelOpen && suggestions.isEmpty()) {
            int mouseX = toVirtualX(rawMouseX), mouseY = toVirtualY(rawMouseY);
            // The scrollbar is tested before the cards and starts a drag that lasts until release.
            if (isOnCardScrollbar(mouseX, mouseY)) { draggingCardScrollbar = true; updateCardScrollFromMouse(mouseY); return true; }
            for (int slot = 0; slot < visibleCardSlots(); slot++) {
                int index = cardScroll + slot; if (index >= ModConfig.customEntries.size()) break;
                int y = cardY(slot), h = cardHeight(slot);
                if (!contains(mouseX, mouseY, entryListX(), y, entryListW(), h)) continue;
                // Clicks on a control are passed to super, so the transparent button there handles
                // them instead of collapsing the card.
                if (isCardControlArea(slot, mouseX, mouseY)) break;
                // Any other click inside a card opens or closes its details, including clicks in
                // the expanded details area.
                toggleCardDetails(slot); return true;
            }
        }
        return super.mouseClicked(rawMouseX, rawMouseY, button);
    }

    @Override
    public boolean mouseDragged(double rawMouseX, double rawMouseY, int button, double dragX, double dragY) {
        // While dragging, every move maps the cursor's y to a scroll position, even outside the
        // track.
        if (button == 0 && draggingCardScrollbar) { updateCardScrollFromMouse(toVirtualY(rawMouseY)); return true; }
        return super.mouseDragged(rawMouseX, rawMouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double rawMouseX, double rawMouseY, int button) {
        // Releasing the left button ends the drag, and the release is consumed.
        if (button == 0 && draggingCardScrollbar) { draggingCardScrollbar = false; return true; }
        return super.mouseReleased(rawMouseX, rawMouseY, button);
    }

    private boolean isCardControlArea(int slot, int mouseX, int mouseY) {
        int x = entryListX(), w = entryListW(), y = cardY(slot);
        // The ON/OFF pill counts on every card. The detail controls count only on the expanded
        // one.
        if (contains(mouseX, mouseY, mainToggleX(x, w), y + 8, 44, 16)) return true;
        if(!isExpandedSlot(slot)) return false;
        int controlY = detailsControlY(y);
        return contains(mouseX, mouseY, detailsCountDownX(x), controlY, 14, 16)
                || contains(mouseX, mouseY, detailsCountInputX(x), controlY, detailsCountInputW(), 16)
                || contains(mouseX, mouseY, detailsCountUpX(x), controlY, 14, 16)
                || contains(mouseX, mouseY, detailsRequirementX(x, w), controlY, 16, 16)
                || contains(mouseX, mouseY, detailsDeleteX(x, w), controlY, 28, 16);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int virtualMouseX = toVirtualX(mouseX), virtualMouseY = toVirtualY(mouseY);
        // One entry per wheel notch: scrolling up moves toward the start of the list.
        if (customPanelOpen && suggestions.isEmpty() && isInEntryList(virtualMouseX, virtualMouseY)) { scrollCards(verticalAmount > 0 ? -1 : 1); return true; }
        if (customPanelOpen && !suggestions.isEmpty() && contains(virtualMouseX, virtualMouseY, searchX(), suggestionY(), searchW(), Math.min(MAX_SUGG, suggestions.size()) * SUGG_H)) {
            // The dropdown scroll is clamped to 0..size-5 and buttons are resynced, because each
            // row button reads suggScroll when clicked.
            int max = Math.max(0, suggestions.size() - MAX_SUGG); suggScroll = Math.max(0, Math.min(suggScroll + (verticalAmount > 0 ? -1 : 1), max));
            syncButtonStates(); return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void drawDoneButton(GuiGraphics ctx, int mx, int my) {
        int x = doneX(), y = doneY(); boolean hover = contains(mx, my, x, y, 116, 22);
        drawBox(ctx, x, y, 116, 22, hover ? ACCENT_HOVER : ACCENT, hover ? ACCENT_HOVER : ACCENT);
        ctx.drawCenteredString(font, Component.literal("Done"), x + 58, y + 7, 0xFFFFFFFF);
    }

    // -- Low-level drawing ------------------------------------------------------
    private void drawToggle(GuiGraphics ctx, int x, int y, int w, int h, boolean on, boolean hover) { drawToggle(ctx, x, y, w, h, on, hover, true); }
    private void drawToggle(GuiGraphics ctx, int x, int y, int w, int h, boolean on, boolean hover, boolean editable) {
        // Only an editable ON toggle uses the bright accent. A locked ON toggle stays dim, and OFF
        // is dark in both cases.
        int bg = editable ? (on ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK) : (on ? ACCENT_DARK : PANEL_DARK);
        drawBox(ctx, x, y, w, h, bg, on ? ACCENT_DARK : BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal(on ? "ON" : "OFF"), x + w / 2, y + 5, editable && on ? 0xFFFFFFFF : TEXT_DIM);
    }
    private void drawSettingsGlyph(GuiGraphics ctx, int x, int y, boolean hover) {
        int ring = hover ? ACCENT_HOVER : ACCENT, inner = hover ? SURFACE_HOVER : SURFACE_2;
        // Four tabs around a square, with a hollow inner square and a dot in the middle.
        ctx.fill(x + 6, y, x + 12, y + 3, ring); ctx.fill(x + 6, y + 15, x + 12, y + 18, ring);
        ctx.fill(x, y + 6, x + 3, y + 12, ring); ctx.fill(x + 15, y + 6, x + 18, y + 12, ring);
        ctx.fill(x + 3, y + 3, x + 15, y + 15, ring); ctx.fill(x + 6, y + 6, x + 12, y + 12, inner); ctx.fill(x + 8, y + 8, x + 10, y + 10, ring);
    }
    private void drawMiniButton(GuiGraphics ctx, int x, int y, int w, int h, String label, boolean enabled, int mx, int my) {
        boolean hover = enabled && contains(mx, my, x, y, w, h);
        // A disabled mini button uses the dark fill and ignores hover.
        int bg = enabled ? (hover ? SURFACE_HOVER : SURFACE_2) : PANEL_DARK;
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT); ctx.drawCenteredString(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, enabled ? TEXT : TEXT_DIM);
    }
    private void drawNumberInput(GuiGraphics ctx, EditBox field, int x, int y, int w, int h, String fallbackValue, boolean editable, String suffix, int mx, int my) {
        boolean focused = editable && field != null && field.isFocused(), hover = editable && contains(mx, my, x, y, w, h);
        drawBox(ctx, x, y, w, h, editable ? PANEL_DARK : SURFACE, focused ? ACCENT : (hover ? BORDER : BORDER_SOFT));
        // An editable box shows the live field text, and a locked one shows the stored value
        // passed in.
        String value = editable && field != null ? field.getValue() : fallbackValue; String displayValue = value + suffix;
        // Centers value plus suffix with at least 4 units of padding. Example: w = 46 and text
        // width 12 gives textX = x + 17.
        int textX = x + Math.max(4, (w - font.width(displayValue)) / 2), textY = y + Math.max(4, (h - 8) / 2);
        ctx.drawString(font, Component.literal(value), textX, textY, editable ? TEXT : TEXT_DIM);
        if(!suffix.isEmpty()) ctx.drawString(font, Component.literal(suffix), textX + font.width(value), textY, TEXT_MUTED);
        // The cursor follows the typed text but is clamped 3 units inside the right edge.
        if(focused && System.currentTimeMillis() / 500L % 2 == 0) { int cursorX = Math.min(x + w - 3, textX + font.width(value) + 1); ctx.fill(cursorX, y + 3, cursorX + 1, y + h - 3, TEXT); }
    }
    private void drawPill(GuiGraphics ctx, int x, int y, int w, int h, String label, int bg, int fg) { drawBox(ctx, x, y, w, h, bg, BORDER_SOFT); ctx.drawCenteredString(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, fg); }
    /**
     * A one-unit border is made by filling the full rectangle and then filling it again inset by
     * one.
     */
    private void drawBox(GuiGraphics ctx, int x, int y, int w, int h, int fill, int border) { ctx.fill(x, y, x + w, y + h, border); ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill); }
    /**
     * Bounds are half-open: x itself is inside, x + w is not.
     */
    private boolean contains(int mx, int my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    private float uiScale() {
        // Without a client instance it falls back to the reference scale, which makes desired
        // equal 1.
        double guiScale = minecraft != null ? minecraft.getWindow().getGuiScale() : REFERENCE_GUI_SCALE;
        double desired = REFERENCE_GUI_SCALE / Math.max(1.0D, guiScale);
        double maxFit = Math.min(width / (double) (PANEL_W + 16), height / (double) (PANEL_H + 16));
        // Example: guiScale 2 on a 960x400 screen gives desired 1.0 and maxFit 400 / 486 ≈ 0.82,
        // so the scale is 0.82. It never goes below 0.25.
        return (float) Math.max(0.25D, Math.min(desired, maxFit));
    }
    /**
     * The virtual width the scaled screen covers, at least panel plus margin. Example: width 960
     * at scale 0.82 gives 1171.
     */
    private int layoutW() { return Math.max(PANEL_W + 16, (int) Math.ceil(width / uiScale())); }
    private int layoutH() { return Math.max(PANEL_H + 16, (int) Math.ceil(height / uiScale())); }
    /**
     * Screen positions are rounded, so at fractional scales widget hit boxes can sit up to half a
     * unit away from the drawn boxes.
     */
    private int toScreenX(int virtualX) { return Math.round(virtualX * uiScale()); }
    private int toScreenY(int virtualY) { return Math.round(virtualY * uiScale()); }
    /**
     * Sizes are at least 1, so a widget never gets zero width or height however small the scale.
     */
    private int toScreenSize(int virtualSize) { return Math.max(1, Math.round(virtualSize * uiScale())); }
    /**
     * Mouse positions are floored back into virtual units. Example: 82 at scale 0.82 gives 100.
     */
    private int toVirtualX(double screenX) { return (int) Math.floor(screenX / uiScale()); }
    private int toVirtualY(double screenY) { return (int) Math.floor(screenY / uiScale()); }

    // Layout helpers
    private int panelX() { return layoutW() / 2 - panelW() / 2; }
    private int panelY() { return layoutH() / 2 - panelH() / 2; }
    private int panelW() { return PANEL_W; }
    private int panelH() { return PANEL_H; }
    private int contentX() { return panelX() + PAD; }
    private int contentW() { return Math.max(1, panelW() - PAD * 2); }
    private int entryListX() { return contentX(); }
    private int entryListW() { return Math.max(1, contentW() - SCROLLBAR_GUTTER); }
    /**
     * With the full-size rows, featureY(1) = panelY + 76 + 1 * (42 + 8) = panelY + 126.
     */
    private int featureY(int index) { return panelY() + (panelH() < 360 ? 64 : 76) + index * (featureH() + featureGap()); }
    /**
     * 28 units below the last feature row leave room for the Advanced section label drawn 16 units
     * above. That places it at panelY + 246.
     */
    private int customOpenY() { return featureY(2) + featureH() + 28; }
    private int settingsButtonX() { return panelX() + panelW() - PAD - settingsButtonW(); }
    private int settingsButtonY() { return panelY() + 14; }
    private int settingsButtonW() { return 126; }
    private int settingsButtonH() { return 20; }
    private int settingsResetX() { return panelX() + panelW() - PAD - settingsResetW(); }
    private int settingsResetY() { return panelY() + 56; }
    private int settingsResetW() { return 52; }
    private int supportBarY() { return doneY(); }
    private int supportGroupW() { return 178; }
    private int supportButtonW() { return 68; }
    private int supportButtonX() { return contentX() + 100; }
    private int supportButtonY() { return supportBarY() + 3; }
    /**
     * Two columns with a 4-unit gap: (408 - 4) / 2 = 202 units each.
     */
    private int settingsCardW() { return Math.max(1, (contentW() - SETTINGS_CARD_GAP) / 2); }
    /**
     * Even cards go in the left column and odd cards in the right, so cards 2n and 2n+1 share a
     * row.
     */
    private int settingsCardX(int card) { return contentX() + (card % 2) * (settingsCardW() + SETTINGS_CARD_GAP); }
    /**
     * Cards 0..3 form the two Behavior rows, and cards 4..9 the three Mining & Tools rows.
     */
    private int settingsCardY(int card) { return card < 4 ? settingsGeneralY(card) : advancedSettingsY(card); }
    private int settingsGeneralY(int card) { return settingsGeneralBaseY() + settingsRowOffset(card / 2, 0); }
    private int settingsGeneralBaseY() { return panelY() + 100; }
    private int settingsGeneralLabelY() { return panelY() + 84; }
    private int advancedSettingsLabelY() { return advancedSettingsBaseY() - 16; }
    /**
     * The Mining & Tools block starts 20 units below the Behavior block. With no drawer open that
     * is panelY + 184 + 20 = panelY + 204.
     */
    private int advancedSettingsBaseY() { return settingsGeneralEndY() + 20; }
    private int settingsGeneralEndY() {
        // settingsGeneralY(2) already includes a drawer under row 0. This adds one more only when
        // the open drawer belongs to row 1 (cards 2 or 3).
        int end = settingsGeneralY(2) + SETTINGS_CARD_H;
        if (isSettingsRowExpanded(0, 1)) end += SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        return end;
    }
    /**
     * Card indices 4..9 map to rows 0..2 of the advanced block.
     */
    private int advancedSettingsY(int index) { return advancedSettingsBaseY() + settingsRowOffset((index - 4) / 2, 4); }
    /**
     * Sums the rows above: 44 units each, plus 54 for a row whose drawer is open. Example: with
     * card 5 open, card 6 sits at advancedSettingsBaseY() + 44 + 54 = +98.
     */
    private int settingsRowOffset(int row, int firstCard) {
        int offset = 0;
        for (int i = 0; i < row; i++) {
            offset += SETTINGS_CARD_H + SETTINGS_CARD_GAP;
            if (isSettingsRowExpanded(firstCard, i)) offset += SETTINGS_DRAWER_H + SETTINGS_CARD_GAP;
        }
        return offset;
    }
    private boolean isSettingsRowExpanded(int firstCard, int row) {
        // The row's left card is firstCard + row * 2. The row counts as expanded if either of its
        // two cards is open.
        int firstRowCard = firstCard + row * 2;
        return expandedSettingsCard == firstRowCard || expandedSettingsCard == firstRowCard + 1;
    }
    /**
     * The drawer starts one card gap below its own card's top row, spanning the full content
     * width.
     */
    private int settingsDrawerY(int card) { return settingsCardY(card) + SETTINGS_CARD_H + SETTINGS_CARD_GAP; }
    private int settingsDrawerControlY(int card) { return settingsDrawerY(card) + 16; }
    /**
     * The toggle is 46 units wide, ending 12 units from the content edge.
     */
    private int settingsDrawerToggleX() { return contentX() + contentW() - 58; }
    private int settingsDrawerValueX() { return contentX() + contentW() - 74; }
    /**
     * Reserve controls: minus 18 wide, field 38 wide starting 20 units later, plus 60 units after
     * the minus. This leaves 2-unit gaps.
     */
    private int settingsReserveDownX() { return contentX() + contentW() - 94; }
    private int settingsReserveFieldX() { return settingsReserveDownX() + 20; }
    private int settingsReserveUpX() { return settingsReserveDownX() + 60; }
    /**
     * Card 9, and any other index, falls through to the reserve title.
     */
    private String settingsDrawerTitle(int card) { return switch(card) { case 0 -> "Tool Protection"; case 1 -> "Focused Drops"; case 2 -> "Mod Break Sounds"; case 3 -> "Sakura Fall Animation"; case 4 -> "Shovel Area"; case 5 -> "Start Mode"; case 6 -> "Mixed Ores"; case 7 -> "Break Tree Leaves"; case 8 -> "Low Durability Warning"; default -> "Tool Reserve"; }; }
    /**
     * The descriptions are cut to the drawer width by fit() in drawSettingsDrawer().
     */
    private String settingsDrawerDescription(int card) { return switch(card) { case 0 -> "Stops mod actions before the tool reaches zero durability."; case 1 -> "Places broken drops at one point in front of you."; case 2 -> "Uses enhanced sounds for mod-triggered breaks."; case 3 -> "Shows sakura particles while Tree Feller removes leaves."; case 4 -> "Choose the flat digging area: 3x3 or 5x5."; case 5 -> "SNEAK needs crouching; ALWAYS works on every valid hit."; case 6 -> "Lets connected ores of different types join one vein."; case 7 -> "Breaks nearby leaves with logs; OFF lets them decay."; case 8 -> "Plays an alert when Tool Protection stops an action."; default -> "Reserves durability before protection stops."; }; }
    /**
     * Row heights switch to compact values only for panels under 360 units tall.
     */
    private int featureH() { return panelH() < 360 ? 32 : FEATURE_H; }
    private int featureGap() { return panelH() < 360 ? 4 : FEATURE_GAP; }
    private int customOpenH() { return panelH() < 360 ? 44 : 54; }
    private int customWorldY() { return panelY() + 86; }
    private int customDifficultyY() { return panelY() + 130; }
    /**
     * The durability row at panelY+130 is 34 tall, so with it the search label moves down to +180.
     * Without it the label is at +136.
     */
    private int customSearchLabelY() { return panelY() + (usesCustomDurability() ? 180 : 136); }
    private boolean usesCustomDurability() { return ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM; }
    private int searchX() { return contentX(); }
    private int searchY() { return customSearchLabelY() + 4; }
    private int searchW() { return contentW(); }
    /**
     * The dropdown starts 3 units below the 18-unit search box.
     */
    private int suggestionY() { return searchY() + 21; }
    /**
     * Example in CUSTOM mode: min(180 + 40, 434 - 82) gives panelY + 220, and the cards start at
     * +236.
     */
    private int listTitleY() { return Math.min(customSearchLabelY() + 40, doneY() - 82); }
    private int entryListY() { return listTitleY() + 16; }
    /**
     * Adds the heights of earlier slots, so every slot after an expanded card moves down by 47
     * units.
     */
    private int cardY(int slot) {
        int y = entryListY();
        for (int i = 0; i < slot; i++) y += cardHeight(i) + CARD_GAP;
        return y;
    }
    // An expanded card adds the gap and the details area below its header row.
    private int cardHeight(int slot) { return isExpandedSlot(slot) ? CARD_H + CARD_GAP + CARD_DETAILS_H : CARD_H; }
    private boolean isExpandedSlot(int slot) { return cardScroll + slot == expandedCardIndex; }
    /**
     * An empty list clamps to 0. The upper bound uses visibleCardSlots() at the current scroll.
     */
    private void clampCardScroll() { int max = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots()); cardScroll = Math.max(0, Math.min(cardScroll, max)); }
    private int doneY() { return panelY() + panelH() - 36; }
    private int doneX() { return panelX() + panelW() - PAD - 116; }
    /**
     * The list ends 12 units above the Done button (panelY + 422), but always leaves room for at
     * least one card.
     */
    private int listBottomY() { return Math.max(entryListY() + CARD_H, doneY() - 12); }
    /**
     * Greedy fit from cardScroll. Example: 186 units fit five plain cards (31 + 4 * 34 = 167);
     * with the first card expanded, 78 + 3 * 34 = 180 fits four.
     */
    private int visibleCardSlots() {
        int available = Math.max(CARD_H, listBottomY() - entryListY());
        int used = 0, slots = 0;
        while (cardScroll + slots < ModConfig.customEntries.size()) {
            int height = cardHeight(slots), next = used + (slots == 0 ? 0 : CARD_GAP) + height;
            // The first card is always counted even if taller than the space. The result is at
            // least 1, even with no entries.
            if(slots > 0 && next > available) break;
            used = next; slots++;
        }
        return Math.max(1, slots);
    }
    /**
     * The empty-list box is at least 58 units tall, so both of its text lines fit.
     */
    private int emptyListH() { return Math.max(58, listBottomY() - entryListY()); }
    private int mainToggleX(int x, int w) { return x + w - 78; }
    private int expandX(int x, int w) { return x + w - 28; }
    private int detailsY(int cardTop) { return cardTop + CARD_H + CARD_GAP; }
    private int detailsControlY(int cardTop) { return detailsY(cardTop) + 11; }
    private int detailsCountDownX(int x) { return x + 56; }
    private int detailsCountInputX(int x) { return x + 72; }
    private int detailsCountInputW() { return 30; }
    private int detailsCountUpX(int x) { return x + 106; }
    private int detailsToolX(int x, int w) { return x + w - 150; }
    private int detailsRequirementX(int x, int w) { return x + w - 122; }
    private int detailsDeleteX(int x, int w) { return x + w - 40; }
    private int scrollbarX() { return contentX() + contentW() - 7; }
    /**
     * The thumb is proportional to visible / count, but never shorter than 24 units.
     */
    private int scrollbarThumbH(int trackH, int count, int visible) { return Math.max(24, trackH * visible / count); }
    private int scrollbarThumbY(int trackY, int trackH, int thumbH, int count, int visible) {
        // Both divisors are at least 1, so a full track or a zero scroll range cannot divide by
        // zero.
        int maxScroll = Math.max(1, count - visible), travel = Math.max(1, trackH - thumbH);
        return trackY + travel * cardScroll / maxScroll;
    }
    /**
     * Covers the full content width, including the scrollbar gutter, from the list top to
     * listBottomY().
     */
    private boolean isInEntryList(int mouseX, int mouseY) { return contains(mouseX, mouseY, contentX(), entryListY(), contentW(), listBottomY() - entryListY()); }
    private boolean isOnCardScrollbar(int mouseX, int mouseY) {
        int trackH = Math.max(24, listBottomY() - entryListY());
        // The hit area is 14 units wide, wider than the 4-unit track, and is active only while the
        // scrollbar is drawn.
        return ModConfig.customEntries.size() > visibleCardSlots() && contains(mouseX, mouseY, scrollbarX() - 5, entryListY(), 14, trackH);
    }
    /**
     * Buttons are re-synced only when the scroll actually changed; with a card expanded, the cards
     * below it move, so the layout is rebuilt too.
     */
    private void scrollCards(int amount) {
        int max = Math.max(0, ModConfig.customEntries.size() - visibleCardSlots());
        int next = Math.max(0, Math.min(cardScroll + amount, max));
        if(next != cardScroll) { cardScroll = next; syncButtonStates(); if(expandedCardIndex >= 0) rebuildLayout(); }
    }
    private void updateCardScrollFromMouse(double mouseY) {
        int count = ModConfig.customEntries.size(), visible = visibleCardSlots();
        int trackY = entryListY(), trackH = Math.max(24, listBottomY() - entryListY());
        int thumbH = scrollbarThumbH(trackH, count, visible), maxScroll = Math.max(0, count - visible), travel = Math.max(1, trackH - thumbH);
        // Centers the thumb on the cursor. Example: cursor at trackY + 100 with thumbH 93 gives
        // 53.5, and 53.5 / 93 * 5 ≈ 2.88 rounds to scroll 3.
        double relative = Math.max(0, Math.min(mouseY - trackY - thumbH / 2.0, travel));
        // scrollCards clamps the rounded index to 0..maxScroll and acts only when the scroll changes.
        scrollCards((int) Math.round(relative / travel * maxScroll) - cardScroll);
    }

    // Misc helpers
    private String shortBlockName(String id) { return id != null && id.contains(":") ? id.split(":", 2)[1] : String.valueOf(id); }
    /**
     * Counts characters, not pixels. Example: "deepslate_diamond_ore" with max 10 becomes
     * "deepslat..".
     */
    private String trim(String text, int max) { if (text == null) return ""; return text.length() <= max ? text : text.substring(0, Math.max(0, max - 2)) + ".."; }
    /**
     * Measures real text width, removing one character at a time until the text plus ".." fits.
     * With no room at all it returns only the dots.
     */
    private String fit(String text, int maxWidth) {
        if (text == null || maxWidth <= 0) return ""; if (font.width(text) <= maxWidth) return text;
        String suffix = ".."; int end = text.length();
        while (end > 0 && font.width(text.substring(0, end) + suffix) > maxWidth) end--;
        return text.substring(0, end) + suffix;
    }
    private String toolLabel(String tool) {
        if ("PICKAXE".equals(tool)) return "Pickaxe"; if ("SHOVEL".equals(tool)) return "Shovel";
        if ("AXE".equals(tool)) return "Axe"; if ("HOE".equals(tool)) return "Hoe";
        if ("ANY".equals(tool)) return "Any tool";
        return "Tool";
    }
    /**
     * Returns EMPTY when no level is loaded, so icons are left blank on screens opened outside a
     * world.
     */
    private ItemStack iconStack(Item item) { if(minecraft == null || minecraft.level == null) return ItemStack.EMPTY; return new ItemStack(item); }
    private ItemStack toolIconFor(String tool) { if ("PICKAXE".equals(tool)) return iconStack(Items.IRON_PICKAXE); if ("SHOVEL".equals(tool)) return iconStack(Items.IRON_SHOVEL); if ("AXE".equals(tool)) return iconStack(Items.IRON_AXE); if ("HOE".equals(tool)) return iconStack(Items.IRON_HOE); return ItemStack.EMPTY; }
    /**
     * Tags are checked in order pickaxe, shovel, axe, hoe, so a block in several tags gets the
     * first match. A block in none gets ANY.
     */
    private String preferredToolFor(BlockState state) { if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) return "PICKAXE"; if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) return "SHOVEL"; if (state.is(BlockTags.MINEABLE_WITH_AXE)) return "AXE"; if (state.is(BlockTags.MINEABLE_WITH_HOE)) return "HOE"; return "ANY"; }
    private int currentCustomBlockLimit() { return ModConfig.MAX_BLOCKS; }
    /**
     * Calls syncButtonStates() only when ModConfig.clampCustomEntryCounts() returns true.
     */
    private void refreshCustomEntryCounts() { if(ModConfig.clampCustomEntryCounts()) syncButtonStates(); }
    /**
     * The lock applies only in a level that is not hosted by this client and only without edit
     * rights. In singleplayer, difficulty stays editable.
     */
    private boolean isServerDifficultyLocked() { return minecraft != null && minecraft.level != null && !minecraft.hasSingleplayerServer() && !canEditSettings(); }
    private boolean isCustomDifficultyEditable() { return ModConfig.difficultyControlMode == ModConfig.DifficultyControlMode.CUSTOM && !isServerDifficultyLocked(); }
    private boolean canEditSettings() { return AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings(); }
    private boolean isServerControlled() { return AllInOneVeinMinerTreeFelleClient.serverControlled; }
    /**
     * Every edit path calls this first. On refusal it also asks the server for its config, so the
     * screen catches up with server values.
     */
    private boolean beginEditSettings() { if(canEditSettings()) return true; AllInOneVeinMinerTreeFelleClient.requestServerConfig(); return false; }
    /**
     * Each change is written locally and then sent to the server immediately.
     */
    private void saveAndSyncSettings() { ModConfig.save(); AllInOneVeinMinerTreeFelleClient.syncSettingsToServer(); }
    private void drawServerDifficultyTooltip(GuiGraphics ctx, int mx, int my) {
        if (!customPanelOpen || !isServerDifficultyLocked()) return;
        // The hover area spans from the difficulty row down to the search label, covering the
        // durability row as well.
        if (contains(mx, my, contentX(), customWorldY(), contentW(), customSearchLabelY() - customWorldY())) queueTooltip(ctx, mx, my, "You cannot change difficulty while connected to a server.", "Custom balancing uses the server's selected values.");
    }
    private void queueTooltip(GuiGraphics ctx, int mx, int my, String line1, String line2) {
        pendingTooltipLine1 = line1; pendingTooltipLine2 = line2;
        pendingTooltipMouseX = mx; pendingTooltipMouseY = my;
    }
    private void drawPendingTooltip(GuiGraphics ctx) {
        if (pendingTooltipLine1 == null || pendingTooltipLine2 == null) return;
        String line1 = pendingTooltipLine1, line2 = pendingTooltipLine2;
        int mx = pendingTooltipMouseX, my = pendingTooltipMouseY;
        // Places the tooltip 12 units right of and below the cursor, then pulls it back so it
        // stays at least 4 units inside the layout on every side.
        int w = Math.max(font.width(line1), font.width(line2)) + 12, h = 28, x = Math.min(mx + 12, layoutW() - w - 4), y = Math.min(my + 12, layoutH() - h - 4);
        x = Math.max(4, x); y = Math.max(4, y);
        ctx.fill(x, y, x + w, y + h, BORDER); ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL_DARK);
        ctx.drawString(font, Component.literal(line1), x + 6, y + 6, TEXT); ctx.drawString(font, Component.literal(line2), x + 6, y + 17, TEXT_MUTED);
    }

    @Override
    public void onClose() {
        // Closing re-clamps entry counts and saves and syncs once more, so edits still held only
        // in memory reach the config and the server before the parent screen returns.
        refreshCustomEntryCounts(); ModConfig.save(); AllInOneVeinMinerTreeFelleClient.syncSettingsToServer();
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
