package pelnovia.ga;

import pt.zenvatra.jdeal.Statistics;

/** The statistics collector of the X genetic algorithms. */
public class XStatistics extends Statistics {
}
