/*
 * Draws and handles a settings screen with two views. The main view has three feature toggles and
 * a launcher. The custom-block view has difficulty controls, a block search and a paged list of
 * saved entries. Every control is painted by hand in method_25394, while blank-label buttons
 * created in method_25426 sit at the same coordinates and take the clicks. syncButtonStates
 * decides which of those hit areas respond for the current view, dropdown, page and edit rights.
 * Edits write straight into ModConfig's static fields and call ModConfig.save(); closing applies
 * the locked-difficulty rule, saves again and sends the settings to the server before returning to
 * the parent screen.
 */
package in2bubble.gui;

import in2bubble.VeinMinerClient;
import in2bubble.VeinMinerMod;
import in2bubble.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3481;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * The parent screen is kept only to be shown again on close; the registry caches and scroll
 * offsets live per instance and are rebuilt or reset in method_25426.
 */
@Environment(EnvType.CLIENT)
public class ModSettingsScreen extends class_437 {

    /**
     * The panel is a fixed 440 by 470 box centred on the screen; PAD insets content on both sides,
     * so content width is 440 - 2 * 16 = 408.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 470;
    private static final int PAD = 16;

    /**
     * Feature rows are 42 high with an 8 gap, so rows start 50 apart, at offsets 76, 126 and 176
     * from the panel top.
     */
    private static final int FEATURE_H = 42;
    private static final int FEATURE_GAP = 8;
    /**
     * At most five suggestion rows of 19 pixels each, so the dropdown is at most 95 tall.
     */
    private static final int MAX_SUGG = 5;
    private static final int SUGG_H = 19;
    /**
     * Four saved-entry cards per page; card slots are CARD_H + CARD_GAP = 34 apart, so the fourth
     * card starts 102 below the first.
     */
    private static final int MAX_CARDS = 4;
    private static final int CARD_H = 31;
    private static final int CARD_GAP = 3;

    /**
     * Colours are ARGB ints passed to the fill and text calls; the high byte is alpha, so OVERLAY
     * and PANEL are partly see-through while the others are opaque.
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
     * Screen shown again by method_25419 when this one closes.
     */
    private final class_437 parent;

    /**
     * The search widget is re-created on every method_25426 call; code that may run before the
     * first build checks it for null.
     */
    private class_342 searchField;
    /**
     * Block ids matching the current query, supported ones first. It doubles as the dropdown-open
     * flag, since a non-empty list is drawn in place of the entry list.
     */
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Built by buildCaches: iconCache has a key for every resolved block id, toolCache only for
     * those given a tool label, so toolCache.containsKey marks a block as supported.
     */
    private final Map<String, class_1799> iconCache = new HashMap<>();
    private final Map<String, String> toolCache = new HashMap<>();

    /**
     * Selects which view method_25394 draws and which hit areas syncButtonStates enables.
     */
    private boolean customPanelOpen = false;
    /**
     * Index of the first suggestion shown; it is only ever set to 0 in this class, so suggestion
     * slots map to the first MAX_SUGG matches.
     */
    private int suggScroll = 0;
    /**
     * Index of the first saved entry shown; clampCardScroll keeps it within 0..size - MAX_CARDS.
     */
    private int cardScroll = 0;
    /**
     * Last block limit seen by refreshCustomEntryCounts; starting at -1 makes the first refresh
     * count as a change unless the limit itself is -1.
     */
    private int lastCustomBlockLimit = -1;

    private class_4185 treeToggleBtn;
    private class_4185 oreToggleBtn;
    private class_4185 shovelToggleBtn;
    private class_4185 customOpenBtn;
    private class_4185 backBtn;
    private class_4185 doneBtn;
    private class_4185 worldSyncBtn;
    private class_4185 manualDifficultyBtn;
    /**
     * Slot arrays are indexed by on-screen position, not by entry; handlers add cardScroll or
     * suggScroll to find the entry.
     */
    private class_4185[] suggSlotBtns;
    private class_4185[] cardCountDownBtns;
    private class_4185[] cardCountUpBtns;
    private class_4185[] cardToggleBtns;
    private class_4185[] cardDeleteBtns;
    private class_4185 cardScrollUpBtn;
    private class_4185 cardScrollDownBtn;

