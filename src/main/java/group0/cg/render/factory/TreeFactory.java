package group0.cg.render.factory;

import group0.cg.render.factory.Trees.Branch;
import group0.cg.render.factory.Trees.Build;
import group0.cg.render.factory.Trees.Leaf;
import group0.cg.render.factory.Trees.Texture;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.joml.Matrix4f;

/**
 * Class that can create trees programmatically.
 */
public class TreeFactory {

    private final ModelLoader modelLoader;
    final TextureLoader textureLoader;
    final group0.cg.render.texture.Texture defaultTexture;

    /**
     * Construct TreeFactory from a TextureLoader and ModelLoader.
     */
    public TreeFactory(ModelLoader modelLoader, TextureLoader textureLoader) {
        this.modelLoader = modelLoader;
        this.textureLoader = textureLoader;

        // Instance field initializers run before this body, so DEFAULT_TEXTURE_PARTS is already
        // set here. This call dispatches to a subclass override, which then runs before the
        // subclass's own fields are initialized.
        this.defaultTexture = createTreeTexture("group0/cg/resources/tree", DEFAULT_TEXTURE_PARTS);
    }

    /**
     * Compute the next power of 2 greater than or equal to n.
     */
    static int nextPowerOf2(int n) {
        // Returns 1 for n <= 1; e.g. n = 472 gives 512. For n above 2^30, raised overflows to a
        // negative value and then to 0, so the loop would never end.
        int raised = 1;
        while (raised < n) raised *= 2;
        return raised;
    }

    /**
     * Create the default tree texture.
     * Each TexturePart object specifies where on the final texture we will paste our source texture that is a transformation.
     */
    public group0.cg.render.texture.Texture createTreeTexture(String directoryPath, Texture.TexturePart[] textureParts) {
        // first determine the maximum x and y on the final texture
        int maxU = 0;
        int maxV = 0;

        for (Texture.TexturePart part : textureParts) {
            if (part.maxU > maxU) {
                maxU = part.maxU;
            }

            if (part.maxV > maxV) {
                maxV = part.maxV;
            }
        }

        // Pixels outside every part stay 0, which is fully transparent. With the default parts the
        // largest maxU and maxV are both 471, so 472 rounds up to a 512 by 512 image.
        BufferedImage finalImage = new BufferedImage(
                nextPowerOf2(maxU + 1), nextPowerOf2(maxV + 1), // + 1 since both ends are inclusive
                BufferedImage.TYPE_INT_ARGB
        );

        // Indices 0 to 5 have fixed roles, so textureParts needs at least six entries in this
        // order. Parts 0 to 2 read the same file, and loadImage checks each one against its own
        // part, so those three parts must be the same size. All images load before any pixel is
        // written, so a size mismatch fails with nothing pasted.
        BufferedImage logImage = loadImage(directoryPath, "barkTexture", textureParts[0]);
        BufferedImage branchImage1 = loadImage(directoryPath, "barkTexture", textureParts[1]);
        BufferedImage branchImage2 = loadImage(directoryPath, "barkTexture", textureParts[2]);
        BufferedImage branchImage3 = loadImage(directoryPath, "branch3", textureParts[3]);
        BufferedImage leafStickImage = loadImage(directoryPath, "leafStick", textureParts[4]);
        BufferedImage leafImage = loadImage(directoryPath, "leaf", textureParts[5]);

        // source texture -> transform to different color maps -> paste to the position specified by textureParts on the final texture
        transformLog(logImage, finalImage, textureParts[0]);
        transformLog(branchImage1, finalImage, textureParts[1]);
        transformLog(branchImage2, finalImage, textureParts[2]);
        transformLog(branchImage3, finalImage, textureParts[3]);
        transformLeaf(leafStickImage, finalImage, textureParts[4]);
        transformLeaf(leafImage, finalImage, textureParts[5]);

        return textureLoader.fromImage(finalImage, true, TextureStyle.PIXELATED);
    }

    /**
     * Transform an image that should be in the form of a log/stick to the proper colors.
     */
    void transformLog(BufferedImage source, BufferedImage dest, Texture.TexturePart destPart) {
        // These colors assume the source R value ~ [0, 255] as a brightness
        transform(source, dest, destPart, blackWhite -> new Color(
                blackWhite.getRed(),
                0,
                255 - blackWhite.getRed(),
                0
        ));
    }

