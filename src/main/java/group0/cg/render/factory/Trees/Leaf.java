/*
 * Immutable settings for the piece Build places at the deepest level: a round stick with a pointed
 * tip and, above it, a pointed leaf with three cross-sections, each part with its own texture
 * region.
 */
package group0.cg.render.factory.Trees;

public class Leaf {
    public static class LeafProperties {
        public final Texture.TexturePart stickTexturePart;
        public final Texture.TexturePart leafTexturePart;
        /**
         * Vertices around the stick; the first and last coincide as the texture seam.
         */
        public final int stickHorizontalParts;
        public final float stickRadius;
        /**
         * The straight part's height; stickEndLength adds the tip, and the leaf starts at their
         * sum.
         */
        public final float stickBeginLength;
        public final float stickEndLength;
        public final float leafLength;
        public final float leafWidth;
        public final float leafDepth;

        public LeafProperties(Texture.TexturePart stickTexturePart, Texture.TexturePart leafTexturePart,
                              int stickHorizontalParts, float stickRadius, float stickBeginLength, float stickEndLength,
                              float leafLength, float leafWidth, float leafDepth) {
            this.stickTexturePart = stickTexturePart;
            this.leafTexturePart = leafTexturePart;
            this.stickHorizontalParts = stickHorizontalParts;
            this.stickRadius = stickRadius;
            this.stickBeginLength = stickBeginLength;
            this.stickEndLength = stickEndLength;
            this.leafLength = leafLength;
            this.leafWidth = leafWidth;
            this.leafDepth = leafDepth;
        }
    }
}
