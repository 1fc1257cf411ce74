/*
 * Checks chain breaking end to end. Each test builds blocks in the fresh world from GameTest, puts
 * a tool in the hand of the sneaking player and breaks one block. It then counts the blocks left,
 * which also covers the chained breaks that run on later ticks, and reads the tool's damage.
 * Trees, ore veins, shovel layers, custom rules, the difficulty cap and the durability guard are
 * each covered.
 */
package in2bubble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import in2bubble.config.ModConfig;

import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ChainBreakTest extends GameTest {

    @Test
    void sneakingAxeFellsTheTreeWearingOncePerLog() {
        // tree(0, 0, 5) gives 5 logs at y 64-68 and 75 - 2 = 73 leaves, so 78 blocks make 78
        // drops. A damage of 5 means only the logs wore the axe.
        tree(0, 0, 5);
        class_1799 axe = hold(class_1802.field_8475);
        assertTrue(breakAt(0, 64, 0));
        assertEquals(0, count(class_2246.OAK_LOG));
        assertEquals(0, count(class_2246.OAK_LEAVES));
        assertEquals(5, axe.method_7919());
        assertEquals(78, world.drops.size());
    }

    @Test
    void withoutSneakingOnlyTheLogBreaks() {
        tree(0, 0, 5);
        player.sneaking = false;
        hold(class_1802.field_8475);
        breakAt(0, 64, 0);
        // Only the clicked log goes: 5 - 1 = 4 logs, and all 73 leaves remain.
        assertEquals(4, count(class_2246.OAK_LOG));
        assertEquals(73, count(class_2246.OAK_LEAVES));
    }

    @Test
    void treeReachesThreeBlocksSideways() {
        // There are six logs at x 0-5. The two left at x 4 and 5 show the chain took the origin
        // plus three blocks along x.
        fill(class_2246.OAK_LOG, 0, 64, 0, 5, 64, 0);
        hold(class_1802.field_8475);
        breakAt(0, 64, 0);
        assertEquals(2, count(class_2246.OAK_LOG));
        assertEquals(class_2246.OAK_LOG, world.method_8320(new class_2338(4, 64, 0)).method_26204());
    }

    @Test
    void onlyOneChainAtATimePerPlayer() {
        tree(0, 0, 5);
        tree(10, 0, 5);
        hold(class_1802.field_8475);
        // breakBlock without ticking leaves the first tree's chain unfinished, so the second break
        // finds that chain still active. Only its clicked log breaks; the first tree then
        // finishes, and 0 + 4 logs remain.
        Example.breakBlock(player, new class_2338(0, 64, 0));
        breakAt(10, 64, 0);
        assertEquals(4, count(class_2246.OAK_LOG));
    }

    @Test
    void pickaxeMinesTheConnectedVeinOnly() {
        // The 2x2 iron block touches the coal at x 2. The iron at x 9 is separate, so 4 ores
        // break, with damage 4, and that lone iron and the coal stay.
        fill(class_2246.IRON_ORE, 0, 60, 0, 1, 61, 0);
        world.setBlock(new class_2338(2, 60, 0), class_2246.COAL_ORE);
        world.setBlock(new class_2338(9, 60, 0), class_2246.IRON_ORE);
        class_1799 pickaxe = hold(class_1802.field_8403);
        breakAt(0, 60, 0);
        assertEquals(1, count(class_2246.IRON_ORE));
        assertEquals(1, count(class_2246.COAL_ORE));
        assertEquals(4, pickaxe.method_7919());
    }

    @Test
    void veinStopsAt64Blocks() {
        // There are 100 ores in a row and 36 remain, so the vein stopped after 64 blocks.
        fill(class_2246.IRON_ORE, 0, 60, 0, 99, 60, 0);
        hold(class_1802.field_8403);
        breakAt(0, 60, 0);
        assertEquals(36, count(class_2246.IRON_ORE));
    }

    @Test
    void switchedOffFeatureBreaksOneBlock() {
        ModConfig.isOreEnabled = false;
        fill(class_2246.IRON_ORE, 0, 60, 0, 3, 60, 0);
        hold(class_1802.field_8403);
        breakAt(0, 60, 0);
        assertEquals(3, count(class_2246.IRON_ORE));
    }

    @Test
    void shovelDigsTheLayerButNotWhatItCannotHarvest() {
        // The 3x3 dirt layer has stone at one corner, so it holds 8 dirt. Those 8 break for damage
        // 8, while the dirt below at y 61 and the stone stay.
        fill(class_2246.DIRT, -1, 62, -1, 1, 62, 1);
        world.setBlock(new class_2338(1, 62, 1), class_2246.STONE);
        world.setBlock(new class_2338(0, 61, 0), class_2246.DIRT);
        class_1799 shovel = hold(class_1802.field_8699);
        breakAt(0, 62, 0);
        assertEquals(1, count(class_2246.DIRT));
        assertEquals(1, count(class_2246.STONE));
        assertEquals(8, shovel.method_7919());
    }

    @Test
    void customRuleChainsUpToTheDifficultyCapAndChargesItsMultiplier() {
        // With this world difficulty and sync on, ModConfigTest shows a cap of 16 and a multiplier
        // of 3. The cap beats the entry's count of 20, so 16 of the 30 stones break. The damage is
        // 1 for the clicked block plus 3 for each of the 15 chained blocks.
        world.difficulty = class_1267.field_5807;
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 20, "PICKAXE", true));
        fill(class_2246.STONE, 0, 60, 0, 29, 60, 0);
        class_1799 pickaxe = hold(class_1802.field_8403);
        breakAt(0, 60, 0);
        assertEquals(30 - 16, count(class_2246.STONE));
        assertEquals(1 + 3 * 15, pickaxe.method_7919());
    }

    @Test
    void disabledRuleOrWrongToolBreaksOneBlock() {
        // The disabled entry gives one block, so 9 of 10 remain. Enabling it with a shovel in hand
        // still breaks only the clicked one, which leaves 8.
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 5, "PICKAXE", false));
        fill(class_2246.STONE, 0, 60, 0, 9, 60, 0);
        hold(class_1802.field_8403);
        breakAt(0, 60, 0);
        assertEquals(9, count(class_2246.STONE));
        ModConfig.customEntries.get(0).enabled = true;
        hold(class_1802.field_8699);
        breakAt(1, 60, 0);
        assertEquals(8, count(class_2246.STONE));
    }

    @Test
    void wornToolIsStoppedWithAMessage() {
        tree(0, 0, 5);
        // Damage 246 of the iron axe's 250 is refused before anything breaks: breakAt returns
        // false and even the clicked log stays.
        player.mainHand = new class_1799(class_1802.field_8475).setDamage(246);
        assertFalse(breakAt(0, 64, 0));
        assertEquals(5, count(class_2246.OAK_LOG));
        assertEquals(List.of("Tool durability too low - chain break blocked!"), player.messages);
    }

    @Test
    void unbreakableToolIsNotStoppedAndTakesNoWear() {
        tree(0, 0, 5);
        // At damage 249 a plain axe would be refused. This one fells all five logs and its damage
        // stays at 249.
        class_1799 axe = new class_1799(class_1802.field_8475).setDamage(249).set(class_9334.field_49630, true);
        player.mainHand = axe;
        assertTrue(breakAt(0, 64, 0));
        assertEquals(0, count(class_2246.OAK_LOG));
        assertEquals(249, axe.method_7919());
    }

    @Test
    void chainStopsBeforeTheToolBreaks() {
        // This is a column of six logs with no leaves. From damage 244 only 3 logs break, one
        // point each, to 247, and the axe is not empty afterwards.
        fill(class_2246.OAK_LOG, 0, 64, 0, 0, 69, 0);
        class_1799 axe = new class_1799(class_1802.field_8475).setDamage(244);
        player.mainHand = axe;
        breakAt(0, 64, 0);
        assertEquals(3, count(class_2246.OAK_LOG));
        assertEquals(247, axe.method_7919());
        assertFalse(axe.method_7960());
    }
}
