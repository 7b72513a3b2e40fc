/*
 * Runs the optimiser from the command line: it parses the options, loads the configuration and its
 * current project, builds the optimisation model and runs the GA to its end. createGA builds the
 * GA from several parts. These are a first population seeded with the model's chromosome, the
 * model's evaluator, and integer crossover and mutation at the settings' probabilities. It also
 * adds the feasibility-first MO_NSGA2X_Ranker and a population evaluator picked by the execution
 * type. One event handler, given the optional chart window, hears every GA event.
 */
package pelnovia.jeplus;

import allavio.vis.JFrameMO;
import java.io.File;
import jeplus.EPlusBatch;
import jeplus.JEPlusProject;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pelnovia.ga.EAsettings;
import pelnovia.ga.XPopulation;
import pelnovia.ga.eval.ranker.MO_NSGA2X_Ranker;
import pt.zenvatra.jdeal.PopulationEvaluator;
import pt.zenvatra.jdeal.chrom.integer.FlipIntegerMutator;
import pt.zenvatra.jdeal.chrom.integer.UniformIntegerCrossover;
import pt.zenvatra.jdeal.eval.OnlyNewEvaluationPolicy;

/**
 * Start of the optimiser: reads the configuration, loads its current project into an optimisation
 * model and runs a multi-objective GA on it to the end, its jobs simulated as the configuration's
 * execution type says.
 */
public class JEPlusEA_Main {
    final static Logger logger = LoggerFactory.getLogger(JEPlusEA_Main.class);

    /** How the jobs of the optimisation are simulated: on this machine or on the remote simulation service */
    public static enum ExecType { Local_Simulation, JESS_Simulation };

    public static void main(String[] args) {
        // MO comparators may not be consistent orderings, which the legacy merge sort tolerates
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // There are four options: -cfg and -log each take a file, and -gui and -help are flags.
        Options options = new Options();
        OptionBuilder.withArgName("file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("Configuration file (default " + JEPlusEAConfig.getDefaultConfigFile() + ")");
        options.addOption(OptionBuilder.create("cfg"));
        OptionBuilder.withArgName("file");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("log4j configuration file (default the configuration's LogConfigFile)");
        options.addOption(OptionBuilder.create("log"));
        options.addOption("gui", false, "Show the charts of the optimisation");
        options.addOption("help", false, "Show this message");
        HelpFormatter formatter = new HelpFormatter();
        CommandLine commandline = null;
        try {
            commandline = new GnuParser().parse(options, args);
        } catch (ParseException exp) {
            // A command line that cannot be parsed prints the reason and the usage, then exits
            // with status 1.
            System.out.println("Failed to parse commandline args: " + exp.getMessage());
            formatter.printHelp("java pelnovia.jeplus.JEPlusEA_Main [OPTIONS]", options);
            System.exit(1);
        }
        // -help wins over every other option: the usage is printed and the process exits with
        // status 0 before any file is read.
        if (commandline.hasOption("help")) {
            formatter.printHelp("java pelnovia.jeplus.JEPlusEA_Main [OPTIONS]", options);
            System.exit(0);
        }
        // Without -cfg the default configuration file is read; a null result means that file could
        // not be read.
        JEPlusEAConfig config = JEPlusEAConfig.loadFromFile(commandline.getOptionValue("cfg", JEPlusEAConfig.getDefaultConfigFile()));
        if (config == null) {
            System.out.println("Cannot read the configuration file " + commandline.getOptionValue("cfg", JEPlusEAConfig.getDefaultConfigFile()));
            System.exit(1);
        }
        // Logging is set up only after the configuration is loaded, because the default log4j file
        // comes from it; -log overrides that default.
        PropertyConfigurator.configure(commandline.getOptionValue("log", config.getLogConfigFile()));
        // Published as the system property jeplus.cfg before the project is loaded.
        System.setProperty("jeplus.cfg", config.getEPConfigFile());
        // A configuration without a current project gives a null project, which ends the run with
        // status 1, the same as an unreadable project file.
        JEPlusProject project = (config.getCurrentProject() == null) ? null : JEPlusProject.loadAsXML(new File(config.getCurrentProject()));
        if (project == null) {
            logger.error("Cannot load the current project " + config.getCurrentProject());
            System.exit(1);
        }
        JEPlusOptimisationModel model = new JEPlusOptimisationModel(project);
        EAsettings settings = new EAsettings(config.getEAConfigFile());
        JFrameMO gui = null;
        // The chart window is made only with -gui, and createGA hands it to the event handler.
        if (commandline.hasOption("gui")) {
            gui = new JFrameMO(config, model);
            gui.setVisible(true);
        }
        JEPlusMOXGenerationalGA ga = createGA(config, model, settings, gui);
        ga.run();
        logger.info("Optimisation finished after " + ga.getStatistics().getCurrentGeneration() + " generations");
        // With the chart window shown, exit is not called, so the window stays open after the run;
        // otherwise the process ends with status 0.
        if (gui == null) System.exit(0);
    }

    /** The GA of the model with the settings' operators, the evaluator of the execution type and the event handler */
    public static JEPlusMOXGenerationalGA createGA(JEPlusEAConfig config, JEPlusOptimisationModel model, EAsettings settings, JFrameMO gui) {
        // The capacity is the settings' population size, but only the model's chromosome is added
        // here; duplicates and family size follow the settings.
        XPopulation first = new XPopulation(settings.PopSize, null);
        first.setAllowDuplicate(settings.PopAllowDuplication);
        first.setFamilySize(settings.PopFamilySize);
        first.add(model.getChromosome());
        JEPlusMOXGenerationalGA ga = new JEPlusMOXGenerationalGA(first);
        ga.initialize(settings);
        ga.setChromosomeEvaluator(model.getEvaluator(settings));
        ga.setCrossover(new UniformIntegerCrossover(settings.PCrossover));
        ga.setMutator(new FlipIntegerMutator(settings.PMutation));
        MO_NSGA2X_Ranker ranker = new MO_NSGA2X_Ranker(MO_NSGA2X_Ranker.ConstraintOption.FEASIBILITY_FIRST);
        PopulationEvaluator evaluator;
        // JESS_Simulation sends jobs to the remote service with the client configuration file;
        // every other type, Local_Simulation included, runs them on this machine.
        switch (config.getExecutionType()) {
            case JESS_Simulation:
                evaluator = new JESSBatchXPopEvaluator(new OnlyNewEvaluationPolicy(), ranker, model, new EPlusBatch(null, model),
                        config.getClientConfigFile(), config.isDownloadMoreResult());
                break;
            default:
                evaluator = new JEPlusLocalXPopEvaluator(new OnlyNewEvaluationPolicy(), ranker, model);
        }
        ga.setPopulationEvaluator(evaluator);
        // One handler object receives all six event types, so it sees the run from start to end
        // and every pause.
        JEPlusMO_EventHandler handler = new JEPlusMO_EventHandler(settings, gui);
        ga.addStartEvolutionListener(handler);
        ga.addInitializationListener(handler);
        ga.addStartGenerationListener(handler);
        ga.addEndGenerationListener(handler);
        ga.addEndEvolutionListener(handler);
        ga.addEvolutionPausedListener(handler);
        return ga;
    }
}
