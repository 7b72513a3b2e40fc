/*
 * Wraps a jEPlus project as a GA phenotype. On construction it builds an integer chromosome with
 * one gene for the base-model choice plus one per parameter on the parameter tree's first-leaf
 * path, registering a VariableDescriptor for each gene. It then loads the RVX and turns its
 * reported user variables, constraints and objectives into metric descriptors. getJobString and
 * getJobParamValueMap decode integer or binary chromosomes back into job rows or parameter maps,
 * walking the same path in the same order. Per-generation elites and populations are appended in
 * step with Epochs, and getSolutionSet reads them back by position.
 */
package pelnovia.jeplus;

import pelnovia.ga.EAsettings;
import pelnovia.ga.IF_Phenotype;
import pelnovia.ga.XChromosomeEvaluator;
import pelnovia.ga.chrom.xbinary.XBinaryChromosome;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import jeplus.JEPlusProject;
import jeplus.agent.EPlusAgentLocal;
import jeplus.data.ParameterItem;
import jeplus.data.RVX;

import allavio.data.DataPopulationDetails;
import allavio.data.DataSolutionDetails;
import allavio.data.ValueDescriptor;
import allavio.data.VariableDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.util.BitString;

/** Main project data model class for local optimisation.
 *
 * @see JEPlusProject
 * @see IF_Phenotype
 * @see Serializable
 */
public class JEPlusOptimisationModel extends JEPlusProject implements IF_Phenotype, Serializable
{
    static final long serialVersionUID = -6738531727350189907L;
    static final Logger logger = LoggerFactory.getLogger(JEPlusOptimisationModel.class);

    public static enum StatType {MIN, MEAN, MAX, SD};
    public static enum StatSource { ELITES, POPULATION };

    /**
     * Relative path that setDefaultOutputFolder writes into the execution settings' parent
     * directory during construction.
     */
    public static final String DefaultOutputFolder = "../output/";
    
    /**
     * Null when loading in the constructor failed; getPerformanceMetrics then leaves Metrics
     * empty.
     */
    protected RVX Rvx = null;
    /**
     * Keyed by RVX identifier; if a constraint or objective reuses an identifier already present,
     * the entry put later replaces the earlier one.
     */
    protected HashMap<String, ValueDescriptor> Metrics = new HashMap();
    /**
     * Keyed by parameter ID, with "T" for the base-model gene; VariableList holds the same
     * descriptors in gene order.
     */
    protected HashMap<String, VariableDescriptor> Variables = new HashMap();
    protected ArrayList<VariableDescriptor> VariableList = new ArrayList();
    protected HashMap<String, DataSolutionDetails> References = new HashMap();
    /**
     * Emptied by clearHistoryData, whereas References is left untouched there.
     */
    protected HashMap<String, DataSolutionDetails> Solutions = new HashMap();
    protected ArrayList<DataPopulationDetails> Populations = new ArrayList();

    /**
     * Epochs, ElitesList and PopsList are appended together in updateSolutionsData, so position k
     * in each describes the same generation.
     */
    protected ArrayList<Integer> Epochs = new ArrayList();
    protected ArrayList<ArrayList<EPlusModelXIntegerChromosome>> ElitesList = new ArrayList();
    protected ArrayList<ArrayList<EPlusModelXIntegerChromosome>> PopsList = new ArrayList();
    /**
     * Replaced wholesale on each update rather than appended to, so it holds whatever cumulative
     * list the caller last passed.
     */
    protected ArrayList<EPlusModelXIntegerChromosome> AllSolutions = new ArrayList();
    
    /**
     * Static, so one counter is shared by every instance in the JVM and is not written when the
     * model is serialised; getNextSN pre-increments it, making 1 the first number issued.
     */
    protected static long Serial = 0L;
    protected transient EPlusAgentLocal LocalAgent = null;
    /**
     * Starts as the integer template from createIntegerChromosome (null when there is no parameter
     * tree); setChromosome may swap in a binary one of equal size.
     */
    protected Chromosome Chrom = null;
    protected String PreCalcResultFile = null;
    transient double[][] SimResult = null;    // simulation results

