package pelnovia.graph;

import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class Graph_DiGraph {
    public static int 		EDGE_LIST		=0;
    public static int 		ADJACENCY_MATRIX=1;
    public static int 		UNDIRECTED=0;
    public static int 		DIRECTED=1;	
    public static int 		REVERSED=2;	
    protected Vector		Nodes=new Vector();
    protected Vector		Edges=new Vector();
    protected Graph_Info	Info=new Graph_Info();

	public Graph_DiGraph() {
    }
    
    /**
     * the nodes vector is adopted, not copied, so the caller shares it with this graph. For
     * EDGE_LIST, each row is {fromIndex, toIndex}, e.g. {{0,1},{1,2}} gives 0->1 and 1->2. For
     * ADJACENCY_MATRIX, only entries equal to 1 create an edge i->j.
     */
    public Graph_DiGraph(Vector nodes, int[][] edge, int type)
		throws InvalidInfoException, ExceedValenceException {
		if(nodes==null || edge==null)
			throw(new InvalidInfoException());
		else{
			if(type==EDGE_LIST){
				Nodes=nodes;
				for(int i=0;i<edge.length;i++){
					try{
						Graph_Node head=(Graph_Node)Nodes.elementAt(edge[i][0]);
						Graph_Node tail=(Graph_Node)Nodes.elementAt(edge[i][1]);
						if(head==null || tail==null)continue;
						int re=addEdge(head, tail);
						if(re<=-1)throw(new ExceedValenceException());
					}
					catch(Exception e){throw(new InvalidInfoException());}
				}
			}
			else if(type==ADJACENCY_MATRIX){
				// the matrix must be square and its size must match the node count.
				if(nodes.size()!=edge.length ||edge.length!=edge[0].length)
					throw(new InvalidInfoException());
				Nodes=nodes;
				for(int i=0;i<edge.length;i++)
					for(int j=0;j<edge[0].length;j++)
						if(edge[i][j]==1){
							int re=addEdge((Graph_Node)Nodes.elementAt(i),
									(Graph_Node)Nodes.elementAt(j));
							if(re<=-1)throw(new ExceedValenceException());
						}
			}
		}
		// this only records problems in Info and ignores the result. It also sets
		// IntegrityChecked, so later connectivity and valence checks do not run an auto-cleaning
		// pass.
		checkIntegrity(false);
    }

    // copies the nodes and rebuilds the edges from the edge list.
    public Object clone(){
    	// nodes are copied in the same order, so the indexes from getEdgeList address the matching
    	// copies and every edge is a new object. Any failure is printed and null is returned.
    	Vector newNodes=new Vector();
    	for(int i=0;i<Nodes.size();i++)
    		newNodes.add(new Graph_Node((Graph_Node)Nodes.elementAt(i)));
    	Graph_DiGraph newGraph=null;
    	try {
			newGraph=new Graph_DiGraph(newNodes, 
					getEdgeList(), 
					Graph_DiGraph.EDGE_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return(newGraph);
    }
    
    // this method adds a new node to the Nodes list.
    public int addNode(Graph_Node node){
        // no duplicate check is made here. The return value is the new node count.
        Nodes.add(node);
        return(Nodes.size());
    }
    
    // this method adds a node to the Nodes list and modify the links to make it 
    // between two existing nodes.
    public int addNodeBetween(Graph_Node thisnode, Graph_Node fromNode, Graph_Node toNode)
		throws ExceedValenceException, NodeNotFoundException,
		DuplicateNodeException {
		if(thisnode!=null){
			if(Nodes.contains(thisnode))
				throw(new DuplicateNodeException());
			if((fromNode!=null && !Nodes.contains(fromNode)) || (toNode!=null && !Nodes.contains(toNode)))
				throw(new NodeNotFoundException());
			Nodes.add(thisnode);
			//remove the old link. if no link found before, ignore it.
			boolean linked=true;
			try{deleteEdge(fromNode, toNode);}catch(EdgeNotFoundException e){linked=false;}
			try{//add a new link from the old head to this node
				addEdge(fromNode, thisnode);
			}
			catch(ExceedValenceException e){
				// a failed link leaves the graph as it was: no new node and the old link back.
				Nodes.remove(thisnode);
				if(linked) addEdge(fromNode, toNode);
				throw(e);
			}
			try{//add another new link from this node to the old tail
				addEdge(thisnode, toNode);
			}catch(ExceedValenceException e){
				try{deleteEdge(fromNode, thisnode);}catch(EdgeNotFoundException ex){}
				Nodes.remove(thisnode);
				if(linked) addEdge(fromNode, toNode);
				throw(e);
			}
		}
		return(Nodes.size());
    }
    
    // this method adds a node to the nodes list and create an edge that links 
    // existing nodes. first try to make a link between thisnode and fromNode, 
    // then between thisnode and toNode. in case that either link fails, both 
    // fails and corresponding exceptions will be thrown.
    public int addNodeByPass(Graph_Node thisnode, Graph_Node fromNode, Graph_Node toNode)
		throws ExceedValenceException, NodeNotFoundException, DuplicateNodeException {
		// unlike addNodeBetween, the existing from->to edge is kept, so thisnode forms a parallel
		// route. A null thisnode changes nothing.
		if(thisnode!=null){
			if(Nodes.contains(thisnode))
				throw(new DuplicateNodeException());
			if((fromNode!=null && !Nodes.contains(fromNode)) || (toNode!=null && !Nodes.contains(toNode)))
				throw(new NodeNotFoundException());
			Nodes.add(thisnode);
			try{
				addEdge(fromNode, thisnode);
			}
			catch(ExceedValenceException e){
				Nodes.remove(thisnode);
				throw(e);
			}
			try{
				addEdge(thisnode, toNode);
			}catch(ExceedValenceException e){
				try{deleteEdge(fromNode, thisnode);}catch(EdgeNotFoundException ex){}
				Nodes.remove(thisnode);
				throw(e);
			}
		}
		return(Nodes.size());
    }
    
    // this method deletes the given node from nodes list. at the same time,
    // all edges that from/to the node are automatically remowded.
    public int deleteNode(Graph_Node thisnode) throws NodeNotFoundException{
    	if(thisnode!=null){
    		if(!Nodes.contains(thisnode))
    			throw(new NodeNotFoundException());
    		// in-edges are removed first, then out-edges. Each removal also frees the port on the
    		// node at the other end.
    		for(int i=0;i<thisnode.ValenceIn;i++)
    			deleteEdge(thisnode.InLink[i]);
    		for(int i=0;i<thisnode.ValenceOut;i++)
    			deleteEdge(thisnode.OutLink[i]);
    		Nodes.remove(thisnode);
    	}
    	return(Nodes.size());
    }
    
    // this method creates an edge that lings two given nodes and add to the 
    // edges list.
    public int addEdge(Graph_Node from, Graph_Node to) throws ExceedValenceException{
		Graph_Edge e;
		// if either end is null or not in Nodes, nothing is added and the count is returned
		// unchanged. No duplicate check is made, so parallel edges are allowed.
		if(from!=null && Nodes.contains(from) && to!=null && Nodes.contains(to)){
			e=new Graph_Edge(from, to);
			int i=-1;
			if((i=from.setOutLink(e))<0)
				throw(new ExceedValenceException());
			if(to.setInLink(e)<0){
				// the out-port claimed above is freed, so neither node keeps a half-linked edge.
				from.resetPort(Graph_Node.OUT, i);
				throw(new ExceedValenceException());
			}
			Edges.add(e);
		}
		return(Edges.size());
    }
    
    // this method insert a given edge to the edges list. the edge should be 
    // created before this action.
    public int addEdge(Graph_Node from, Graph_Node to, Graph_Edge edge) throws ExceedValenceException {
		if(from!=null && Nodes.contains(from) && to!=null && Nodes.contains(to)){
			// the caller's edge object is reused and its From and To are overwritten.
			edge.From=from;
			edge.To=to;
			int i=-1;
			if((i=from.setOutLink(edge))<0)
				throw(new ExceedValenceException());
			if(to.setInLink(edge)<0){
				from.resetPort(Graph_Node.OUT, i);
				throw(new ExceedValenceException());
			}
			Edges.add(edge);
		}
		return(Edges.size());
    }
    
    // this method deletes the edge that lings the given nodes.
    // if multi-edges lie between two nodes, only one of them is deleted.
    public int deleteEdge(Graph_Node from, Graph_Node to) 
    		throws EdgeNotFoundException, NodeNotFoundException {
		if(!Nodes.contains(from)|| !Nodes.contains(to))
		    throw(new NodeNotFoundException());
		// the first edge object that sits both in from's out-ports and in to's in-ports is
		// deleted; free ports match nothing. A null or foreign node gives NodeNotFoundException.
		for(int i=0;i<from.ValenceOut;i++)	
		    for(int j=0;j<to.ValenceIn;j++)
		    	if(from.OutLink[i]!=null && from.OutLink[i]==to.InLink[j])
		    	    return(deleteEdge(from.OutLink[i]));
		throw(new EdgeNotFoundException());
    }
    
    // this method delete the given edge.
    public int deleteEdge(Graph_Edge edge) {
		if(edge!=null){
		    // ports on both ends are freed before edge.reset(), while the edge still holds its
		    // endpoints and port indexes.
		    edge.From.resetPort(Graph_Node.OUT, edge.getFromPort());
		    edge.To.resetPort(Graph_Node.IN, edge.getToPort());
		    edge.reset();
		    Edges.remove(edge);
		    return(Edges.size());
		}
		else
		    return(-1);
    }
    
    public int getNumNodes(){
    	return(Nodes.size());
    }
    
    public int getNumEdges(){
    	return(Edges.size());
    }
    
    public Vector getAdjacentNodes(Graph_Node thisnode, int type){
        Vector nodes=new Vector();
        try{
	        // with UNDIRECTED, successors come first, then predecessors. A neighbour linked both
	        // ways appears twice, and an unknown type gives an empty vector.
	        if(type==UNDIRECTED || type==DIRECTED)
	            for(Iterator edges=thisnode.getAllEdges(Graph_Node.OUT).iterator(); edges.hasNext();)
				    	nodes.add(((Graph_Edge)edges.next()).getTailNode());
	        if(type==UNDIRECTED || type==REVERSED)
	            for(Iterator edges=thisnode.getAllEdges(Graph_Node.IN).iterator(); edges.hasNext();)
			    		nodes.add(((Graph_Edge)edges.next()).getHeadNode());
        } catch(Exception e){e.printStackTrace();}
        return(nodes);
    }
    
    public Vector getAllNodes(){
        // this returns the live vector, so changes to it change the graph.
        return(Nodes);
    }
    
    public Vector getAllEdges(){
        return(Edges);
    }
    
    // this method generates an adjacency matrix of the graph. the rows of the
    // matrix refer to the head of each edge. the columns of the matrix refer to
    // the tail of each edge.
    // this method changes the Id of the nodes.
    public int[][] getAdjacencyMatrix(){
        int nNodes=Nodes.size();
        int[][] adj=new int[nNodes][nNodes];
        // each node's id is overwritten with its index. Parallel edges collapse to a single 1.
        for(int i=0;i<nNodes;i++)
            ((Graph_Node)Nodes.elementAt(i)).setId(i);
        for(int i=0;i<Edges.size();i++){
            Graph_Edge e=(Graph_Edge)Edges.elementAt(i);
            adj[e.getHeadNode().getId()][e.getTailNode().getId()]=1;
        }
        return(adj);
    }
    
    // this method generates an edge list of the graph. the first element of
    // each item refers to the index of the head of the edge. the second element
    // refers to the index of the tail of the edge.
    public int[][] getEdgeList(){
        int[][] el=new int[Edges.size()][2];
        int idx=0;
        for(int i=0;i<Nodes.size();i++){
            Graph_Node cur=(Graph_Node)Nodes.elementAt(i);
            if(cur==null) continue;
            for(int j=0;j<cur.ValenceOut;j++){
                // rows follow Nodes order, then out-port order. A free port gives no row.
                Graph_Edge ptr=cur.getEdgeOnPort(Graph_Node.OUT, j);
                if(ptr==null || ptr.getToNode()==null) continue;
                el[idx][0]=i;
                el[idx][1]=Nodes.indexOf(ptr.getToNode());
                idx++;
            }
        }
        return(el);
    }
    
    // this method scans the graph data structure and checks its integrity.
    // if the structure is congruous, it returns true, otherwise false.
    // if AutoClean is true, the incongruous edges are removed and the node
    // ports linking to unknown edges are reset, and the method returns true
    // unless other errors occurred.
    // this method could also detect dangling edges.
    public boolean checkIntegrity(boolean AutoClean){
    	boolean Cleaned=false;
		// NumNodes and NumEdges are taken before cleaning, so NumEdges still counts edges removed
		// below.
		Info.NumNodes=Nodes.size();
		Info.NumEdges=Edges.size();
		Info.IntegrityOK=true;
		Info.ErrorInfo=new Vector();
		boolean removethis=false;
		// check edges first.
		// detect dangling edges. if any, they should be cleaned out.
		// detect consistence-pronned edges. if any, they should be cleaned out.
		for(int i=0; i<Edges.size(); i++){
		    removethis=false;
		    Graph_Edge e=(Graph_Edge)Edges.elementAt(i);
		    if(e.isSet()){
				if(	Nodes.contains(e.getHeadNode()) &&
					Nodes.contains(e.getTailNode())){
				    if(e.getFromPort()==-1 || e.getToPort()==-1)
				    	removethis=true;
				}
				else
				    removethis=true;
		    }
		    else
		    	removethis=true;
			if(removethis){
				Info.ErrorInfo.add("Integrity: Incongruous edge (Edge "+i+") found!");
				Info.IntegrityOK=false;
				if(AutoClean){
					Edges.removeElementAt(i);
					Info.IntegrityOK=true;
					Info.ErrorInfo.add("Cleaned.");
					Cleaned=true;
					// removeElementAt shifts the next edge into slot i, so i is stepped back to
					// test that edge too.
					i--;
				}	
			}
		}
		// check nodes next
		// detect incongruent links of the nodes (but this can not deal with
		// replicate links). if any, reset the port.
		int nVin=0, nVout=0;
		for(int i=0; i<Info.NumNodes; i++){
			Graph_Node n=(Graph_Node)Nodes.elementAt(i);
			for(int j=0; j< n.ValenceIn; j++){
			    Graph_Edge e=n.getEdgeOnPort(Graph_Node.IN, j);
			    if(e==null) continue;
				if(Edges.contains(e)){
				    nVin++;
				}
				else{
					Info.ErrorInfo.add("Integrity: "
					+"Node("+i+") In("+j+") links to an unknown edge!");
					Info.IntegrityOK=false;
					if(AutoClean){
					    n.resetPort(Graph_Node.IN, j);
						Cleaned=true;
						Info.ErrorInfo.add("Cleaned.");
						Info.IntegrityOK=true;
					}
				}
			}
			for(int j=0; j< n.ValenceOut; j++){
			    Graph_Edge e=n.getEdgeOnPort(Graph_Node.OUT,j);
			    if(e==null) continue;
				if(Edges.contains(e)){
				    nVout++;
				}
				else{
					Info.ErrorInfo.add("Integrity: "
					+"Node("+i+") Out("+j+") links to an unknown edge!");
					Info.IntegrityOK=false;
					if(AutoClean){
					    n.resetPort(Graph_Node.OUT, j);
						Cleaned=true;
						Info.ErrorInfo.add("Cleaned.");
						Info.IntegrityOK=true;
					}
				}
			}
		}
		// each live edge should be counted once from an out-port and once from an in-port. For
		// example, with 3 edges and one node holding the same edge on two out-ports, nVout is 4
		// and the check fails. This case is never auto-cleaned.
		if(nVin!=nVout || nVout!=Edges.size()){
			Info.IntegrityOK=false;
			Info.ErrorInfo.add("Integrity: replicate references! Unsolved.");
		}
		Info.IntegrityChecked=true;
		return(Info.IntegrityOK);
    }
    
    // this method finds all the loops (self-linking edges) and reports their number
    public int findLoops(){
		Info.Loops=new Vector();
		int nFound=0;
		for(int i=0;i<Edges.size();i++){
		    Graph_Edge e=(Graph_Edge)Edges.elementAt(i);
		    if(e.getHeadNode()==e.getTailNode()){
		    	Info.Loops.add(e);
		    	nFound++;
		    }
		}
		return(nFound);
    }
    
    // this method finds digons and reports their number.
    // the edges of each digon are reported in pairs.
    public int findDigons(){
    	Info.Digons=new Vector();
    	int nFound=0;
    	for(int i=0;i<Edges.size();i++){
    		Graph_Edge e1=(Graph_Edge)Edges.elementAt(i);
    		// each unordered pair of edges is tested once, so one digon A->B, B->A counts 1 and puts
    		// 2 entries in Info.Digons. Self-loops are no digons.
    		for(int j=i+1;j<Edges.size();j++){
    			Graph_Edge e2=(Graph_Edge)Edges.elementAt(j);
    			if(e1.getHeadNode()!=e1.getTailNode() && e1.getTailNode()==e2.getHeadNode() && e2.getTailNode()==e1.getHeadNode()){
    				Info.Digons.add(e1);
    				Info.Digons.add(e2);
    				nFound++;
    			}
    		}
    	}
    	return(nFound);
    }
    
    // this method examines whether the graph is strongly connected by using
    // negative method, namely depth first search (DFS). it returns boolean.
    public boolean checkStrongConnectivity(){
        Info.IsStronglyConnected=false;
        Info.StrongConnectivityChecked=false;
        // auto-cleaning runs only if integrity was never checked before.
        if(Info.IntegrityChecked==false) checkIntegrity(true);
        if(Info.IntegrityOK==false) return(false); //must clean first!
        Info.StrongConnectivityChecked=true;
		resetAllFlags();
		Vector orphan=new Vector(Nodes);
		// scan edges once, with both Visited state and Recurred state updated.
		// the hea node of each edge will be recurred, and the tail visited.
		for(Iterator edges=Edges.iterator(); edges.hasNext();){
			Graph_Edge e=(Graph_Edge)edges.next();
			Graph_Node h=e.getHeadNode();
			Graph_Node t=e.getTailNode();
			// a node leaves orphan only at the edge where it first gets its second kind of link:
			// as head after already being a tail, or as tail after already being a head. Nodes
			// left over lack an in-edge or an out-edge. For example, a single node with no edges
			// stays an orphan, so the result is false.
			if(h.isVisited() && !h.isRecurred())orphan.remove(h);
			h.setRecurred();
			if(t.isRecurred() && !t.isVisited())orphan.remove(t);
			t.setVisited();
		}
		// if orphans exist, bypass the path search and return false.
		if(orphan.size()!=0) return(false);
	    Vector path=new Vector();
	    // no need to remove from Nodes since for loop is only scanning vector.
	    for(int i=0;i<Nodes.size()-1;i++){
	    	Graph_Node s=(Graph_Node)Nodes.elementAt(i);
			for(int j=i+1;j<Nodes.size();j++){
			    Graph_Node t=(Graph_Node)Nodes.elementAt(j);
			    path.removeAllElements();
			    if(DFS(s,t,path)==false)return(false);
			    path.removeAllElements();
			    if(DFS(t,s,path)==false)return(false);
            }
        }
        Info.IsStronglyConnected=true;
		return(true);
    }
    
    // this method examines whether the graph is connected by using positive method.
    // as long as one path exists between two nodes, ignoring the direction of
    // the edges, the nodes are connected.
    // examination is terminated if no new nodes are accessed. if nodes still exist,
    // the graph is not connected and false is returned.
    public boolean checkConnectivity(){
        Info.ConnectivityChecked=false;
        Info.IsConnected=false;
        if(Info.IntegrityChecked==false) checkIntegrity(true);
        if(Info.IntegrityOK==false) return(false);
		resetAllFlags();
		// this reuses the result of the last checkStrongConnectivity call, since strong
		// connectivity implies connectivity.
		if(Info.IsStronglyConnected && Info.StrongConnectivityChecked)
	        Info.IsConnected=true;
        else{
            Graph_Node cur;
			Vector dest=new Vector(Nodes);
			cur=(Graph_Node)dest.elementAt(0); //it must not be null!
			// this flood-fills while ignoring edge direction. Each step marks cur's neighbours,
			// removes cur, then moves to any remaining marked node. Whatever is left in dest was
			// not reached.
			while(true){
				for(Iterator i=getAdjacentNodes(cur,UNDIRECTED).iterator();i.hasNext();)
					((Graph_Node)i.next()).setVisited();
				dest.remove(cur);
				int idx=0;
				for(idx=0;idx<dest.size();idx++){
				    Graph_Node n=(Graph_Node)dest.elementAt(idx);
				    if(n.isVisited()){
				        cur=n;
				        break;
                    }
                }
				if(idx==dest.size())
				    break; //no more node to be traversed here.
            }
			if(dest.size()==0)
				Info.IsConnected=true;
		}
		Info.ConnectivityChecked=true;
		return(Info.IsConnected & Info.ConnectivityChecked);
    }
    
    // this method examines whether the numbers of in-valences and out-valences 
    // of the graph congruent.
    public boolean checkValences(){
        Info.ValenceChecked=false;
        Info.IsComplete=false;
        Info.ValencesOK=false;
        if(Info.IntegrityChecked==false) checkIntegrity(true);
        if(Info.IntegrityOK==false) return(false);
        int nVin=0, nVout=0;
        for(int i=0;i<Nodes.size();i++){
            Graph_Node cur=(Graph_Node)Nodes.elementAt(i);
            if(cur==null) continue;
            nVin+=cur.ValenceIn;
            nVout+=cur.ValenceOut;
        }
        if(nVin==nVout){
            Info.ValencesOK=true;
			// IsComplete needs in-total, out-total and edge count all equal. For example, 3 edges
			// counted once at each end give 3, 3, 3.
			if(Edges.size()==nVin)
	            Info.IsComplete=true;
        }
        Info.ValenceChecked=true;
        return(Info.IsComplete & Info.ValencesOK & Info.ValenceChecked);
    }
    
    
    // breadth-first search along the directed edges from ori to dest.
	// normally it is performed for path search. so dest is usually in nodes.
    // this method does not guarantees unambiguous searching, such that when
    // a same-level neighbor of the current node is already visited (rimer than 
    // this current node), this neighbor is just ignored and unreachable!
    public boolean BFS(Graph_Node ori, Graph_Node dest, Vector buf){
		// flags are not reset here, so nodes marked visited by an earlier call are skipped. buf
		// collects dest plus the nodes that enqueued new nodes, which is not necessarily a path.
		if(Nodes.contains(ori) && Nodes.contains(dest) && buf!=null){
		    Vector queue=new Vector();
		    ori.setVisited();
		    ori.setRecurred();
		    queue.add(ori);
		    Graph_Node cur;
		    while(queue.size()>0){
		    	cur=(Graph_Node)queue.remove(0);
		        boolean dead=true;
		        for(Iterator i=getAdjacentNodes(cur,DIRECTED).iterator(); i.hasNext();){
			        Graph_Node n=(Graph_Node)i.next();
			        if(n==dest){
			        	//because dest is usually included in Nodes
			        	buf.add(dest);
			        	return(true);
			        }
			        if(!n.isVisited()){
				        queue.add(n);
				        n.setVisited();
				        dead=false;
					}
				}
		        // only nodes that led to newly visited nodes are added into buf.
		        if(dead==false){
			        cur.setRecurred();
			        buf.add(cur);
		        }
	        }
		}
    	return(false);
    }
    
    // this method lists all the nodes from ori to dest and saves them in buf.
    // all previously reachable nodes are not resettled, but will be revisited again.
    // because recursive methods are used, you are not supposed to call this method
    // twice with different parameters. if do so, free the buf obj first by calling
    // buf.removeAllElements().
    public boolean DFS(Graph_Node ori,Graph_Node dest,Vector buf){
		if(Nodes.contains(ori) && Nodes.contains(dest) && buf!=null){
			// buf is both the current path and the visited set. Backtracking removes ori, so on
			// true buf holds exactly ori..dest, and on false it is back to what it was on entry.
			buf.add(ori);
			for(Iterator i=getAdjacentNodes(ori,DIRECTED).iterator(); i.hasNext();){
			    Graph_Node n=(Graph_Node)i.next();
				if(n==dest){
				    buf.add(dest);
				    return(true);
				}
				if(!buf.contains(n)){
				    if(DFS(n,dest,buf)==true)
				        return(true);
				}
			}
			buf.remove(ori);//the order must not change!
		}
		return(false);
    }
    
    // this is a constrained DFS between ori and dest.
    // "constrained" means if some barriers are set before running this method,
    // an ori-dest pair is reachable or not can be determined.
    public boolean DFS_constrained(Graph_Node ori,Graph_Node dest,Vector buf){
		if(Nodes.contains(ori) && Nodes.contains(dest) && buf!=null){
			buf.add(ori);
			for(Iterator i=getAdjacentNodes(ori,DIRECTED).iterator(); i.hasNext();){
			    Graph_Node n=(Graph_Node)i.next();
				if(n==dest){
				    buf.add(dest);
				    return(true);
				}
				// nodes with the Visited flag act as barriers, and this method never sets the flag
				// itself. dest is tested before the barrier check, so a flagged dest is still
				// reached.
				if(!n.isVisited() && !buf.contains(n)){
					if(DFS_constrained(n,dest,buf)==true)
						return(true);
				}
			}
			buf.remove(ori);//the order must not change!
		}
		return(false);
    }
    
    // this method returns the constrained path from src to dst under the constraint
    // of the Visited Flags on the node.
	public Vector getConstrainedPath(Graph_Node ori, Graph_Node dest,Collection barriers){
		if(Nodes.contains(ori) && Nodes.contains(dest)){
			resetFlagsOnNodes();
			if(barriers!=null)
				for(Iterator i=barriers.iterator();i.hasNext();)
					((Graph_Node)i.next()).setVisited();
			Vector path = new Vector();
			DFS_constrained(ori, dest, path);
			// a failed search leaves path empty after backtracking. Any success holds at least ori
			// and dest, even when a self-loop gives [ori, ori].
			if(path.size()>=2)return(path);
		}
		return(null);
	}
    
    // this method is not implemented.
    public Vector getAllPaths(Graph_Node ori,Graph_Node dest){
        throw(new RuntimeException("Graph_DiGraph.getAllPaths():Not implemented yet!"));
    }
    
    // this method makes a topological ordering by examining all the Nodes.
    // the starting points are given by StartPoints and all nodes must be put
    // in sequence after these nodes.
    public Vector topologicalSort(Vector StartPoints){
        // start points come first in their given order, and the last one is popped first.
        // StartPoints must not be empty, since pop on an empty Stack throws.
        Vector sortedList=new Vector(StartPoints);
        Vector pendingList=new Vector(Nodes);
        pendingList.removeAll(StartPoints);
        Stack knownNodes=new Stack();
        knownNodes.addAll(StartPoints);
        Graph_Node currentNode=(Graph_Node)knownNodes.pop();
        while(pendingList.size()>0){
            if(sortedList.contains(currentNode)){
                pendingList.remove(currentNode);
                Iterator it=getAdjacentNodes(currentNode,DIRECTED).iterator();
                while(it.hasNext()){
                	Graph_Node cn=(Graph_Node)it.next();
                	if(pendingList.contains(cn))
                		knownNodes.push(cn);
                }
            }
            else if(sortedList.containsAll(getAdjacentNodes(currentNode,REVERSED))){
                sortedList.add(currentNode);
                pendingList.remove(currentNode);
                Iterator it=getAdjacentNodes(currentNode,DIRECTED).iterator();
                while(it.hasNext()){
                	Graph_Node cn=(Graph_Node)it.next();
                	if(pendingList.contains(cn))
                		knownNodes.push(cn);
                }
            }
            if(knownNodes.size()<=0) break; //to deal with unreachable nodes.
            currentNode=(Graph_Node)knownNodes.pop();
        }
        return(sortedList);
    }
    
    // the topological sorting for a graph are started from sink nodes
    public Vector topologicalSortReversed(Vector StartPoints){
        Vector sortedList=new Vector(StartPoints);
        Vector pendingList=new Vector(Nodes);
        pendingList.removeAll(StartPoints);
        Stack knownNodes=new Stack();
        knownNodes.addAll(StartPoints);
        Graph_Node currentNode=(Graph_Node)knownNodes.pop();
        while(pendingList.size()>0){
            if(sortedList.contains(currentNode)){
                pendingList.remove(currentNode);
                Iterator it=getAdjacentNodes(currentNode,REVERSED).iterator();
                while(it.hasNext()){
                	Graph_Node cn=(Graph_Node)it.next();
                	if(pendingList.contains(cn))
                		knownNodes.push(cn);
                }
            }
            else if(sortedList.containsAll(getAdjacentNodes(currentNode,DIRECTED))){
                sortedList.add(currentNode);
                pendingList.remove(currentNode);
                Iterator it=getAdjacentNodes(currentNode,REVERSED).iterator();
                while(it.hasNext()){
                	Graph_Node cn=(Graph_Node)it.next();
                	if(pendingList.contains(cn))
                		knownNodes.push(cn);
                }
            }
            if(knownNodes.size()<=0) break; //to deal with unreachable nodes.
            currentNode=(Graph_Node)knownNodes.pop();
        }
        return(sortedList);
    }
    // this method helps to order the nodes of a graph by its edges.
    // the edges in KnownEdges are set to visited and their head nodes are
    // added into the pendingList. a pending node with at most one unvisited
    // edge is appended to the sorted list; the head node of that edge is then
    // added into the pendingList and the edge is set to visited.
    // if no pending node can be resolved, null is returned.
    public Vector edgeBasedSort(Vector KnownEdges){
        Vector sortedList=new Vector();
        // pendingList starts with every node and then gets the heads of KnownEdges, so a node may
        // appear more than once. The contains check on sortedList keeps it from being listed
        // twice.
        Vector pendingList=new Vector(Nodes); //they will be deleted in order!
        resetFlagsOnEdges();
        for(Iterator it=KnownEdges.iterator();it.hasNext();){
            Graph_Edge e=(Graph_Edge)it.next();
            pendingList.add(e.getHeadNode());
            e.setVisited();
        }
        while(pendingList.size()!=0){
            for(int i=pendingList.size()-1; i>=0; i--){
                Graph_Node n=(Graph_Node)pendingList.get(i);
                Vector ue=n.getUnvisitedEdges(Graph_Node.ALL);
                if(ue.size()<=1){
                    if(!sortedList.contains(n))
                        sortedList.add(n);
                    pendingList.removeElementAt(i);
                    if(ue.size()==1){
                        Graph_Edge e=(Graph_Edge)ue.get(0);
                        pendingList.add(e.getHeadNode());
                        e.setVisited();
                        // the for-loop's i-- runs right after this, so the scan resumes just below
                        // the newly appended head. That head is first examined on the next outer
                        // pass.
                        i=pendingList.size()-1;
                    }
                }
                else{ //this node has more than one unvisited edge.
                    // a node with more than one unvisited edge is only fatal when it sits at index
                    // 0. Nodes at higher indexes are kept and tried again on the next pass.
                    if(i==0){
                        sortedList=null;
                        pendingList=null;
                        return(null);
                    }
                }
            }
        }
        return(sortedList);
    }
    
    public void resetAllFlags(){
        for(Iterator nodes=Nodes.iterator(); nodes.hasNext();){
			Graph_Node n=(Graph_Node)nodes.next();
			n.resetVisited();
			n.resetRecurred();
		}
		for(Iterator edges=Edges.iterator(); edges.hasNext();){
		    Graph_Edge e=(Graph_Edge)edges.next();
		    e.resetVisited();
		    e.setRecurred();
		}
    }
    
    public void resetFlagsOnEdges(){
		for(Iterator edges=Edges.iterator(); edges.hasNext();){
		    Graph_Edge e=(Graph_Edge)edges.next();
		    e.resetVisited();
		    e.setRecurred();
		}
    }

    public void resetFlagsOnNodes(){
		for(Iterator nodes=Nodes.iterator(); nodes.hasNext();){
			Graph_Node n=(Graph_Node)nodes.next();
			n.resetVisited();
			n.resetRecurred();
		}
    }

    public boolean allNodesTraversed(){
		boolean r=true;
		// an empty graph counts as fully traversed.
		for(Iterator nodes=Nodes.iterator(); nodes.hasNext();){
		    Graph_Node n=(Graph_Node)nodes.next();
		    r=r && n.isVisited();
		}
        return(r);
    }
    
    public boolean allEdgesTraversed(){
		for(Iterator edges=Edges.iterator(); edges.hasNext();){
		    Graph_Edge e=(Graph_Edge)edges.next();
		    if(!e.isVisited()) return(false);
		}
        return(true);
    }
	
    
    public Graph_Info getGraphInfo(){
        return(Info);
    }
    
    public boolean contains(Object e){
    	if(e instanceof Graph_Node)
    		return(Nodes.contains(e));
    	else if (e instanceof Graph_Edge)
    		return(Edges.contains(e));
    	// objects that are neither nodes nor edges are never contained.
    	return(false);
    }
}