    /**
     * Transform an image that should be in the form of a leaf to the proper colors.
     */
    void transformLeaf(BufferedImage source, BufferedImage dest, Texture.TexturePart destPart) {
        // the source R value goes to green, its inverse to alpha
        transform(source, dest, destPart, blackWhite -> new Color(
                0,
                blackWhite.getRed(),
                0,
                255 - blackWhite.getRed()
        ));
    }

    /**
     * Transform each pixel of the source image and paste it on the final texture at the region given by destPart.
     */
    private void transform(BufferedImage source, BufferedImage dest, Texture.TexturePart destPart, Function<Color, Color> transformer) {
        // Assertions run only with -ea. The loops are bounded by destPart, not by source, so the
        // sizes must match for each source pixel to land on exactly one destination pixel.
        assert destPart.getWidth() == source.getWidth();
        assert destPart.getHeight() == source.getHeight();

        // the position that we will paste each pixel of the source image on the final texture,
        // after shifting its color map.
        for (int sourceX = 0; sourceX < destPart.getWidth(); sourceX++) {
            for (int sourceY = 0; sourceY < destPart.getHeight(); sourceY++) {
                // The true flag keeps the source alpha, though both transformers read only the red
                // channel, e.g. red 200 becomes (200, 0, 55, 0) for logs and (0, 200, 0, 55) for
                // leaves.
                Color sourceColor = new Color(source.getRGB(sourceX, sourceY), true);
                Color destColor = transformer.apply(sourceColor);

                int destX = sourceX + destPart.minU;
                int destY = sourceY + destPart.minV;
                // setRGB overwrites rather than blends, so where two parts overlap the later call
                // wins; the default parts do not overlap.
                dest.setRGB(destX, destY, destColor.getRGB());
            }
        }
    }


    /**
     * Resolved through the class loader, so directoryPath is classpath-relative with no leading
     * slash. A missing resource fails with NullPointerException at requireNonNull. Only the
     * dimensions of size are used, and a mismatch throws IllegalArgumentException.
     */
    BufferedImage loadImage(String directoryPath, String name, Texture.TexturePart size) {
        try {
            BufferedImage image = ImageIO.read(
                    Objects.requireNonNull(TreeFactory.class.getClassLoader().getResource(directoryPath + "/" + name + ".png"))
            );
            if (image.getWidth() != size.getWidth())
                throw new IllegalArgumentException(
                        "Image width is " + image.getWidth() + ", but should be " + size.getWidth()
                );
            if (image.getHeight() != size.getHeight())
                throw new IllegalArgumentException(
                        "Image height is " + image.getHeight() + ", but should be " + size.getHeight()
                );
            return image;
        } catch (IOException io) {
            // IOException becomes an unchecked Error, so neither the callers nor the constructor
            // need a throws clause.
            throw new Error("Shouldn't happen", io);
        }
    }


    /**
     * Positions are fixed: createTreeTexture and the property tables pick parts by index. Not
     * private, so subclasses reuse the same layout.
     */
    final Texture.TexturePart[] DEFAULT_TEXTURE_PARTS = {
            new Texture.TexturePart(0, 0, 235, 235),                // log texture
            new Texture.TexturePart(0, 236, 235, 471),              // medium branch texture
            new Texture.TexturePart(236, 0, 471, 235),              // smaller branch texture
            new Texture.TexturePart(236, 236, 243, 267),            // smallest branch texture
            new Texture.TexturePart(244, 268, 251, 275),         // leaf stick texture
            new Texture.TexturePart(244, 236, 259, 267),         // leaf texture
    };

