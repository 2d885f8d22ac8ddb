/*
 * Grows one procedural tree into a shared ModelBuilder mesh. addBranch recurses by depth. Each
 * level below the property array's length becomes a bent tube of stacked rings, capped by a point,
 * that spawns a random number of children along it. The level equal to that length becomes a stick
 * with a leaf on top. A child is placed by blending two saved ring frames, then spinning and
 * tilting it. Children of the depth-0 tube get their own MatrixTree node; deeper pieces bake their
 * transform into vertex positions. The two shallowest depths take placement from a fixed,
 * pre-seeded float table; all other randomness uses the supplied Random.
 */
package group0.cg.render.factory.Trees;

import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.building.BasicVertex;
import group0.cg.render.model.building.ModelBuilder;

import java.util.Random;

import org.joml.Math;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Build {
    /**
     * Holds the mesh, the matrix tree and the placement table for one tree. These methods never
     * reset the table counter, so later calls continue from where earlier ones stopped.
     */
    public static class TreeModelBuilder {
        /**
         * Every vertex and face of the tree, from trunk to leaves, is appended here. addVertex
         * returns the index that is later passed to bindQuad and bindTriangle.
         */
        public final ModelBuilder<BasicVertex> builder = new ModelBuilder<>(10000, 10000);
        /**
         * Starts from an identity matrix; addLogBranch adds a child node here for each branch
         * grown from the depth-0 tube.
         */
        public final MatrixTree matrixTree = new MatrixTree(new Matrix4f());

        /**
         * Indexed by depth, and its length is the depth at which a leaf replaces a tube. It needs
         * at least two entries, because the constructor reads entries 0 and 1.
         */
        private final Branch.BranchProperties[] branchPropsForDepth;
        private final Leaf.LeafProperties leafProperties;
        private final Random rng;
        private final int maxDepth;

        /**
         * Placement table for depths 0 and 1, read as two floats per child branch: first the
         * position along the parent, then the spin about its axis.
         */
        private float[] branchFloats;
        private int branchFloatCounter;

        public TreeModelBuilder(Branch.BranchProperties[] branchPropsForDepth, Leaf.LeafProperties leafProperties, Random rng) {
            this.branchPropsForDepth = branchPropsForDepth;
            this.leafProperties = leafProperties;
            this.rng = rng;
            this.maxDepth = branchPropsForDepth.length;

            // Sized for one trunk. Each of at most max0 children of the trunk uses two floats, and
            // each of those can spawn at most max1 children using two more, giving
            // max0*2*(1+max1); e.g. max0 = 3 and max1 = 4 give 3*2*5 = 30.
            branchFloats = new float[branchPropsForDepth[0].maxChildBranches * 2 * (1 + branchPropsForDepth[1].maxChildBranches)];
            // A fixed seed, separate from rng, makes the first two levels of placement repeat for
            // every tree whatever Random is passed in.
            Random branchRandom = new Random(123459L);
            for (int i = 0; i < branchFloats.length; i++) {
                branchFloats[i] = branchRandom.nextFloat();
            }
            branchFloatCounter = 0;
        }

        private int getBranchFloatCounter() {
            return branchFloatCounter;
        }

        private void increaseBranchFloatCounter() {
            branchFloatCounter++;
        }

        /**
         * Chooses the piece by depth: a tube below maxDepth, a leaf at exactly maxDepth, and
         * nothing beyond that. matrixIndex tags each vertex with its MatrixTree node, and
         * startMatrix places the piece within that node's space.
         */
        public void addBranch(Matrix4f startMatrix, int matrixIndex, int currentDepth) {
            if (currentDepth < maxDepth) {
                addLogBranch(startMatrix, matrixIndex, currentDepth);
            } else if (currentDepth == maxDepth) {
                addLeaf(startMatrix, matrixIndex);
            }
        }

        /**
         * Builds one bent tube, caps it and then recurses for its children. startMatrix is copied,
         * so the caller's matrix is left unchanged.
         */
        private void addLogBranch(Matrix4f startMatrix, int matrixIndex, int currentDepth) {
            Branch.BranchProperties props = branchPropsForDepth[currentDepth];
            // vertexIndices[h][v] keeps each ring vertex's builder index so faces can be bound
            // once all rings exist; matrixStack keeps each ring's frame for placing children.
            int[][] vertexIndices = new int[props.numHorizontalVertices][props.numVerticalVertices];
            Matrix4f[] matrixStack = new Matrix4f[props.numVerticalVertices];

            float heightPerStep = props.height / props.numVerticalVertices;
            // The angles are in degrees and are split per step; e.g. a total of 30..60 over 5
            // rings gives 6..12 per step, so the summed bend lies between the two totals.
            float minAnglePerStep = props.minTotalAngle / props.numVerticalVertices;
            float maxAnglePerStep = props.maxTotalAngle / props.numVerticalVertices;

            Matrix4f currentMatrix = new Matrix4f(startMatrix);
            for (int verticalCounter = 0; verticalCounter < props.numVerticalVertices; verticalCounter++) {
                // Build the vertices
                int v = props.texturePart.minV + verticalCounter * props.texturePart.getHeight() / props.numVerticalVertices;
                for (int horizontalCounter = 0; horizontalCounter < props.numHorizontalVertices; horizontalCounter++) {
                    // The fraction runs from 0 to 1 inclusive, so a ring's first and last vertices
                    // share a position but get different u values, which forms the texture seam.
                    // This needs at least two vertices per ring; e.g. 5 give angles of 0, 90, 180,
                    // 270 and 360 degrees.
                    float horizontalFraction = horizontalCounter / (props.numHorizontalVertices - 1.0f);
                    float currentAngle = Math.PI_TIMES_2_f * horizontalFraction;
                    float currentSin = Math.sin(currentAngle);
                    float currentCos = Math.cos(currentAngle);

                    float localX = props.radius * currentSin;
                    float localZ = props.radius * currentCos;
                    Vector3f position = currentMatrix.transformPosition(new Vector3f(localX, 0.0f, localZ));
                    // u spans minU to minU + width - 1 in integer steps; e.g. a width of 32 with 5
                    // vertices gives offsets 0, 7, 15, 23 and 31.
                    int u = props.texturePart.minU + horizontalCounter * (props.texturePart.getWidth() - 1) / (props.numHorizontalVertices - 1);
                    // The outward normal of the flat ring, turned by the frame; transformDirection
                    // ignores translation.
                    Vector3f normal = currentMatrix.transformDirection(new Vector3f(currentSin, 0.0f, currentCos));
                    BasicVertex nextVertex = new BasicVertex(position, u, v, normal, matrixIndex);

                    vertexIndices[horizontalCounter][verticalCounter] = builder.addVertex(nextVertex);
                }
                // The snapshot is taken before this step's bend and lift, so matrixStack[i] is
                // exactly ring i's frame.
                matrixStack[verticalCounter] = new Matrix4f(currentMatrix);

                float currentAngle = minAnglePerStep + rng.nextFloat() * (maxAnglePerStep - minAnglePerStep);
                // The rotation comes before the translation, so each segment rises along the
                // leaned local up axis and the bend accumulates ring by ring.
                currentMatrix.rotate(Math.toRadians(currentAngle), new Vector3f(1f, 0f, 0f));
                currentMatrix.translate(0.0f, heightPerStep, 0.0f);
            }

            // Add vertex for the top
            Vector3f topPosition = currentMatrix.transformPosition(new Vector3f());
            int topU = (props.texturePart.minU + props.texturePart.maxU) / 2;
            int topV = props.texturePart.maxV;
            Vector3f topNormal = currentMatrix.transformDirection(new Vector3f(0.0f, 1.0f, 0.0f));
            int topVertexIndex = builder.addVertex(new BasicVertex(topPosition, topU, topV, topNormal, matrixIndex));
            // Quads join ring v-1 to ring v for each adjacent vertex pair; the duplicated seam
            // vertex closes the tube without any wrap-around index.
            for (int verticalIndex = 1; verticalIndex < props.numVerticalVertices; verticalIndex++) {
                for (int horizontalIndex = 1; horizontalIndex < props.numHorizontalVertices; horizontalIndex++) {
                    int leftBottom = vertexIndices[horizontalIndex - 1][verticalIndex - 1];
                    int rightBottom = vertexIndices[horizontalIndex][verticalIndex - 1];
                    int leftTop = vertexIndices[horizontalIndex - 1][verticalIndex];
                    int rightTop = vertexIndices[horizontalIndex][verticalIndex];

                    builder.bindQuad(leftBottom, rightBottom, rightTop, leftTop);
                }
            }

            // A fan from the last ring to the tip vertex closes the top.
            for (int horizontalIndex = 1; horizontalIndex < props.numHorizontalVertices; horizontalIndex++) {
                int left = vertexIndices[horizontalIndex - 1][props.numVerticalVertices - 1];
                int right = vertexIndices[horizontalIndex][props.numVerticalVertices - 1];

                builder.bindTriangle(left, right, topVertexIndex);
            }

            // nextInt's bound is exclusive, so the count is uniform over min..max inclusive; e.g.
            // 2 and 4 give 2, 3 or 4.
            int numBranches = props.minChildBranches + rng.nextInt(1 + props.maxChildBranches - props.minChildBranches);
            for (int counter = 0; counter < numBranches; counter++) {

                int maxStackIndex = props.numVerticalVertices - 1;

                float stackMatrixIndex;
                // Depths 0 and 1 read the fixed table in this order: position here, spin below.
                // Changing the number or order of reads shifts every later placement.
                if (currentDepth == 0 || currentDepth == 1) {
                    // Children sit from 30% of the way up the saved frames to just below the last
                    // one; e.g. 5 rings give maxStackIndex 4, and f = 0.5 gives 4 * 0.65 = 2.6.
                    stackMatrixIndex = maxStackIndex * (0.3f + branchFloats[getBranchFloatCounter()] * 0.7f);
                    increaseBranchFloatCounter();
                } else {
                    stackMatrixIndex = maxStackIndex * (0.3f + rng.nextFloat() * 0.7f);
                }

                int floorMatrixIndex = (int) stackMatrixIndex;
                Matrix4f branchMatrix;

                // A fractional index blends the two neighbouring frames element by element,
                // weighted by distance: 2.6 takes 0.4 of frame 2 and 0.6 of frame 3. The index
                // only has a fraction when it is below maxStackIndex, so ceil stays inside
                // matrixStack.
                if (stackMatrixIndex != floorMatrixIndex) {
                    int ceilMatrixIndex = floorMatrixIndex + 1;
                    Matrix4f floorMatrix = matrixStack[floorMatrixIndex];
                    Matrix4f ceilMatrix = matrixStack[ceilMatrixIndex];

                    float[] floorArray = new float[16];
                    floorMatrix.get(floorArray);
                    for (int index = 0; index < 16; index++) {
                        floorArray[index] *= (ceilMatrixIndex - stackMatrixIndex);
                    }

                    float[] ceilArray = new float[16];
                    ceilMatrix.get(ceilArray);
                    for (int index = 0; index < 16; index++) {
                        ceilArray[index] *= (stackMatrixIndex - floorMatrixIndex);
                    }

                    float[] sumArray = new float[16];
                    for (int index = 0; index < 16; index++) {
                        sumArray[index] = floorArray[index] + ceilArray[index];
                    }
                    // get and set both use JOML's column-major layout, so the blended elements
                    // return to their own slots.
                    branchMatrix = new Matrix4f().set(sumArray);
                } else {
                    // The frame is copied so the child's rotations below leave the saved ring
                    // frame intact.
                    branchMatrix = new Matrix4f(matrixStack[floorMatrixIndex]);
                }

                float rotationFactor;
                if (currentDepth == 0 || currentDepth == 1) {
                    rotationFactor = branchFloats[getBranchFloatCounter()];
                    increaseBranchFloatCounter();
                } else {
                    rotationFactor = rng.nextFloat();
                }

                // The child spins by a random full turn about the parent's axis, then tilts 90
                // degrees and back 36, leaning it 54 degrees away from that axis.
                branchMatrix.rotate(Math.PI_TIMES_2_f * rotationFactor, new Vector3f(0f, 1f, 0f));
                branchMatrix.rotate(Math.PI_OVER_2_f, new Vector3f(1f, 0f, 0f));
                branchMatrix.rotate((float) (-Math.PI / 5), new Vector3f(1f, 0f, 0f));

                // Only children of the depth-0 tube get their own MatrixTree node, and their
                // geometry starts at identity in that node's space. Deeper children keep the
                // parent's node and carry branchMatrix in their vertex positions.
                if (currentDepth < 1) {
                    int branchMatrixIndex = matrixTree.addChild(matrixIndex, branchMatrix).getMatrixIndex();
                    addBranch(new Matrix4f(), branchMatrixIndex, currentDepth + 1);
                } else {
                    addBranch(branchMatrix, matrixIndex, currentDepth + 1);
                }
            }
        }

        /**
         * Builds a capped stick and a leaf above it, all placed by startMatrix and tagged with
         * matrixIndex; startMatrix itself is only read.
         */
        private void addLeaf(Matrix4f startMatrix, int matrixIndex) {
            Leaf.LeafProperties props = leafProperties;
            // Two vertices per column: [i][0] at the stick base and [i][1] at stickBeginLength.
            int[][] vertexIndices = new int[props.stickHorizontalParts][2];

            for (int counter = 0; counter < props.stickHorizontalParts; counter++) {
                // The same seam rule as the tube rings: the first and last columns coincide, so at
                // least two parts are needed.
                float currentAngle = Math.PI_TIMES_2_f * counter / (props.stickHorizontalParts - 1.0f);
                float sinAngle = Math.sin(currentAngle);
                float cosAngle = Math.cos(currentAngle);

                int u = props.stickTexturePart.minU + counter * (props.stickTexturePart.getWidth() - 1) / (props.stickHorizontalParts - 1);
                int lowV = props.stickTexturePart.minV;
                // The stick's body uses the lower half of its region's v range; the tip takes
                // maxV.
                int highV = (props.stickTexturePart.minV + props.stickTexturePart.maxV) / 2;

                Vector3f lowPosition = new Vector3f(sinAngle * props.stickRadius, 0.0f, cosAngle * props.stickRadius);
                Vector3f highPosition = new Vector3f(lowPosition.x, props.stickBeginLength, lowPosition.z);
                Vector3f normal = new Vector3f(sinAngle, 0.0f, cosAngle);

                // JOML writes the result back into the given vector, so these calls turn the local
                // coordinates into startMatrix space in place.
                startMatrix.transformPosition(lowPosition);
                startMatrix.transformPosition(highPosition);
                startMatrix.transformDirection(normal);

                vertexIndices[counter][0] = builder.addVertex(new BasicVertex(lowPosition, u, lowV, normal, matrixIndex));
                vertexIndices[counter][1] = builder.addVertex(new BasicVertex(highPosition, u, highV, normal, matrixIndex));
            }

            Vector3f endPosition = new Vector3f(0.0f, props.stickBeginLength + props.stickEndLength, 0.0f);
            startMatrix.transformPosition(endPosition);
            Vector3f endNormal = new Vector3f(0.0f, 1.0f, 0.0f);
            startMatrix.transformDirection(endNormal);

            int u = (props.stickTexturePart.minU + props.stickTexturePart.maxU) / 2;
            int v = props.stickTexturePart.maxV;
            int endVertexIndex = builder.addVertex(new BasicVertex(endPosition, u, v, endNormal, matrixIndex));

            // Each column pair gets a side quad and a triangle to the tip; stickEndLength is the
            // tip's rise above the top of the tube.
            for (int counter = 1; counter < props.stickHorizontalParts; counter++) {
                int bottomLeft = vertexIndices[counter - 1][0];
                int bottomRight = vertexIndices[counter][0];
                int topRight = vertexIndices[counter][1];
                int topLeft = vertexIndices[counter - 1][1];

                builder.bindQuad(bottomLeft, bottomRight, topRight, topLeft);
                builder.bindTriangle(topLeft, topRight, endVertexIndex);
            }

            // The leaf starts at the stick's tip.
            float baseY = props.stickBeginLength + props.stickEndLength;

            // Three cross-sections of four corners sit at 20%, 50% and 70% of leafLength, with
            // half-widths of 0.7, 1.0 and 0.9 times leafWidth and depths of plus or minus
            // leafDepth; single vertices form the start and end points.
            Vector3f posLeftBack1 = new Vector3f(-0.7f * props.leafWidth, baseY + 0.2f * props.leafLength, -props.leafDepth);
            Vector3f posRightBack1 = new Vector3f(0.7f * props.leafWidth, baseY + 0.2f * props.leafLength, -props.leafDepth);
            Vector3f posLeftFront1 = new Vector3f(-0.7f * props.leafWidth, baseY + 0.2f * props.leafLength, props.leafDepth);
            Vector3f posRightFront1 = new Vector3f(0.7f * props.leafWidth, baseY + 0.2f * props.leafLength, props.leafDepth);
            Vector3f posLeftBack2 = new Vector3f(-props.leafWidth, baseY + 0.5f * props.leafLength, -props.leafDepth);
            Vector3f posRightBack2 = new Vector3f(props.leafWidth, baseY + 0.5f * props.leafLength, -props.leafDepth);
            Vector3f posLeftFront2 = new Vector3f(-props.leafWidth, baseY + 0.5f * props.leafLength, props.leafDepth);
            Vector3f posRightFront2 = new Vector3f(props.leafWidth, baseY + 0.5f * props.leafLength, props.leafDepth);
            Vector3f posLeftBack3 = new Vector3f(-0.9f * props.leafWidth, baseY + 0.7f * props.leafLength, -props.leafDepth);
            Vector3f posRightBack3 = new Vector3f(0.9f * props.leafWidth, baseY + 0.7f * props.leafLength, -props.leafDepth);
            Vector3f posLeftFront3 = new Vector3f(-0.9f * props.leafWidth, baseY + 0.7f * props.leafLength, props.leafDepth);
            Vector3f posRightFront3 = new Vector3f(0.9f * props.leafWidth, baseY + 0.7f * props.leafLength, props.leafDepth);
            Vector3f posBegin = new Vector3f(0.0f, baseY, 0.0f);
            Vector3f posEnd = new Vector3f(0.0f, baseY + props.leafLength, 0.0f);

            Vector3f[] allPositions = new Vector3f[]{
                    posLeftBack1, posRightBack1, posLeftFront1, posRightFront1,
                    posLeftBack2, posRightBack2, posLeftFront2, posRightFront2,
                    posLeftBack3, posRightBack3, posLeftFront3, posRightFront3,
                    posBegin, posEnd
            };

            // The vectors are transformed in place, and the array shares those objects, so the
            // named variables used below now hold transformed positions.
            for (Vector3f position : allPositions) startMatrix.transformPosition(position);

            // There are only four normals: every back corner uses -Z and every front corner +Z,
            // even on the side quads, and the two points face down and up the leaf.
            Vector3f normalBack = new Vector3f(0.0f, 0.0f, -1.0f);
            Vector3f normalFront = new Vector3f(0.0f, 0.0f, 1.0f);
            Vector3f normalBegin = new Vector3f(0.0f, -1.0f, 0.0f);
            Vector3f normalEnd = new Vector3f(0.0f, 1.0f, 0.0f);

            Vector3f[] allNormals = new Vector3f[]{normalBack, normalFront, normalBegin, normalEnd};
            for (Vector3f normal : allNormals) startMatrix.transformDirection(normal);

            int minU = props.leafTexturePart.minU;
            int minV = props.leafTexturePart.minV;
            int maxU = props.leafTexturePart.maxU;
            int maxV = props.leafTexturePart.maxV;
            // Floored integer steps; e.g. with deltaU 20 the sections get u offsets of 6/14, 0/20
            // and 2/18 from minU, and both points get 10.
            int deltaU = maxU - minU;
            int deltaV = maxV - minV;

            int uBegin = minU + deltaU / 2;
            int uLeft1 = minU + deltaU * 3 / 10;
            int uRight1 = minU + deltaU * 7 / 10;
            int uLeft2 = minU;
            int uRight2 = maxU;
            int uLeft3 = minU + deltaU / 10;
            int uRight3 = minU + deltaU * 9 / 10;
            int uEnd = minU + deltaU / 2;

            int vBegin = minV;
            int v1 = minV + deltaV * 2 / 10;
            int v2 = minV + deltaV / 2;
            int v3 = minV + deltaV * 7 / 10;
            int vEnd = maxV;

            int begin = builder.addVertex(new BasicVertex(posBegin, uBegin, vBegin, normalBegin, matrixIndex));
            int leftBack1 = builder.addVertex(new BasicVertex(posLeftBack1, uLeft1, v1, normalBack, matrixIndex));
            int rightBack1 = builder.addVertex(new BasicVertex(posRightBack1, uRight1, v1, normalBack, matrixIndex));
            int leftFront1 = builder.addVertex(new BasicVertex(posLeftFront1, uLeft1, v1, normalFront, matrixIndex));
            int rightFront1 = builder.addVertex(new BasicVertex(posRightFront1, uRight1, v1, normalFront, matrixIndex));
            int leftBack2 = builder.addVertex(new BasicVertex(posLeftBack2, uLeft2, v2, normalBack, matrixIndex));
            int rightBack2 = builder.addVertex(new BasicVertex(posRightBack2, uRight2, v2, normalBack, matrixIndex));
            int leftFront2 = builder.addVertex(new BasicVertex(posLeftFront2, uLeft2, v2, normalFront, matrixIndex));
            int rightFront2 = builder.addVertex(new BasicVertex(posRightFront2, uRight2, v2, normalFront, matrixIndex));
            int leftBack3 = builder.addVertex(new BasicVertex(posLeftBack3, uLeft3, v3, normalBack, matrixIndex));
            int rightBack3 = builder.addVertex(new BasicVertex(posRightBack3, uRight3, v3, normalBack, matrixIndex));
            int leftFront3 = builder.addVertex(new BasicVertex(posLeftFront3, uLeft3, v3, normalFront, matrixIndex));
            int rightFront3 = builder.addVertex(new BasicVertex(posRightFront3, uRight3, v3, normalFront, matrixIndex));
            int end = builder.addVertex(new BasicVertex(posEnd, uEnd, vEnd, normalEnd, matrixIndex));

            // A fan from the start point to section 1, quads from section 1 to 2 and from 2 to 3,
            // then a fan to the end point; each group runs front, right, back, left.
            builder.bindTriangle(begin, rightFront1, leftFront1);
            builder.bindTriangle(begin, rightBack1, rightFront1);
            builder.bindTriangle(begin, leftBack1, rightBack1);
            builder.bindTriangle(begin, leftFront1, leftBack1);

            builder.bindQuad(leftFront1, rightFront1, rightFront2, leftFront2);
            builder.bindQuad(rightFront1, rightBack1, rightBack2, rightFront2);
            builder.bindQuad(rightBack1, leftBack1, leftBack2, rightBack2);
            builder.bindQuad(leftBack1, leftFront1, leftFront2, leftBack2);

            builder.bindQuad(leftFront2, rightFront2, rightFront3, leftFront3);
            builder.bindQuad(rightFront2, rightBack2, rightBack3, rightFront3);
            builder.bindQuad(rightBack2, leftBack2, leftBack3, rightBack3);
            builder.bindQuad(leftBack2, leftFront2, leftFront3, leftBack3);

            builder.bindTriangle(leftFront3, rightFront3, end);
            builder.bindTriangle(rightFront3, rightBack3, end);
            builder.bindTriangle(rightBack3, leftBack3, end);
            builder.bindTriangle(leftBack3, leftFront3, end);
        }
    }
}
