/*
 * Immutable settings for one depth level of the tree builder: the texture region, the child count
 * range, the ring counts of the tube, and its radius, length and bend range. Build reads an array
 * of these indexed by depth.
 */
package group0.cg.render.factory.Trees;

public class Branch {
    public static class BranchProperties {
        public final Texture.TexturePart texturePart;
        /**
         * Inclusive range; the builder draws the child count uniformly from it.
         */
        public final int minChildBranches, maxChildBranches;
        public final int numHorizontalVertices, numVerticalVertices;
        /**
         * The angles are in degrees for the whole tube and are split evenly over
         * numVerticalVertices steps; height is the distance from the base ring to the tip.
         */
        public final float radius, height, minTotalAngle, maxTotalAngle;

        public BranchProperties(Texture.TexturePart texturePart,
                                int minChildBranches, int maxChildBranches,
                                int numHorizontalVertices, int numVerticalVertices,
                                float radius, float height,
                                float minTotalAngle, float maxTotalAngle) {
            this.texturePart = texturePart;
            this.minChildBranches = minChildBranches;
            this.maxChildBranches = maxChildBranches;
            this.numHorizontalVertices = numHorizontalVertices;
            this.numVerticalVertices = numVerticalVertices;
            this.radius = radius;
            this.height = height;
            this.minTotalAngle = minTotalAngle;
            this.maxTotalAngle = maxTotalAngle;
        }
    }
}
