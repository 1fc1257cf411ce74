// Stand-in for Minecraft's LeavesBlock: only what the mod, the example and the tests use.
package net.minecraft;

public class class_2397 extends class_2248 {
    public class_2397(class_1792 item) {
        super(item, false);
    }
}
