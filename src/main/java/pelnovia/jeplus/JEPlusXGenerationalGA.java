package pelnovia.jeplus;

import pelnovia.ga.SpeciesXPopulation;
import pelnovia.ga.XCrossInfo;
import pelnovia.ga.XGenerationalGA;
import pelnovia.ga.XMutInfo;
import pelnovia.ga.XPopulation;

import java.util.Arrays;
import java.util.Vector;

import pt.zenvatra.jdeal.Chromosome;
import pt.zenvatra.jdeal.Population;
import pt.zenvatra.jdeal.event.EndGenerationEvent;
import pt.zenvatra.jdeal.event.InitializationEvent;
import pt.zenvatra.jdeal.event.StartEvolutionEvent;
import pt.zenvatra.jdeal.event.StartGenerationEvent;
import pt.zenvatra.util.PopEvalFaultException;

/** Overriding generational GA operator.
 * <P>
 * The initial population is evaluated in the initialize() method rather
 * than as a part of the step() method.
 * </P>
 * 
 * @see XGenerationalGA
 */

public class JEPlusXGenerationalGA extends XGenerationalGA
{
    public JEPlusXGenerationalGA()
    {
        super();
    }

    public JEPlusXGenerationalGA(Population init_pop)
    {
        super(init_pop);
    }

    @Override
    public void initialize(boolean initialize_initial_population)
    {
        // fire start evolution event to all interesting listener
        // ------------------------------------------------------
        processStartEvolutionEvent(new StartEvolutionEvent(this));
        
        // evaluate initial population and set first population
        // ----------------------------------------------------
        long startInstant = System.currentTimeMillis();
        
        if (initialize_initial_population)
        {
            // Only fills FirstPopulation when asked. Otherwise it is expected to be already
            // filled.
            populationInitializer.execute(FirstPopulation, chromosomeInitializer, externalInfo);
        }
        try
        {
            populationEvaluator.execute(FirstPopulation, chromosomeEvaluator);
        } catch (PopEvalFaultException e)
        {
            // This exception could be thrown for a distributed population
            // evaluator. No generation is bred from a population that was not evaluated: without
            // a terminator the evolution ends after initialization.
            e.printStackTrace();
            setTerminator(null);
        }
        FirstPopulation.sort(objective);
        
        // Copied in sorted order, so index 0 of currentPopulation is the best entry. The elitism
        // copy in step relies on this.
        for (int i = 0; i < FirstPopulation.getSize(); i++)
        {
            currentPopulation.add(FirstPopulation.getChromosome(i), FirstPopulation.getScore(i));
        }
        
        // After this line initialize cannot be run a second time on the same instance.
        FirstPopulation = null;
        long initTime = System.currentTimeMillis() - startInstant;

        // fire initialization event to all interesting listener
        // -----------------------------------------------------
        processInitializationEvent(new InitializationEvent(this, initTime));
    }
    
