/*
 * Declares an empty package-private class with no fields or methods.
 */
package allavio.vis;

class XYDataSet {
}
