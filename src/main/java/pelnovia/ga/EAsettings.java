package pelnovia.ga;

import pelnovia.ga.elitism.HyperNominator;
import pelnovia.ga.elitism.SingleEliteNominator;
import pelnovia.ga.elitism.XNominator;
import pelnovia.ga.eval.modifier.GeneModifier;
import pelnovia.ga.eval.ranker.Deb_Ranker;
import pelnovia.ga.eval.ranker.NullRanker;
import pelnovia.ga.eval.ranker.OVLRanker;
import pelnovia.ga.eval.ranker.SORanker;
import pelnovia.ga.eval.ranker.ACGStochasticRanker;
import pelnovia.ga.eval.sharing.Sharing;
import pelnovia.ga.init.RandomFilledPopInitializer;
import pelnovia.ga.init.RandomizePopInitializer;
import pelnovia.ga.init.SeedingPopInitializer;
import pelnovia.ga.init.ZeroFillingPopInitializer;
import pelnovia.ga.scale.RankScaling;
import pelnovia.ga.scale.ShiftLogarithmScaling;
import pelnovia.util.IF_LoadProperties;

import java.io.FileInputStream;
import java.util.Properties;

import pt.zenvatra.jdeal.ChromosomeEvaluator;
import pt.zenvatra.jdeal.ChromosomeInitializer;
import pt.zenvatra.jdeal.Crossover;
import pt.zenvatra.jdeal.Mutator;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.PopulationInitializer;
import pt.zenvatra.jdeal.Scaling;
import pt.zenvatra.jdeal.Selector;
import pt.zenvatra.jdeal.Terminator;
import pt.zenvatra.jdeal.eval.DefaultPopulationEvaluator;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;
import pt.zenvatra.jdeal.event.EndEvolutionListener;
import pt.zenvatra.jdeal.event.EndGenerationListener;
import pt.zenvatra.jdeal.event.InitializationListener;
import pt.zenvatra.jdeal.init.DefaultChromosomeInitializer;
import pt.zenvatra.jdeal.init.DefaultPopulationInitializer;
import pt.zenvatra.jdeal.scale.LinearScaling;
import pt.zenvatra.jdeal.scale.NoScaling;
import pt.zenvatra.jdeal.scale.PowerLawScaling;
import pt.zenvatra.jdeal.scale.SigmaTruncationScaling;
import pt.zenvatra.jdeal.scale.WindowScaling;
import pt.zenvatra.jdeal.select.RouletteWheelSelector;
import pt.zenvatra.jdeal.select.TournamentSelector;
import pt.zenvatra.jdeal.term.GenerationTerminator;

/**
  * Settings that are bound by the GA, and are loaded from a properties file. It holds also junk
  * parametes for the XGenerationalGA engine.
  */
public class EAsettings implements IF_LoadProperties {

    /**
     * Log levels, ordered from quietest to most detailed; OutputMode is compared against these.
     */
    public static final int SILENT = 0;// log level
    public static final int FEWER = 1;
    public static final int NORMAL = 2;  // Standard mode
    public static final int VERBOSE = 3;
    public static final int DEBUG = 4; // Debugging mode

    public long /*SEED*/ RandomSeed = 0L;
    /**
     * The Def* objects are static and shared by every EAsettings instance, so a returned default
     * is the same object everywhere.
     */
    public static Selector DefSelector = new RouletteWheelSelector();
    public static PopulationInitializer DefPopInitializer = new DefaultPopulationInitializer();
    public static PopulationEvaluator DefPopEvaluator = new DefaultPopulationEvaluator(new OnlyNewEvaluationPolicy());
    public static ChromosomeInitializer DefChromInitializer = new DefaultChromosomeInitializer();
    public static Scaling DefScaling = new LinearScaling();

    /** Standard generation number terminator */
    public static Terminator DefTerminator = new GenerationTerminator(1000);

    /** Standard end of initialization event handler */
    public static InitializationListener EndInitHandler = null;

    /** events */
    public static EndGenerationListener EndGenHandler = null;
    /**
     * Static handlers are replaced by every constructor except the copy constructor, so the most
     * recently built instance owns them.
     */
    public static EndEvolutionListener EndEvolHandler = null;

