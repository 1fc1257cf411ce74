/*
 * Lets an override decide unbreakability; null leaves it undecided.
 */
package in2bubble.compat;

import net.minecraft.class_1799;

public interface VersionOverride {
	Boolean isUnbreakableTool(class_1799 stack);
}
