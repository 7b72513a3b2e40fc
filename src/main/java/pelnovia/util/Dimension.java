package pelnovia.util;

import java.util.Properties;

/**
 * <b>Title:          	Dimension.java
 *
 * <br><b>Description:	Wrapper class for the dimension of a rectangular room
 */


public class Dimension implements IF_LoadProperties
{

    /**
     * Fields stay 0 until set or loaded. No setter or loader checks the values, so negatives pass
     * through.
     */
    protected double Length=0.0; // default 0
    protected double Width=0.0;	// default 0  
	protected double Height=0.0;	// default 0
    
    public Dimension()
    {
    }

    public Dimension(double l, double w, double h)
    {
		setDimension(l,w,h);
    }
    
    /**
     * Reads prefix.Length, prefix.Width and prefix.Height. E.g. prefix "Building.RoomDim" matches
     * the ROOM_* keys in KeyNames.
     */
    public Dimension(Properties dim, String prefix)
    {
		loadProperties(dim,prefix);
    }
    
	public void setDimension(double l, double w, double h)
    {
        Length=l;
        Width=w; 
		Height=h;
    }
    
    public void setLength(double l)
    {
        Length=l;
    }
    
    public void setWidth(double w)
    {
        Width=w; 
    }

    public void setHeight(double h)
    {
        Height=h; 
    }
    
    public double getLength()
    {
        return Length;
    }
    
    public double getWidth()
    {
        return Width; 
    }

    public double getHeight()
    {
        return Height; 
    }
    
    public double getFloorArea()
    {
        return Length*Width;
    }

    /**
     * For 5 x 4 x 3 this gives min(5,4)=4 times min(5,3)=3, so 12.
     */
    public double getMinSection()
    {
        return Math.min(Length,Width)*Math.min(Math.max(Length,Width),Height); // multiply the smaller two dimensions
    }

    /**
     * Volume, e.g. 5 x 4 x 3 gives 60.
     */
    public double getCapacity()
    {
        return Length*Width*Height; 
    }
    
  
    /** 
     * <b>loadProperties</b>
     * <p>
     * This method initializes the dimension by loading properties from configuration file using the given prefix.
     * Absent or malformed entries are reported and leave the current value unchanged.
     * @param	diminfo Properties container from the configuration file
     * @param 	prefix ID of the catalogue (must be unique and can be used to find corresponding information)
     */
	public void loadProperties(Properties diminfo, String prefix)
	{
		// Null properties leave all three values unchanged.
		if(diminfo!=null)
		{
			// Each key is parsed on its own, so one bad entry does not stop the others from
			// loading.
			try
			{
				// A missing key makes getProperty return null, which parseDouble rejects with an
				// exception caught below.
				Length=Double.parseDouble(diminfo.getProperty(prefix+".Length"));
			}
			catch(Exception e)
			{
				System.err.println("acg_java.util.Dimension.loadProperties: Load ["+prefix+".Length] error! Absent or incorrect format. {"+e.toString()+"}");
			}
			
			try
			{
				Width=Double.parseDouble(diminfo.getProperty(prefix+".Width"));
			}
			catch(Exception e)
			{
				System.err.println("acg_java.util.Dimension.loadProperties: Load ["+prefix+".Width] error! Absent or incorrect format. {"+e.toString()+"}");
			}

			try
			{
				Height=Double.parseDouble(diminfo.getProperty(prefix+".Height"));
			}
			catch(Exception e)
			{
				System.err.println("acg_java.util.Dimension.loadProperties: Load ["+prefix+".Height] error! Absent or incorrect format. {"+e.toString()+"}");
			}
		}
	}

}
