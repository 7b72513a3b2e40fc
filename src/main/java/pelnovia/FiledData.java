/*
 * Reads a text file into memory, either as raw lines or as rows of numbers. openFile, or the
 * two-argument constructor, checks the path and stores the File; both readers need it and throw
 * IOException if no file was opened. getDoubleColumnData builds on getStringData, parsing each
 * line separately.
 */
package pelnovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class FiledData{
		
		private String directoryName = ".\\";
		private String fileName;
		private File file;

		public FiledData(){}

		public FiledData(String directoryName, String fileName) throws IOException{
			openFile(directoryName,fileName);
		}
		
		public void openFile(String directoryName, String fileName) 
													throws IOException{
			this.directoryName = directoryName;
			this.fileName = fileName;
			// Directory and file name are joined with no separator added, so "data/" plus "a.txt"
			// gives "data/a.txt"; the directory must end with a separator.
			file = new File(directoryName+fileName);
			
			if( !file.exists()) throw new FileNotFoundException(
				file + " does not exist.");
			if(!file.isFile()) throw new java.io.FileNotFoundException(
				file + " is not a file.");
			if(!file.canRead()) throw new java.io.FileNotFoundException(
				 "Can not read file " + file);       
		}
		
		public String[] getStringData() throws IOException{
			if(file == null) throw new IOException("FiledData.getStringData: "
				+ "data file not open.");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			Vector data = new Vector();
			try{
				String line;
				while( (line = reader.readLine() ) != null) data.add(line);
				String []dataString = new String[data.size()];
				for(int j = 0; j < data.size(); j++){
					dataString[j] = (String)data.elementAt(j);
				}
				reader.close();
				return dataString;
			}catch(IOException e){
				// The reader is closed on both paths; the rethrown exception names the file but
				// drops the original cause.
				reader.close();
				throw new IOException("FiledData.getStringData, error reading file: "		
				+ file);
			}
		}
		
		public double[][] getDoubleColumnData() throws IOException{
			String[] stringData;
			StringTokenizer st;
			stringData = getStringData();
			int nrows = stringData.length;
			// Rows may differ in length, and a blank line gives a zero-length row.
			double[][] doubleData = new double[nrows][];
			int ncolumns;
			
			int i,j;
	
			// Parse each line into its whitespace-separated columns
			for(i = 0; i < nrows; i++){
				st = new StringTokenizer(stringData[i]);
				ncolumns = st.countTokens();
				doubleData[i] = new double[ncolumns];
				j = -1;
				while(st.hasMoreElements()){
					j++;
					// A non-numeric token throws NumberFormatException; for example, "1.5 2" gives
					// {1.5, 2.0}.
					doubleData[i][j] = Double.parseDouble(st.nextToken());
				}
			}
			return doubleData;
		}
	}
