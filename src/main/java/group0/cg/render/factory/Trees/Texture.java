package group0.cg.render.factory.Trees;

/**
 * Describes the layout of the tree texture atlas.
 */
public class Texture {

    /**
     * A rectangular part of the tree texture atlas in pixels; both ends are inclusive.
     */
    public static class TexturePart {
        public final int minU, minV, maxU, maxV;

        public TexturePart(int minU, int minV, int maxU, int maxV) {
            this.minU = minU;
            this.minV = minV;
            this.maxU = maxU;
            this.maxV = maxV;
        }

        public int getWidth() {
            // Both ends count, so a part from 4 to 7 is 4 pixels wide and one with minU equal to
            // maxU is 1.
            return maxU - minU + 1;
        }

        public int getHeight() {
            return maxV - minV + 1;
        }
    }
}