    /** Extension constructor.
     * 
     * @param project 
     */
    public JEPlusOptimisationModel(JEPlusProject project)
    {
        super(project);
        // Runs after super(project) because it reads ParamTree, ProjectType and the template
        // directories held by the superclass; it also fills Variables and VariableList.
        Chrom = createIntegerChromosome();

        // specific processing for optimisation default output folder
        this.setDefaultOutputFolder();
        
        // For project type 0 no file is created. For any other type, a missing RVI name defaults
        // to "my.rvi", and an empty file is created so the path read below exists.
        if (getProjectType() != 0)
        {
            // create design space RVI
            // Creating a blank RVI file
            if (this.getRVIFile() == null)
                this.setRVIFile("my.rvi");
            
            // Path is built by plain concatenation, so resolveRVIDir must return a value ending in
            // a separator for the file to land inside that directory.
            File rvi = new File(this.resolveRVIDir() + this.getRVIFile());
            if (rvi.exists() == false)
            {
                try
                {
                    // A failure here is only logged; construction goes on, and the RVX load below
                    // meets whatever is or isn't on disk.
                    rvi.createNewFile();
                } catch (IOException ex)
                {
                    logger.error("Cannot create " + rvi.getAbsolutePath(), ex);
                }
            }
        }

        // An IOException leaves Rvx null and skips getPerformanceMetrics, so Metrics stays the
        // empty initial map.
        try
        {
            Rvx = RVX.getRVX(this.resolveRVIDir() + this.getRVIFile());
            this.getPerformanceMetrics();
        } catch (IOException ex)
        {
            logger.error("Error loading RVX from " + this.resolveRVIDir() + this.getRVIFile(), ex);
        }
    }

    /** Returns the project RVX.
     * 
     * @return 
     */
    public RVX getRvx()
    {
        return Rvx;
    }

    /** Assigns RVX to project.
     * 
     * @param Rvx 
     */
    public void setRvx(RVX Rvx)
    {
        this.Rvx = Rvx;
    }

    /** Returns a map of performance metrics.
     * 
     * @return 
     */
    public HashMap<String, ValueDescriptor> getMetrics()
    {
        return Metrics;
    }

    /** Assigns a map of performance metrics.
     * 
     * @param Metrics 
     */
    public void setMetrics(HashMap<String, ValueDescriptor> Metrics)
    {
        this.Metrics = Metrics;
    }

    /** Returns total number of reported objective, constraints and user variables.
     * 
     * @return 
     */
    public int getNumberOfMetrics()
    {
        return Metrics.size();
    }

    /** Returns a map of variables by ID.
     * 
     * @return 
     */
    public HashMap<String, VariableDescriptor> getVariables()
    {
        return Variables;
    }

    /** Returns a list of variables.
     * 
     * @return 
     */
    public ArrayList<VariableDescriptor> getVariableList()
    {
        return VariableList;
    }

    /** Returns a map of reference designs by Job ID.
     * 
     * @return 
     */
    public HashMap<String, DataSolutionDetails> getReferences()
    {
        return References;
    }

    /** Assigns a list of reference solutions.
     * 
     * @param References 
     */
    public void setReferences(HashMap<String, DataSolutionDetails> References)
    {
        this.References = References;
    }

    /** Returns a map of full chromosome solutions by Job ID.
     * 
     * @return 
     */
    public HashMap<String, DataSolutionDetails> getSolutions()
    {
        return Solutions;
    }

    /** Assigns a map of full chromosome solutions.
     * 
     * @param Solutions 
     */
    public void setSolutions(HashMap<String, DataSolutionDetails> Solutions)
    {
        this.Solutions = Solutions;
    }

    /** Returns list of generation populations.
     * 
     * @return 
     */
    public ArrayList<DataPopulationDetails> getPopulations()
    {
        return Populations;
    }

    /** Assigns list of generation populations.
     * 
     * @param Populations 
     */
    public void setPopulations(ArrayList<DataPopulationDetails> Populations)
    {
        this.Populations = Populations;
    }

    /** Returns the index of epochs.
     * 
     * @return 
     */
    public ArrayList<Integer> getEpochs()
    {
        return Epochs;
    }

