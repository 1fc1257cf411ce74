// Stand-in for Minecraft's BlockPos: only what the mod, the example and the tests use.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10081(class_2338 other) {
        return method_10069(other.x, other.y, other.z);
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }
}
