package pelnovia.ga.select;

import pt.zenvatra.jdeal.Scaling;
import pt.zenvatra.jdeal.Selector;

/**
 * Abstract selector, to select candidates from a population.
 *
 */
public abstract class XSelector extends Selector
{

	/**
	 * Constructor.
     * @param scale Implementation for scaling the individuals in a population.
	 */
	public XSelector(Scaling scale)
	{
		// The scaling is handed to Selector, which keeps it for computing selection fitness.
		super(scale);
	}
}
