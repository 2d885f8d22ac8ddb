/*
 * Base for the GL programs. The constructor compiles the vertex and fragment sources named by the
 * subclass and attaches them. It then lets the subclass bind attribute locations, links, and lets
 * the subclass look up uniform locations. cleanUp releases all three GL objects. Because the
 * abstract methods run inside the base constructor, overrides must not depend on subclass field
 * initialisers, which have not run yet.
 */
package group0.cg.render.shader;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import static org.lwjgl.opengl.GL20.*;

abstract class Shader {

    protected final int programId;
    private final int vertexId, fragmentId;

    /**
     * Paths are classpath resource names resolved through this class's loader. The method returns
     * the compiled shader id, or throws RuntimeException if the resource is missing or compilation
     * fails.
     */
    private static int loadShaderFile(String path, int shaderType) {
        try {
            // Find the shader resource, with a clear error message if it is missing
            URL url = Shader.class.getClassLoader().getResource(path);
            if (url == null) throw new RuntimeException("No file found at path '" + path + "'");

            // Load the source code
            StringBuilder source = new StringBuilder();
            Scanner scanner = new Scanner(url.openStream());
            while (scanner.hasNextLine()) {
                source.append(scanner.nextLine());
                // Each line gets its newline back because nextLine strips it, and GLSL directives
                // such as #version must end their line.
                source.append('\n');
            }
            scanner.close();

            // Compile the shader
            int shaderId = glCreateShader(shaderType);
            glShaderSource(shaderId, source);
            glCompileShader(shaderId);

            int compileStatus = glGetShaderi(shaderId, GL_COMPILE_STATUS);
            if (compileStatus != GL_TRUE) {
                String shaderLog = glGetShaderInfoLog(shaderId);
                System.err.println("Failed to compile a shader:");
                System.out.println(shaderLog);
                throw new RuntimeException("Failed to compile a shader");
            }

            return shaderId;
        } catch (IOException shouldNotHappen) {
            throw new RuntimeException(shouldNotHappen);
        }
    }

    Shader() {
        programId = glCreateProgram();
        vertexId = loadShaderFile(getVertexPath(), GL_VERTEX_SHADER);
        fragmentId = loadShaderFile(getFragmentPath(), GL_FRAGMENT_SHADER);

        glAttachShader(programId, vertexId);
        glAttachShader(programId, fragmentId);

        // This call must precede glLinkProgram, because attribute bindings only take effect when
        // the program is linked.
        bindShaderAttributes();

        glLinkProgram(programId);
        glValidateProgram(programId);

        // Uniform locations exist only after linking, so this step comes last. The stored values
        // persist because the subclass fields have no initialisers that would reset them
        // afterwards.
        findUniformLocations();
    }

    public int getProgramId() {
        return programId;
    }

    protected abstract String getVertexPath();

    protected abstract String getFragmentPath();

    protected abstract void bindShaderAttributes();

    protected abstract void findUniformLocations();

    /**
     * Shaders are detached before deletion and the program is deleted last. The ids are invalid
     * afterwards.
     */
    public void cleanUp() {
        glDetachShader(programId, vertexId);
        glDetachShader(programId, fragmentId);
        glDeleteShader(vertexId);
        glDeleteShader(fragmentId);
        glDeleteProgram(programId);
    }
}
