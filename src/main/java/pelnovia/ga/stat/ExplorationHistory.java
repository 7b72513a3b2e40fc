package pelnovia.ga.stat;

import pelnovia.ga.chrom.IF_SpeciationalChromosomes;
import pelnovia.ga.eval.PFScoreEvaluationInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import pt.zenvatra.jdeal.Chromosome;

/**
 * This class is used to collect statistics of all the species that has been explored during an optimization process.
 * <br>
 * The species will be denoted by how many times it has been produced.
 *
 */
public class ExplorationHistory implements Serializable
{
    
    /**The history of all speices explored. The key is id_string of individual.*/
    protected TreeMap SpeciesHistory = new TreeMap();

    /**
     * Extract the statistics information from a chromosome and record it into its familly height.<br>
     * If this species has not recorded before, the corresponding entry will be generated.
     *
     * @param chrom A chromosome which will be the source of its id string.
     * @param sn The serial number of this chromosome in optimization.
     */
    public void add(Chromosome chrom, long sn)
    {

        String idstr;
        try {
            // Only chromosomes implementing IF_SpeciationalChromosomes are recorded; any other
            // type is reported on stderr and ignored.
            IF_SpeciationalChromosomes g = (IF_SpeciationalChromosomes) chrom;
            idstr = g.getIdentityString(g.getIdentityStringFormat());
            // The first time a species is seen it gets a new FamilyStat whose index is the current
            // map size, so indices follow first appearance.
            if (SpeciesHistory.containsKey(idstr))
            {
                ((FamilyStat )SpeciesHistory.get(idstr)).addIndividual((PFScoreEvaluationInfo) chrom.getEvaluationInfo());
            }
            else
                SpeciesHistory.put(idstr, new FamilyStat(g, SpeciesHistory.size(), sn));
        }
        catch (ClassCastException cce)
        {
            System.err.println("ExplorationHistory.add(): Supports only IF_SpeciationalChromosomes but other type of chromosome (" + chrom.getClass().toString() + ") is supplied! ");
        }
    }
    
    /**
     * Add a FamilyStat entry to this ExploartionHistory.
     * @param entry A FamilyStat that is added to the record of this ExploartionHistory.
     */
    public void addEntry(FamilyStat entry)
    {
        String idstr = entry.IDstring;
        // Entries with a known id string are merged into the existing record, so reading the same
        // data twice changes the counts instead of adding duplicates.
        if (SpeciesHistory.containsKey(idstr))
            ((FamilyStat )SpeciesHistory.get(idstr)).mergeRecord(entry);
        else
            SpeciesHistory.put(idstr, entry);
    }

    /**
     * Merge the information in an existing ExplorationHistory to this one.
     * @param lot an ExplorationHistory to merge with this one.
     */
    public void merge(ExplorationHistory lot)
    {
        // The key and value iterators of a TreeMap advance in the same sorted order, so each next
        // value belongs to the key just read; both must be advanced exactly once per loop.
        Set keys = lot.SpeciesHistory.keySet();
        Collection values = lot.SpeciesHistory.values();
        Iterator vi = values.iterator();
        Iterator ki = keys.iterator();
        String idstr;
        while (ki.hasNext())
        {
            idstr = (String )ki.next();
            if (SpeciesHistory.containsKey(idstr))
                ((FamilyStat )SpeciesHistory.get(idstr)).mergeRecord((FamilyStat)vi.next());
            else
                SpeciesHistory.put(idstr, vi.next());
        }
    }
    
    /**
     * Find the record of a speices in this ExplorationHistory by its identity string.
     * @param idstr A string that identifies a speices (topology).
     * @return The record about the giving species is explored by this ExplorationHistory.
     */
    public FamilyStat getEntry(String idstr)
    {
        return ((FamilyStat )SpeciesHistory.get(idstr));
    }
    
    /**
     * Find out about how many times that a giving species has been generated during the optimization.
     * @param idstr A string identifying a specific speices.
     * @return The count of production for a speices is specified by the identity string.
     */
    public long getProdNumber(String idstr)
    {
        FamilyStat s = (FamilyStat )SpeciesHistory.get(idstr);
        // -1 marks an unknown id string, so callers can tell it apart from a count of 0.
        if (s != null) return s.getProdNumber();
        else return -1;
    }
    
    /**
     * Return the whole list of information in this ExplorationHistory.
     * @return A list of FamilyStat entries. OBS. We do not make clone for FamilyStat objects.
     */
    public Collection getAllEntries()
    {
        return SpeciesHistory.values();
    }
    
    /**
     * This method gives an idea about how many individuals have been generated for a species, about the total generations of individual produced.
     * @param chrom A chromosome from the giving species.
     * @return The number of individuals of this genealogical family.
     */
    public long getCount(IF_SpeciationalChromosomes chrom)
    {
        String idstr = chrom.getIdentityString(chrom.getIdentityStringFormat());
        if (SpeciesHistory.containsKey(idstr))
            return ((FamilyStat )SpeciesHistory.get(idstr)).getCount();
        else return 0;
    }
    
    /**
     * Return the size of the exploration history. That is, how many distinct genealogical families have been recorded.
     * @return How many distinct genealogical families have been explored during the optimization.
     */
    public int getSize()
    {
        return SpeciesHistory.size();
    }
    