    /** Phenotipe and genotype definitions to be used. To be set externally */
    protected IF_Genotype Genotype = null;
    /**
     * Both stay null until set from outside; the getDef* factories then return null or shared
     * defaults.
     */
    protected IF_Phenotype Phenotype = null;

    /******************* The strategy parameters of evolution *********************/
    /** Population size used in the genetic algorithm. */
    public int PopSize = 10;
    /** Population individual replacement probability */
    public double PPopReplace = 0.98;
    /** Percentual probability of Mutation */
    public double PMutation = 0.2;
    /** Probability of crossover operator */
    public double PCrossover = 1.0;
    /** Max number of populations to run through. */
    public int MaxPops = 200;

    /***************** Population individual family level of identification *********/
    /** This indicates the level of identity two individuals should exhibit in order to
      * be considered from the same family. This can be:
      * 0 - two families are equal
      * 1 - two families are equal if the genotypes are equal.
      * 2 - two families are equal if both genotypes and phenotipes are equal. */
    public int FamilyIdentityLevel = 1;

    /** If true indicates that the same individual (the one with same genotype)
      * can be added more than once to the population.
      */
    public boolean PopAllowDuplication = true;
    /** size for the families. */
    public int PopFamilySize = 10;

    /** Informs the population core how to initialize the population.
      * Options are:
      * 0 - initializes the population randomly.
      * 1 - combines random filling, zero filling and seeding initializers.
      * Other values use the default population initializer.
      */
    public int PopInitialization = 0;
    /** Name of the file where are the seeds used in the initzialization */
    public String PopSeedsFN = null;

    /** First generation number to be used in the first population iteration.
     *  If zero, takes the default incrementing from 1. */
    public int StartGenerationNumber = 0;

    /************* Evaluation Settings ************************************************************/
    /** Ranking method to be used.
      * 0 - none used.
      * 1 - Overall Violation Level ranking
      * 2 - Sort&Order fitness ranking
      * 3 - Stochastic ranking
      * 4 - Deb ranking
      * 5 - Overall Violation Level ranking with option 1.0
      * 6 - Sort&Order fitness ranking, alternative variant
      * 7 - Stochastic ranking, alternative variant
      */
    public int PopRanking = 3;
    /** Ranking method option (used to select between different method variations).
      * PopRankingOption >= 0.0 indicates that a different setting was specified.
      */
    public double PopRankingOption = 0.45;
    /** Using sharing fitness mechanism */
    public boolean UseSharing = false;
    /** Sharing fitness distance threshold */
    public int SharingThreshold = 0;
    /** Using aging mechanism */
    public boolean UseAgeing = false;
    /** Aging distance threshold */
    public int AgeingThreshold = 1000;

    /************* Scaling, Selection and Termination inheritance from GenAlg ************/
    /** Setting of type of FitnessScaling to be used
      * 0 - no scaling at all.
      * 1 - Linear trasnformation
      * 2 - Power Law Scaling
      * 3 - Sigma Truncation
      * 4 - Windowing
      * 5 - Shift Logarithm Scaling
      * 6 - Rank Scaling
      */
    public int PreferredScaling = 1;

    /** Setting of type of selection to be used
      * 0 - Roulette Wheel
      * 1 to 4 - Tournament with the given tournament size
      */
    public int PreferredSelector = 2;

    /** Setting of type of termination to be used
      * 0 - Generation number
      */
    public int PreferredTerminator = 0;

    /** Settings of type of handlers to be used for each point in the evolution.  */
    /** Setting of type of EndOfInitialization event handler to be used */
    public int PreferredEOIhandler = 1;
    /**  Setting of type of EndOfGeneration event handler to be used */
    public int PreferredEOGhandler = 1;
    /**  Setting of type of EndOfEvolution event handler to be used */
    public int PreferredEOVhandler = 1;

    /** Setting of flag to use gene modifiers during operations */
    public boolean UseGeneModifier = false;
    /** Setting of type of gene modifier to be used after phenotype to genotype conversion.
      * Default is no repairing.
      * 0 - no repairing.
      */
    public int OperationRepairer = 0;

