/*
 * Draws the ground with depth testing, layering a texture built from a TerritoryMap image on
 * texture unit 1. setTerritory must be called before start. start then binds that texture, passes
 * the map size, rebuilds the texture when the map's modification counter has changed, and leaves
 * unit 0 active for the model textures that bindModel binds.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.GroundShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.gamestate.territory.TerritoryMap;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL30;

import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;

/** The render phase for the ground 3d rendering */
public class GroundRenderPhase extends RenderPhase
{
	private static final TextureStyle TERRITORY_STYLE = TextureStyle.PIXELATED;
	
    private final GroundShader shader = new GroundShader();

    private TextureLoader textureLoader;
	private TerritoryMap currentTerritory;
	/**
	 * The counter value the current texture was built from; a different value in start means the
	 * image has changed since.
	 */
	private int prevModCount;
	private Texture currentTexture;	//	The texture representing the current territory

    GroundRenderPhase()
    {}

    public GroundShader getShader()
    {
        return shader;
    }

    /**
     * Sets the current territory to render and deletes the previous texture
     * 
     * @param territory
     * 		The territory to render.
     * @param textureLoader
     * 		The loader used to create the territory texture.
     */
    public void setTerritory(TerritoryMap territory, TextureLoader textureLoader) {
    	this.textureLoader = textureLoader;
    	// The old texture is destroyed before its reference is replaced, so switching territories
    	// does not leave it allocated.
    	if(currentTexture != null) currentTexture.destroy();
    	currentTerritory = territory;
    	prevModCount = territory.getModificationCounter();
        currentTexture = textureLoader.fromImage(territory.getImage(), true, TERRITORY_STYLE);
    }

	public TerritoryMap getCurrentTerritory() {
		return currentTerritory;
	}
	
	@Override
    public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights)
	{
        glUseProgram(shader.getProgramId());
        shader.loadCameraMatrix(cameraMatrix);
        
        glEnable(GL_DEPTH_TEST);
        
        if(currentTerritory == null) {
        	throw new IllegalStateException("You need to call setTerritory() before starting this RenderPhase");
        }
                
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, currentTexture.getId());
        shader.loadTerritorySampler(1);
        shader.loadMapSize(currentTerritory.getWidth(), currentTerritory.getDepth());
        
        // Example: a texture built at counter 3, with the map since changed to counter 5, is
        // destroyed and rebuilt from the image, and 5 is stored. Later starts then skip the
        // rebuild until the next change.
        if(prevModCount != currentTerritory.getModificationCounter()) {
        	//	Reload the texture
        	currentTexture.destroy();
	        currentTexture = textureLoader.fromImage(currentTerritory.getImage(), true, TERRITORY_STYLE);
	        prevModCount = currentTerritory.getModificationCounter();
        }
        
        // Switching back to unit 0 makes bindModel's texture binds land there, leaving the
        // territory texture on unit 1 untouched.
        glActiveTexture(GL_TEXTURE0);
        shader.loadTextureSampler(0);
    }

    @Override
    public void bindModel(TexturedModel model)
    {
        GL30.glBindVertexArray(model.getModel().getId());
        glBindTexture(GL_TEXTURE_2D, model.getTexture().getId());
    }

    @Override
    public void unbindModel(TexturedModel model)
    {
        glBindTexture(GL_TEXTURE_2D, 0);
        GL30.glBindVertexArray(0);
    }

    @Override
    public void stop()
    {
    	glDisable(GL_DEPTH_TEST);
        glUseProgram(0);
    }

    @Override
    public void cleanUp()
    {
        shader.cleanUp();
    }

}
