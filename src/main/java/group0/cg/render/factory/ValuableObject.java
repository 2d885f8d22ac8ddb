package group0.cg.render.factory;

import group0.cg.render.factory.Trees.Branch;
import group0.cg.render.factory.Trees.Leaf;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * Class that can create valuable objects programmatically.
 * */
public class ValuableObject extends TreeFactory {

    /**
     * Constructor. Calls the constructor of super.
     * @param modelLoader ModelLoader used to load the models.
     * @param textureLoader TextureLoader used to load the textures.
     */
    public ValuableObject (ModelLoader modelLoader, TextureLoader textureLoader) {
        // The TreeFactory constructor calls the createTreeTexture override below before this
        // class's field initializers run. defaultTexture therefore comes from that override, and
        // the override must not read fields declared in this class.
        super(modelLoader, textureLoader);
    }

    /**
     * Create the texture for the valuable object from the given texture parts.
     * @return Texture
     */
    @Override
    public Texture createTreeTexture(String directoryPath,
            group0.cg.render.factory.Trees.Texture.TexturePart[] textureParts) {
        // first determine the maximum x and y on the final texture
        int maxU = 0;
        int maxV = 0;

        for (group0.cg.render.factory.Trees.Texture.TexturePart part : textureParts) {
            if (part.maxU > maxU) {
                maxU = part.maxU;
            }

            if (part.maxV > maxV) {
                maxV = part.maxV;
            }
        }

        // Same default layout as TreeFactory: maxU and maxV reach 471, giving a 512 by 512 image.
        BufferedImage finalImage = new BufferedImage(
                nextPowerOf2(maxU + 1), nextPowerOf2(maxV + 1), // + 1 since both ends are inclusive
                BufferedImage.TYPE_INT_ARGB
        );

        // Parts 0 to 2 all load barkTexture, so they must be equally sized.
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
     * Create a model with the valuable object's own branch and leaf properties.
     * @return Tree Model.
     */
    @Override
    public Pair<TexturedModel, MatrixTree> createTreeModel(Random rng) {
        // These names resolve to this class's arrays, since TreeFactory's are private.
        // createTreeModel(rng, LOD) is not overridden and still uses TreeFactory's tree arrays.
        return createTreeModel(defaultTexture, DEFAULT_BRANCH_PROPERTIES[0], DEFAULT_LEAF_PROPERTIES[0], rng);
    }

    /**
     * Only an LOD0 row exists. DEFAULT_TEXTURE_PARTS is already set here because superclass
     * initialization finishes before this class's initializers run.
     */
    private final Branch.BranchProperties[][] DEFAULT_BRANCH_PROPERTIES = {
            {
                // LOD0
                new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[0], 14, 14, 10, 10, 10.0f, 100f, 5f, 10f),
                new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[1], 14, 14, 6, 6, 3.5f, 40f, 10f, 10f),
                new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[2], 15, 15, 6, 6, 0.5f, 30f, 15f, 15f),
                new Branch.BranchProperties(DEFAULT_TEXTURE_PARTS[3], 5, 5, 5, 5, 0.25f, 10f, 10f, 10f),
            }
    };

    private final Leaf.LeafProperties[] DEFAULT_LEAF_PROPERTIES = {
        new Leaf.LeafProperties(
            DEFAULT_TEXTURE_PARTS[4], DEFAULT_TEXTURE_PARTS[5],
            5,  0.2f, 1f, 0.15f,
            5f, 4f,0.35f
        )

    };
}