    /** Name of the configuration file for the local algorithms */
    public String LocalGAConfig = null;

    /***************** Files and Output related section. Here files are indicated and options for them *****/
    /** Write StdOut. */
    public boolean WriteStdOut = true;

    /** Path where various files would be located. */
    public String OutputFolder = "ea_log/";

    /** Whenever we ouput files to disk, we have our basic
      * log file where details go */
    public boolean WriteLogFile = true;

    /** Name of the log file */
    public String LogFileName = "GAcore.log";

    /** Whenever we ouput files to disk, between some given tick we can
      * take a snap shot dump of interesting IDs, to take some trends analysis. */
    public boolean SaveSnapShots = true;
    /** Gap between Snapshots */
    public int SnapShotsGap = 10;

    /** Whenever we ouput files to disk, we have the multi column
      * progress file which would hold summarized data and stats for the core. */
    public boolean SaveProgress = true;

    /** Name of the multi column progress file. */
    public String ProgressFile = "GA_Progress.sco";


    /** Whether to save a dump of the the family histories */
    public boolean SaveFamilyStat = false;

    /** Directory where to find the family statistics dumps, if they are of interest. */
    public String FamilyStatDumpDir = "";

    /** Whether to save the operation stats list in a file */
    public boolean SaveOpStat = false;
    /** Name of file to save the operation stats list */
    public String OpStatFile = "GA_OpStat.lst";
    /** Whether to save the population snapshot list in a file */
    public boolean SavePopStat = false;
    /** Name of file to save the population snapshot list */
    public String PopStatFile = "GA_PopStat.sta";
    /** Whether to save the elite list in a file */
    public boolean SaveEliteList = false;
    /** Name of file to save the elite list */
    public String EliteListFile = "EliteList.sco";

    /** Output behavior */
    public int OutputMode = VERBOSE;


    /**************** Algorithm flow behavior section. Here algorithm behavior is overriden. ***********/

    /** This implies that if in a produced solution is the form s_ij and in
      * another individual is the form s_ji and
      * abs(s_ij - s_ji) < Threshold
      * then those are considered the same individual.
      */
    protected double Threshold = 0.01;
    /**
     * Not read by the code shown here; the copy constructor carries it over.
     */
    protected double ThresholdAve = 0.999;

    /** Standard model initialization constructor -- initialize  with standard settings. */
    public EAsettings() {

        // Each handler is given this instance, so it reads the settings of the object that created
        // it.
        EndInitHandler = new pelnovia.ga.event.EndInitializationHandler(this);
        EndGenHandler = new pelnovia.ga.event.EndGenerationHandler(this);
        EndEvolHandler = new pelnovia.ga.event.EndEvolutionHandler(this);
    }

    /** Initializer haveing another EAsettings as the example of initial values. It's a copy constructor */
    public EAsettings(EAsettings eas) {

        // RandomSeed, Genotype and Phenotype are not copied, and the static handlers are left as
        // they are.
        PopSize = eas.PopSize;
        PPopReplace = eas.PPopReplace;
        PMutation = eas.PMutation;
        PCrossover = eas.PCrossover;
        MaxPops = eas.MaxPops;
        FamilyIdentityLevel = eas.FamilyIdentityLevel;
        PopAllowDuplication = eas.PopAllowDuplication;
        PopFamilySize = eas.PopFamilySize;
        PopInitialization = eas.PopInitialization;
        PopSeedsFN = eas.PopSeedsFN;
        StartGenerationNumber = eas.StartGenerationNumber;
        PopRanking = eas.PopRanking;
        PopRankingOption = eas.PopRankingOption;
        UseSharing = eas.UseSharing;
        SharingThreshold = eas.SharingThreshold;
        UseAgeing = eas.UseAgeing;
        AgeingThreshold = eas.AgeingThreshold;
        PreferredScaling = eas.PreferredScaling;
        PreferredSelector = eas.PreferredSelector;
        PreferredTerminator = eas.PreferredTerminator;
        PreferredEOIhandler = eas.PreferredEOIhandler;
        PreferredEOGhandler = eas.PreferredEOGhandler;
        PreferredEOVhandler = eas.PreferredEOVhandler;
        UseGeneModifier = eas.UseGeneModifier;
        OperationRepairer = eas.OperationRepairer;
        LocalGAConfig = eas.LocalGAConfig;
        WriteStdOut = eas.WriteStdOut;
        OutputFolder = eas.OutputFolder;
        WriteLogFile = eas.WriteLogFile;
        LogFileName = eas.LogFileName;
        SaveSnapShots = eas.SaveSnapShots;
        SnapShotsGap = eas.SnapShotsGap;
        SaveProgress = eas.SaveProgress;
        ProgressFile = eas.ProgressFile;
        SaveFamilyStat = eas.SaveFamilyStat;
        FamilyStatDumpDir = eas.FamilyStatDumpDir;
        SaveOpStat = eas.SaveOpStat;
        OpStatFile = eas.OpStatFile;
        SavePopStat = eas.SavePopStat;
        PopStatFile = eas.PopStatFile;
        SaveEliteList = eas.SaveEliteList;
        EliteListFile = eas.EliteListFile;
        OutputMode = eas.OutputMode;
        Threshold = eas.Threshold;
        ThresholdAve = eas.ThresholdAve;
    }

