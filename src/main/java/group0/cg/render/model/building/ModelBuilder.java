package group0.cg.render.model.building;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Simple builder for models. You can add vertices, and bind these to triangles.
 * You can add vertices through {@link #addVertex(Object)}. This method will
 * return the index of the vertex that was added. Every call adds a new vertex,
 * even if an equal vertex was already added.
 *
 * @param <V>
 *            The type of the vertices
 */
public class ModelBuilder<V> {

	/**
	 * Kept in insertion order, so a vertex's position in this list is the index addVertex returned
	 * for it.
	 */
	private final List<V> vertices;
	/**
	 * Flat list with three entries per triangle. Entries are not checked against the vertex count.
	 */
	private final List<Integer> indices;

	/**
	 * Constructs a new ModelBuilder
	 * 
	 * @param expectedVertexCount
	 *            The expected amount of vertices for this model
	 * @param expectedIndexCount
	 *            The exected amount of indices for this model
	 */
	public ModelBuilder(int expectedVertexCount, int expectedIndexCount) {
		vertices = new ArrayList<>(expectedVertexCount);
		indices = new ArrayList<>(expectedIndexCount);
	}

	/**
	 * Adds a vertex to the builder
	 * 
	 * @param v
	 *            The vertex to add
	 * @return The index of the vertex
	 */
	public int addVertex(V v) {
		// Taken before the add, so the first vertex gets index 0 and the second gets 1.
		int index = vertices.size();
		vertices.add(v);
		return index;
	}

	/** Returns the amount of vertices in this builder */
	public int getVertexCount() {
		return vertices.size();
	}

	/** Returns the amount of indices you have added */
	public int getIndexCount() {
		return indices.size();
	}

	/** Loops through the vertices, calling the consumer for each vertex */
	public void forEachVertex(Consumer<V> consumer) {
		vertices.forEach(consumer);
	}

	/** Loops through the indices, calling the consumer for each index */
	public void forEachIndex(Consumer<Integer> consumer) {
		indices.forEach(consumer);
	}

	/**
	 * Swaps the second and the third index. This is needed when flipping a
	 * quad for example
	 * 
	 * <pre>
	 * indices = { 0, 1, 2 }
	 * swapIndices()
	 * indices = { 0, 2, 1 }
	 * </pre>
	 */
	public void swapIndices() {
		// Steps three at a time, so the index count must be a multiple of 3 or reading the last
		// partial triangle throws IndexOutOfBoundsException. Swapping reverses each triangle's
		// winding, which flips the side that counts as front.
		for(int i = 0; i < indices.size(); i+=3) {
			// Loop through the triangles
			int b = indices.get(i + 1);
			int c = indices.get(i + 2);
			indices.set(i + 1, c);
			indices.set(i + 2, b);
		}
	}
	
	/**
	 * Adds a triangle <i>(without vertices)</i> to the builder
	 * 
	 * @param index1
	 *            The first index of the triangle
	 * @param index2
	 *            The second index of the triangle
	 * @param index3
	 *            The third index of the triangle
	 */
	public void bindTriangle(int index1, int index2, int index3) {
		indices.add(index1);
		indices.add(index2);
		indices.add(index3);
	}

	/**
	 * Binds the 4 vertices forming a quad. The vertices should have this order.
	 * 
	 * <pre>
	 * <topLeft>     <topRight>
	 *  +---------+
	 *  |         |
	 *  +---------+
	 * <bottomLeft>  <bottomRight>
	 * </pre>
	 * 
	 * @param bottomLeft
	 *            The bottom left vertex
	 * @param bottomRight
	 *            The bottom right vertex
	 * @param topRight
	 *            The top right vertex
	 * @param topLeft
	 *            The top left vertex
	 */
	public void bindQuad(int bottomLeft, int bottomRight, int topRight, int topLeft) {
		// Both triangles run counterclockwise in the diagram and share the diagonal
		// bottomLeft–topRight. For example, 0, 1, 2, 3 gives indices 0, 1, 2 and 2, 3, 0.
		bindTriangle(bottomLeft, bottomRight, topRight);
		bindTriangle(topRight, topLeft, bottomLeft);
	}
}