    /**
     * The title text is fixed; drawShell paints its own heading and may add a suffix to it.
     */
    public ModSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("VeinMiner Settings"));
        this.parent = parent;
    }

    /**
     * Runs on open and again whenever the screen is rebuilt, so every hit area is re-created at
     * coordinates taken from the current width and height.
     */
    @Override
    protected void method_25426() {
        // Asks for the server's config on every open; this screen reads server state only through
        // VeinMinerClient flags on later calls.
        VeinMinerClient.requestServerConfig();
        buildCaches();
        // While the difficulty is locked to the world, the sync flag is forced on so the stored
        // setting agrees with what the rows show.
        if (isServerDifficultyLocked()) {
            ModConfig.allowWorldDifficultySync = true;
        }
        // Clamps saved counts to the current limit before anything is drawn. Its syncButtonStates
        // call may run before the buttons below exist, which is why setActive skips null.
        refreshCustomEntryCounts();
        // Without this, a list that shrank since the last visit could leave the page past the end.
        clampCardScroll();
        suggestions.clear();
        suggScroll = 0;

        // Each feature toggle covers the whole 408-wide row drawn by drawFeatureRow; the handler
        // repeats the canEditSettings check in case the active flag is stale.
        treeToggleBtn = invisibleButton(contentX(), featureY(0), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isTreeEnabled = !ModConfig.isTreeEnabled;
            ModConfig.save();
        });
        oreToggleBtn = invisibleButton(contentX(), featureY(1), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isOreEnabled = !ModConfig.isOreEnabled;
            ModConfig.save();
        });
        shovelToggleBtn = invisibleButton(contentX(), featureY(2), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isShovelEnabled = !ModConfig.isShovelEnabled;
            ModConfig.save();
        });
        // Opening the custom view clears any old query, so the entry list is shown first rather
        // than a dropdown.
        customOpenBtn = invisibleButton(contentX(), customOpenY(), contentW(), 54, () -> {
            customPanelOpen = true;
            clearSearch();
            syncButtonStates();
        });
        // Matches the 74 by 20 box from drawBackButton; dropping focus keeps typed keys from
        // reaching the field once it is hidden.
        backBtn = invisibleButton(panelX() + PAD, panelY() + 56, 74, 20, () -> {
            customPanelOpen = false;
            clearSearch();
            if (searchField != null) searchField.method_25365(false);
            syncButtonStates();
        });
        // Sits exactly over the toggle from drawWorldSyncRow (contentX + 408 - 60 equals panelX +
        // 364). Changing the flag can change the block limit, so counts are re-clamped before
        // saving.
        worldSyncBtn = invisibleButton(panelX() + PANEL_W - 76, customWorldY() + 10, 48, 18, () -> {
            if (!canEditSettings() || isServerDifficultyLocked()) return;
            ModConfig.allowWorldDifficultySync = !ModConfig.allowWorldDifficultySync;
            refreshCustomEntryCounts();
            ModConfig.save();
            syncButtonStates();
        });
        // Covers the difficulty pill. Cycling is refused while world sync is on or locked, which
        // matches the greyed pill, and counts are re-clamped because the limit may follow the new
        // difficulty.
        manualDifficultyBtn = invisibleButton(panelX() + PANEL_W - 130, customDifficultyY() + 9, 102, 18, () -> {
            if (!canEditSettings() || ModConfig.allowWorldDifficultySync || isServerDifficultyLocked()) return;
            ModConfig.modDifficulty = ModConfig.modDifficulty.next();
            refreshCustomEntryCounts();
            ModConfig.save();
            syncButtonStates();
        });

        createSuggestionButtons();
        createCardButtons();

        // Height 18 matches the box that drawSearchBox paints; that method also paints the field's
        // text and cursor.
        searchField = new class_342(field_22793, searchX(), searchY(), searchW(), 18, class_2561.method_43473());
        searchField.method_1880(64);
        searchField.method_1868(TEXT);
        searchField.method_1860(TEXT_MUTED);
        // Every text change rebuilds the suggestion list through updateSuggestions.
        searchField.method_1863(this::updateSuggestions);
        // The field is registered through method_25429, not through method_37063 as the buttons
        // are.
        method_25429(searchField);

        // Centred at the panel bottom (116 wide, so x = width / 2 - 58). It runs the overridden
        // method_25419, so closing by button also saves and syncs.
        doneBtn = invisibleButton(field_22789 / 2 - 58, panelY() + PANEL_H - 36, 116, 22, this::method_25419);
        // A final pass, now that all widgets exist.
        syncButtonStates();
    }

    /**
     * Fixed slots stacked 19 apart under the search box. A click picks suggestions[suggScroll +
     * slot] and ignores empty or unsupported rows, so slot 3 does nothing when there are only two
     * matches.
     */
    private void createSuggestionButtons() {
        suggSlotBtns = new class_4185[MAX_SUGG];
        for (int i = 0; i < MAX_SUGG; i++) {
            int slot = i;
            suggSlotBtns[i] = invisibleButton(searchX(), suggestionY() + slot * SUGG_H, searchW(), SUGG_H, () -> {
                if (!canEditSettings()) return;
                int idx = suggScroll + slot;
                if (idx < suggestions.size()) {
                    String id = suggestions.get(idx);
                    if (toolCache.containsKey(id)) addEntry(id);
                }
            });
        }
    }

    /**
     * Builds four hit areas per card row at x offsets 246, 286, 326 and 378, 8 below each card
     * top, the same offsets drawEntryCard uses for -, +, ON/OFF and Del. It then adds the two page
     * arrows beside the list title.
     */
    private void createCardButtons() {
        cardCountDownBtns = new class_4185[MAX_CARDS];
        cardCountUpBtns = new class_4185[MAX_CARDS];
        cardToggleBtns = new class_4185[MAX_CARDS];
        cardDeleteBtns = new class_4185[MAX_CARDS];
        for (int i = 0; i < MAX_CARDS; i++) {
            int slot = i;
            int y = cardY(slot);
            int btnY = y + 8;
            cardCountDownBtns[i] = invisibleButton(contentX() + 246, btnY, 16, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    // Counts never go below 2; at 2 the minus button leaves the count at 2.
                    entry.count = Math.max(2, entry.count - 1);
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardCountUpBtns[i] = invisibleButton(contentX() + 286, btnY, 16, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    // Capped at the current limit; with a limit of 8, a count of 8 stays 8.
                    entry.count = Math.min(currentCustomBlockLimit(), entry.count + 1);
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardToggleBtns[i] = invisibleButton(contentX() + 326, btnY, 44, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    entry.enabled = !entry.enabled;
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardDeleteBtns[i] = invisibleButton(contentX() + 378, btnY, 28, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    // Removing an entry shifts later entries up, and the clamp pulls the page
                    // back: with 5 entries at cardScroll 1, deleting leaves 4 entries and
                    // cardScroll 0.
                    ModConfig.customEntries.remove(idx);
                    clampCardScroll();
                    ModConfig.save();
                    syncButtonStates();
                }
            });
        }
        // The arrows sit 52 and 26 pixels from the content's right edge and 3 above the list
        // title, where drawEntryList paints them.
        cardScrollUpBtn = invisibleButton(contentX() + contentW() - 52, listTitleY() - 3, 22, 15, () -> {
            if (cardScroll > 0) {
                cardScroll--;
                syncButtonStates();
            }
        });
        cardScrollDownBtn = invisibleButton(contentX() + contentW() - 26, listTitleY() - 3, 22, 15, () -> {
            // The last page starts at size - 4; with 6 entries scrolling stops at 2, which shows
            // entries 2 to 5.
            int max = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
            if (cardScroll < max) {
                cardScroll++;
                syncButtonStates();
            }
        });
    }

    /**
     * Every hit area is built here with empty text, given 0.0f through method_25350 and registered
     * with method_37063; the b parameter is ignored and the Runnable does the work.
     */
    private class_4185 invisibleButton(int x, int y, int w, int h, Runnable action) {
        class_4185 button = class_4185.method_46430(class_2561.method_43473(), b -> action.run())
                .method_46434(x, y, w, h)
                .method_46431();
        button.method_25350(0.0f);
        method_37063(button);
        return button;
    }

    /**
     * Walks every id in class_7923.field_41175, storing an icon stack for each block and a tool
     * label for blocks whose default state carries one of three tags. The tag checks run in order,
     * so a block with several tags gets the first match.
     */
    private void buildCaches() {
        iconCache.clear();
        toolCache.clear();
        for (class_2960 rl : class_7923.field_41175.method_10235()) {
            String id = rl.toString();
            class_2248 block = class_7923.field_41175.method_17966(rl).orElse(null);
            // Ids that resolve to nothing are skipped and so never appear in suggestions.
            if (block == null) continue;

            class_2680 state = block.method_9564();
            class_1792 item = block.method_8389();
            // Blocks whose item is class_1802.field_8162 get class_1799.field_8037, which the draw
            // code skips through method_7960.
            iconCache.put(id, item == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(item));

            if (state.method_26164(class_3481.field_33715)) {
                toolCache.put(id, "PICKAXE");
            } else if (state.method_26164(class_3481.field_33716)) {
                toolCache.put(id, "SHOVEL");
            } else if (state.method_26164(class_3481.field_33713)) {
                toolCache.put(id, "AXE");
            }
        }
    }

    /**
     * A short name that starts with the query always matches; a substring match counts only for
     * queries of two or more characters. For example, query 'o' keeps 'oak_log' but not 'stone',
     * while 'on' keeps 'stone'.
     */
    private void updateSuggestions(String raw) {
        suggestions.clear();
        suggScroll = 0;
        // Null or blank input gives an empty list, which closes the dropdown.
        String q = raw == null ? "" : raw.trim().toLowerCase();
        if (!q.isEmpty()) {
            List<String> supported = new ArrayList<>();
            List<String> unsupported = new ArrayList<>();
            // HashMap order is arbitrary, which is why both lists are sorted afterwards.
            for (String id : iconCache.keySet()) {
                String path = shortBlockName(id).toLowerCase();
                if (path.startsWith(q) || (q.length() >= 2 && path.contains(q))) {
                    if (toolCache.containsKey(id)) supported.add(id);
                    else unsupported.add(id);
                }
            }
            // Supported blocks come first, with prefix hits ahead of inner hits and then
            // alphabetical order; unsupported ones follow in plain alphabetical order.
            supported.sort((a, b) -> compareSuggestionNames(a, b, q));
            unsupported.sort((a, b) -> shortBlockName(a).compareTo(shortBlockName(b)));
            suggestions.addAll(supported);
            suggestions.addAll(unsupported);
        }
        // Slot and card buttons depend on whether the list is now empty.
        syncButtonStates();
    }

    /**
     * Comparator for supported matches: for query 'st', 'stone' sorts before 'cobblestone' because
     * only the first starts with it; otherwise names compare lexicographically.
     */
    private int compareSuggestionNames(String a, String b, String q) {
        String ap = shortBlockName(a).toLowerCase();
        String bp = shortBlockName(b).toLowerCase();
        boolean as = ap.startsWith(q);
        boolean bs = bp.startsWith(q);
        if (as && !bs) return -1;
        if (!as && bs) return 1;
        return ap.compareTo(bp);
    }

    /**
     * Adds a new enabled entry for a supported id, starting at 5 or at the current limit if that
     * is lower (a limit of 3 gives 3). An id already saved is not added twice, but the query is
     * still cleared.
     */
    private void addEntry(String id) {
        if (!canEditSettings()) return;
        if (!toolCache.containsKey(id)) return;
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            if (entry.blockId.equals(id)) {
                clearSearch();
                return;
            }
        }
        ModConfig.customEntries.add(new ModConfig.CustomEntry(id, Math.min(5, currentCustomBlockLimit()), toolCache.get(id), true));
        ModConfig.save();
        // Jumps to the last page so the new card, appended at the end, is visible.
        cardScroll = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
        clearSearch();
    }

    /**
     * Resets the dropdown and the field text; the null check covers calls made before method_25426
     * builds the field.
     */
    private void clearSearch() {
        suggestions.clear();
        suggScroll = 0;
        if (searchField != null) searchField.method_1852("");
        syncButtonStates();
    }

    /**
     * Decides which hit areas respond. Main-view and custom-view areas exclude each other, and
     * editing areas also need canEditSettings. While the dropdown is shown, the difficulty, card
     * and arrow areas are turned off because suggestions are drawn instead of the list.
     */
    private void syncButtonStates() {
        boolean custom = customPanelOpen;
        boolean dropOpen = custom && !suggestions.isEmpty();
        boolean canEdit = canEditSettings();

        setActive(treeToggleBtn, !custom && canEdit);
        setActive(oreToggleBtn, !custom && canEdit);
        setActive(shovelToggleBtn, !custom && canEdit);
        setActive(customOpenBtn, !custom);
        setActive(backBtn, custom);
        setActive(doneBtn, true);

        setActive(worldSyncBtn, custom && canEdit && !dropOpen && !isServerDifficultyLocked());
        setActive(manualDifficultyBtn, custom && canEdit && !dropOpen && !ModConfig.allowWorldDifficultySync && !isServerDifficultyLocked());

        if (searchField != null) {
            // The field is writable only in the custom view with edit rights, and leaving that
            // view drops its focus.
            searchField.field_22763 = custom && canEdit;
            if (!custom) searchField.method_25365(false);
        }

        if (suggSlotBtns != null) {
            for (int i = 0; i < MAX_SUGG; i++) {
                int idx = suggScroll + i;
                // A slot is live only if a supported suggestion sits at suggScroll + i.
                boolean active = custom && canEdit && idx < suggestions.size() && toolCache.containsKey(suggestions.get(idx));
                setActive(suggSlotBtns[i], active);
            }
        }

        int count = ModConfig.customEntries.size();
        if (cardCountDownBtns != null) {
            for (int i = 0; i < MAX_CARDS; i++) {
                int idx = cardScroll + i;
                boolean visible = custom && !dropOpen && idx < count;
                setActive(cardCountDownBtns[i], visible && canEdit);
                // The && chain stops at visible, so get(idx) runs only when idx < count; the plus
                // area goes dead at the limit, matching its greyed drawing.
                setActive(cardCountUpBtns[i], visible && canEdit && ModConfig.customEntries.get(idx).count < currentCustomBlockLimit());
                setActive(cardToggleBtns[i], visible && canEdit);
                setActive(cardDeleteBtns[i], visible && canEdit);
            }
        }
        setActive(cardScrollUpBtn, custom && !dropOpen && cardScroll > 0);
        // Down is live only while a later page exists; with 6 entries that means cardScroll below
        // 2.
        setActive(cardScrollDownBtn, custom && !dropOpen && count > MAX_CARDS && cardScroll < count - MAX_CARDS);
    }

    /**
     * Accepts null because syncButtonStates can run before the buttons are first created.
     */
    private void setActive(class_4185 button, boolean active) {
        if (button != null) button.field_22763 = active;
    }

    /**
     * Draws in this order: clamp counts for any limit change since the last frame, let the
     * superclass draw, paint the shell over that, then one view, then the tooltip, and the Done
     * button last.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Runs every frame, so a change in the block limit clamps saved counts without reopening
        // the screen.
        refreshCustomEntryCounts();
        super.method_25394(ctx, mx, my, delta);
        drawShell(ctx);

        if (customPanelOpen) {
            drawCustomView(ctx, mx, my);
        } else {
            drawMainView(ctx, mx, my);
        }

        drawServerDifficultyTooltip(ctx, mx, my);
        drawDoneButton(ctx, mx, my);
    }

    /**
     * Paints back to front: a full-screen dim, a shadow offset by 5 and 6 pixels, a 1-pixel
     * border, the panel body, then a 48-high header band with a separator line.
     */
    private void drawShell(class_332 ctx) {
        int px = panelX();
        int py = panelY();

        ctx.method_25294(0, 0, field_22789, field_22790, OVERLAY);
        ctx.method_25294(px + 5, py + 6, px + PANEL_W + 5, py + PANEL_H + 6, 0x66000000);
        ctx.method_25294(px, py, px + PANEL_W, py + PANEL_H, BORDER);
        ctx.method_25294(px + 1, py + 1, px + PANEL_W - 1, py + PANEL_H - 1, PANEL);

        ctx.method_25294(px + 1, py + 1, px + PANEL_W - 1, py + 48, HEADER);
        ctx.method_25294(px + 1, py + 48, px + PANEL_W - 1, py + 49, BORDER_SOFT);

        String title = "VeinMiner Settings";
        // The title suffix and the mode pill both depend on VeinMinerClient flags, read on each
        // frame.
        if (VeinMinerClient.serverControlled && VeinMinerClient.clientIsServerOperator) {
            title += " - Admin Mode";
        }
        ctx.method_27535(field_22793, class_2561.method_43470(title), px + PAD, py + 13, TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470("Modern harvesting controls"), px + PAD, py + 27, TEXT_MUTED);

        String version = "v" + VeinMinerMod.MOD_VERSION;
        // The version text is right-aligned by subtracting its measured width from the panel's
        // inner right edge.
        ctx.method_27535(field_22793, class_2561.method_43470(version), px + PANEL_W - PAD - field_22793.method_1727(version), py + 18, TEXT_DIM);

        if (VeinMinerClient.serverControlled) {
            String mode = VeinMinerClient.clientIsServerOperator ? "OP" : "SERVER";
            // The mode pill sits 50 pixels left of the version text: 42 wide plus an 8 gap.
            drawPill(ctx, px + PANEL_W - PAD - field_22793.method_1727(version) - 50, py + 15, 42, 16, mode, VeinMinerClient.clientIsServerOperator ? ACCENT_DARK : PANEL_DARK, TEXT_MUTED);
        }
    }

    /**
     * Row positions come from featureY and customOpenY, the same helpers the toggle hit areas use.
     */
    private void drawMainView(class_332 ctx, int mx, int my) {
        drawSectionLabel(ctx, "Core Features", contentX(), panelY() + 60);
        drawFeatureRow(ctx, new class_1799(class_1802.field_8475), "Tree Feller", "Break an entire tree while crouching.",
                featureY(0), ModConfig.isTreeEnabled, canEditSettings(), mx, my);
        drawFeatureRow(ctx, new class_1799(class_1802.field_8403), "Vein Miner", "Mine a connected ore vein in one action.",
                featureY(1), ModConfig.isOreEnabled, canEditSettings(), mx, my);
        drawFeatureRow(ctx, new class_1799(class_1802.field_8699), "Shovel 1x3", "Dig three blocks forward with a shovel.",
                featureY(2), ModConfig.isShovelEnabled, canEditSettings(), mx, my);

        drawSectionLabel(ctx, "Advanced", contentX(), customOpenY() - 16);
        drawCustomLauncher(ctx, mx, my);
    }

    /**
     * The dropdown and the saved list share space, so only one is drawn, chosen by whether
     * suggestions is empty.
     */
    private void drawCustomView(class_332 ctx, int mx, int my) {
        int x = contentX();
        int w = contentW();

        drawBackButton(ctx, mx, my);
        // Centred at panelX + 220, half of PANEL_W.
        ctx.method_27534(field_22793, class_2561.method_43470("Custom Chain Breaker"), panelX() + 220, panelY() + 62, TEXT);

        drawWorldSyncRow(ctx, x, customWorldY(), w, mx, my);
        drawManualDifficultyRow(ctx, x, customDifficultyY(), w, mx, my);
        drawBalanceStats(ctx, x, customStatsY(), w);
        drawSearchBox(ctx, x, customSearchLabelY(), mx, my);

        if (!suggestions.isEmpty()) {
            drawSuggestions(ctx, mx, my);
        } else {
            drawEntryList(ctx, mx, my);
        }
    }

    private void drawSectionLabel(class_332 ctx, String label, int x, int y) {
        ctx.method_27535(field_22793, class_2561.method_43470(label.toUpperCase()), x, y, TEXT_DIM);
    }

    private void drawFeatureRow(class_332 ctx, class_1799 icon, String title, String desc, int y,
                                boolean enabled, boolean editable, int mx, int my) {
        int x = contentX();
        int w = contentW();
        // The hover highlight appears only on editable rows, matching hit areas that are inactive
        // otherwise.
        boolean hover = editable && contains(mx, my, x, y, w, FEATURE_H);
        drawBox(ctx, x, y, w, FEATURE_H, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.method_51445(icon, x + 12, y + 13);
        ctx.method_27535(field_22793, class_2561.method_43470(title), x + 36, y + 8, editable ? TEXT : TEXT_MUTED);
        ctx.method_27535(field_22793, class_2561.method_43470(desc), x + 36, y + 22, editable ? TEXT_MUTED : TEXT_DIM);
        drawToggle(ctx, x + w - 58, y + 12, 46, 18, enabled, hover, editable);
    }

    /**
     * The whole 54-high card is the click target, so hover is tested on the full box; the
     * rule-count pill reads the live list size.
     */
    private void drawCustomLauncher(class_332 ctx, int mx, int my) {
        int x = contentX();
        int y = customOpenY();
        int w = contentW();
        boolean hover = contains(mx, my, x, y, w, 54);

        drawBox(ctx, x, y, w, 54, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        drawSettingsGlyph(ctx, x + 10, y + 17, hover);
        ctx.method_27535(field_22793, class_2561.method_43470("Custom Block Manager"), x + 36, y + 10, TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470("Focused rules that override built-in modes."), x + 36, y + 25, TEXT_MUTED);

        String count = ModConfig.customEntries.size() + " rules";
        drawPill(ctx, x + w - 116, y + 17, 54, 18, count, SURFACE_2, TEXT_MUTED);
        drawPill(ctx, x + w - 56, y + 17, 44, 18, "Open", hover ? ACCENT_HOVER : ACCENT, 0xffffffff);
    }

    private void drawBackButton(class_332 ctx, int mx, int my) {
        int x = panelX() + PAD;
        int y = panelY() + 56;
        boolean hover = contains(mx, my, x, y, 74, 20);
        drawBox(ctx, x, y, 74, 20, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.method_27534(field_22793, class_2561.method_43470("Back"), x + 37, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    /**
     * The subtitle has three cases: no edit rights, locked to the server, or normal. The toggle
     * reads ON whenever the difficulty is locked, even if the stored flag is false.
     */
    private void drawWorldSyncRow(class_332 ctx, int x, int y, int w, int mx, int my) {
        boolean locked = isServerDifficultyLocked();
        boolean editable = canEditSettings() && !locked;
        boolean hover = editable && contains(mx, my, x, y, w, 38);
        drawBox(ctx, x, y, w, 38, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.method_27535(field_22793, class_2561.method_43471("gui.veinminer.settings.world_sync"), x + 12, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.method_27535(field_22793, !canEditSettings()
                        ? class_2561.method_43470("Server controlled; only OP can change this.")
                        : locked
                        ? class_2561.method_43471("gui.veinminer.settings.world_sync.server_locked")
                        : class_2561.method_43471("gui.veinminer.settings.world_sync.desc"),
                x + 12, y + 21, TEXT_MUTED);
        drawToggle(ctx, x + w - 60, y + 10, 48, 18, locked || ModConfig.allowWorldDifficultySync, hover, editable);
    }

    /**
     * Editable only with edit rights, no lock and sync off. When locked with a world present, the
     * pill shows the difficulty ModConfig resolves from it instead of the stored manual value.
     */
    private void drawManualDifficultyRow(class_332 ctx, int x, int y, int w, int mx, int my) {
        boolean locked = isServerDifficultyLocked();
        boolean syncOn = locked || ModConfig.allowWorldDifficultySync;
        boolean editable = canEditSettings() && !locked && !syncOn;
        boolean hover = editable && contains(mx, my, x, y, w, 34);
        drawBox(ctx, x, y, w, 34, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.method_27535(field_22793, class_2561.method_43470("Manual Difficulty"), x + 12, y + 6, editable ? TEXT : TEXT_MUTED);
        ctx.method_27535(field_22793, !canEditSettings()
                        ? class_2561.method_43470("Server controlled; only OP can change this.")
                        : locked
                        ? class_2561.method_43471("gui.veinminer.settings.difficulty.server_locked")
                        : class_2561.method_43470(syncOn ? "Disabled while world sync is ON." : "Click the value to cycle balance."),
                x + 12, y + 19, TEXT_DIM);

        String label = locked && field_22787 != null && field_22787.field_1687 != null
                ? ModConfig.resolveDifficulty(field_22787.field_1687).name()
                : ModConfig.modDifficulty.name();
        int bg = editable ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK;
        int fg = editable ? 0xffffffff : TEXT_DIM;
        drawPill(ctx, x + w - 114, y + 8, 102, 18, label, bg, fg);
    }

    /**
     * Shows the multiplier and the chain cap that ModConfig derives for the current world, or for
     * null without one, and names which difficulty they come from.
     */
    private void drawBalanceStats(class_332 ctx, int x, int y, int w) {
        int drain = ModConfig.getCustomBlockDurabilityMultiplier(field_22787 != null ? field_22787.field_1687 : null);
        int limit = ModConfig.getCustomBlockMaxChainBreakLimit(field_22787 != null ? field_22787.field_1687 : null);
        String source = isServerDifficultyLocked() || ModConfig.allowWorldDifficultySync ? "World difficulty" : "Manual difficulty";
        drawBox(ctx, x, y, w, 46, PANEL_DARK, BORDER_SOFT);
        drawStatBlock(ctx, x + 12, y + 7, "Durability", drain + "x", "Tool wear per custom block.");
        drawStatBlock(ctx, x + 184, y + 7, "Max Blocks", String.valueOf(limit), "Chain cap for one action.");
        ctx.method_27535(field_22793, class_2561.method_43470(source), x + w - field_22793.method_1727(source) - 12, y + 32, TEXT_DIM);
    }

    /**
     * The value is placed 8 pixels after the measured label, so values follow each label rather
     * than a fixed column.
     */
    private void drawStatBlock(class_332 ctx, int x, int y, String label, String value, String desc) {
        ctx.method_27535(field_22793, class_2561.method_43470(label), x, y, TEXT_DIM);
        ctx.method_27535(field_22793, class_2561.method_43470(value), x + field_22793.method_1727(label) + 8, y, TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470(desc), x, y + 14, TEXT_MUTED);
    }

    /**
     * The field is painted by hand, with a placeholder when empty and its text otherwise. The
     * border is the accent colour when focused, brighter on hover, and soft otherwise.
     */
    private void drawSearchBox(class_332 ctx, int x, int labelY, int mx, int my) {
        ctx.method_27535(field_22793, class_2561.method_43470("Add Block"), x, labelY, TEXT_DIM);

        int sx = searchX();
        int sy = searchY();
        boolean focused = searchField != null && searchField.method_25370();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, sx, sy, searchW(), 18);
        drawBox(ctx, sx, sy, searchW(), 18, PANEL_DARK, focused ? ACCENT : hover ? BORDER : BORDER_SOFT);

        String value = searchField != null ? searchField.method_1882() : "";
        if (value.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470(editable ? "Type a block name..." : "Server controlled"), sx + 6, sy + 5, TEXT_DIM);
        } else {
            ctx.method_27535(field_22793, class_2561.method_43470(value), sx + 6, sy + 5, editable ? TEXT : TEXT_DIM);
        }

        // Blinks with a one-second period, on for 500 ms and off for 500 ms. The bar is placed
        // after the full text width, not at an inner caret position.
        if (editable && focused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            int cursorX = sx + 6 + field_22793.method_1727(value);
            ctx.method_25294(cursorX, sy + 4, cursorX + 1, sy + 14, TEXT);
        }
    }

    /**
     * Draws at most MAX_SUGG rows starting at suggScroll, and reports the rest under the box: 8
     * matches show 5 rows and '+3 more'.
     */
    private void drawSuggestions(class_332 ctx, int mx, int my) {
        int x = searchX();
        int y = suggestionY();
        int w = searchW();
        // Called only with a non-empty list and suggScroll at 0, so visible is at least 1.
        int visible = Math.min(MAX_SUGG, suggestions.size() - suggScroll);
        int h = visible * SUGG_H;
        drawBox(ctx, x, y, w, h, PANEL_DARK, ACCENT_DARK);

        for (int i = 0; i < visible; i++) {
            String id = suggestions.get(suggScroll + i);
            boolean supported = toolCache.containsKey(id);
            int rowY = y + i * SUGG_H;
            // Unsupported rows never highlight, since their slot buttons are inactive.
            boolean hover = canEditSettings() && supported && contains(mx, my, x, rowY, w, SUGG_H);
            if (hover) ctx.method_25294(x + 1, rowY + 1, x + w - 1, rowY + SUGG_H - 1, SURFACE_HOVER);

            class_1799 blockIcon = iconCache.getOrDefault(id, class_1799.field_8037);
            if (!blockIcon.method_7960()) ctx.method_51445(blockIcon, x + 4, rowY + 2);
            // Names longer than 30 characters are cut to 28 plus '..'.
            String name = trim(shortBlockName(id), 30);
            ctx.method_27535(field_22793, class_2561.method_43470(name), x + 25, rowY + 6, supported ? TEXT : DANGER);

            if (supported) {
                class_1799 toolIcon = toolIconFor(toolCache.get(id));
                if (!toolIcon.method_7960()) ctx.method_51445(toolIcon, x + w - 24, rowY + 2);
            } else {
                ctx.method_27535(field_22793, class_2561.method_43470("Unsupported"), x + w - 78, rowY + 6, DANGER);
            }
        }

        if (suggestions.size() > MAX_SUGG) {
            String more = "+" + (suggestions.size() - MAX_SUGG) + " more";
            ctx.method_27534(field_22793, class_2561.method_43470(more), x + w / 2, y + h + 4, TEXT_DIM);
        }
    }

    /**
     * The arrows are drawn only with more than four entries; their enabled look uses the same
     * bounds as the arrow hit areas.
     */
    private void drawEntryList(class_332 ctx, int mx, int my) {
        int x = contentX();
        int w = contentW();
        int titleY = listTitleY();
        int count = ModConfig.customEntries.size();

        ctx.method_27535(field_22793, class_2561.method_43470("Saved Blocks"), x, titleY, TEXT_DIM);
        if (count > MAX_CARDS) {
            drawMiniButton(ctx, x + w - 52, titleY - 3, 22, 15, "^", cardScroll > 0, mx, my);
            drawMiniButton(ctx, x + w - 26, titleY - 3, 22, 15, "v", cardScroll < count - MAX_CARDS, mx, my);
        }

        // The empty state fills one 86-high box in place of cards.
        if (count == 0) {
            drawBox(ctx, x, entryListY(), w, 86, PANEL_DARK, BORDER_SOFT);
            ctx.method_27534(field_22793, class_2561.method_43470("No custom blocks added yet"), x + w / 2, entryListY() + 28, TEXT_MUTED);
            ctx.method_27534(field_22793, class_2561.method_43470("Search above and pick a supported block."), x + w / 2, entryListY() + 44, TEXT_DIM);
            return;
        }

        // The last page may hold fewer than four cards; with 6 entries and cardScroll 2, cards for
        // entries 2 to 5 are drawn.
        int visible = Math.min(MAX_CARDS, count - cardScroll);
        for (int i = 0; i < visible; i++) {
            drawEntryCard(ctx, ModConfig.customEntries.get(cardScroll + i), i, mx, my);
        }
    }

    /**
     * Columns must stay aligned with createCardButtons: minus at 246, count centred at 279, plus
     * at 286, tool icon at 306, ON/OFF at 326 and Del at 378, all 8 below the card top.
     */
    private void drawEntryCard(class_332 ctx, ModConfig.CustomEntry entry, int slot, int mx, int my) {
        int x = contentX();
        int y = cardY(slot);
        int w = contentW();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, x, y, w, CARD_H);
        drawBox(ctx, x, y, w, CARD_H, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);

        class_1799 icon = iconCache.getOrDefault(entry.blockId, class_1799.field_8037);
        if (!icon.method_7960()) ctx.method_51445(icon, x + 9, y + 8);
        // Block names are cut to 23 characters (21 plus '..') to leave room for the controls.
        ctx.method_27535(field_22793, class_2561.method_43470(trim(shortBlockName(entry.blockId), 23)), x + 32, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.method_27535(field_22793, class_2561.method_43470(toolLabel(entry.toolType)), x + 32, y + 19, TEXT_DIM);

        drawMiniButton(ctx, x + 246, y + 8, 16, 16, "-", editable, mx, my);
        ctx.method_27534(field_22793, class_2561.method_43470(String.valueOf(entry.count)), x + 279, y + 12, TEXT);
        drawMiniButton(ctx, x + 286, y + 8, 16, 16, "+", editable && entry.count < currentCustomBlockLimit(), mx, my);

        class_1799 toolIcon = toolIconFor(entry.toolType);
        if (!toolIcon.method_7960()) ctx.method_51445(toolIcon, x + 306, y + 8);
        drawPill(ctx, x + 326, y + 8, 44, 16, entry.enabled ? "ON" : "OFF",
                entry.enabled ? (editable ? ACCENT : ACCENT_DARK) : PANEL_DARK,
                entry.enabled && editable ? 0xffffffff : TEXT_DIM);
        drawPill(ctx, x + 378, y + 8, 28, 16, "Del", PANEL_DARK, editable ? DANGER : TEXT_DIM);
    }

    /**
     * Same 116 by 22 box and position as doneBtn in method_25426.
     */
    private void drawDoneButton(class_332 ctx, int mx, int my) {
        int x = field_22789 / 2 - 58;
        int y = panelY() + PANEL_H - 36;
        boolean hover = contains(mx, my, x, y, 116, 22);
        drawBox(ctx, x, y, 116, 22, hover ? ACCENT_HOVER : ACCENT, hover ? ACCENT_HOVER : ACCENT);
        ctx.method_27534(field_22793, class_2561.method_43470("Done"), x + 58, y + 7, 0xffffffff);
    }

    /**
     * Shorthand that draws the toggle as editable.
     */
    private void drawToggle(class_332 ctx, int x, int y, int w, int h, boolean on, boolean hover) {
        drawToggle(ctx, x, y, w, h, on, hover, true);
    }

    /**
     * Non-editable toggles use the dark accent when on, so they still read as ON but look inert;
     * the border is the dark accent whenever the toggle is on.
     */
    private void drawToggle(class_332 ctx, int x, int y, int w, int h, boolean on, boolean hover, boolean editable) {
        int bg = editable
                ? (on ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK)
                : (on ? ACCENT_DARK : PANEL_DARK);
        drawBox(ctx, x, y, w, h, bg, on ? ACCENT_DARK : BORDER_SOFT);
        ctx.method_27534(field_22793, class_2561.method_43470(on ? "ON" : "OFF"), x + w / 2, y + 5,
                editable && on ? 0xffffffff : TEXT_DIM);
    }

    /**
     * Draws an 18 by 18 gear in the ring colour: four 6-wide tabs at the edges, a 12 by 12 square
     * body, a 6 by 6 hollow in the inner colour and a 2 by 2 centre dot.
     */
    private void drawSettingsGlyph(class_332 ctx, int x, int y, boolean hover) {
        int ring = hover ? ACCENT_HOVER : ACCENT;
        int inner = hover ? SURFACE_HOVER : SURFACE_2;
        ctx.method_25294(x + 6, y, x + 12, y + 3, ring);
        ctx.method_25294(x + 6, y + 15, x + 12, y + 18, ring);
        ctx.method_25294(x, y + 6, x + 3, y + 12, ring);
        ctx.method_25294(x + 15, y + 6, x + 18, y + 12, ring);
        ctx.method_25294(x + 3, y + 3, x + 15, y + 15, ring);
        ctx.method_25294(x + 6, y + 6, x + 12, y + 12, inner);
        ctx.method_25294(x + 8, y + 8, x + 10, y + 10, ring);
    }

    private void drawMiniButton(class_332 ctx, int x, int y, int w, int h, String label,
                                boolean enabled, int mx, int my) {
        boolean hover = enabled && contains(mx, my, x, y, w, h);
        int bg = enabled ? (hover ? SURFACE_HOVER : SURFACE_2) : PANEL_DARK;
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        // (h - 8) / 2 centres 8-pixel-high text; for h = 16 the label sits 4 pixels down.
        ctx.method_27534(field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2,
                enabled ? TEXT : TEXT_DIM);
    }

    private void drawPill(class_332 ctx, int x, int y, int w, int h, String label, int bg, int fg) {
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        ctx.method_27534(field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2, fg);
    }

    /**
     * The border is a full fill and the body is inset 1 pixel on every side, leaving a 1-pixel
     * frame.
     */
    private void drawBox(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        ctx.method_25294(x, y, x + w, y + h, border);
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /**
     * Half-open on both axes, so a point at x + w or y + h is outside and two boxes that only
     * touch never both report a hit.
     */
    private boolean contains(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Recomputed from the current width on each call, so drawing follows a resize, and hit areas
     * follow once method_25426 re-creates them.
     */
    private int panelX() {
        return field_22789 / 2 - PANEL_W / 2;
    }

    private int panelY() {
        return field_22790 / 2 - PANEL_H / 2;
    }

    private int contentX() {
        return panelX() + PAD;
    }

    private int contentW() {
        return PANEL_W - PAD * 2;
    }

    /**
     * featureY(2) = panelY + 76 + 2 * 50 = panelY + 176.
     */
    private int featureY(int index) {
        return panelY() + 76 + index * (FEATURE_H + FEATURE_GAP);
    }

    private int customOpenY() {
        return panelY() + 248;
    }

    private int customWorldY() {
        return panelY() + 86;
    }

    private int customDifficultyY() {
        return panelY() + 130;
    }

    private int customStatsY() {
        return panelY() + 170;
    }

    private int customSearchLabelY() {
        return panelY() + 224;
    }

    /**
     * The search box starts 78 pixels into the content area, which leaves room for the 'Add Block'
     * label, and ends at the content's right edge.
     */
    private int searchX() {
        return contentX() + 78;
    }

    private int searchY() {
        return panelY() + 236;
    }

    private int searchW() {
        return contentW() - 78;
    }

    /**
     * Suggestions start 21 below the search box top, which is 3 below its 18-pixel box.
     */
    private int suggestionY() {
        return searchY() + 21;
    }

    private int listTitleY() {
        return panelY() + 264;
    }

    private int entryListY() {
        return panelY() + 280;
    }

    /**
     * cardY(3) = panelY + 280 + 3 * 34 = panelY + 382; that card ends at 413, above the Done box
     * at panelY + 434.
     */
    private int cardY(int slot) {
        return entryListY() + slot * (CARD_H + CARD_GAP);
    }

    /**
     * With 3 entries max is 0, so any scroll becomes 0; negative values are also raised to 0.
     */
    private void clampCardScroll() {
        int max = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
        cardScroll = Math.max(0, Math.min(cardScroll, max));
    }

    /**
     * Strips the namespace, so 'example:stone' gives 'stone'. Ids without a colon come back
     * unchanged, and null becomes the text 'null'.
     */
    private String shortBlockName(String id) {
        return id != null && id.contains(":") ? id.split(":", 2)[1] : String.valueOf(id);
    }

    /**
     * Keeps the result to at most max characters: 'abcdefgh' with max 6 becomes 'abcd..', and null
     * gives an empty string.
     */
    private String trim(String text, int max) {
        if (text == null) return "";
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 2)) + "..";
    }

    /**
     * Maps the tool codes stored by buildCaches to display words; any other value reads 'Tool'.
     */
    private String toolLabel(String tool) {
        if ("PICKAXE".equals(tool)) return "Pickaxe";
        if ("SHOVEL".equals(tool)) return "Shovel";
        if ("AXE".equals(tool)) return "Axe";
        return "Tool";
    }

    /**
     * Maps the same codes to a new item stack on each call; an unknown code gives
     * class_1799.field_8037, which callers skip drawing.
     */
    private class_1799 toolIconFor(String tool) {
        if ("PICKAXE".equals(tool)) return new class_1799(class_1802.field_8403);
        if ("SHOVEL".equals(tool)) return new class_1799(class_1802.field_8699);
        if ("AXE".equals(tool)) return new class_1799(class_1802.field_8475);
        return class_1799.field_8037;
    }

    /**
     * Asks ModConfig for the cap, passing field_22787.field_1687 when present and null otherwise.
     */
    private int currentCustomBlockLimit() {
        return ModConfig.getCustomBlockMaxChainBreakLimit(field_22787 != null ? field_22787.field_1687 : null);
    }

    /**
     * Lets ModConfig clamp entry counts, then resyncs buttons if the limit moved since the last
     * call or any count changed, so plus areas go dead at the new cap.
     */
    private void refreshCustomEntryCounts() {
        int currentLimit = currentCustomBlockLimit();
        boolean limitChanged = currentLimit != lastCustomBlockLimit;
        boolean countsChanged = ModConfig.clampCustomEntryCounts(field_22787 != null ? field_22787.field_1687 : null);
        lastCustomBlockLimit = currentLimit;
        if (limitChanged || countsChanged) syncButtonStates();
    }

    /**
     * True when field_22787 and its field_1687 exist and method_1496 returns false; the difficulty
     * rows, the tooltip and the close path all branch on it.
     */
    private boolean isServerDifficultyLocked() {
        return field_22787 != null && field_22787.field_1687 != null && !field_22787.method_1496();
    }

    /**
     * Every edit guard calls this; the answer comes from VeinMinerClient and may differ between
     * calls, so it is asked each time.
     */
    private boolean canEditSettings() {
        return VeinMinerClient.canConfigureServerSettings();
    }

    /**
     * Shown only in the custom view while locked, and only over the 34-high difficulty row.
     */
    private void drawServerDifficultyTooltip(class_332 ctx, int mx, int my) {
        if (!customPanelOpen || !isServerDifficultyLocked()) return;
        if (contains(mx, my, contentX(), customDifficultyY(), contentW(), 34)) {
            drawTooltipBox(ctx, mx, my,
                    "You cannot change difficulty while connected to a server.",
                    "Custom balancing follows the server difficulty automatically.");
        }
    }

    private void drawTooltipBox(class_332 ctx, int mx, int my, String line1, String line2) {
        int w = Math.max(field_22793.method_1727(line1), field_22793.method_1727(line2)) + 12;
        int h = 28;
        // Clamped so the box stays 4 pixels inside the right and bottom edges; near the right edge
        // it moves to the left of the cursor.
        int x = Math.min(mx + 12, field_22789 - w - 4);
        int y = Math.min(my + 12, field_22790 - h - 4);
        ctx.method_25294(x, y, x + w, y + h, BORDER);
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, PANEL_DARK);
        ctx.method_27535(field_22793, class_2561.method_43470(line1), x + 6, y + 6, TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470(line2), x + 6, y + 17, TEXT_MUTED);
    }

    /**
     * Order matters: the lock rule and the clamping run before the save so the saved values are
     * final, and the server sync follows the save.
     */
    @Override
    public void method_25419() {
        if (isServerDifficultyLocked()) {
            ModConfig.allowWorldDifficultySync = true;
        }
        refreshCustomEntryCounts();
        ModConfig.save();
        VeinMinerClient.syncSettingsToServer();
        // Returns to the parent screen only when field_22787 is present.
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