    /** Constructor using a properties file and a prefix.
      * Standard model initialization constructor -- load a property with specified name. Prefix for the
      * engine should be supplied. */
    public EAsettings(Properties gaset, String prefix) {

        // The handlers are installed before the null check, so even a null Properties leaves valid
        // handlers and the field initializer values.
        EndInitHandler = new pelnovia.ga.event.EndInitializationHandler(this);
        EndGenHandler = new pelnovia.ga.event.EndGenerationHandler(this);
        EndEvolHandler = new pelnovia.ga.event.EndEvolutionHandler(this);
        if (gaset == null) return;
        loadProperties(gaset, prefix);
        // Sets a static value, so it changes identity formatting for all genomes, not just this
        // configuration.
        XGenome.IdentityStringFormat = FamilyIdentityLevel;
    }

    /** Constructor using a properties file */
    public EAsettings(String setfile) {

        Properties gaset = new Properties();
        try {
            // A load failure is only printed; loading goes on with empty properties, so every key
            // falls back to its default.
            gaset.load(new FileInputStream(setfile));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String prefix = "GAengine";
        // Loading happens before the handlers are created, unlike the Properties constructor, so a
        // parse failure leaves the previous static handlers in place.
        loadProperties(gaset, prefix);
        XGenome.IdentityStringFormat = FamilyIdentityLevel;

        EndInitHandler = new pelnovia.ga.event.EndInitializationHandler(this);
        EndGenHandler = new pelnovia.ga.event.EndGenerationHandler(this);
        EndEvolHandler = new pelnovia.ga.event.EndEvolutionHandler(this);
    }

    /** Load Properties set for this core GA engine. */
    @Override
    public void loadProperties(Properties prop, String prefix) {

        // These defaults differ from the field initializers (100 against 10, for example), so a
        // missing key does not keep the constructor value.
        PopSize = Integer.parseInt(prop.getProperty(prefix + ".PopSize", "100"));
        PPopReplace = Double.parseDouble(prop.getProperty(prefix + ".PPopReplace", "0.9"));
        MaxPops = Integer.parseInt(prop.getProperty(prefix + ".MaxPops", "5000"));
        PMutation = Double.parseDouble(prop.getProperty(prefix + ".PMutation", "0.05"));
        PCrossover = Double.parseDouble(prop.getProperty(prefix + ".PCrossover", "0.8"));
        FamilyIdentityLevel = Integer.parseInt(prop.getProperty(prefix + ".FamilyIdentityLevel", "1"));
        // A missing boolean key becomes false, not the field's true default, through
        // Boolean.valueOf(null).
        PopAllowDuplication = Boolean.valueOf(prop.getProperty(prefix + ".PopAllowDuplication")).booleanValue();
        PopFamilySize = Integer.parseInt(prop.getProperty(prefix + ".PopFamilySize", "50"));
        PopInitialization = Integer.parseInt(prop.getProperty(prefix + ".PopInitialization", "0"));
        PopSeedsFN = prop.getProperty(prefix + ".PopSeedsFN");
        StartGenerationNumber = Integer.parseInt(prop.getProperty(prefix + ".StartGenerationNumber", "0"));
        PopRanking = Integer.parseInt(prop.getProperty(prefix + ".PopRanking", "0"));
        // A default of -1 marks that no option was given; the ranker factories then use their own
        // constants.
        PopRankingOption = Double.parseDouble(prop.getProperty(prefix + ".PopRankingOption", "-1"));
        UseSharing = Boolean.valueOf(prop.getProperty(prefix + ".UseSharing")).booleanValue();
        SharingThreshold = Integer.parseInt(prop.getProperty(prefix + ".SharingThreshold", "0"));
        UseAgeing = Boolean.valueOf(prop.getProperty(prefix + ".UseAgeing")).booleanValue();
        AgeingThreshold = Integer.parseInt(prop.getProperty(prefix + ".AgeingThreshold", "1000"));
        PreferredScaling = Integer.parseInt(prop.getProperty(prefix + ".PreferredScaling", "0"));
        PreferredSelector = Integer.parseInt(prop.getProperty(prefix + ".PreferredSelector", "0"));
        PreferredTerminator = Integer.parseInt(prop.getProperty(prefix + ".PreferredTerminator", "0"));
        PreferredEOIhandler = Integer.parseInt(prop.getProperty(prefix + ".PreferredEOIhandler", "0"));
        PreferredEOGhandler = Integer.parseInt(prop.getProperty(prefix + ".PreferredEOGhandler", "0"));
        PreferredEOVhandler = Integer.parseInt(prop.getProperty(prefix + ".PreferredEOVhandler", "0"));
        UseGeneModifier = Boolean.valueOf(prop.getProperty(prefix + ".UseGeneModifier")).booleanValue();
        OperationRepairer = Integer.parseInt(prop.getProperty(prefix + ".OperationRepairer", "0"));
        LocalGAConfig = prop.getProperty(prefix + ".LocalGAConfig", "LocalEASettings.Set").trim();
        WriteStdOut = Boolean.valueOf(prop.getProperty(prefix + ".WriteStdOut")).booleanValue();
        // Without a fallback, a missing LogFileName becomes null. A missing OutputFolder keeps the
        // field's default, as the optimiser's handlers write there.
        OutputFolder = prop.getProperty(prefix + ".OutputFolder", "ea_log/");
        WriteLogFile = Boolean.valueOf(prop.getProperty(prefix + ".WriteLogFile")).booleanValue();
        LogFileName = prop.getProperty(prefix + ".LogFileName");
        SaveSnapShots = Boolean.valueOf(prop.getProperty(prefix + ".SaveSnapShots")).booleanValue();
        SnapShotsGap = Integer.parseInt(prop.getProperty(prefix + ".SnapShotsGap", "10"));
        SaveProgress = Boolean.valueOf(prop.getProperty(prefix + ".SaveProgress")).booleanValue();
        ProgressFile = prop.getProperty(prefix + ".ProgressFile");
        if (ProgressFile == null || ProgressFile.trim().length() < 1) ProgressFile = "GA_Progress.sco";
        SaveFamilyStat = Boolean.valueOf(prop.getProperty(prefix + ".SaveFamilyStat", "false")).booleanValue();
        FamilyStatDumpDir = prop.getProperty(prefix + ".FamilyStatDumpDir", "").trim();
        SaveOpStat = Boolean.valueOf(prop.getProperty(prefix + ".SaveOpStat", "false")).booleanValue();
        OpStatFile = prop.getProperty(prefix + ".OpStatFile");
        if (OpStatFile == null || OpStatFile.trim().length() < 1) OpStatFile = "GA_OpStat.lst";
        SavePopStat = Boolean.valueOf(prop.getProperty(prefix + ".SavePopStat", "false")).booleanValue();
        PopStatFile = prop.getProperty(prefix + ".PopStatFile");
        if (PopStatFile == null || PopStatFile.trim().length() < 1) PopStatFile = "GA_PopStat.sta";
        SaveEliteList = Boolean.valueOf(prop.getProperty(prefix + ".SaveEliteList", "false")).booleanValue();
        EliteListFile = prop.getProperty(prefix + ".EliteListFile");
        if (EliteListFile == null || EliteListFile.trim().length() < 1) EliteListFile = "EliteList.sco";
    }


    /** Will check, if there is any defined Phenotype object to generate defaults from that */
    public ChromosomeEvaluator getDefChromEvaluator() {

        if (Phenotype != null) return Phenotype.getEvaluator(this);
        else return null;
    }

    /** Will check, if there is any defined Genotype object to generate defaults from that */
    public ChromosomeInitializer getDefChromInitializer() {

        if (Genotype != null) {
            ChromosomeInitializer init = Genotype.getChromInitializer();
            if (init != null) return init;
        }
        return DefChromInitializer;
    }

    /** Creates a default Mutation operator from the Genotype
      * once it is already defined */
    public Mutator getDefMutator() {

        if (Genotype != null) {
            Mutator mut = Genotype.getMutator();
            if (mut != null) {
                // The probability is set on the object the Genotype returns; if that object is
                // shared, every caller sees the change.
                mut.setProb(PMutation);
                return mut;
            }
        }
        return null;
    }

    /** Creates a default Crossover operator from the Genotype
      * once it is already defined */
    public Crossover getDefCrossover() {

        if (Genotype != null) {
            Crossover cross = Genotype.getCrossover();
            if (cross != null) {
                cross.setProb(PCrossover);
                return cross;
            }
        }
        return null;
    }

    /** Creates a default population initializer */
    public PopulationInitializer getDefPopInitializer() {

        // Option 1 runs random filling, zero filling and seeding in turn, each with weight 1.0;
        // the seeding step gets null here rather than PopSeedsFN.
        switch (PopInitialization) {
            case 0:
                return new RandomizePopInitializer();
            case 1:
                // A declaration directly under a case label needs no braces here only because no
                // later case uses this name.
                HyperPopulationInitializer popinit = new HyperPopulationInitializer();
                popinit.addMemberOp(true, 1.0, new RandomFilledPopInitializer());
                popinit.addMemberOp(true, 1.0, new ZeroFillingPopInitializer(0.5, 0.));
                popinit.addMemberOp(true, 1.0, new SeedingPopInitializer(null));
                return popinit;
            default:
                return DefPopInitializer;
        }
    }

    /** Creates a default population evaluator */
    public PopulationEvaluator getDefPopEvaluator() {

        // The two getDefPopEvaluator overloads must be kept in step.
        XPopulationEvaluator peval = null;

        switch (PopRanking) {
            case 0:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new NullRanker());
                break;
            case 1:
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(PopRankingOption));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(0.7));
                break;
            case 2:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new SORanker(false));
                break;
            case 3:
                // Any option of 0.0 or more overrides the built-in constant; the -1 default
                // selects 0.3 here and 0.7 for option 1.
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, PopRankingOption, false));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, 0.3, false));
                break;
            case 4:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new Deb_Ranker());
                break;
            case 5:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(1.));
                break;
            case 6:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new SORanker(true));
                break;
            case 7:
                // As with option 3, the -1 default selects 0.3.
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, PopRankingOption, true));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, 0.3, true));
                break;
            default:
                // Unknown codes give an evaluator with a null ranker, not NullRanker.
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), null);
                break;
        }
        if (UseSharing) peval.setSharing(new Sharing(SharingThreshold));
        // Ageing reuses the Sharing class with AgeingThreshold; with no GA known, it has no global
        // history.
        if (UseAgeing) peval.setAgeing(new Sharing(AgeingThreshold));
        return peval;
    }

    /** Creates a default population evaluator, with a certainly known global history */
    public PopulationEvaluator getDefPopEvaluator(XGenerationalGA ga) {

        XPopulationEvaluator peval = null;

        switch (PopRanking) {
            case 0:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new NullRanker());
                break;
            case 1:
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(PopRankingOption));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(0.7));
                break;
            case 2:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new SORanker(false));
                break;
            case 3:
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, PopRankingOption, false));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, 0.3, false));
                break;
            case 4:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new Deb_Ranker());
                break;
            case 5:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new OVLRanker(1.));
                break;
            case 6:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new SORanker(true));
                break;
            case 7:
                if (PopRankingOption >= 0.0)
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, PopRankingOption, true));
                else
                    peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), new ACGStochasticRanker(0, 0.3, true));
                break;
            default:
                peval = new XPopulationEvaluator(new OnlyNewEvaluationPolicy(), null);
                break;
        }
        if (UseSharing) peval.setSharing(new Sharing(SharingThreshold));
        // The GA's GlobalHistory lets ageing consider individuals outside the current population.
        if (UseAgeing) peval.setAgeing(new Sharing(ga.GlobalHistory, AgeingThreshold));
        return peval;
    }

    /** Creates a default scaling */
    public Scaling getDefScaling() {

        switch (PreferredScaling) {
            case 0:
                return new NoScaling();
            case 1:
                return new LinearScaling();
            case 2:
                return new PowerLawScaling();
            case 3:
                return new SigmaTruncationScaling();
            case 4:
                return new WindowScaling();
            case 5:
                return new ShiftLogarithmScaling();
            case 6:
                return new RankScaling();
            default:
                return DefScaling;
        }
    }

    /** Creates a default selection method */
    public Selector getDefSelector() {

        // This repeats the getDefScaling switch; both must change together.
        Scaling scale;
        switch (PreferredScaling) {
            case 0:
                scale = new NoScaling();
                break;
            case 1:
                scale = new LinearScaling();
                break;
            case 2:
                scale = new PowerLawScaling();
                break;
            case 3:
                scale = new SigmaTruncationScaling();
                break;
            case 4:
                scale = new WindowScaling();
                break;
            case 5:
                scale = new ShiftLogarithmScaling();
                break;
            case 6:
                scale = new RankScaling();
                break;
            default:
                scale = DefScaling;
                break;
        }
        switch (PreferredSelector) {
            case 0:
                // Only roulette wheel takes the scaling, so PreferredScaling has no effect on
                // tournament selection.
                return new RouletteWheelSelector(scale);
            case 1:
                // A tournament of size 1 picks at random, with no fitness pressure.
                return new TournamentSelector(1);
            case 2:
                return new TournamentSelector(2);
            case 3:
                return new TournamentSelector(3);
            case 4:
                return new TournamentSelector(4);
            default:
                // The static RouletteWheelSelector is shared and built with its own default
                // scaling.
                return DefSelector;
        }
    }

    /**
     * Each call builds a new nominator whose single member keeps one elite, with the elite-list
     * file settings passed to both levels.
     */
    public XNominator getElitism() {

        HyperNominator hyper = new HyperNominator(SaveEliteList, EliteListFile);
        SingleEliteNominator sen = new SingleEliteNominator(SaveEliteList, EliteListFile);
        hyper.addMemberOp(true, 1., sen);
        return hyper;
    }

    public Terminator getDefTerminator() {

        switch (PreferredTerminator) {
            case 0:
                // MaxPops is the generation limit; the static default of 1000 applies only to
                // other codes.
                return new GenerationTerminator(MaxPops);
            default:
                return DefTerminator;
        }
    }

    /**
     * Every code returns null, so callers must accept the absence of a modifier.
     */
    public GeneModifier getGeneModifier() {

        switch (OperationRepairer) {
            case 0:  // No Repairer at all
                return null;
            default:
                return null;
        }
    }

    /**
     * All codes give the handler created by the constructor; the switch leaves room for more
     * choices.
     */
    public InitializationListener getEndInitHandler() {

        // Default standard handler
        switch (PreferredEOIhandler) {
            default:
                return EndInitHandler;
        }
    }

    public EndGenerationListener getEndGenHandler() {

        switch (PreferredEOGhandler) {
            default:
                return EndGenHandler;
        }
    }

    public EndEvolutionListener getEndEvolHandler() {

        switch (PreferredEOVhandler) {
            default:
                return EndEvolHandler;
        }
    }

}