    /**
     * Row index is the LOD given to createTreeModel(rng, LOD), entry index is the branch level;
     * LOD3 has three entries instead of four. Must stay declared after DEFAULT_TEXTURE_PARTS,
     * since instance initializers run in textual order.
     */
    private final Branch.BranchProperties[][] DEFAULT_BRANCH_PROPERTIES = {
            {
                    // LOD0
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[0], 6, 6, 20, 20, 7.5f, 100f, 5f, 10f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[1], 5, 5, 15, 15, 3.5f, 35f, 10f, 20f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[2], 7, 9, 8, 10, 1.5f, 20f, 15f, 25f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[3], 8, 9, 5, 5, 0.5f, 12.5f, 10f, 15f),
            },
            {
                    // LOD1
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[0], 6, 6, 20, 20, 7.5f, 100f, 5f, 10f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[1], 5, 5, 15, 15, 3.5f, 35f, 10f, 20f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[2], 3, 5, 6, 7, 1.5f, 20f, 15f, 25f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[3], 8, 9, 5, 5, 0.5f, 12.5f, 10f, 15f),
            },
            {
                    // LOD2
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[0], 6, 6, 20, 20, 7.5f, 100f, 5f, 10f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[1], 5, 5, 15, 15, 3.5f, 35f, 10f, 20f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[2], 3, 4, 5, 5, 1.5f, 20f, 15f, 25f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[3], 6, 8, 4, 4, 0.5f, 12.5f, 10f, 15f),
            },
            {
                    // LOD3
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[0], 6, 6, 20, 20, 7.5f, 100f, 5f, 10f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[1], 5, 5, 15, 15, 3.5f, 35f, 10f, 20f),
                    new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[2], 10, 11, 4, 4, 1.5f, 20f, 15f, 25f),
            },
    };

    /**
     * One entry per LOD, indexed in step with the rows of DEFAULT_BRANCH_PROPERTIES, so both
     * arrays must keep the same length.
     */
    private final Leaf.LeafProperties[] DEFAULT_LEAF_PROPERTIES = {
            // LOD0
            new Leaf.LeafProperties(
                    DEFAULT_TEXTURE_PARTS[4], DEFAULT_TEXTURE_PARTS[5],
                    5, 0.04f, 0.2f, 0.03f,
                    2.5f, 1.5f, 0.15f
            ),
            // LOD1
            new Leaf.LeafProperties(
                    DEFAULT_TEXTURE_PARTS[4], DEFAULT_TEXTURE_PARTS[5],
                    5, 0.04f, 0.2f, 0.03f,
                    3.75f, 2.25f, 0.25f
            ),
            // LOD2
            new Leaf.LeafProperties(
                    DEFAULT_TEXTURE_PARTS[4], DEFAULT_TEXTURE_PARTS[5],
                    5, 0.04f, 0.2f, 0.03f,
                    5f, 2.5f, 0.75f
            ),
            // LOD3
            new Leaf.LeafProperties(
                    DEFAULT_TEXTURE_PARTS[4], DEFAULT_TEXTURE_PARTS[5],
                    5, 0.04f, 0.2f, 0.03f,
                    7.5f, 4f, 1f
            ),
    };

    /**
     * Create a tree model with the default texture and properties.
     * Default LOD: LOD0
     */
    public Pair<TexturedModel, MatrixTree> createTreeModel(Random rng) {
        return createTreeModel(defaultTexture, DEFAULT_BRANCH_PROPERTIES[0], DEFAULT_LEAF_PROPERTIES[0], rng);
    }

    /**
     * Create a tree model with the default texture and properties for the given LOD.
     */
    public Pair<TexturedModel, MatrixTree> createTreeModel(Random rng, int LOD) {
        // LOD must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return createTreeModel(defaultTexture, DEFAULT_BRANCH_PROPERTIES[LOD], DEFAULT_LEAF_PROPERTIES[LOD], rng);
    }

    /**
     * Create a tree model.
     *
     * @param branchProperties the branch properties for each level
     * @param leafProperties   the properties for the leaves
     */
    public Pair<TexturedModel, MatrixTree> createTreeModel(
            group0.cg.render.texture.Texture texture,
            Branch.BranchProperties[] branchProperties,
            Leaf.LeafProperties leafProperties,
            Random rng
    ) {
        Build.TreeModelBuilder builder = new Build.TreeModelBuilder(branchProperties, leafProperties, rng);
        // The root branch starts from the identity matrix.
        builder.addBranch(new Matrix4f(), 0, 0);
        System.out.println("numVertices is " + builder.builder.getVertexCount() + " and numIndices is " + builder.builder.getIndexCount());
        // The model is built with this texture's size, so it must be paired with the same texture
        // below.
        RawModel model = modelLoader.loadBasicModel(builder.builder, texture.getWidth(), texture.getHeight());
        return new Pair<>(new TexturedModel(model, texture), builder.matrixTree);
    }
}
