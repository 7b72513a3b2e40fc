/*
 * Holds one named variable with a value count and an array of values, which the constructor parses
 * from strings into Integer or Double objects by a numeric type code, or copies unchanged for any
 * other code. Getters and setters expose each field directly, and two formatting methods give a
 * long and a short text form.
 */
package allavio.data;

import java.io.Serializable;

public class VariableDescriptor implements Serializable {
    static final long serialVersionUID = -380585089583475944L;

    String ID;
    String Name;
    String SearchTag;
    int NValues;
    Object Values[];
    int ValueType; // 0=Int, 1=Double
    
    // Constructor
    public VariableDescriptor(){}
    /**
     * Only the first n entries of vals are converted. For type 0 or 1 each must be a String
     * holding a number, or the cast or parse throws. For example, type 1 with {"2.5","3"} and n 2
     * stores Double 2.5 and 3.0.
     */
    public VariableDescriptor(String id, String name, String tag, int n, Object[] vals, int valtype){
        ID = id; Name = name; SearchTag = tag; NValues = n; 
        Values = new Object[vals.length]; ValueType = valtype;
        switch(ValueType){
            case 0: for (int i=0; i<NValues; i++) Values[i] = Integer.parseInt((String)vals[i]);
            break;
            case 1: for (int i=0; i<NValues; i++) Values[i] = Double.parseDouble((String)vals[i]);
            break;
            default: for (int i=0; i<NValues; i++) Values[i] = vals[i];
        }
    }

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }
    public String getSearchTag() { return SearchTag; }
    public void setSearchTag(String SearchTag) { this.SearchTag = SearchTag; }
    public int getNValues() { return NValues; }
    public void setNValues(int NValues) { this.NValues = NValues; }
    public Object[] getValues() { return Values; }
    public void setValues(Object[] Values) { this.Values = Values; }
    public int getValueType() { return ValueType; }
    public void setValueType(int ValueType) { this.ValueType = ValueType; }

    // Utilities
    public String getVariableString(){
        return String.format("%s: %s (%s) [%d]", ID, Name, SearchTag, NValues);
    }

    // Overrides
    public String toString(){
        return String.format("%s [%d]", Name, NValues);
    }
}
