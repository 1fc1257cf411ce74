/*
 * Tests the exchange of settings between the client and the server through
 * SyncCustomBlocksPayload. Joining a dedicated server hands its settings to the client and marks
 * the client server-controlled. Settings the client sends are applied in full for an integrated
 * owner, applied without the difficulty keys for a dedicated operator, and refused for a
 * non-operator. In each case the server answers with its settings and the client's operator
 * status.
 */
package in2bubble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import in2bubble.config.ModConfig;
import in2bubble.gui.ModSettingsScreen;
import in2bubble.network.SyncCustomBlocksPayload;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class SettingsSyncTest extends GameTest {
    /**
     * Differs from the defaults in isOreEnabled, allowWorldDifficultySync and modDifficulty, so
     * each test can tell which groups were applied.
     */
    static final String CHANGED = "{\"isTreeEnabled\":true,\"isOreEnabled\":false,\"isShovelEnabled\":true,"
            + "\"allowWorldDifficultySync\":false,\"modDifficulty\":\"HARD\",\"customEntries\":[]}";

    @Test
    void joiningADedicatedServerBringsItsSettings() {
        join(true, 0);
        assertTrue(VeinMinerClient.serverControlled);
        assertFalse(VeinMinerClient.clientIsServerOperator);
        assertFalse(VeinMinerClient.canConfigureServerSettings());
    }

    @Test
    void doneSendsTheSettingsAndTheServerSendsThemBack() {
        join(true, 2);
        class_310 client = class_310.method_1551();
        client.method_1507(new ModSettingsScreen(null));
        // Cleared so that the true value after Done can only come from the server's reply.
        VeinMinerClient.serverControlled = false;
        Example.click(client.currentScreen, "Done");
        assertTrue(VeinMinerClient.serverControlled);
        assertTrue(VeinMinerClient.clientIsServerOperator);
    }

    @Test
    void integratedOwnerSettingsApplyWithTheirDifficulty() throws Exception {
        // Cleared before sending. The integrated owner's reply sets it back to true even at
        // permission 0.
        VeinMinerClient.clientIsServerOperator = false;
        ClientPlayNetworking.send(new SyncCustomBlocksPayload(CHANGED));
        assertFalse(ModConfig.isOreEnabled);
        assertFalse(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.Difficulty.HARD, ModConfig.modDifficulty);
        assertTrue(Files.readString(CONFIG).contains("\"modDifficulty\":\"HARD\""));
        assertTrue(VeinMinerClient.clientIsServerOperator);
    }

    @Test
    void dedicatedOperatorSettingsApplyButTheServerKeepsWorldSync() {
        join(true, 2);
        ClientPlayNetworking.send(new SyncCustomBlocksPayload(CHANGED));
        assertFalse(ModConfig.isOreEnabled);
        // The ore toggle applies and the file is written, yet sync and difficulty keep the
        // server's true and NORMAL.
        assertTrue(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.Difficulty.NORMAL, ModConfig.modDifficulty);
        assertTrue(Files.exists(CONFIG));
    }

    @Test
    void playerWhoIsNotOperatorIsRefusedAndGetsTheServerSettings() {
        join(true, 0);
        // The client wrongly claims operator. The server keeps ore on, writes no file and answers
        // with its settings and the correct false status.
        VeinMinerClient.clientIsServerOperator = true;
        ClientPlayNetworking.send(new SyncCustomBlocksPayload(CHANGED));
        assertTrue(ModConfig.isOreEnabled);
        assertFalse(Files.exists(CONFIG));
        assertTrue(VeinMinerClient.serverControlled);
        assertFalse(VeinMinerClient.clientIsServerOperator);
    }
}