    /** Returns the elite solutions by epoch.
     * 
     * @return 
     */
    public ArrayList<ArrayList<EPlusModelXIntegerChromosome>> getElitesList()
    {
        return ElitesList;
    }

    /** Returns the generation populations of solutions by epoch.
     * 
     * @return 
     */
    public ArrayList<ArrayList<EPlusModelXIntegerChromosome>> getPopsList()
    {
        return PopsList;
    }

    /** Returns a full list of solutions.
     * 
     * @return 
     */
    public ArrayList<EPlusModelXIntegerChromosome> getAllSolutions()
    {
        return AllSolutions;
    }

    /** Returns the path of pre-calculated simulation results (headered CSV)
     * 
     * @return 
     */
    public String getPreCalcResultFile()
    {
        return PreCalcResultFile;
    }

    /** Assigns the path of pre-calculated simulation results
     * 
     * @param PreCalcResultFile
     */
    public void setPreCalcResultFile(String PreCalcResultFile)
    {
        this.PreCalcResultFile = PreCalcResultFile;
    }
    
    /** Retrieves user-defined performance metrics.
     * 
     */
    public final void getPerformanceMetrics()
    {
        String unit, desc, caption;
        
        // Cleared first so repeated calls reflect only the current RVX, with no leftovers from an
        // earlier one.
        Metrics.clear();

        if (Rvx != null)
        {
            if (Rvx.getUserVars() != null)
            {
                for (RVX.UserVar item : Rvx.getUserVars())
                {
                    // Only user variables flagged for reporting become metrics, whereas every
                    // constraint and objective below is included.
                    if (item.isReport())
                    {
                        caption = item.getCaption();
                        // Splits a caption into description and bracketed unit, e.g. "Heating load
                        // [kWh]" gives desc "Heating load" and unit "kWh". A "[" with no "]" after
                        // it makes indexOf return -1, so substring throws
                        // StringIndexOutOfBoundsException.
                        if (caption.contains("["))
                        {
                            unit = caption.substring(caption.indexOf("[") + 1, caption.indexOf("]")).trim();
                            desc = caption.substring(0, caption.indexOf("[")).trim();
                        } else
                        {
                            unit = "";
                            desc = caption.trim();
                        }
                        // Put by identifier, so user variables are overwritten by a constraint or
                        // objective of the same identifier; objectives, processed last, win.
                        Metrics.put(item.getIdentifier(), new ValueDescriptor(
                                ValueDescriptor.ValueClass.USERVAR,
                                item.getIdentifier(),
                                unit,
                                item.getFormula(),
                                desc));
                    }
                }
            }
            if (Rvx.getConstraints() != null)
            {
                for (RVX.Constraint item : Rvx.getConstraints())
                {
                    caption = item.getCaption();
                    if (caption.contains("["))
                    {
                        unit = caption.substring(caption.indexOf("[") + 1, caption.indexOf("]")).trim();
                        desc = caption.substring(0, caption.indexOf("[")).trim();
                    } else
                    {
                        unit = "";
                        desc = caption.trim();
                    }
                    Metrics.put(item.getIdentifier(), new ValueDescriptor(
                            ValueDescriptor.ValueClass.CONSTRAINT,
                            item.getIdentifier(),
                            unit,
                            item.getFormula(),
                            desc));
                }
            }
            if (Rvx.getObjectives() != null)
            {
                for (RVX.Objective item : Rvx.getObjectives())
                {
                    caption = item.getCaption();
                    if (caption.contains("["))
                    {
                        unit = caption.substring(caption.indexOf("[") + 1, caption.indexOf("]")).trim();
                        desc = caption.substring(0, caption.indexOf("[")).trim();
                    } else
                    {
                        unit = "";
                        desc = caption.trim();
                    }
                    Metrics.put(item.getIdentifier(), new ValueDescriptor(
                            ValueDescriptor.ValueClass.OBJECTIVE,
                            item.getIdentifier(),
                            unit,
                            item.getFormula(),
                            desc));
                }
            }
        }
    }

