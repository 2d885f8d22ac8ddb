/*
 * Holds one shared instance of each render phase and gives each a distinct id from 0 up. The
 * static block runs after the field initializers above it. It reads every public field by
 * reflection and stores each phase in ALL at the index that becomes its id.
 */
package group0.cg.render.phase;

import java.lang.reflect.Field;

public class RenderPhases {
	
	public static final BasicRenderPhase		BASIC			= new BasicRenderPhase();
	
	public static final GroundRenderPhase		GROUND			= new GroundRenderPhase();
	
	public static final TreeRenderPhase			TREE = new TreeRenderPhase();
	
	public static final GhostRenderPhase		GHOST			= new GhostRenderPhase();
	
	public static final ImageRenderPhase		BACKGROUND2D = new ImageRenderPhase();
	public static final ColorFillRenderPhase	COLOR_FILL = new ColorFillRenderPhase();
	public static final ImageRenderPhase		IMAGE2D = new ImageRenderPhase();
	public static final TextRenderPhase			TEXT = new TextRenderPhase();
	
	private static final int AMOUNT;
	private static final RenderPhase[] ALL;
	
	//	Initializes the RenderPhase Index
	static {
		try {
			Field[] fields = RenderPhases.class.getFields();
			AMOUNT = fields.length;
			ALL = new RenderPhase[AMOUNT];

			for (int i = 0; i < fields.length; i++) {
				// Every public field must hold a RenderPhase; any other value fails this cast and
				// the class cannot load.
				RenderPhase phase = (RenderPhase) fields[i].get(null);
				phase.setId(i);
				ALL[i] = phase;
			}
		} catch (Exception e) {
			throw new Error("shouldn't happen", e);
		}
	}
	
	/**
	 * @return The amount of renderphases
	 */
	public static int getAmount() {
		return AMOUNT;
	}
	
	public static RenderPhase[] all() {
		// Returns the shared array itself, so writing into it changes what every caller sees.
		return ALL;
	}
}
