/*
 * Builds a text report with one line per processor (vendor, model, clock and load), then total and
 * free memory. Each call opens its own Sigar instance and closes it in finally, even when a query
 * throws SigarException.
 */
package allavio.util;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Text report of the processors and memory of this machine, through Sigar (its native library is
 * loaded from java.library.path).
 */
public class CpuInfo {

    public String getCPUInfo() throws SigarException {
        Sigar sigar = new Sigar();
        try {
            StringBuilder buf = new StringBuilder();
            org.hyperic.sigar.CpuInfo[] cpus = sigar.getCpuInfoList();
            CpuPerc[] load = sigar.getCpuPercList();
            buf.append("CPUs = ").append(cpus.length).append("\n");
            for (int i = 0; i < cpus.length; i++) {
                buf.append("CPU ").append(i).append(": ").append(cpus[i].getVendor()).append(" ").append(cpus[i].getModel())
                   .append(" ").append(cpus[i].getMhz()).append(" MHz");
                // The load list can be shorter than the processor list; the bound check leaves out
                // the load for processors it lacks.
                if (i < load.length) buf.append(", load ").append(CpuPerc.format(load[i].getCombined()));
                buf.append("\n");
            }
            Mem mem = sigar.getMem();
            // Sigar reports bytes, so dividing by 1048576 gives whole megabytes; 8589934592 gives
            // 8192. Free memory comes from getActualFree, not getFree.
            buf.append("Memory: total ").append(mem.getTotal() / 1048576).append(" MB, free ").append(mem.getActualFree() / 1048576).append(" MB\n");
            return buf.toString();
        } finally {
            sigar.close();
        }
    }
}