    /**
     * Points the execution settings' parent directory at DefaultOutputFolder, replacing whatever
     * the superclass constructor left there.
     */
    public final void setDefaultOutputFolder()
    {
        // explicit set output folder
        this.getExecSettings().setParentDir(DefaultOutputFolder);
    }

    /** Clears solution history data associated with this project.
     * 
     */
    public void clearHistoryData()
    {
        // Each list is null-checked because the setters accept null; References, Metrics and
        // Variables are kept.
        if (Solutions != null)
            Solutions.clear();
        if (Populations != null)
            Populations.clear();

        if (Epochs != null)
            Epochs.clear();
        if (ElitesList != null)
            ElitesList.clear();
        if (PopsList != null)
            PopsList.clear();
        if (AllSolutions != null)
            AllSolutions.clear();
    }

    /** Returns the selected set of solutions.
     *
     * @param SolutionClass 0 - elites; 1 - all population; 2 - all solutions
     * @param SelectedEpoch
     * @return
     */
    public ArrayList<EPlusModelXIntegerChromosome> getSolutionSet(int SolutionClass, int SelectedEpoch)
    {
        // Starts as an empty list so a null source list yields an empty result rather than null.
        ArrayList<EPlusModelXIntegerChromosome> set = new ArrayList<>();
        switch (SolutionClass)
        {
            // SelectedEpoch is a position in ElitesList, not a generation number. For example,
            // after updates for generations 0 and 5, position 1 gives the generation-5 elites; an
            // out-of-range position throws IndexOutOfBoundsException.
            case 0:
                if (ElitesList != null)
                    set = ElitesList.get(SelectedEpoch);
                break;
            case 1:
                if (PopsList != null)
                    set = PopsList.get(SelectedEpoch);
                break;
            // Any class other than 0 or 1 returns the stored AllSolutions list itself, so callers
            // that modify it change the history.
            default:
                if (AllSolutions != null)
                    set = AllSolutions;
        }
        return set;
    }

    /**
     * Updates historical solutions data.
     *
     * @param elites
     * @param pop
     * @param all
     * @param currentGen
     */
    public void updateSolutionsData(ArrayList<EPlusModelXIntegerChromosome> elites,
            ArrayList<EPlusModelXIntegerChromosome> pop,
            ArrayList<EPlusModelXIntegerChromosome> all,
            int currentGen)
    {
        // Index value of the current generation (converted to epoch for display)
        Epochs.add(currentGen);
        // Elite population
        ElitesList.add(elites);
        // Population
        PopsList.add(pop);
        // Full history
        AllSolutions = all;
    }

    /** Returns the LOCAL agent associated with this project.
     * 
     * @return 
     */
    public EPlusAgentLocal getLocalAgent()
    {
        return LocalAgent;
    }

