/*
 * Stand-in for the outside parametric-simulation package (jeplus): a replacement written from its
 * callers in this project, with only the members they use.
 */
package jeplus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import jeplus.agent.EPlusAgent;
import jeplus.agent.EPlusAgentLocal;
import jeplus.data.ParameterItem;
import jeplus.data.RVX;

/** The jobs of a project, run through an agent (the local agent unless another is set). */
public class EPlusBatch {
    protected JEPlusFrameMain GUI;
    protected JEPlusProject Project;
    protected EPlusAgent Agent;
    protected boolean SimulationRunning = false;

    public EPlusBatch(JEPlusFrameMain gui, JEPlusProject prj) {
        GUI = gui;
        Project = prj;
        setAgent(new EPlusAgentLocal(prj.getExecSettings()));
    }

    public JEPlusFrameMain getGUI() { return GUI; }

    public JEPlusProject getProject() { return Project; }

    public EPlusAgent getAgent() { return Agent; }

    public void setAgent(EPlusAgent agent) {
        Agent = agent;
        agent.setJobOwner(this);
    }

    public boolean isSimulationRunning() { return SimulationRunning; }

    public void setSimulationRunning(boolean running) { SimulationRunning = running; }

    public boolean isEnableArchive() { return false; }

    public Object getJobArchive() { return null; }

    /** The project's folders resolved */
    public EPlusWorkEnv getResolvedEnv() {
        EPlusWorkEnv env = new EPlusWorkEnv();
        env.ParentDir = Project.resolveWorkDir();
        env.IDFDir = Project.resolveIDFDir();
        env.WeatherDir = Project.resolveWeatherDir();
        env.WeatherFile = Project.getWeatherFile();
        env.RVIDir = Project.resolveRVIDir();
        env.RVIFile = (Project.getRVIFile() == null) ? "" : Project.getRVIFile();
        env.ForceRerun = Project.getExecSettings().isRerunAll();
        return env;
    }

    /** The parameters, root first */
    protected ParameterItem[] getParameters() {
        if (Project.getParamTree() == null) return new ParameterItem[0];
        Object[] path = Project.getParamTree().getFirstLeaf().getUserObjectPath();
        ParameterItem[] items = new ParameterItem[path.length];
        for (int i = 0; i < path.length; i++) items[i] = (ParameterItem) path[i];
        return items;
    }

    protected List<String> getTemplates() {
        return Project.parseFileListString(Project.resolveIDFDir(), Project.getIDFTemplate());
    }

    /** Checks the templates, the RVI file and the parameters, and counts the jobs */
    public EPlusBatchInfo validateProject() {
        EPlusBatchInfo info = new EPlusBatchInfo();
        List<String> templates = getTemplates();
        if (templates.isEmpty()) info.addValidationError("No template is given");
        for (String t : templates) {
            if (!new File(Project.resolveIDFDir(), t).isFile()) info.addValidationError("Template not found: " + t);
        }
        if (Project.getRVIFile() != null && !new File(Project.resolveRVIDir(), Project.getRVIFile()).isFile())
            info.addValidationError("RVI file not found: " + Project.getRVIFile());
        long n = templates.size();
        for (ParameterItem p : getParameters()) {
            if (p.getNAltValues() < 1) info.addValidationError("Parameter " + p.getID() + " has no value");
            n *= (p.getSelectedAltValue() > 0) ? 1 : p.getNAltValues();
        }
        info.TotalNumberOfJobs = n;
        return info;
    }

    /** A job of template index t with the given parameter values */
    public EPlusTask createJob(String jobId, int t, String[] values) {
        ParameterItem[] params = getParameters();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i++) map.put(params[i].getSearchString(), values[i]);
        return new EPlusTask(jobId, getResolvedEnv(), getTemplates().get(t), map);
    }

    /** Every job of the project: each template with each combination of parameter values */
    public List<EPlusTask> buildJobs() {
        ParameterItem[] params = getParameters();
        ArrayList<EPlusTask> jobs = new ArrayList<>();
        int[] idx = new int[params.length];
        for (int t = 0; t < getTemplates().size(); t++) {
            while (true) {
                String[] values = new String[params.length];
                StringBuilder id = new StringBuilder(Project.getProjectID()).append("-T").append(t);
                for (int i = 0; i < params.length; i++) {
                    int k = (params[i].getSelectedAltValue() > 0) ? params[i].getSelectedAltValue() - 1 : idx[i];
                    values[i] = params[i].getAlternativeValues()[k];
                    id.append('-').append(k);
                }
                jobs.add(createJob(id.toString(), t, values));
                int i = params.length - 1;
                while (i >= 0 && (params[i].getSelectedAltValue() > 0 || ++idx[i] >= params[i].getNAltValues())) idx[i--] = 0;
                if (i < 0) break;
            }
        }
        return jobs;
    }

    /** The jobs of a job list file: rows of "id,0,T,v1,v2,..." each ended by ";"; a repeated ID is taken once */
    public List<EPlusTask> buildJobs(String jobListFile) throws IOException {
        ArrayList<EPlusTask> jobs = new ArrayList<>();
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        for (String row : Files.readString(new File(jobListFile).toPath()).split(";")) {
            row = row.trim();
            if (row.isEmpty() || row.startsWith("#")) continue;
            String[] f = row.split("\\s*,\\s*");
            String[] values = new String[f.length - 3];
            System.arraycopy(f, 3, values, 0, values.length);
            if (ids.add(f[0])) jobs.add(createJob(f[0], Integer.parseInt(f[2]), values));
        }
        return jobs;
    }

    /** Runs the jobs through the agent and waits for them; returns the number finished */
    public int runJobs(List<EPlusTask> jobs) {
        setSimulationRunning(true);
        Agent.getJobQueue().clear();
        Agent.purgeAllLists();
        for (EPlusTask job : jobs) Agent.addJob(job);
        Agent.run();
        setSimulationRunning(false);
        return Agent.getFinishedJobs().size();
    }

    /** Per job folder under resultDir, the numeric tables of the collected result files: each table
     *  is the rows of one CSV file, without its header and first (time) column.
     */
    public static HashMap<String, ArrayList<ArrayList<double[]>>> getSimulationResults(ArrayList<String> collectors, String resultDir, RVX rvx, Object archive) {
        HashMap<String, ArrayList<ArrayList<double[]>>> results = new HashMap<>();
        File[] dirs = new File(resultDir).listFiles(File::isDirectory);
        if (dirs == null) return results;
        for (File dir : dirs) {
            ArrayList<ArrayList<double[]>> tables = new ArrayList<>();
            for (String name : collectors) {
                File csv = new File(dir, name);
                if (!csv.isFile()) continue;
                ArrayList<double[]> table = new ArrayList<>();
                try {
                    List<String> lines = Files.readAllLines(csv.toPath());
                    for (String line : lines.subList(1, lines.size())) {
                        String[] f = line.split(",");
                        double[] row = new double[f.length - 1];
                        for (int i = 1; i < f.length; i++) row[i - 1] = Double.parseDouble(f[i].trim());
                        table.add(row);
                    }
                    tables.add(table);
                } catch (IOException | RuntimeException ex) {
                    System.err.println("EPlusBatch.getSimulationResults(): cannot read " + csv + ": " + ex);
                }
            }
            if (!tables.isEmpty()) results.put(dir.getName(), tables);
        }
        return results;
    }
}
