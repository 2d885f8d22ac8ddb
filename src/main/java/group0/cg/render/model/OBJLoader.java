package group0.cg.render.model;

import group0.cg.render.model.building.BasicVertex;
import group0.cg.render.model.building.ModelBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * {@link OBJLoader} loads Wavefront OBJ files from the classpath into {@link RawModel}s. It reads the positions,
 * texture coordinates, normals and faces of the file; faces with more than 3 vertices are split into triangles and
 * equal position/texture/normal combinations become one vertex.
 */
public class OBJLoader {

    private final ModelLoader modelLoader;

    public OBJLoader(ModelLoader modelLoader) {
        this.modelLoader = modelLoader;
    }

    /**
     * Loads the OBJ file at the given classpath location.
     *
     * @param path          the path of the OBJ file on the classpath
     * @param textureWidth  the width in pixels of the texture that will be used with the model
     * @param textureHeight the height in pixels of the texture that will be used with the model
     * @return the loaded {@link RawModel}
     */
    public RawModel loadObjModel(String path, int textureWidth, int textureHeight) {
        // The class loader resolves the path from the classpath root and returns null for a
        // missing resource, hence the check.
        InputStream input = OBJLoader.class.getClassLoader().getResourceAsStream(path);
        if (input == null)
            throw new RuntimeException("Failed to load model with path '" + path + "'");

        List<Vector3f> positions = new ArrayList<>();
        List<Vector2f> textureCoords = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        ModelBuilder<BasicVertex> builder = new ModelBuilder<>(1000, 3000);
        // Maps each vertex already added to its index, so a corner repeated with the same
        // position, texture and normal reuses one vertex.
        Map<BasicVertex, Integer> indices = new HashMap<>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits into one empty token and a comment line starts with #; both
                // fall to the default case and are ignored.
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v":
                        positions.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                        break;
                    case "vt":
                        textureCoords.add(new Vector2f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
                        break;
                    case "vn":
                        normals.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                        break;
                    case "f":
                        int[] face = new int[parts.length - 1];
                        // OBJ indices start at 1 and each corner needs all three as v/vt/vn. In a
                        // 16 pixel texture, u 0.5 becomes round(0.5 * 15) = 8 and v 0 becomes row
                        // 15.
                        for (int i = 1; i < parts.length; i++) {
                            String[] index = parts[i].split("/");
                            Vector3f position = positions.get(Integer.parseInt(index[0]) - 1);
                            Vector2f texture = textureCoords.get(Integer.parseInt(index[1]) - 1);
                            Vector3f normal = normals.get(Integer.parseInt(index[2]) - 1);
                            // OBJ texture coordinates start at the bottom, images at the top row
                            BasicVertex vertex = new BasicVertex(position, Math.round(texture.x * (textureWidth - 1)),
                                    Math.round((1 - texture.y) * (textureHeight - 1)), normal, 0);
                            // The builder gets the vertex only the first time this combination
                            // appears; later corners take the stored index.
                            face[i - 1] = indices.computeIfAbsent(vertex, builder::addVertex);
                        }
                        // Fans out from the first corner: a quad 0,1,2,3 gives triangles (0,1,2)
                        // and (0,2,3). A face with fewer than 3 corners adds no triangle.
                        for (int i = 2; i < face.length; i++) {
                            builder.bindTriangle(face[0], face[i - 1], face[i]);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException io) {
            // Read failures become unchecked, the same kind of exception as a missing resource.
            throw new RuntimeException(io);
        }
        return modelLoader.loadBasicModel(builder, textureWidth, textureHeight);
    }
}
