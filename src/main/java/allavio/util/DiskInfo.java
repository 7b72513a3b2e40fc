package allavio.util;

import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Text report of the file systems of this machine, through Sigar.
 */
public class DiskInfo {

    /** The local file systems, or only the one mounted at the given folder; null for all */
    public String getDiskInfo(String dirName) throws SigarException {
        Sigar sigar = new Sigar();
        try {
            StringBuilder buf = new StringBuilder();
            for (FileSystem fs : sigar.getFileSystemList()) {
                if (dirName != null && !dirName.equals(fs.getDirName())) continue;
                // Only local disks are listed, so a named folder that is not a local disk gives an
                // empty report.
                if (fs.getType() != FileSystem.TYPE_LOCAL_DISK) continue;
                FileSystemUsage use = sigar.getFileSystemUsage(fs.getDirName());
                // Sigar reports sizes in KB, so dividing by 1024 gives MB. The use percent is a
                // fraction: 0.375 shows as 38%.
                buf.append(fs.getDirName()).append(" (").append(fs.getSysTypeName()).append("): total ").append(use.getTotal() / 1024)
                   .append(" MB, free ").append(use.getFree() / 1024).append(" MB, used ").append(Math.round(use.getUsePercent() * 100)).append("%\n");
            }
            return buf.toString();
        } finally {
            sigar.close();
        }
    }
}
