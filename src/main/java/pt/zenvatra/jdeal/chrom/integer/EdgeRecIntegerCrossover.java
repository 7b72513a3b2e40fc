/*
 * Edge recombination crossover for integer chromosomes whose genes are the values 0 to n-1. Each
 * child starts from a random node and repeatedly moves to an unvisited node adjacent to the
 * current one in either parent, preferring the candidate with the fewest unvisited neighbours of
 * its own, and jumps to a random unvisited node when none is adjacent. Both children are built
 * independently from the same parents, each with its own random start.
 */
package pt.zenvatra.jdeal.chrom.integer;

import pelnovia.util.RNG;

import gnu.trove.list.array.TIntArrayList;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.CrossInfo;
import pt.zenvatra.jdeal.ga.GACrossover;

public class EdgeRecIntegerCrossover extends GACrossover
{
  // -------------------------------------------------------------------

  public EdgeRecIntegerCrossover()
  {
  	this(0.9);
  }

  // -------------------------------------------------------------------

  public EdgeRecIntegerCrossover(double p_cross)
  {
  	super(p_cross);
  }

  // -------------------------------------------------------------------

  public EdgeRecIntegerCrossover(EdgeRecIntegerCrossover cross)
  {
  	super(cross);		
  }

  // -------------------------------------------------------------------
  
  protected Object doCrossover(CrossInfo cross_info)
  {
	  cross_info.getChildren().set(0, crossOneChild(cross_info));

	  if(cross_info.getChildren().size() > 1)
		  cross_info.getChildren().set(1, crossOneChild(cross_info));
	  return null;
  }
  
 // -------------------------------------------------------------------

  private Chromosome crossOneChild(CrossInfo cross_info)
  {
	  IntegerChromosome dad = (IntegerChromosome)cross_info.getParents().get(0);
	  IntegerChromosome mom = (IntegerChromosome)cross_info.getParents().get(1);

	  if(dad.getSize() != mom.getSize())
	  		throw new IllegalArgumentException("Attempt to cross chromosomes with different sizes");

	  // Build the connection table    
	  int n_nodes = dad.getSize();
	  // Symmetric adjacency matrix: an entry is 1 when the two values sit next to each other in
	  // either parent.
	  byte[][] connection_matrix = new byte[n_nodes][n_nodes];
	  byte[] visited_nodes = new byte[n_nodes];
	  int t1, t2;

	  for(int i = 0; i < n_nodes - 1; i++) {
		  t1 = dad.getGene(i);
		  t2 = dad.getGene(i + 1);
		  connection_matrix[t1][t2] = 1;
		  connection_matrix[t2][t1] = 1;
	  }

	  for(int i = 0; i < n_nodes - 1; i++) {
		  t1 = mom.getGene(i);
		  t2 = mom.getGene(i + 1);
		  connection_matrix[t1][t2] = 1;
		  connection_matrix[t2][t1] = 1;
	  }

	  // Generate the child
	  IntegerChromosome child = (IntegerChromosome)dad.clone();
	  int next_gene = 0, node = RNG.randomInt(0, n_nodes - 1);
	  visited_nodes[node] = 1;
	  // Zeroing a visited node's row stops it being counted again, because both scans look up the
	  // entry [other][tested] and a visited node is always the other.
	  for(int k = 0; k < n_nodes; k++)
		  connection_matrix[node][k] = 0;	
	  child.setGene(next_gene++, node);

	  TIntArrayList poss_followers = new TIntArrayList(5); 
	  // Buckets by unvisited-neighbour count; each node has at most four edges, two per parent, so
	  // counts 0 to 4 fit five lists.
	  TIntArrayList[] followers_list = new TIntArrayList[5];
	  for(int i = 0; i < 5; i++)
		  followers_list[i] = new TIntArrayList(5);

	  for(int i = 1; i < n_nodes; i++) {
		  int n_poss = 0;
		  for(int j = 0; j < n_nodes; j++)
			  if(connection_matrix[j][node] == 1) {
				  ++n_poss; 
				  poss_followers.add(j);
			  }

		  if(n_poss == 0) {
			  while(visited_nodes[node = RNG.randomInt(0, n_nodes - 1)] == 1);
			  visited_nodes[node] = 1;
			  for(int k = 0; k < n_nodes; k++)
				  connection_matrix[node][k] = 0;	
			  child.setGene(next_gene++, node);         
			} else  {
				int n_follow;
				for(int j = 0; j < n_poss; j++) {
					n_follow = 0;	    	
					node = poss_followers.get(j);
					for(int k = 0; k < n_nodes; k++)
						if(connection_matrix[k][node] == 1) ++n_follow;
					// For example, a candidate whose unvisited neighbours are 0 and 2 has n_follow
					// 2 and goes into followers_list[2].
					followers_list[n_follow].add(node);    			 			
				}

				int index;										
				// The lowest non-empty bucket wins, with a random pick among ties.
				for(index = 0; followers_list[index].isEmpty(); index++);
				node = followers_list[index].get(RNG.randomInt(0, followers_list[index].size() - 1));
    	
				visited_nodes[node] = 1;
				for(int k = 0; k < n_nodes; k++)
					connection_matrix[node][k] = 0;	
				child.setGene(next_gene++, node);
			}
    	
			poss_followers.clear();
			for(int j = 0; j < 5; j++)
				followers_list[j].clear(); 
 	}

	return child;
 }

 // -------------------------------------------------------------------
}
