/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import jeplus.data.ExecutionOptions;
import jeplus.data.ParameterItem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A parametric project, read from a project.jep file in this XML form:
 * <pre>
 * &lt;project id="demo" type="0"&gt;
 *   &lt;templateDir&gt;./&lt;/templateDir&gt; &lt;templates&gt;a.idf; b.idf&lt;/templates&gt;
 *   &lt;weatherDir&gt;./&lt;/weatherDir&gt; &lt;weatherFile&gt;in.epw&lt;/weatherFile&gt;
 *   &lt;rviDir&gt;./&lt;/rviDir&gt; &lt;rviFile&gt;my.rvx&lt;/rviFile&gt; &lt;workDir&gt;output/&lt;/workDir&gt;
 *   &lt;parameter id="P1" name="Width" search="@@width@@" type="1" selected="0"&gt;2, 3, 4&lt;/parameter&gt;
 * &lt;/project&gt;
 * </pre>
 * Folders are relative to the folder of the project file. The parameters form one chain in the
 * parameter tree, the first parameter at the root.
 */
public class JEPlusProject implements Serializable {
    protected String ProjectID = "project";
    /** 1 TRNSYS, 2 INSEL, any other value EnergyPlus */
    protected int ProjectType = 0;
    protected String BaseDir = "./";
    protected String IDFDir = "./", IDFTemplate = "";
    protected String DCKDir = "./", DCKTemplate = "";
    protected String INSELDir = "./", INSELTemplate = "";
    protected String WeatherDir = "./", WeatherFile = "";
    protected String RVIDir = "./", RVIFile = null;
    protected ExecutionOptions ExecSettings = new ExecutionOptions();
    protected DefaultMutableTreeNode ParamTree = null;

    public JEPlusProject() {
    }

    /** Copies the project */
    public JEPlusProject(JEPlusProject src) {
        ProjectID = src.ProjectID;
        ProjectType = src.ProjectType;
        BaseDir = src.BaseDir;
        IDFDir = src.IDFDir;
        IDFTemplate = src.IDFTemplate;
        DCKDir = src.DCKDir;
        DCKTemplate = src.DCKTemplate;
        INSELDir = src.INSELDir;
        INSELTemplate = src.INSELTemplate;
        WeatherDir = src.WeatherDir;
        WeatherFile = src.WeatherFile;
        RVIDir = src.RVIDir;
        RVIFile = src.RVIFile;
        ExecSettings = src.ExecSettings;
        ParamTree = src.ParamTree;
    }

    /** Loads a project file; the project stays empty if it cannot be read */
    public JEPlusProject(String projectFile) {
        this(loadOrEmpty(projectFile));
    }

    private static JEPlusProject loadOrEmpty(String file) {
        JEPlusProject prj = loadAsXML(new File(file));
        return (prj == null) ? new JEPlusProject() : prj;
    }

    /** Reads a project file, or returns null if it cannot be read */
    public static JEPlusProject loadAsXML(File file) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            JEPlusProject prj = new JEPlusProject();
            prj.BaseDir = file.getAbsoluteFile().getParent() + File.separator;
            prj.ProjectID = root.getAttribute("id");
            prj.ProjectType = root.getAttribute("type").isEmpty() ? 0 : Integer.parseInt(root.getAttribute("type"));
            prj.IDFDir = text(root, "templateDir", "./");
            prj.IDFTemplate = text(root, "templates", "");
            prj.DCKDir = prj.INSELDir = prj.IDFDir;
            prj.DCKTemplate = prj.INSELTemplate = prj.IDFTemplate;
            prj.WeatherDir = text(root, "weatherDir", "./");
            prj.WeatherFile = text(root, "weatherFile", "");
            prj.RVIDir = text(root, "rviDir", "./");
            prj.RVIFile = text(root, "rviFile", null);
            prj.ExecSettings.setParentDir(text(root, "workDir", "output/"));
            NodeList params = root.getElementsByTagName("parameter");
            DefaultMutableTreeNode parent = null;
            for (int i = 0; i < params.getLength(); i++) {
                Element p = (Element) params.item(i);
                String[] values = Arrays.stream(p.getTextContent().split(",")).map(String::trim).toArray(String[]::new);
                ParameterItem item = new ParameterItem(p.getAttribute("id"), p.getAttribute("name"), p.getAttribute("search"),
                        p.getAttribute("type").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("type")),
                        p.getAttribute("selected").isEmpty() ? 0 : Integer.parseInt(p.getAttribute("selected")), values);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
                if (parent == null) prj.ParamTree = node;
                else parent.add(node);
                parent = node;
            }
            return prj;
        } catch (Exception ex) {
            System.err.println("JEPlusProject.loadAsXML(): cannot read " + file + ": " + ex);
            return null;
        }
    }

    private static String text(Element root, String tag, String def) {
        NodeList nl = root.getElementsByTagName(tag);
        return (nl.getLength() > 0) ? nl.item(0).getTextContent().trim() : def;
    }

    /** Resolves a folder against the base folder; the result ends with a separator */
    protected String resolve(String dir) {
        File f = new File(dir);
        String path = (f.isAbsolute() ? f : new File(BaseDir, dir)).toPath().normalize().toString();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The file names of a template list separated by commas, semicolons or spaces */
    public List<String> parseFileListString(String dir, String list) {
        ArrayList<String> files = new ArrayList<>();
        for (String f : list.split("[,;\\s]+")) if (!f.isEmpty()) files.add(f);
        return files;
    }

    public String getProjectID() { return ProjectID; }

    public int getProjectType() { return ProjectType; }

    public String getBaseDir() { return BaseDir; }

    public String getRVIFile() { return RVIFile; }

    public void setRVIFile(String file) { RVIFile = file; }

    public String resolveRVIDir() { return resolve(RVIDir); }

    public String resolveIDFDir() { return resolve(IDFDir); }

    public String resolveWeatherDir() { return resolve(WeatherDir); }

    public String getWeatherFile() { return WeatherFile; }

    public String getIDFTemplate() { return IDFTemplate; }

    /** The root of the job folders */
    public String resolveWorkDir() { return resolve(ExecSettings.getParentDir()); }

    public ExecutionOptions getExecSettings() { return ExecSettings; }

    public DefaultMutableTreeNode getParamTree() { return ParamTree; }
}
