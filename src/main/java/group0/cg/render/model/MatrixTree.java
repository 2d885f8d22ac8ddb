package group0.cg.render.model;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Consumer;

import org.joml.Matrix4f;

/**
 * A {@link MatrixTree} can be used to store hierarchical transformations, i.e. so that entities consisting of
 * multiple parts can be rotated as a unit. Then, every part defines its own transformation matrix, which might be
 * relative to the matrix of an ancestor part. In this case the {@link MatrixTree} provides an easy way to manage
 * this hierarchical structure.
 *
 * This class supports a maximum of 50 matrices!
 *
 * Optionally, the {@link MatrixTree} can be used with the {@link ModelLoader} caching mechanism.
 */
public class MatrixTree {

    /**
     * The root is fixed for the tree's lifetime and also sits in slot 0 of allNodes.
     */
    private final MatrixNode root;
    /**
     * This is a lookup by matrix index. Its length of 50 matches the shader's modelMatrix array,
     * and slot i always holds the node with index i.
     */
    private final MatrixNode[] allNodes;
    /**
     * Index 0 belongs to the root, so children are numbered from 1. Indices are handed out
     * densely, so every slot below this value is filled.
     */
    private int nextMatrixIndex = 1;

    public MatrixTree(final Matrix4f rootMatrix) {
        root = new MatrixNode(null, rootMatrix, 0);
        allNodes = new MatrixNode[50];
        allNodes[root.getMatrixIndex()] = root;
    }

    /**
     * Used only by clone. The cloned nodes keep their indices, so walking the tree refills the
     * lookup array in the same slots.
     */
    private MatrixTree(final MatrixNode root, final int nextMatrixIndex) {
        this.root = root;
        this.nextMatrixIndex = nextMatrixIndex;
        allNodes = new MatrixNode[50];
        forEach(node -> allNodes[node.getMatrixIndex()] = node);
    }

    /**
     * Writes the values of the transformation {@link Matrix4f Matrices} to a given buffer.
     * They can then be sent to OpenGL as a uniform array:
     *
     * <pre>
     * uniform mat4 modelMatrix[50];
     * </pre>
     *
     * @param dest the buffer for the transformation data
     */
    public void put(FloatBuffer dest) {
        // This is an absolute write that leaves the buffer's position unchanged; for example,
        // index 3 fills floats 48 to 63. dest must hold 16 floats for every index in use, and
        // slots without a node are left as they were.
        forEach(node -> node.getTotal().get(node.getMatrixIndex() * 16, dest));
    }

    /**
     * Convenience method that creates a deep clone of this {@link MatrixTree}.
     *
     * @return the clone
     */
    @Override
    public MatrixTree clone() {
        // Copying nextMatrixIndex means children added to the clone get indices that don't collide
        // with the copied nodes.
        return new MatrixTree(cloneSubTree(null, root), nextMatrixIndex);
    }

    private MatrixNode cloneSubTree(MatrixNode parentOfRoot, final MatrixNode subRoot) {
        // The same matrix index is kept, so vertices that reference it still map to the same part.
        // Totals are not copied; the clone computes them lazily on first use.
        final MatrixNode result = new MatrixNode(parentOfRoot, subRoot.getOwn(), subRoot.matrixIndex);
        for (final MatrixNode originalChild : subRoot.getChildren()) {
            result.children.add(cloneSubTree(result, originalChild));
        }
        return result;
    }

    /**
     * Returns a {@link MatrixNode} with the given index.
     *
     * @param matrixIndex the index of the {@link MatrixNode} to return.
     * @return the corresponding {@link MatrixNode}
     * @throws IllegalArgumentException if there is no {@link MatrixNode} with that index.
     */
    public MatrixNode getByIndex(int matrixIndex) throws IllegalArgumentException {
        // Because indices are dense, this range check alone guarantees a non-null slot.
        if (matrixIndex < 0 || matrixIndex >= nextMatrixIndex)
            throw new IllegalArgumentException("There is no matrix with index " + matrixIndex + " yet");
        return allNodes[matrixIndex];
    }

    /**
     * Creates a new child {@link MatrixNode} of some parent {@link MatrixNode}.
     * This will be responsible for all objects with the corresponding transformation matrix index.
     *
     * @param parent      the parent {@link MatrixNode}
     * @param childOwnMatrix   the transformation {@link Matrix4f} of the new child
     * @return the child {@link MatrixNode}
     * @throws RuntimeException if this {@link MatrixTree} already contains 50 ({@link MatrixNode}s).
     */
    public MatrixNode addChild(MatrixNode parent, Matrix4f childOwnMatrix) {
        // The capacity check comes first, so a full tree reports that even for a null parent. No
        // index is consumed when either check fails.
        if (nextMatrixIndex >= 50)
            throw new RuntimeException("This MatrixTree has too many transformation matrices");
        else if (parent == null)
            throw new NullPointerException("parent");
        final MatrixNode childNode = parent.addChild(childOwnMatrix, nextMatrixIndex++);
        allNodes[childNode.getMatrixIndex()] = childNode;
        return childNode;
    }

