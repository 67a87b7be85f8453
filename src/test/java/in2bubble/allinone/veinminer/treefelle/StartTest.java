/*
 * Tests the settings exchange and one chain-break job through the TestGame helper, which is reset
 * before each test. The tests cover who may push an edit and who then receives it, who gets the
 * answer to a request and with which flags, how a job advances over ticks, null inputs to the
 * permission check, logging out, and sending with no connection.
 */
package in2bubble.allinone.veinminer.treefelle;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.network.NeoForgeNetwork;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigMessage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {
    /** Tree felling off, custom difficulty 7, focused drops on, reserve 5, shovel radius 2. */
    private static final String EDIT = "false|true|true|CUSTOM|7|64|true|true|true|true|SNEAK_KEY|false|true|false|5|2\n";

    @BeforeEach
    void setUp() {
        TestGame.reset();
    }

    /**
     * Fails unless exactly one message is waiting for that player, with the player's name shown on
     * failure, then takes that message.
     */
    private static ServerConfigMessage only(ServerPlayer player) {
        assertEquals(1, player.connection.pending.size(), player.getName().getString());
        return (ServerConfigMessage) player.connection.pending.poll();
    }

    /**
     * Checks both the live settings and the saved file, so an edit must be applied and also
     * written.
     */
    private static void assertEditApplied() {
        assertEquals(EDIT, ModConfig.serializeAllSettings());
        String file = TestGame.configText();
        assertTrue(file.contains("treeEnabled=false"), file);
        assertTrue(file.contains("customDifficultyMode=CUSTOM"), file);
        assertTrue(file.contains("customDurabilityMultiplier=7"), file);
        assertTrue(file.contains("shovelRadius=2"), file);
    }

    @Test
    void operatorEditIsAppliedSavedAndSentToEveryPlayer() {
        ServerLevel level = TestGame.newWorld(true);
        MinecraftServer server = level.getServer();
        ServerPlayer op = TestGame.join(level, "Olga");
        ServerPlayer bob = TestGame.join(level, "Bob");
        server.getPlayerList().op(op.getGameProfile());
        TestGame.connect(op, false);

        // The message is handled on the server's tick, so the setting is still unchanged right
        // after sending.
        NeoForgeNetwork.sendSettingsToServer(EDIT);
        assertTrue(ModConfig.isTreeEnabled, "applied before the server ticked");
        server.tickServer(() -> true);

        assertEditApplied();
        // Every player receives the new settings with server control on, but only the operator is
        // told they may configure.
        assertEquals(new ServerConfigMessage(true, true, EDIT), only(op));
        assertEquals(new ServerConfigMessage(true, false, EDIT), only(bob));
    }

    @Test
    void integratedOwnerEditIsAppliedAndTheClientMayStillConfigure() {
        ServerLevel level = TestGame.newWorld(false);
        ServerPlayer host = TestGame.join(level, "Host");
        ServerPlayer guest = TestGame.join(level, "Guest");
        // The true flag connects the host as the integrated owner. Its answer then sets
        // serverControlled false, so the local screen stays editable. The guest still gets server
        // control and no right to configure.
        TestGame.connect(host, true);

        NeoForgeNetwork.sendSettingsToServer(EDIT);
        TestGame.tick(level.getServer(), 1);

        assertEditApplied();
        assertFalse(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertTrue(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        assertEquals(new ServerConfigMessage(true, false, EDIT), only(guest));
    }

    @Test
    void editFromNeitherOwnerNorOperatorIsRefusedAndOnlyTheSenderGetsServerSettings() {
        ServerLevel level = TestGame.newWorld(false);
        MinecraftServer server = level.getServer();
        ServerPlayer host = TestGame.join(level, "Host");
        ServerPlayer guest = TestGame.join(level, "Guest");
        server.setSingleplayerProfile(host.getGameProfile());
        TestGame.connect(guest, false);
        String settings = ModConfig.serializeAllSettings();
        String file = TestGame.configText();

        // The guest is neither owner nor operator, so the edit must change neither the settings
        // nor the file. The guest alone gets the current settings back.
        NeoForgeNetwork.sendSettingsToServer(EDIT);
        server.tickServer(() -> true);

        assertEquals(settings, ModConfig.serializeAllSettings());
        assertEquals(file, TestGame.configText());
        assertEquals(new ServerConfigMessage(true, false, settings), only(guest));
        assertTrue(host.connection.pending.isEmpty());
    }

    @Test
    void requestIsAnsweredToTheAskerWithServerControlOffOnlyForTheIntegratedOwner() {
        ServerLevel lan = TestGame.newWorld(false);
        ServerPlayer host = TestGame.join(lan, "Host");
        ServerPlayer guest = TestGame.join(lan, "Guest");
        lan.getServer().setSingleplayerProfile(host.getGameProfile());
        TestGame.connect(guest, false);
        AllInOneVeinMinerTreeFelleClient.requestServerConfig();
        lan.getServer().tickServer(() -> true);
        // Local edits not yet saved are replaced by the server's settings when the answer arrives.
        ModConfig.isTreeEnabled = false;
        Minecraft.getInstance().tick();
        assertTrue(ModConfig.isTreeEnabled);
        assertTrue(host.connection.pending.isEmpty());
        assertTrue(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertFalse(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        assertFalse(AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings());

        // Connected as the integrated owner, the same request now returns server control off and
        // configure on.
        TestGame.connect(host, true);
        AllInOneVeinMinerTreeFelleClient.requestServerConfig();
        TestGame.tick(lan.getServer(), 1);
        assertFalse(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertTrue(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        assertTrue(AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings());

        // An operator gets both flags true, so the screen allows edits even though the server
        // controls the settings.
        ServerLevel dedicated = TestGame.newWorld(true);
        ServerPlayer op = TestGame.join(dedicated, "Olga");
        dedicated.getServer().getPlayerList().op(op.getGameProfile());
        TestGame.connect(op, false);
        NeoForgeNetwork.requestServerConfig();
        TestGame.tick(dedicated.getServer(), 1);
        assertTrue(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertTrue(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        assertTrue(AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings());
    }

    @Test
    void submittedJobAdvancesOnlyWhenTheServerTicks() {
        ServerLevel level = TestGame.newWorld(true);
        ServerPlayer player = TestGame.join(level, "Lumberjack");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        player.setShiftKeyDown(true);
        // Three logs stacked at (0,64..66,0). The player sneaks with an axe, so breaking the
        // bottom one starts Tree Feller.
        List<BlockPos> column = List.of(new BlockPos(0, 64, 0), new BlockPos(0, 65, 0), new BlockPos(0, 66, 0));
        column.forEach(pos -> level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 3));

        assertTrue(player.gameMode.destroyBlock(column.get(0)));
        // Only the broken log is gone straight away. The two above stay until the server ticks.
        assertTrue(level.getBlockState(column.get(0)).isAir());
        assertTrue(level.getBlockState(column.get(1)).is(Blocks.OAK_LOG));
        assertTrue(level.getBlockState(column.get(2)).is(Blocks.OAK_LOG));

        TestGame.tick(level.getServer(), 5);
        assertTrue(level.getBlockState(column.get(1)).isAir());
        assertTrue(level.getBlockState(column.get(2)).isAir());
    }

    @Test
    void missingServerOrPlayerMayNotConfigure() {
        ServerLevel level = TestGame.newWorld(false);
        ServerPlayer host = TestGame.join(level, "Host");
        level.getServer().setSingleplayerProfile(host.getGameProfile());
        level.getServer().getPlayerList().op(host.getGameProfile());
        // Even a player who is both owner and operator is refused when the server or the player is
        // null.
        assertFalse(AllInOneVeinMinerTreeFelle.canPlayerConfigure(null, host));
        assertFalse(AllInOneVeinMinerTreeFelle.canPlayerConfigure(level.getServer(), null));
    }

    @Test
    void leavingTheServerClearsClientFlagsAndReloadsLocalSettings() {
        ServerLevel level = TestGame.newWorld(true);
        ServerPlayer op = TestGame.join(level, "Olga");
        level.getServer().getPlayerList().op(op.getGameProfile());
        TestGame.connect(op, false);
        NeoForgeNetwork.requestServerConfig();
        // After this tick the client holds the server's settings, and the local value is then
        // changed by hand.
        TestGame.tick(level.getServer(), 1);
        assertTrue(AllInOneVeinMinerTreeFelleClient.serverControlled);
        ModConfig.isTreeEnabled = false;

        // Disconnecting fires the logout listener, which clears both flags and reloads the file,
        // so the value is true again.
        Minecraft.getInstance().disconnect();

        assertFalse(AllInOneVeinMinerTreeFelleClient.serverControlled);
        assertFalse(AllInOneVeinMinerTreeFelleClient.clientIsServerOperator);
        assertTrue(AllInOneVeinMinerTreeFelleClient.canConfigureServerSettings());
        assertTrue(ModConfig.isTreeEnabled);
    }

    @Test
    void requestWithoutConnectionDoesNothing() {
        // Right after reset there is no connection, so neither call sends anything and neither
        // throws.
        assertDoesNotThrow(AllInOneVeinMinerTreeFelleClient::requestServerConfig);
        assertDoesNotThrow(AllInOneVeinMinerTreeFelleClient::syncSettingsToServer);
    }
}
