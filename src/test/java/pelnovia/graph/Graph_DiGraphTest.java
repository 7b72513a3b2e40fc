/*
 * Tests the directed graph of port-limited nodes: building it from an edge list or an adjacency
 * matrix, refusing bad input, connectivity and cycle checks, depth-first, breadth-first and
 * constrained searches, editing with rollback on failure, and integrity cleaning. The nodes helper
 * makes n nodes with ids 0 to n-1, each with the given numbers of in-ports and out-ports, which
 * limit how many edges a node can take.
 */
package pelnovia.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class Graph_DiGraphTest {

    static Vector<Graph_Node> nodes(int n, int vIn, int vOut) {
        Vector<Graph_Node> v = new Vector<>();
        for (int i = 0; i < n; i++) v.add(new Graph_Node(i, vIn, vOut));
        return v;
    }

    @Test
    void edgeListAndMatrixBuildTheSameGraph() throws Exception {
        // An edge-list row is {from, to}; a matrix entry [i][j] = 1 means an edge from i to j.
        // Both forms describe 0→1, 1→2 and 0→2.
        Graph_DiGraph a = new Graph_DiGraph(nodes(3, 2, 2), new int[][]{{0, 1}, {1, 2}, {0, 2}}, Graph_DiGraph.EDGE_LIST);
        Graph_DiGraph b = new Graph_DiGraph(nodes(3, 2, 2), new int[][]{{0, 1, 1}, {0, 0, 1}, {0, 0, 0}}, Graph_DiGraph.ADJACENCY_MATRIX);
        assertArrayEquals(a.getAdjacencyMatrix(), b.getAdjacencyMatrix());
        assertEquals(3, ((Graph_DiGraph) a.clone()).getNumEdges());
        assertTrue(a.getGraphInfo().IntegrityOK);
        // a DAG sorts from its source
        Vector<Object> start = new Vector<>(List.of(a.getAllNodes().get(0)));
        // Started from node 0, the sort returns all nodes in the order 0, 1, 2.
        assertEquals(a.getAllNodes(), a.topologicalSort(start));
    }

    @Test
    void badInputIsRefused() {
        assertThrows(InvalidInfoException.class, () -> new Graph_DiGraph(null, new int[0][0], Graph_DiGraph.EDGE_LIST));
        // A 1×3 matrix does not match two nodes.
        assertThrows(InvalidInfoException.class, () -> new Graph_DiGraph(nodes(2, 1, 1), new int[][]{{0, 1, 0}}, Graph_DiGraph.ADJACENCY_MATRIX));
        // node 0 has one out-port, so a second edge from it exceeds its valence
        assertThrows(InvalidInfoException.class, () -> new Graph_DiGraph(nodes(3, 1, 1), new int[][]{{0, 1}, {0, 2}}, Graph_DiGraph.EDGE_LIST));
        // The same overload is reported as ExceedValenceException when given as a matrix but as
        // InvalidInfoException when given as an edge list.
        assertThrows(ExceedValenceException.class, () -> new Graph_DiGraph(nodes(3, 1, 1), new int[][]{{0, 1, 1}, {0, 0, 0}, {0, 0, 0}}, Graph_DiGraph.ADJACENCY_MATRIX));
    }

    @Test
    void cycleChecksAndSearches() throws Exception {
        // A three-node cycle with one port each way: every port is used, and there are no
        // self-loops and no two-node cycles.
        Graph_DiGraph g = new Graph_DiGraph(nodes(3, 1, 1), new int[][]{{0, 1}, {1, 2}, {2, 0}}, Graph_DiGraph.EDGE_LIST);
        Vector n = g.getAllNodes();
        assertTrue(g.checkStrongConnectivity());
        assertTrue(g.checkConnectivity());
        assertTrue(g.checkValences());
        assertEquals(0, g.findLoops());
        assertEquals(0, g.findDigons());

        Vector path = new Vector();
        // DFS fills the path with the nodes from start to goal.
        assertTrue(g.DFS((Graph_Node) n.get(0), (Graph_Node) n.get(2), path));
        assertEquals(List.of(n.get(0), n.get(1), n.get(2)), path);
        Vector bfs = new Vector();
        assertTrue(g.BFS((Graph_Node) n.get(0), (Graph_Node) n.get(2), bfs));
        assertEquals(n.get(2), bfs.lastElement());
        // the only route to N2 passes N1
        assertNull(g.getConstrainedPath((Graph_Node) n.get(0), (Graph_Node) n.get(2), List.of(n.get(1))));
        assertEquals(3, g.getConstrainedPath((Graph_Node) n.get(0), (Graph_Node) n.get(2), null).size());
    }

    @Test
    void editingNodesAndEdges() throws Exception {
        Graph_DiGraph g = new Graph_DiGraph(nodes(2, 1, 1), new int[][]{{0, 1}}, Graph_DiGraph.EDGE_LIST);
        Graph_Node a = (Graph_Node) g.getAllNodes().get(0), b = (Graph_Node) g.getAllNodes().get(1);
        Graph_Node mid = new Graph_Node(2, 1, 1);
        // The call returns 3 here, and the a→b edge is replaced by a→mid→b.
        assertEquals(3, g.addNodeBetween(mid, a, b));
        assertArrayEquals(new int[][]{{0, 2}, {2, 1}}, g.getEdgeList());
        // After the insertion, a's only out-port is taken by mid, so adding a→b again exceeds its
        // valence.
        assertThrows(DuplicateNodeException.class, () -> g.addNodeBetween(mid, a, b));
        assertThrows(EdgeNotFoundException.class, () -> g.deleteEdge(a, b));
        assertThrows(ExceedValenceException.class, () -> g.addEdge(a, b));

        // Deleting mid removes its two edges and leaves the graph with no edges, so it is no
        // longer connected.
        assertEquals(2, g.deleteNode(mid));
        assertEquals(0, g.getNumEdges());
        assertThrows(NodeNotFoundException.class, () -> g.deleteNode(mid));
        assertFalse(g.checkConnectivity());

        Graph_Node loop = new Graph_Node(3, 1, 1);
        g.addNode(loop);
        // A self-loop uses the node's own single out-port and in-port.
        g.addEdge(loop, loop);
        assertEquals(1, g.findLoops());
        assertEquals(0, g.findDigons());
    }

    @Test
    void failedEditsLeaveTheGraphAsItWas() throws Exception {
        Graph_DiGraph g = new Graph_DiGraph(nodes(2, 1, 1), new int[][]{{0, 1}}, Graph_DiGraph.EDGE_LIST);
        Graph_Node a = (Graph_Node) g.getAllNodes().get(0), b = (Graph_Node) g.getAllNodes().get(1);
        // the new node has no in-port, so the old link comes back and the node goes
        assertThrows(ExceedValenceException.class, () -> g.addNodeBetween(new Graph_Node(2, 0, 1), a, b));
        assertArrayEquals(new int[][]{{0, 1}}, g.getEdgeList());
        assertEquals(2, g.getNumNodes());
        // a has no free out-port for the by-pass
        assertThrows(ExceedValenceException.class, () -> g.addNodeByPass(new Graph_Node(2, 1, 1), a, b));
        assertEquals(2, g.getNumNodes());
    }

    @Test
    void deleteEdgeSkipsFreePorts() throws Exception {
        // Both nodes have two ports; 0→2 is added first and 0→1 second.
        Graph_DiGraph g = new Graph_DiGraph(nodes(3, 2, 2), new int[][]{{0, 2}, {0, 1}}, Graph_DiGraph.EDGE_LIST);
        Vector n = g.getAllNodes();
        assertEquals(1, g.deleteEdge((Graph_Node) n.get(0), (Graph_Node) n.get(2)));
        // node 0's first out-port and node 1's second in-port are now free
        assertEquals(0, g.deleteEdge((Graph_Node) n.get(0), (Graph_Node) n.get(1)));
        assertThrows(EdgeNotFoundException.class, () -> g.deleteEdge((Graph_Node) n.get(0), (Graph_Node) n.get(1)));
    }

    @Test
    void aDigonIsCountedOnce() throws Exception {
        // Edges both ways between two nodes count as one digon.
        Graph_DiGraph g = new Graph_DiGraph(nodes(2, 1, 1), new int[][]{{0, 1}, {1, 0}}, Graph_DiGraph.EDGE_LIST);
        assertEquals(1, g.findDigons());
    }

    @Test
    void brokenEdgesFailIntegrityUntilCleaned() throws Exception {
        Graph_DiGraph g = new Graph_DiGraph(nodes(2, 1, 1), new int[][]{{0, 1}}, Graph_DiGraph.EDGE_LIST);
        // Adding a bare edge straight into the edge vector skips all checks; checkIntegrity(false)
        // only reports the problem, while true removes the edge, after which 1 edge is left.
        g.getAllEdges().add(new Graph_Edge());
        assertFalse(g.checkIntegrity(false));
        assertTrue(g.checkIntegrity(true));
        assertEquals(1, g.getNumEdges());
    }
}