    /** Creates an integer chromosome model from the parameter tree.
     * 
     * @return 
     */
    public final EPlusModelXIntegerChromosome createIntegerChromosome()
    {
        // With no parameter tree, null is returned, and the constructor stores it as Chrom.
        if (ParamTree != null)
        {
            // Only the first leaf's user-object path is used, and every object on it, root
            // included, is cast to ParameterItem, so the tree is read as one chain of parameters.
            // The extra slot is gene 0, the base model; e.g. a 3-item path gives 4 genes.
            DefaultMutableTreeNode thisleaf = ParamTree.getFirstLeaf();
            Object[] path = thisleaf.getUserObjectPath();
            int length = path.length + 1;
            
            int[] lb = new int[length];
            int[] ub = new int[length];
            VariableDescriptor var;
            
            // Parametric data model
            // base model
            lb[0] = 0;
            // Gene 0 indexes the template files: type 1 uses DCK files, 2 INSEL, anything else
            // IDF. With 3 IDF templates, ub[0] is 2 and the descriptor lists 3 values; no
            // templates gives ub[0] = -1.
            switch (ProjectType)
            {
                case 1 :
                {
                    ub[0] = this.parseFileListString(DCKDir, DCKTemplate).size() - 1;
                    var = new VariableDescriptor("T", "Model", "DCK", ub[0] + 1, 
                            this.parseFileListString(DCKDir, DCKTemplate).toArray(), 
                            2);
                    break;
                }
                case 2 :
                {
                    ub[0] = this.parseFileListString(INSELDir, INSELTemplate).size() - 1;
                    var = new VariableDescriptor("T", "Model", "INSEL", ub[0] + 1, 
                            this.parseFileListString(INSELDir, INSELTemplate).toArray(), 
                            2);
                    break;
                }
                default :
                {
                    ub[0] = this.parseFileListString(IDFDir, IDFTemplate).size() - 1;
                    var = new VariableDescriptor("T", "Model", "IDF", ub[0] + 1, 
                            this.parseFileListString(IDFDir, IDFTemplate).toArray(), 
                            2);
                    break;
                }
            }
            // add to variable map
            VariableList.add(var);
            Variables.put("T", var);
            
            for (int i = 1; i < length; i++)
            {
                ParameterItem item = (ParameterItem) path[i - 1];
                // A positive selected value is a 1-based fixed choice: selected 3 pins the gene to
                // lb = ub = 2 with only alternative [2] described. Zero leaves the gene free over
                // 0..n-1.
                if (item.getSelectedAltValue() > 0)
                {
                    lb[i] = item.getSelectedAltValue() - 1;
                    ub[i] = item.getSelectedAltValue() - 1;

                    var = new VariableDescriptor(
                            item.getID(), item.getName(), item.getSearchString(), 1, 
                            new String[]
                            { item.getAlternativeValues()[ub[i]] }, 
                            item.getType());
                } else
                {
                    lb[i] = 0;
                    ub[i] = item.getNAltValues() - 1;

                    var = new VariableDescriptor(
                            item.getID(), item.getName(), item.getSearchString(), ub[i] + 1, 
                            item.getAlternativeValues(), 
                            item.getType());
                }
                VariableList.add(var);
                Variables.put(item.getID(), var);
            }

            // Each gene value is an index into its variable's alternatives, in the same order
            // later decoded by getJobString.
            return new EPlusModelXIntegerChromosome(lb, ub);
        }
        return null;
    }

    /** Creates a binary chromosome model from the parameter tree.
     * 
     * @return 
     */
    public final EPlusModelXBinaryChromosome createBinaryChromosome()
    {
        if (ParamTree != null)
        {
            DefaultMutableTreeNode thisleaf = ParamTree.getFirstLeaf();
            Object[] path = thisleaf.getUserObjectPath();
            // Unlike the integer version, length excludes the base-model gene, hence length + 1
            // genes of 10 bits each; e.g. 3 parameters give 40 bits.
            int length = path.length;

            int bitlength = 10;
            
            EPlusModelXBinaryChromosome chrom = new EPlusModelXBinaryChromosome(bitlength * (length + 1));
            // Parametric data model
            // base model
            switch (ProjectType)
            {
                case 1:
                    // Discrete genes carry their value count as the last argument and zero bounds;
                    // continuous genes carry min/max alternative values and count 0.
                    chrom.addGeneDefinition(false, bitlength, 0, 0, this.parseFileListString(DCKDir, DCKTemplate).size());
                    break;
                case 2 :
                    chrom.addGeneDefinition(false, bitlength, 0, 0, this.parseFileListString(INSELDir, INSELTemplate).size());
                    break;
                default:
                    chrom.addGeneDefinition(false, bitlength, 0, 0, this.parseFileListString(IDFDir, IDFTemplate).size());
                    break;                    
            }
            for (int i = 0; i < length; i++)
            {
                ParameterItem param = (ParameterItem) path[i];
                // Type 1 parameters become continuous genes over their min..max alternative
                // values; all others are discrete over their alternatives.
                if (param.getType() == 1)
                {
                    chrom.addGeneDefinition(true, bitlength, param.getMinAltValue(), param.getMaxAltValue(), 0);
                } else
                {
                    chrom.addGeneDefinition(false, bitlength, 0, 0, param.getNAltValues());
                }
            }
            // Built once every gene definition has been added, so the mask covers the full bit
            // layout.
            chrom.createGeneBoundaryMask();

            return chrom;
        }
        return null;
    }

    /** Returns the next serial number
     * 
     * @return 
     */
    public long getNextSN()
    {
        return ++Serial;
    }