    /**
     * Creates a new child {@link MatrixNode} of some parent {@link MatrixNode}.
     * This will be responsible for all objects with the corresponding transformation matrix index.
     *
     * @param parentMatrixIndex the transformation matrix index of the parent {@link MatrixNode}
     * @param childOwnMatrix    the transformation {@link Matrix4f} of the new child
     * @return the child {@link MatrixNode}
     * @throws RuntimeException if this {@link MatrixTree} already contains 50 ({@link MatrixNode}s).
     */
    public MatrixNode addChild(int parentMatrixIndex, Matrix4f childOwnMatrix) {
        // An index not yet handed out throws IllegalArgumentException here, before any child is
        // created.
        return addChild(getByIndex(parentMatrixIndex), childOwnMatrix);
    }

    /**
     * Returns the root {@link MatrixNode} of this {@link MatrixTree}.
     *
     * @return the root {@link MatrixNode}.
     */
    public MatrixNode getRoot() {
        return root;
    }

    /**
     * Applies some {@link Consumer} for every {@link MatrixNode} in this hierarchical {@link MatrixTree}.
     *
     * @param action the {@link Consumer}
     */
    public void forEach(Consumer<MatrixNode> action) {
        root.forEach(action);
    }

    /**
     * A {@link MatrixNode} encapsulates a transformation {@link Matrix4f} and a link to a parent {@link MatrixNode},
     * so that multiple parts of a model can be transformed as units.
     * The {@link MatrixTree#forEach(Consumer)}-method won't apply a {@link Consumer} more than once on a single
     * {@link MatrixNode}. {@link MatrixNode}s may have multiple {@link MatrixNode} children.
     */
    public static class MatrixNode {

        private final MatrixNode parent;
        private final Collection<MatrixNode> children;
        private final int matrixIndex;

        // Transformation matrix of this node's part of the model only:
        private Matrix4f own;
        // Transformation matrix of this node's part of the model, concatenated with all its ancestors' matrices:
        private Matrix4f total;
        /**
         * Starts false, so the first getTotal computes the matrix.
         */
        private boolean totalValid;


        // Note: root has null parent
        private MatrixNode(MatrixNode parent, Matrix4f own, int matrixIndex) {
            this.parent = parent;
            this.children = new ArrayList<>(3);
            this.matrixIndex = matrixIndex;
            // Copied so that later changes to the caller's matrix can't bypass invalidation.
            this.own = new Matrix4f(own);
        }

        private MatrixNode addChild(Matrix4f childOwnMatrix, int childMatrixIndex) {
            MatrixNode childNode = new MatrixNode(this, childOwnMatrix, childMatrixIndex);
            children.add(childNode);
            return childNode;
        }

        public Iterable<MatrixNode> getChildren() {
            // Read-only view, because children must only be added through MatrixTree.addChild,
            // which keeps allNodes in step with the tree.
            return Collections.unmodifiableCollection(children);
        }

        /**
         * Applies some {@link Consumer} on this node and every child, grandchild, grand-grandchild, etc. node
         * in this {@link MatrixTree}.
         *
         * @param action the {@link Consumer}
         */
        public void forEach(Consumer<MatrixNode> action) {
            // Pre-order: a parent is visited before its children. Since each node has exactly one
            // parent, each node is visited once.
            action.accept(this);
            children.forEach(child -> child.forEach(action));
        }

        /**
         * Returns the index of the transformation {@link Matrix4f} represented by this {@link MatrixNode}.
         *
         * @return the transformation {@link Matrix4f}'s index
         */
        public int getMatrixIndex() {
            return matrixIndex;
        }

        /**
         * Returns a cloned {@link Matrix4f} that represents solely this {@link MatrixNode}'s part of the transformation.
         * To get the absolute transformation {@link Matrix4f} of this {@link MatrixNode}'s part of the model
         * use {@code getTotal()} instead.
         * @return a cloned {@link Matrix4f}
         */
        public Matrix4f getOwn() {
            return new Matrix4f(own);
        }

        /**
         * Resets the transformation {@link Matrix4f} represented by this {@link MatrixNode} to some new value.
         * Note, that the {@link Matrix4f} will be copied, so you don't have to worry about the given
         * {@link Matrix4f} to be changed later.
         *
         * @param newOwn the new own transformation {@link Matrix4f}
         */
        public void setOwn(Matrix4f newOwn) {
            // The copy plus invalidation means descendants recompute their totals on their next
            // getTotal.
            own = new Matrix4f(newOwn);
            invalidateTotal();
        }

        /**
         * Invalidates the total transformation matrix of this {@link MatrixNode} and all its descendants.
         */
        private void invalidateTotal() {
            // A node can only be valid if its parent is valid, because getTotal validates the
            // ancestor chain first. An already-invalid node therefore has no valid descendants,
            // and the walk can stop there.
            if (totalValid) {
                totalValid = false;
                children.forEach(MatrixNode::invalidateTotal);
            }
        }

        /**
         * Returns a cloned {@link Matrix4f} that represents this {@link MatrixNode}'s part of the model concatenated
         * with all its parent {@link MatrixNode Matrices}.
         * If you only want this {@link MatrixNode}'s part of the transformation {@link Matrix4f}, use {@code getOwn()} instead.
         *
         * @return a transformation {@link Matrix4f}
         */
        public Matrix4f getTotal() {
            if (!totalValid) {
                if (parent == null) {
                    total = new Matrix4f(own);
                } else {
                    // parent * own applies this node's own transform first, then the ancestors'.
                    // The recursion recomputes any stale ancestors on the way up.
                    total = parent.getTotal().mul(own, new Matrix4f());
                }
                totalValid = true;
            }
            // Returns a copy so callers can't alter the cached total.
            return new Matrix4f(total);
        }
    }
}