    /**
     * Performs an evolution step
     */
    @Override
    public void step()
    {
        // fire start generation event to all interesting listener
        // -------------------------------------------------------
        processStartGenerationEvent(new StartGenerationEvent(this));
        
        // add generation data to history
        // ------------------------------------------------------
        if (currentPopulation instanceof SpeciesXPopulation)
        {
            // Recorded before reproduction, so the history holds the census of the population
            // entering this generation.
            GlobalHistory.merge(((SpeciesXPopulation) currentPopulation).SpeciesCensus);
        }

        // generate new population from current one
        // ----------------------------------------
        int i;
        int curPopSize = currentPopulation.getSize();
        
        try
        {
            nextPopulation = (XPopulation) PopulationClass.newInstance();
            // Capacity equals the current size, which keeps the population size constant across
            // generations.
            nextPopulation.setCapacity(curPopSize);
            nextPopulation.setGAProcess(this);
            nextPopulation.setAllowDuplicate(currentPopulation.getAllowDuplicate());
            nextPopulation.setFamilySize(((XPopulation) currentPopulation).getFamilySize());
        } catch (Exception ex)
        {
            // A failure is only printed. nextPopulation is then not a fresh instance and the adds
            // below act on whatever it holds.
            ex.printStackTrace();
        }
        
        // keep the best individuals for elitism if elitism was activated
        // --------------------------------------------------------------
        int nKeep = 0;
        
        if (Elitism == null)
        {
            if (which == REPLACEMENT_PERCENTAGE)
            {
                // Keeps the top share of the sorted population. For example, 20 individuals with
                // replacementPercentage 0.8 keep 4. A percentage above 1 gives a negative count,
                // clamped to 0.
                nKeep = Math.max(0, (int) (curPopSize * (1.0 - replacementPercentage)));
            } else
            {
                // All but replacementNumber are kept, capped at curPopSize − 1, so at least one
                // slot is always bred.
                nKeep = Math.max(0, Math.min(curPopSize - replacementNumber, curPopSize - 1));
            }
            for (i = 0; i < nKeep; i++)
            {
                nextPopulation.add(currentPopulation.getChromosome(i), currentPopulation.getScore(i));
            }
        } else
        {
            // holds the genes that were nominated to elitism (those will be
            // passed intact by the reproduction process to the next generation)
            // --------------------------------------------------------
            Vector elites = Elitism.doNomination(currentPopulation);
            nKeep = elites.size();
            for (i = 0; i < nKeep; i++)
            {
                // Elites get a placeholder score of 1.0. The final sort happens only after the
                // whole population is re-evaluated.
                nextPopulation.add((Chromosome) elites.get(i), 1.0);
            }
        }
        
        // apply crossover, mutation and other reproduction functions
        // to the current population
        // ------------------------------------------------------------------
        XCrossInfo crossInfo = new XCrossInfo();
        XMutInfo mutInfo = new XMutInfo();

        // select parents to create the next generation before any genetic
        // operators are applied
        // ----------------------------------------------------------------
        int[] parents = new int[2];
        int newIndExpected = curPopSize - nKeep;
        
        // chose parents and apply the different genetic operators while the
        // new population isn't filled
        // ----------------------------------------------------------------
        int count = 0;
        
        while (count < newIndExpected)
        {
            // choose two parents through the selector
            // ---------------------------------------
            for (i = 0; i < parents.length; i++)
            {
                parents[i] = selector.execute();
            }
            
            // need to sort parents indexes so that they are ordered ascending
            // ---------------------------------------------------------------
            Arrays.sort(parents);
            
            // pass the selected parents to the crossover info
            // ------------------------------------------------------------------
            for (i = 0; i < parents.length; i++)
            {
                crossInfo.getParents().set(i, currentPopulation.getChromosome(parents[i]));
            }
            
            crossInfo.setOpPerformed(false);
            boolean crossoverReleased = false;
            boolean newIndividual = false;
            
            // This is a reference comparison. If the selector picks the same individual twice,
            // crossover is skipped and the children are clones of that parent.
            if (crossover != null && crossInfo.getMother() != crossInfo.getFather())
            {
                crossoverReleased = crossover.execute(crossInfo);
                newIndividual = crossoverReleased;
            }
            
            // if crossover was not performed then take the parents as they were
            if (!crossoverReleased)
            {
                for (i = 0; i < crossInfo.getParents().size(); i++)
                {
                    // Cloned so that mutation below cannot change parents that are still held in
                    // currentPopulation.
                    crossInfo.getChildren().set(i, (((Chromosome) crossInfo.getParents().get(i)).clone()));
                }
            }
            
            for (i = 0; i < crossInfo.getChildren().size(); i++)
            {
                mutInfo.chrom = (Chromosome) crossInfo.getChildren().get(i);
                mutInfo.OpPerformed = false;
                
                if (mutator != null && mutator.execute(mutInfo))
                {
                    newIndividual = true;
                }
            }
            
            // add new children to next population
            // ------------------------------------
            for (i = 0; i < crossInfo.getChildren().size(); i++)
            {
                // count advances by what add reports, so children that are not accepted do not
                // count and the loop keeps breeding. Two children per pass can overshoot
                // newIndExpected by one unless add refuses past capacity.
                count += nextPopulation.add((Chromosome) crossInfo.getChildren().get(i));
            }
        }
        
        // evaluate the new population
        // ----------------------------------------------------------------
        try
        {
            // On a fault the stack trace is printed and the generation continues with whatever
            // scores the population holds.
            populationEvaluator.execute(nextPopulation, chromosomeEvaluator);
        } catch (PopEvalFaultException e)
        {
            // If a distributed population evaluator was used, this exception
            // can be thrown when a client node crashed and the population
            // was not correctly evaluated.
            e.printStackTrace();
        }
        
        // swap the old population with the new evaluated one; sort
        // the population (after elitism maybe we didn't sort anything)
        // ------------------------------------------------------------
        currentPopulation = nextPopulation;
        nextPopulation = null;
        // Re-sorted because elites were inserted first with placeholder scores. The next step's
        // elitism copy and parent indices assume sorted order.
        currentPopulation.sort(objective);
        
        // fire end generation event to all interesting listener
        // -----------------------------------------------------
        processEndGenerationEvent(new EndGenerationEvent(this));
    }    
}