    /**
     * Add a level sorting flag with in the family height explored in a sorting method.
     * @param option 1-sort by how many times a speices produced; 2-sort by the objective quality of the individuals; 3-sort by feasibility.
     */
    public void sortEntryTags(int option)
    {
        // The list only holds references, so setEntryTag changes the entries stored in the map.
        ArrayList list = new ArrayList(SpeciesHistory.values());
        Comparator comp;
        switch (option)
        {
            case 1: comp = new FamilyStat.CompareCount(); break;
            case 2: comp = new FamilyStat.CompareObjective(); break;
            case 3: comp = new FamilyStat.CompareFeasibility(); break;
            // Any option other than 2 or 3 sorts by count.
            default: comp = new FamilyStat.CompareCount();
        }
        Collections.sort(list, comp);
        for (int i=0; i<list.size(); i++)
            ((FamilyStat )list.get(i)).setEntryTag(list.size()-i);
    }

    /**
     * Print out the statistics records in the ExploartionHistory into a data stream, in a row based format.
     * @param out the output stream for the data.
     * @throws IOException If something is wrong when writing to the data stream.
     */
    public void outputToStream(Writer out) throws IOException
    {
        if (out == null) return;
        // Rows follow the sorted key order of the TreeMap, and idx is written in front of each row
        // string.
        Iterator it = getAllEntries().iterator();
        int idx = 0;
        while (it.hasNext())
        {
            FamilyStat stat = (FamilyStat)it.next();
            out.write("" + idx + stat.toRowString() + "\n");
            idx++;
        }
        out.flush();
    }
    
    /**
     * Extract the statistics records from lines of text information and add them to this ExploartionHistory.
     * @param in The BufferedReader to fetch information from.
     * @throws IOException If something wrong happen when reading from supplied BufferedReader.
     */
    public void getFromStream(BufferedReader in) throws IOException
    {
        if (in == null) return;
        String line = in.readLine();
        while (line != null)
        {
            // Blank lines are skipped; a line that fails to parse is reported and the rest of the
            // stream is still read.
            if (line.trim().length() > 0) {
                try {
                    FamilyStat entry = new FamilyStat();
                    entry.fromRowString(line);
                    addEntry(entry);
                } catch (Exception e) {
                    System.err.println("ExplorationHistory.getFromStream(): Error reading line = " + e.toString());
                }
            }
            line = in.readLine();
        }
    }

    /**
     * Entry point of the class.
     * @param args Command line arguments. None of them has been checked for this program.
     */
    public static void main(String[] args)
    {
        int i, j;

         {
            ExplorationHistory hist = new ExplorationHistory();
            String fn = null;
            // hist is never cleared, so each file's entries are merged into whatever earlier
            // iterations left.
            for (j=1; j<=25; j++)
            {
                fn = "M:\\RP1049\\StochRank_3\\" + j + "\\dump\\TopoStat_all.lst";
                try {
                    BufferedReader rd = new BufferedReader(new FileReader(fn));
                    hist.getFromStream(rd);
                    rd.close();
                    // Ids are gathered first and removed afterwards, because removing from the map
                    // while iterating its values would break the iterator.
                    Vector keys = new Vector();
                    Iterator it = hist.SpeciesHistory.values().iterator();
                    FamilyStat cur;
                    while (it.hasNext())
                    {
                        cur = (FamilyStat)it.next();
                        if (cur.Count <= 10L) keys.add(cur.IDstring);
                    }
                    for (i=0; i<keys.size(); i++) hist.SpeciesHistory.remove(keys.elementAt(i));
                    // The printed sizes count species still left after dropping those with Count
                    // up to each threshold, from 10 through 100000.
                    System.out.print(hist.getSize() + "  ");
                    //--------------------------------------------------------
                    keys = new Vector();
                    it = hist.SpeciesHistory.values().iterator();
                    while (it.hasNext())
                    {
                        cur = (FamilyStat)it.next();
                        if (cur.Count <= 100L) keys.add(cur.IDstring);
                    }
                    for (i=0; i<keys.size(); i++) hist.SpeciesHistory.remove(keys.elementAt(i));
                    System.out.print(hist.getSize() + "  ");
                    //--------------------------------------------------------
                    keys = new Vector();
                    it = hist.SpeciesHistory.values().iterator();
                    while (it.hasNext())
                    {
                        cur = (FamilyStat)it.next();
                        if (cur.Count <= 1000L) keys.add(cur.IDstring);
                    }
                    for (i=0; i<keys.size(); i++) hist.SpeciesHistory.remove(keys.elementAt(i));
                    System.out.print(hist.getSize() + "  ");
                    //--------------------------------------------------------
                    keys = new Vector();
                    it = hist.SpeciesHistory.values().iterator();
                    while (it.hasNext())
                    {
                        cur = (FamilyStat)it.next();
                        if (cur.Count <= 10000L) keys.add(cur.IDstring);
                    }
                    for (i=0; i<keys.size(); i++) hist.SpeciesHistory.remove(keys.elementAt(i));
                    System.out.print(hist.getSize() + "  ");
                    //--------------------------------------------------------
                    keys = new Vector();
                    it = hist.SpeciesHistory.values().iterator();
                    while (it.hasNext())
                    {
                        cur = (FamilyStat)it.next();
                        if (cur.Count <= 100000L) keys.add(cur.IDstring);
                    }
                    for (i=0; i<keys.size(); i++) hist.SpeciesHistory.remove(keys.elementAt(i));
                    System.out.print(hist.getSize() + "\n");
                } 
                catch (IOException ioe)
                {
                    // A file that cannot be read only ends the current output line.
                    System.out.print("\n");
                }
                
            }


        }
    }

}