    /** Converts a given chromosome to job string.
     * 
     * @param chrom
     * @return 
     */
    public String[] getJobString(Chromosome chrom)
    {
        // Stays null for any chromosome that is neither of the two handled types.
        String[] job = null;
        
        // Parametric data model
        if (chrom instanceof EPlusModelXIntegerChromosome)
        {
            EPlusModelXIntegerChromosome chromosome = (EPlusModelXIntegerChromosome) chrom;
            // Row layout: [0] job ID, [1] job type flag, [2] base-model index as text, [2+i] the
            // value string for gene i.
            job = new String[2 + chromosome.getSize()];

            job[0] = this.getProjectID() + "-" + chromosome.getIdString();
            // job type flag
            job[1] = "0";
            job[2] = Integer.toString(chromosome.getGene(0));

            Object[] items = this.getParamTree().getFirstLeaf().getUserObjectPath();
            for (int i = 1; i < chromosome.getSize(); i++)
            {
                // Gene i indexes the alternatives of path item i-1, the same pairing
                // createIntegerChromosome used to set its bounds.
                job[2 + i] = ((ParameterItem) items[i - 1]).getAlternativeValues()[chromosome.getGene(i)];
            }
        } else if (chrom instanceof EPlusModelXBinaryChromosome)
        {
            EPlusModelXBinaryChromosome chromosome = (EPlusModelXBinaryChromosome) chrom;
            job = new String[2 + chromosome.getNumberOfGenes()];

            // IDs come from the shared serial counter, so each call gives a new ID even for an
            // identical chromosome; serial 42 gives suffix "000000042".
            job[0] = this.getProjectID() + "-" + new Formatter().format("%09d", this.getNextSN()).toString();
            // job type flag
            job[1] = "0";
            job[2] = Integer.toString(chromosome.getGene(0));

            Object[] items = this.getParamTree().getFirstLeaf().getUserObjectPath();
            for (int i = 1; i < chromosome.getNumberOfGenes(); i++)
            {
                XBinaryChromosome.GeneDefinition def = chromosome.getGeneDefinition(i);
                BitString bits = chromosome.getGeneSegment(i);
                String seg = bits.toString();
                // Drops the first and last characters of the segment's text, then parses the rest
                // as base 2, e.g. 0000000101 gives 5.
                seg = seg.substring(1, seg.length() - 1);
                int val = Integer.parseInt(seg, 2);
                String valstr = null;
                if (def.Type)
                {
                    // Continuous values scale val / 2^bits onto LB..UB, so UB itself is never
                    // reached: 10 bits, val 1023, LB 0, UB 10 gives 9.990234375.
                    valstr = Double.toString(def.LB + (def.UB - def.LB) * (val / Math.pow(2.0, def.BitLength)));
                } else
                {
                    // The modulo folds the full bit range onto the alternatives, e.g. NValues 3
                    // and val 5 give index 2; NValues 0 would throw ArithmeticException.
                    val = val % def.NValues;
                    valstr = ((ParameterItem) items[i - 1]).getAlternativeValues()[val];
                }
                job[2 + i] = valstr;
            }
        }
        return job;
    }

