/*
 * Builds the ghost's meshes (a dome-topped body with a cylindrical tail, flat hand plates and
 * wedge-shaped fingers) by adding vertices to a ModelBuilder, binding triangles and quads over
 * their indices, and handing the builder to ModelLoader.loadGhostModel. The nested property
 * classes carry the dimensions: GhostHandProperties derives each finger's GhostFingerProperties by
 * shifting its coordinates by an offset from the static helpers below. GhostHelper uses those same
 * helpers to place hands and fingers as translation matrices, so the shift in the model is undone
 * when it is drawn. Hand and finger models can be mirrored across x, and the left-hand matrices
 * negate x to match.
 */
package group0.cg.render.factory;

import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.building.GhostVertex;
import group0.cg.render.model.building.ModelBuilder;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GhostFactory {
    /**
     * A full turn; the ring loops divide it by (count - 1), so the last vertex of each ring lands
     * back on angle 0 and duplicates the first, giving the seam its own vertex.
     */
    private static final float PI2 = (float) (Math.PI * 2);

    /**
     * Receives every finished builder, so each public create method yields one loaded RawModel.
     */
    private final ModelLoader modelLoader;

    public GhostFactory(ModelLoader modelLoader) {
        this.modelLoader = modelLoader;
    }

    /**
     * Builds the body along the z axis: a hemisphere from z = -radius up to z = 0, then a cylinder
     * from z = 0 to z = tailLength, with a planar disc texture mapping on the dome.
     */
    @Deprecated
    public RawModel createGhostBaseModel(GhostBaseProperties props) {
        var builder = new ModelBuilder<GhostVertex>(100, 300);
        // Ring 0 is a single apex vertex and rings 1 to 19 are full circles, so faceIndices is
        // jagged.
        int numPartsZ = 20;
        int[][] faceIndices = new int[numPartsZ][];
        // The apex sits at the far end of the dome, maps to the centre of the texture and faces
        // straight down -z.
        faceIndices[0] = new int[]{builder.addVertex(new GhostVertex(0, 0, -props.radius, 0.5f, 0.5f, 0, 0, -1))};
        for (int partZ = 1; partZ < numPartsZ; partZ++) {
            // Rings grow by two vertices per step: ring 1 has 8, ring 19 has (19 + 3) * 2 = 44.
            int numParts = (partZ + 3) * 2;
            faceIndices[partZ] = new int[numParts];
            // For ring 1 this gives z = radius / 19 - radius; ring 19 gives exactly 0, so the last
            // ring is the widest circle, with localRadius equal to radius.
            float z = partZ * props.radius / (numPartsZ - 1) - props.radius; // in (-radius ... 0)
            float localRadiusSq = (props.radius * props.radius) - (z * z);
            float localRadius = org.joml.Math.sqrt(localRadiusSq);
            float normalZ = z / props.radius; // in (-1 ... 0)
            for (int part = 0; part < numParts; part++) {
                // With 8 vertices the step is 2π / 7, so part 7 sits at 2π, on top of part 0.
                float angle = (part * PI2) / (numParts - 1);
                float directionX = org.joml.Math.cos(angle);
                float directionY = org.joml.Math.sin(angle);
                float x = localRadius * directionX;
                float y = localRadius * directionY;
                float normalX = x / props.radius;
                float normalY = y / props.radius;
                // Projects the dome onto a disc: (1 + normalZ) is 0 at the apex and 1 at the rim,
                // so texture coordinates run from the centre (0.5, 0.5) out to the unit circle
                // around it, with Y flipped for image rows.
                float textureX = 0.5f + (0.5f * directionX) * (1 + normalZ);
                float textureY = 0.5f - (0.5f * directionY) * (1 + normalZ);
                faceIndices[partZ][part] = builder.addVertex(new GhostVertex(x, y, z, textureX, textureY, normalX, normalY, normalZ));
            }
        }
        // layers 0-1
        for (int indexBack = 1; indexBack < faceIndices[1].length; indexBack++) {
            int end = faceIndices[0][0];

            int backBottom = faceIndices[1][indexBack - 1];
            int backTop = faceIndices[1][indexBack];

            // Fans ring 1 around the apex: one triangle per neighbouring pair, 7 triangles for an
            // 8-vertex ring.
            builder.bindTriangle(backBottom, end, backTop);
        }
        // layers 1-last
        for (int indexBack = 2; indexBack < faceIndices.length; indexBack++) {
            // Zips each ring to the one before it even though their vertex counts differ; every
            // step emits one triangle and advances along whichever ring lags behind by fraction of
            // the circle covered.
            int indexFront = indexBack - 1;
            int numBackVertices = faceIndices[indexBack].length;
            int numFrontVertices = faceIndices[indexFront].length;
            int subIndexBack = 1, subIndexFront = 1;
            // Runs until both rings are used up, so two rings of 8 and 10 vertices give 7 + 9 = 16
            // triangles. Once one ring is exhausted its progress exceeds 1, so only the other ring
            // can advance and no index runs past the end.
            while (subIndexBack < numBackVertices || subIndexFront < numFrontVertices) {
                int backBottom = faceIndices[indexBack][subIndexBack - 1];
                int frontBottom = faceIndices[indexFront][subIndexFront - 1];

                double progressBack = subIndexBack / (numBackVertices - 1.0);
                double progressFront = subIndexFront / (numFrontVertices - 1.0);

                // Ties go to the front ring. With 8 and 10 vertices, the first step compares 1/7 ≈
                // 0.143 with 1/9 ≈ 0.111, so the front ring advances first.
                if (progressBack < progressFront) {
                    var backTop = faceIndices[indexBack][subIndexBack];
                    builder.bindTriangle(backBottom, frontBottom, backTop);
                    subIndexBack++;
                } else {
                    var frontTop = faceIndices[indexFront][subIndexFront];
                    builder.bindTriangle(backBottom, frontBottom, frontTop);
                    subIndexFront++;
                }
            }
        }

        // cylinder tail
        int numTailParts = faceIndices[faceIndices.length - 1].length;
        // The tail reuses the last dome ring's vertex count, 44, so its top ring lines up one to
        // one with the dome's rim.
        int numTailPartsZ = 100;
        int[][] tailIndices = new int[numTailPartsZ][numTailParts];
        for (int tailPartZ = 0; tailPartZ < numTailPartsZ; tailPartZ++) {
            // Rings run from z = 0, on the dome's rim, to z = tailLength.
            float z = tailPartZ * props.tailLength / (numTailPartsZ - 1f);
            for (int tailPart = 0; tailPart < numTailParts; tailPart++) {
                float angle = (tailPart * PI2) / (numTailParts - 1f);
                float normalX = org.joml.Math.cos(angle);
                float normalY = org.joml.Math.sin(angle);

                float x = props.radius * normalX;
                float y = props.radius * normalY;
                // Every tail vertex samples the same texture corner.
                float texU = 1;
                float texV = 1;
                tailIndices[tailPartZ][tailPart] = builder.addVertex(new GhostVertex(x, y, z, texU, texV, normalX, normalY, 0));
            }
        }
        // Each quad joins two neighbouring vertices on one ring with the matching pair on the
        // previous ring; 99 ring gaps times 43 segments.
        for (int partBackZ = 1; partBackZ < numTailPartsZ; partBackZ++) {
            int partFrontZ = partBackZ - 1;
            for (int partTop = 1; partTop < numTailParts; partTop++) {
                int partBottom = partTop - 1;
                int bottomLeft = tailIndices[partBackZ][partBottom];
                int bottomRight = tailIndices[partFrontZ][partBottom];
                int topRight = tailIndices[partFrontZ][partTop];
                int topLeft = tailIndices[partBackZ][partTop];
                builder.bindQuad(bottomLeft, bottomRight, topRight, topLeft);
            }
        }

        // The builder holds the dome and the tail together, so both load as one model.
        return modelLoader.loadGhostModel(builder);
    }

    /**
     * Same body as the deprecated version, but along +y: the tail cylinder runs from y = 0 up to
     * tailLength and the dome sits on top of it, reaching radius + tailLength. Texture coordinates
     * come from getU and getV, so a face region can be mapped by angle and height.
     */
    public RawModel createGhostBaseModel2(GhostBaseProperties props) {
        var builder = new ModelBuilder<GhostVertex>(200, 400);
        int numPartsY = 20;
        int[][] faceIndices = new int[numPartsY][];
        // The apex at the very top, normal +y, with its v taken from its height like every other
        // vertex.
        faceIndices[0] = new int[]{builder.addVertex(new GhostVertex(0, props.radius + props.tailLength, 0, 0.5f, getV(props, props.tailLength + props.radius), 0, 1, 0))};
        for (int partY = 1; partY < numPartsY; partY++) {
            int numParts = (partY + 3) * 2;
            faceIndices[partY] = new int[numParts];
            // Counts down towards the tail: ring 1 is 18/19 of radius above tailLength and ring 19
            // has offsetY = 0, sitting at y = tailLength with full radius, where the tail's top
            // ring begins.
            float offsetY = (numPartsY - partY - 1) * props.radius / (numPartsY - 1); // in (0 ... radius)
            float y = props.tailLength + offsetY;
            float localRadiusSq = (props.radius * props.radius) - (offsetY * offsetY);
            float localRadius = org.joml.Math.sqrt(localRadiusSq);
            float normalY = offsetY / props.radius; // in (0 ... 1)
            // v depends only on height, so it is computed once per ring.
            float v = getV(props, y);
            for (int part = 0; part < numParts; part++) {
                float angle = (part * PI2) / (numParts - 1);
                // Angle 0 points along +z and grows towards +x, which is the angle getU maps.
                float directionX = org.joml.Math.sin(angle);
                float directionZ = org.joml.Math.cos(angle);
                float x = localRadius * directionX;
                float z = localRadius * directionZ;
                float normalX = x / props.radius;
                float normalZ = z / props.radius;
                // The seam vertex at angle 2π gets its own u, distinct from the u at angle 0.
                float u = getU(props, angle);
                faceIndices[partY][part] = builder.addVertex(new GhostVertex(x, y, z, u, v, normalX, normalY, normalZ));
            }
        }
        // layers 0-1
        for (int horizontalIndex = 1; horizontalIndex < faceIndices[1].length; horizontalIndex++) {
            int top = faceIndices[0][0];

            int bottomLeft = faceIndices[1][horizontalIndex - 1];
            int bottomRight = faceIndices[1][horizontalIndex];

            // Fan from ring 1 up to the apex; the vertex order differs from the deprecated method,
            // which sets each triangle's winding.
            builder.bindTriangle(bottomLeft, bottomRight, top);
        }
        // layers 1-last
        for (int indexBottom = 2; indexBottom < faceIndices.length; indexBottom++) {
            int indexTop = indexBottom - 1;
            int numBottomVertices = faceIndices[indexBottom].length;
            int numTopVertices = faceIndices[indexTop].length;
            int subIndexTop = 1, subIndexBottom = 1;
            // Same zipper between neighbouring rings as in the deprecated method, with ties
            // advancing the upper ring.
            while (subIndexBottom < numBottomVertices || subIndexTop < numTopVertices) {
                int bottomLeft = faceIndices[indexBottom][subIndexBottom - 1];
                int topLeft = faceIndices[indexTop][subIndexTop - 1];

                double progressBottom = subIndexBottom / (numBottomVertices - 1.0);
                double progressTop = subIndexTop / (numTopVertices - 1.0);

                if (progressBottom < progressTop) {
                    var bottomRight = faceIndices[indexBottom][subIndexBottom];
                    builder.bindTriangle(bottomLeft, bottomRight, topLeft);
                    subIndexBottom++;
                } else {
                    var topRight = faceIndices[indexTop][subIndexTop];
                    builder.bindTriangle(bottomLeft, topRight, topLeft);
                    subIndexTop++;
                }
            }
        }

        // cylinder tail
        int numTailParts = faceIndices[faceIndices.length - 1].length;
        int numTailPartsY = 100;
        int[][] tailIndices = new int[numTailPartsY][numTailParts];
        for (int tailPartY = 0; tailPartY < numTailPartsY; tailPartY++) {
            // tailPartY 0 is the ground at y = 0 and tailPartY 99 is y = tailLength, meeting the
            // dome's last ring.
            float y = tailPartY * props.tailLength / (numTailPartsY - 1f);
            for (int tailPart = 0; tailPart < numTailParts; tailPart++) {
                float angle = (tailPart * PI2) / (numTailParts - 1f);
                float normalX = org.joml.Math.sin(angle);
                float normalZ = org.joml.Math.cos(angle);

                float x = props.radius * normalX;
                float z = props.radius * normalZ;

                float texU = getU(props, angle);
                float texV = getV(props, y);
                // Tail normals point straight out from the axis with no vertical part.
                tailIndices[tailPartY][tailPart] = builder.addVertex(new GhostVertex(x, y, z, texU, texV, normalX, 0, normalZ));
            }
        }
        // Quads join ring tailPartY - 1 below with ring tailPartY above, over each pair of
        // neighbouring vertices.
        for (int partTop = 1; partTop < numTailPartsY; partTop++) {
            int partBottom = partTop - 1;
            for (int partRight = 1; partRight < numTailParts; partRight++) {
                int partLeft = partRight - 1;
                int bottomLeft = tailIndices[partBottom][partLeft];
                int bottomRight = tailIndices[partBottom][partRight];
                int topRight = tailIndices[partTop][partRight];
                int topLeft = tailIndices[partTop][partLeft];
                builder.bindQuad(bottomLeft, bottomRight, topRight, topLeft);
            }
        }

        return modelLoader.loadGhostModel(builder);
    }

    private float getU(GhostBaseProperties props, float horizontalAngle) {
        // Maps faceMinAngle to 0 and faceMaxAngle to 1 linearly; with min 0 and max π, an angle of
        // π/2 gives 0.5. Angles outside the range give u below 0 or above 1, and equal bounds
        // divide by zero, which in float yields infinity or NaN rather than an exception.
        return (horizontalAngle - props.faceMinAngle) / (props.faceMaxAngle - props.faceMinAngle);
    }

    private float getV(GhostBaseProperties props, float y) {
        // Maps faceMaxY to 0 and faceMinY to 1, flipping height so higher points get smaller v;
        // with min 1 and max 3, y = 2.5 gives 0.25.
        return 1.0f - (y - props.faceMinY) / (props.faceMaxY - props.faceMinY);
    }

    /**
     * Builds a flat hand plate of thickness depth: six outline points at y = 0 with normal down,
     * the same six at y = depth with normal up, and faces bound over them. The side faces reuse
     * these vertices, so they carry the vertical normals too.
     */
    public RawModel createGhostHandModel(
            GhostHandProperties hand,
            boolean mirror
    ) {
        var builder = new ModelBuilder<GhostVertex>(10, 48);
        // bottom
        int indexBottomLeftBack = builder.addVertex(new GhostVertex(hand.xLeftBack, 0, hand.zLeftBack, 1, 1, 0, -1, 0)),
                indexBottomRightBack = builder.addVertex(new GhostVertex(hand.xRightBack, 0, hand.zRightBack, 1, 1, 0, -1, 0)),
                indexBottomLeftFront = builder.addVertex(new GhostVertex(hand.xLeftFront, 0, hand.zLeftFront, 1, 1, 0, -1, 0)),
                indexBottomRightFront = builder.addVertex(new GhostVertex(hand.xRightFront, 0, hand.zRightFront, 1, 1, 0, -1, 0));
        // thumb
        float thumbX = hand.xRightFront * 0.8f + hand.xRightBack * 0.2f, thumbZ = hand.zRightFront * 0.8f + hand.zRightBack * 0.2f;
        // The thumb point sits 80 % of the way from the right back corner to the right front
        // corner; GhostHandProperties.thumb uses the same blend to seat the thumb. The mid-front
        // point lies on x = 0.
        int indexBottomThumb = builder.addVertex(new GhostVertex(thumbX, 0, thumbZ, 1, 1, 0, -1, 0)),
                indexBottomMidFront = builder.addVertex(new GhostVertex(0, 0, hand.zMidFront, 1, 1, 0, -1, 0));
        // top
        int indexTopLeftBack = builder.addVertex(new GhostVertex(hand.xLeftBack, hand.depth, hand.zLeftBack, 1, 1, 0, 1, 0)),
                indexTopRightBack = builder.addVertex(new GhostVertex(hand.xRightBack, hand.depth, hand.zRightBack, 1, 1, 0, 1, 0)),
                indexTopLeftFront = builder.addVertex(new GhostVertex(hand.xLeftFront, hand.depth, hand.zLeftFront, 1, 1, 0, 1, 0)),
                indexTopRightFront = builder.addVertex(new GhostVertex(hand.xRightFront, hand.depth, hand.zRightFront, 1, 1, 0, 1, 0)),
        // thumb
        indexTopThumb = builder.addVertex(new GhostVertex(thumbX, hand.depth, thumbZ, 1, 1, 0, 1, 0)),
                indexTopMidFront = builder.addVertex(new GhostVertex(0, hand.depth, hand.zMidFront, 1, 1, 0, 1, 0));
        // bottom
        builder.bindTriangle(indexBottomLeftBack, indexBottomLeftFront, indexBottomMidFront);
        // The outline is split into a triangle on the left and a quad on the right of the
        // mid-front point.
        builder.bindQuad(indexBottomLeftBack, indexBottomMidFront, indexBottomRightFront, indexBottomRightBack);
        // top
        builder.bindTriangle(indexTopLeftBack, indexTopMidFront, indexTopLeftFront);
        // The top uses the same split as the bottom, with its vertices in an order that faces up.
        builder.bindQuad(indexTopLeftBack, indexTopRightBack, indexTopRightFront, indexTopMidFront);
        // left
        builder.bindQuad(indexBottomLeftBack, indexTopLeftBack, indexTopLeftFront, indexBottomLeftFront);
        // thumb
        builder.bindQuad(indexBottomRightFront, indexTopRightFront, indexTopThumb, indexBottomThumb);
        // right
        builder.bindQuad(indexBottomRightBack, indexTopRightBack, indexTopLeftBack, indexBottomLeftBack);
        // mirror
        if (mirror) {
            // Mirrors across the yz plane: both the x position and the x normal are negated so
            // lighting stays correct.
            builder.forEachVertex(vertex -> {
                vertex.positionX = -vertex.positionX;
                vertex.normalX = -vertex.normalX;
            });
            // Negating one axis reverses the handedness of each triangle's vertex order, so the
            // builder's indices are swapped after the vertices are changed.
            builder.swapIndices();
        }
        return modelLoader.loadGhostModel(builder);
    }

    public RawModel createGhostFingerModel(
            GhostFingerProperties finger,
            boolean mirror
    ) {
        // Builds one finger as a wedge: back corners on the hand plate, front corners raised to
        // their own heights, and a single fingertip vertex closing the front. Nine vertices are
        // added, with every texture coordinate fixed at (1, 1).
        var builder = new ModelBuilder<GhostVertex>(10, 42);

        int // bottom
                indexBLB = builder.addVertex(new GhostVertex(finger.xLeftBack, 0, finger.zLeftBack, 1, 1, 0, -1, 0)),
                indexBRB = builder.addVertex(new GhostVertex(finger.xRightBack, 0, finger.zRightBack, 1, 1, 0, -1, 0));
        // JOML's cross and normalize act on the vector they are called on, so after the next line
        // normalMid is leftEdge itself, now holding the unit normal of the finger's underside.
        var leftEdge = new Vector3f(finger.xLeftFront - finger.xLeftBack, finger.yLeftFront, finger.zLeftFront - finger.zLeftBack);
        var frontEdge = new Vector3f(finger.xRightFront - finger.xLeftFront, 0, finger.zRightFront - finger.zLeftFront);
        var normalMid = leftEdge.cross(frontEdge).normalize();
        // The front underside corners share that normal; their top counterparts below use it
        // negated, pointing the other way.
        int indexBLF = builder.addVertex(new GhostVertex(finger.xLeftFront, finger.yLeftFront, finger.zLeftFront, 1, 1, normalMid.x, normalMid.y, normalMid.z)),
                indexBRF = builder.addVertex(new GhostVertex(finger.xRightFront, finger.yRightFront, finger.zRightFront, 1, 1, normalMid.x, normalMid.y, normalMid.z));
        int // top
                indexTLB = builder.addVertex(new GhostVertex(finger.xLeftBack, finger.handDepth, finger.zLeftBack, 1, 1, 0, 1, 0)),
                indexTRB = builder.addVertex(new GhostVertex(finger.xRightBack, finger.handDepth, finger.zRightBack, 1, 1, 0, 1, 0)),
                indexTLF = builder.addVertex(new GhostVertex(finger.xLeftFront, finger.yLeftFront + finger.frontDepth, finger.zLeftFront, 1, 1, -normalMid.x, -normalMid.y, -normalMid.z)),
                indexTRF = builder.addVertex(new GhostVertex(finger.xRightFront, finger.yRightFront + finger.frontDepth, finger.zRightFront, 1, 1, -normalMid.x, -normalMid.y, -normalMid.z));
        // fingertip
        var normalTop = new Vector3f(finger.xTop, finger.yTop, finger.zTop).normalize();
        // The tip's normal points from the model origin through the tip, so the tip must not sit
        // at the origin or normalize gives NaN.
        int indexFT = builder.addVertex(new GhostVertex(finger.xTop, finger.yTop, finger.zTop, 1, 1, normalTop.x, normalTop.y, normalTop.z));
        // bottom
        builder.bindQuad(indexBLB, indexBLF, indexBRF, indexBRB);
        // The underside is the back quad plus a triangle out to the tip, with the top built to
        // match.
        builder.bindTriangle(indexBLF, indexFT, indexBRF);
        // top
        builder.bindQuad(indexTLB, indexTRB, indexTRF, indexTLF);
        builder.bindTriangle(indexTLF, indexTRF, indexFT);
        // left
        builder.bindQuad(indexBLB, indexTLB, indexTLF, indexBLF);
        // Each side face is a quad along the finger plus a triangle up to the tip.
        builder.bindTriangle(indexBLF, indexTLF, indexFT);
        // right
        builder.bindTriangle(indexFT, indexTRF, indexBRF);
        builder.bindQuad(indexBRB, indexBRF, indexTRF, indexTRB);
        // mirror
        if (mirror) {
            // Same mirroring as the hand: positions and normals negated in x, then the indices
            // swapped.
            builder.forEachVertex(vertex -> {
                vertex.positionX = -vertex.positionX;
                vertex.normalX = -vertex.normalX;
            });
            builder.swapIndices();
        }
        return modelLoader.loadGhostModel(builder);
    }

    /**
     * Offset helpers shared by the finger property builders and GhostHelper, so a finger model
     * shifted by an offset is moved back by the same amount. Left fingers use half of the hand's
     * left front x.
     */
    private static float getLeftFingerOffsetX(GhostHandProperties hand) {
        return hand.xLeftFront / 2f;
    }

    /**
     * Half of the finger's tip z, whatever the hand.
     */
    private static float getLeftFingerOffsetZ(GhostHandProperties hand, float zFingerTop) {
        return zFingerTop / 2f;
    }

    private static float getRightFingerOffsetX(GhostHandProperties hand) {
        return hand.xRightFront / 2f;
    }

    private static float getRightFingerOffsetZ(GhostHandProperties hand, float zFingerTop) {
        return zFingerTop / 2f;
    }

    /**
     * Thumb offsets are half of the thumb tip's own x and z.
     */
    private static float getThumbOffsetX(GhostHandProperties hand, float xFingerTop) {
        return xFingerTop / 2f;
    }

    private static float getThumbOffsetZ(GhostHandProperties hand, float zFingerTop) {
        return zFingerTop / 2f;
    }

    public static class GhostBaseProperties {
        /**
         * Distances for the body: tailLength is the height of the cylinder and the face bounds
         * feed getU and getV.
         */
        public final float radius, tailLength, faceMinAngle, faceMaxAngle, faceMinY, faceMaxY;

        public GhostBaseProperties(float radius, float tailLength, float faceMinAngle, float faceMaxAngle, float faceMinY, float faceMaxY) {
            this.radius = radius;
            this.tailLength = tailLength;
            this.faceMinAngle = faceMinAngle;
            this.faceMaxAngle = faceMaxAngle;
            this.faceMinY = faceMinY;
            this.faceMaxY = faceMaxY;
        }
    }

    public static class GhostHandProperties {
        public final float
                xLeftBack, zLeftBack,
                xRightBack, zRightBack,
                xLeftFront, zLeftFront,
                xRightFront, zRightFront,
                zMidFront,
                depth;

        /**
         * Thickness comes first, then corner pairs as x, z; zMidFront is the front point on x = 0.
         */
        public GhostHandProperties(
                float depth,
                float xLeftBack, float zLeftBack,
                float xRightBack, float zRightBack,
                float xLeftFront, float zLeftFront,
                float xRightFront, float zRightFront,
                float zMidFront
        ) {
            this.depth = depth;
            this.xLeftBack = xLeftBack;
            this.zLeftBack = zLeftBack;
            this.xRightBack = xRightBack;
            this.zRightBack = zRightBack;
            this.xLeftFront = xLeftFront;
            this.zLeftFront = zLeftFront;
            this.xRightFront = xRightFront;
            this.zRightFront = zRightFront;
            this.zMidFront = zMidFront;
        }

        /**
         * Puts the finger's back edge on the hand's left front corner and mid-front point, then
         * shifts every point by the left finger offset. The finger's front heights both come from
         * yMid and the top thickness from midDepth.
         */
        public GhostFingerProperties leftFinger(GhostExtraFingerProperties props) {
            float fingerOffsetX = getLeftFingerOffsetX(this);
            float fingerOffsetZ = getLeftFingerOffsetZ(this, props.zTop);
            return new GhostFingerProperties(
                    this.depth, props.midDepth,
                    xLeftFront - fingerOffsetX, zLeftFront - fingerOffsetZ,
                    0 - fingerOffsetX, zMidFront - fingerOffsetZ,
                    props.xLeft - fingerOffsetX, props.yMid, props.zLeft - fingerOffsetZ,
                    props.xRight - fingerOffsetX, props.yMid, props.zRight - fingerOffsetZ,
                    props.xTop - fingerOffsetX, props.yTop, props.zTop - fingerOffsetZ);
        }

        /**
         * Same as leftFinger, but the back edge runs from the mid-front point to the right front
         * corner.
         */
        public GhostFingerProperties rightFinger(GhostExtraFingerProperties props) {
            float fingerOffsetX = getRightFingerOffsetX(this);
            float fingerOffsetZ = getRightFingerOffsetZ(this, props.zTop);
            return new GhostFingerProperties(
                    this.depth, props.midDepth,
                    0 - fingerOffsetX, zMidFront - fingerOffsetZ,
                    xRightFront - fingerOffsetX, zRightFront - fingerOffsetZ,
                    props.xLeft - fingerOffsetX, props.yMid, props.zLeft - fingerOffsetZ,
                    props.xRight - fingerOffsetX, props.yMid, props.zRight - fingerOffsetZ,
                    props.xTop - fingerOffsetX, props.yTop, props.zTop - fingerOffsetZ);
        }

        /**
         * The back edge spans from the thumb point, using the same 80 % blend as
         * createGhostHandModel, to the right back corner, matching the hand's thumb face.
         */
        public GhostFingerProperties thumb(GhostExtraFingerProperties props) {
            float fingerOffsetX = getThumbOffsetX(this, props.xTop);
            float fingerOffsetZ = getThumbOffsetZ(this, props.zTop);
            return new GhostFingerProperties(
                    this.depth, props.midDepth,
                    this.xRightBack * 0.2f + this.xRightFront * 0.8f - fingerOffsetX, this.zRightBack * 0.2f + this.zRightFront * 0.8f - fingerOffsetZ,
                    this.xRightBack - fingerOffsetX, this.zRightBack - fingerOffsetZ,
                    props.xLeft - fingerOffsetX, props.yMid, props.zLeft - fingerOffsetZ,
                    props.xRight - fingerOffsetX, props.yMid, props.zRight - fingerOffsetZ,
                    props.xTop - fingerOffsetX, props.yTop, props.zTop - fingerOffsetZ);
        }
    }

    /**
     * All coordinates are already shifted by an offset; createGhostFingerModel reads them as they
     * are.
     */
    public static class GhostFingerProperties {
        private final float
                xLeftBack, zLeftBack,
                xRightBack, zRightBack,
                xLeftFront, yLeftFront, zLeftFront,
                xRightFront, yRightFront, zRightFront,
                xTop, yTop, zTop,
                handDepth, frontDepth;

        /**
         * Private, so outside GhostFactory these are made only by leftFinger, rightFinger and
         * thumb.
         */
        private GhostFingerProperties(
                float handDepth, float frontDepth,
                float xLeftBack, float zLeftBack,
                float xRightBack, float zRightBack,
                float xLeftFront, float yLeftFront, float zLeftFront,
                float xRightFront, float yRightFront, float zRightFront,
                float xTop, float yTop, float zTop
        ) {
            this.handDepth = handDepth;
            this.frontDepth = frontDepth;
            this.xLeftBack = xLeftBack;
            this.zLeftBack = zLeftBack;
            this.xRightBack = xRightBack;
            this.zRightBack = zRightBack;
            this.xLeftFront = xLeftFront;
            this.yLeftFront = yLeftFront;
            this.zLeftFront = zLeftFront;
            this.xRightFront = xRightFront;
            this.yRightFront = yRightFront;
            this.zRightFront = zRightFront;
            this.xTop = xTop;
            this.yTop = yTop;
            this.zTop = zTop;
        }
    }

    public static class GhostExtraFingerProperties {
        private final float
                yMid, midDepth,
                xLeft, zLeft,
                xRight, zRight,
                xTop, yTop, zTop;

        /**
         * Front height, top thickness and the front and tip points of a finger, before any offset
         * is applied.
         */
        public GhostExtraFingerProperties(float yMid, float midDepth, float xLeft, float zLeft, float xRight, float zRight, float xTop, float yTop, float zTop) {
            this.yMid = yMid;
            this.midDepth = midDepth;
            this.xLeft = xLeft;
            this.zLeft = zLeft;
            this.xRight = xRight;
            this.zRight = zRight;
            this.xTop = xTop;
            this.yTop = yTop;
            this.zTop = zTop;
        }
    }

    /**
     * Turns the shared dimensions into placement matrices. Each method writes into a new Matrix4f,
     * using JOML's translate with a destination, so the matrix passed in stays unchanged.
     */
    public static class GhostHelper {
        private final GhostBaseProperties baseProps;
        private final GhostHandProperties handProps;

        public GhostHelper(GhostBaseProperties baseProps, GhostHandProperties handProps) {
            this.baseProps = baseProps;
            this.handProps = handProps;
        }

        public Matrix4f getLeftHandMatrix(Matrix4f baseMatrix) {
            // The hands sit at a fifth of the tail height. With radius 1 and xLeftFront -0.5, the
            // left hand goes to x = -1.3 - 0.5 = -1.8.
            return baseMatrix.translate(baseProps.radius * -1.3f + handProps.xLeftFront, baseProps.tailLength * 0.2f, 0, new Matrix4f());
        }

        public Matrix4f getRightHandMatrix(Matrix4f baseMatrix) {
            // Uses xLeftFront with the opposite sign, so with the same numbers the right hand goes
            // to x = 1.3 + 0.5 = 1.8, mirroring the left.
            return baseMatrix.translate(baseProps.radius * 1.3f - handProps.xLeftFront, baseProps.tailLength * 0.2f, 0, new Matrix4f());
        }

        public Matrix4f getRightHandLeftFingerMatrix(Matrix4f handMatrix) {
            // The constant stands where leftFinger passes props.zTop, so this translation cancels
            // the model's offset only for a finger built with zTop = -2.25.
            return handMatrix.translate(getLeftFingerOffsetX(handProps), 0, getLeftFingerOffsetZ(handProps, -2.25f), new Matrix4f());
        }

        public Matrix4f getLeftHandLeftFingerMatrix(Matrix4f handMatrix) {
            // The x offset is negated, which matches a finger model built with mirror set.
            return handMatrix.translate(-getLeftFingerOffsetX(handProps), 0, getLeftFingerOffsetZ(handProps, -2.25f), new Matrix4f());
        }

        public Matrix4f getRightHandRightFingerMatrix(Matrix4f handMatrix) {
            return handMatrix.translate(getRightFingerOffsetX(handProps), 0, getRightFingerOffsetZ(handProps, -2.25f), new Matrix4f());
        }

        public Matrix4f getLeftHandRightFingerMatrix(Matrix4f handMatrix) {
            return handMatrix.translate(-getRightFingerOffsetX(handProps), 0, getRightFingerOffsetZ(handProps, -2.25f), new Matrix4f());
        }

        public Matrix4f getRightHandThumbMatrix(Matrix4f handMatrix) {
            // As with the fingers, these constants match the thumb's offset only for a thumb built
            // with xTop = 1.75 and zTop = -0.75.
            return handMatrix.translate(getThumbOffsetX(handProps, 1.75f), 0, getThumbOffsetZ(handProps, -0.75f), new Matrix4f());
        }

        public Matrix4f getLeftHandThumbMatrix(Matrix4f handMatrix) {
            // The negated x matches a thumb model built with mirror set.
            return handMatrix.translate(-getThumbOffsetX(handProps, 1.75f), 0, getThumbOffsetZ(handProps, -0.75f), new Matrix4f());
        }
    }
}