    /** Returns the map of job parameter ID and value.
     * 
     * @param chrom
     * @return 
     */
    public HashMap<String, Object> getJobParamValueMap(Chromosome chrom)
    {
        HashMap<String, Object> map = new HashMap<>();
        
        // Parametric data model
        if (chrom instanceof EPlusModelXIntegerChromosome)
        {
            EPlusModelXIntegerChromosome chromosome = (EPlusModelXIntegerChromosome) chrom;

            // "T" maps to the boxed integer gene, while parameter entries map to the value strings
            // decoded below.
            map.put("T", chromosome.getGene(0));

            Object[] items = this.getParamTree().getFirstLeaf().getUserObjectPath();
            for (int i = 1; i < chromosome.getSize(); i++)
            {
                map.put(((ParameterItem) items[i - 1]).getID(), 
                        ((ParameterItem) items[i - 1]).getAlternativeValues()[chromosome.getGene(i)]);
            }
        } else if (chrom instanceof EPlusModelXBinaryChromosome)
        {
            EPlusModelXBinaryChromosome chromosome = (EPlusModelXBinaryChromosome) chrom;

            map.put("T", chromosome.getGene(0));

            Object[] items = this.getParamTree().getFirstLeaf().getUserObjectPath();
            for (int i = 1; i < chromosome.getNumberOfGenes(); i++)
            {
                XBinaryChromosome.GeneDefinition def = chromosome.getGeneDefinition(i);
                BitString bits = chromosome.getGeneSegment(i);
                String seg = bits.toString();
                seg = seg.substring(1, seg.length() - 1);
                // Same decoding as getJobString, so continuous parameters appear as double text
                // and discrete ones as the chosen alternative.
                int val = Integer.parseInt(seg, 2);
                String valstr = null;
                if (def.Type)
                {
                    valstr = Double.toString(def.LB + (def.UB - def.LB) * (val / Math.pow(2.0, def.BitLength)));
                } else
                {
                    val = val % def.NValues;
                    valstr = ((ParameterItem) items[i - 1]).getAlternativeValues()[val];
                }
                map.put(((ParameterItem) items[i - 1]).getID(), valstr);
            }
        }
        return map;
    }

    /** Retrieves a formatted html description of the given solution.
     * 
     * @param solution
     * @return 
     */
    public String getSolutionDetailsHTML(DataSolutionDetails solution)
    {
        StringBuilder buf = new StringBuilder("<html>");
        // Image path joins the base directory, "image/" and the base-model value by concatenation;
        // the image row is added only if that file exists.
        String imgfile = this.getBaseDir() + "image/" + solution.getVariables().get("T") + ".png";
        if (new File(imgfile).exists())
            buf.append("<p align=center><img src=\"file:").append(imgfile).append("\"></p>");
        
        buf.append("<table>");
        buf.append("<tr><td><i>Job ID:</i></td> <td><b>").append(solution.getJobName()).append("</b></td></tr>");
        buf.append("<tr><td><i>Base model:</i></td> <td><b>").append(solution.getVariables().get("T")).append("</b></td></tr>");
        this.getParamTree().getFirstLeaf().getUserObjectPath();
        // Each key is looked up in this model's Variables, and each metric key below in Metrics; a
        // key missing from either makes the lookup return null, so the chained call throws
        // NullPointerException.
        for (String key : solution.getVariables().keySet())
        {
            buf.append("<tr><td><i>").append(this.getVariables().get(key).getName()).append(":</i></td> <td><b>");
            buf.append(solution.getVariables().get(key)).append("</b></td></tr>");
        }
        for (String key : solution.getMetrics().keySet())
        {
            buf.append("<tr><td><i>").append(this.getMetrics().get(key).toString()).append("</i></td> <td><b>");
            buf.append(solution.getMetrics().get(key)).append("</b></td></tr>");
        }
        buf.append("</table></html>");

        return buf.toString();
    }

    @Override
    public Chromosome getChromosome()
    {
        return Chrom;
    }

    @Override
    public boolean setChromosome(Chromosome chrom)
    {
        // Accepted only if its size equals the current Chrom's size; otherwise false is returned
        // and Chrom is unchanged.
        if ((chrom instanceof EPlusModelXIntegerChromosome) && (chrom.getSize() == Chrom.getSize()))
        {
            Chrom = (EPlusModelXIntegerChromosome) chrom;
            return this.expressGenotype();
        }
        
        if ((chrom instanceof EPlusModelXBinaryChromosome) && (chrom.getSize() == Chrom.getSize()))
        {
            Chrom = (EPlusModelXBinaryChromosome) chrom;
            return this.expressGenotype();
        }
        
        return false;
    }

    @Override
    public XChromosomeEvaluator getEvaluator(EAsettings eas)
    {
        // Builds a new evaluator bound to this model on every call; the settings argument is not
        // used.
        return new JEPlusEvaluator(this);
    }

    @Override
    public boolean expressGenotype()
    {
        // Always reports success without decoding anything, so setChromosome returns true whenever
        // the size check passes.
        return true;
    }
}
